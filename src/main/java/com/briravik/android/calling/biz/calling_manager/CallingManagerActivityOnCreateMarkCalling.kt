/*
 * Maps a CallingRequest to the observable from markResourceCallingStatus, using as argument the id
 * of the item held in a shared reference, converted to a string.
 */
package com.briravik.android.calling.biz.calling_manager

import com.briravik.android.calling.data.model.OkAnyResponse
import com.briravik.android.calling.data.model.calling_manager.CallingManagerLocal
import com.briravik.android.calling.data.request.CallingRequest

import io.reactivex.Observable
import io.reactivex.functions.Function

import kotlin.jvm.internal.Ref

class CallingManagerActivityOnCreateMarkCalling(private val item: Ref.ObjectRef<Any?>) :
        Function<CallingRequest, Observable<OkAnyResponse>> {
    /**
     * The reference is read when apply runs, not at construction, so whatever element was stored
     * last is used; a null or non-CallingManagerLocal element makes the cast throw.
     */
    override fun apply(it: CallingRequest): Observable<OkAnyResponse> {
        return it.markResourceCallingStatus((item.element as CallingManagerLocal).id.toString())
    }
}
