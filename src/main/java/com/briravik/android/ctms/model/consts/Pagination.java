/*
 * Paging counters as read from JSON, with unknown properties ignored. hasNext treats currentPage
 * as zero-based.
 */
package com.briravik.android.ctms.model.consts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class Pagination implements Serializable {
    @Setter
    @Getter
    private Integer currentPage;
    @Setter
    @Getter
    private Long    pageCount;
    @Setter
    @Getter
    private Integer perPage;
    @Setter
    @Getter
    private Long    totalCount;


    /**
     * 基於0的索引
     */
    public boolean hasNext() {
        // With pageCount 3, currentPage 1 gives 1 < 2, true; currentPage 2 gives 2 < 2, false. A
        // null field throws NullPointerException on unboxing.
        return currentPage < pageCount - 1;
    }
}
