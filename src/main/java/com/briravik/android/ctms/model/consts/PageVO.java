/*
 * Generic page of REST results. It holds one page of items, the pagination counters and an untyped
 * extra value. Unknown JSON properties are skipped on deserialization, and Lombok supplies the
 * accessors.
 */
package com.briravik.android.ctms.model.consts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * rest 服务的常用方式
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class PageVO<T> implements Serializable {

    @Getter
    @Setter
    private Object extra;

    @Getter
    @Setter
    private List<T> items;
    @Getter
    @Setter
    private Pagination pagination;
}
