/*
 * Open subclass of OkResponse typed to Any, passing its data straight to the OkResponse
 * constructor.
 */
package com.briravik.android.calling.data.model

open class OkAnyResponse(data: Any) : OkResponse<Any>(data)
