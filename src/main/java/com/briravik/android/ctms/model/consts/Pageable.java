/*
 * Paging request stored as two string entries, size and page, in the map itself. The page is also
 * kept as an int so that it can be advanced. The no-argument constructor asks for 100 items on
 * page 0.
 */
package com.briravik.android.ctms.model.consts;

import java.io.Serializable;
import java.util.HashMap;

public final class Pageable extends HashMap<String, String> implements Serializable {

    /**
     * Int copy of the page entry, so nextPage can add 1 without parsing the string; setPage keeps
     * the two in step.
     */
    private int page = 0;

    public Pageable() {
        super();
        this.setSize(100);
        this.setPage(page);
    }

    public Pageable(int size, int page) {
        super();
        this.setSize(size);
        this.setPage(page);
    }

    /**
     * 第一頁
     */
    public Pageable(int size) {
        this(size, 0);
    }

    public void setSize(int size) {
        // String concatenation turns the number into decimal text, e.g. 20 becomes "20".
        put("size", "" + size);
    }

    public void setPage(int page) {
        this.page = page;
        put("page", "" + page);
    }

    /**
     * Moves from page 3 to page 4 by writing both the field and the map entry through setPage.
     */
    public void nextPage() {
        setPage(page + 1);
    }

    public void reset() {
        setPage(0);
    }
}
