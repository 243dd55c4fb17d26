/*
 * Gson models for one page of a paged list: the items plus page counters, paging request details
 * and sort flags. BasePage carries the generic item list. BasePageable and BaseSort hold the
 * nested paging and sort objects. Every serialized field has @Expose and @Since(1.0), so a Gson
 * built to need @Expose still reads them, and one with a version set below 1.0 skips them.
 */
package com.briravik.android.calling.data.model.bases

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.annotations.Since

import java.util.ArrayList

/**
 * The bound on P ties the pageable's sort type to the page's own S, so a subclass uses one sort
 * type at both levels. Every parameter has a default, so Kotlin also emits a no-arg constructor.
 * With it, fields missing from the JSON keep their defaults: an empty, first and last page with
 * all counts 0.
 */
open class BasePage<VO, P : BasePage.BasePageable<S>, S : BasePage.BaseSort>(
        @SerializedName("items") @Expose @Since(1.0)
        open var items: ArrayList<VO>? = null,
        @SerializedName("empty") @Expose @Since(1.0)
        open var empty: Boolean = true,
        @SerializedName("first") @Expose @Since(1.0)
        open var first: Boolean = true,
        @SerializedName("last") @Expose @Since(1.0)
        open var last: Boolean = true,
        @SerializedName("number") @Expose @Since(1.0)
        open var number: Int = 0,
        @SerializedName("numberOfElements") @Expose @Since(1.0)
        open var numberOfElements: Int = 0,
        @SerializedName("size") @Expose @Since(1.0)
        open var size: Int = 0,
        @SerializedName("totalElements") @Expose @Since(1.0)
        open var totalElements: Int = 0,
        @SerializedName("totalPages") @Expose @Since(1.0)
        open var totalPages: Int = 0,
        @SerializedName("pageable") @Expose @Since(1.0)
        open var pageable: P? = null,
        @SerializedName("sort") @Expose @Since(1.0)
        open var sort: S? = null
) {
    /**
     * This has the same shape as the page's "pageable" object, and its own sort field is typed S.
     */
    open class BasePageable<S : BaseSort>(
            @SerializedName("offset") @Expose @Since(1.0)
            var offset: Int = 0,
            @SerializedName("pageNumber") @Expose @Since(1.0)
            var pageNumber: Int = 0,
            @SerializedName("pageSize") @Expose @Since(1.0)
            var pageSize: Int = 0,
            @SerializedName("paged") @Expose @Since(1.0)
            var paged: Boolean = true,
            @SerializedName("sort") @Expose @Since(1.0)
            var sort: S? = null,
            @SerializedName("unpaged") @Expose @Since(1.0)
            var unpaged: Boolean = true
    )

    /**
     * All three flags default to true, including both sorted and unsorted, until the JSON sets
     * them.
     */
    open class BaseSort(
            @SerializedName("empty") @Expose @Since(1.0)
            var empty: Boolean = true,
            @SerializedName("sorted") @Expose @Since(1.0)
            var sorted: Boolean = true,
            @SerializedName("unsorted") @Expose @Since(1.0)
            var unsorted: Boolean = true
    )
}
