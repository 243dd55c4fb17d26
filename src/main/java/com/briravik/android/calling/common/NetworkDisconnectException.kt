/*
 * A NetworkErrorException subtype whose constructors only forward to the parent;
 * LogUtils.e(Throwable) logs it with a fixed message instead of a stack trace.
 */
package com.briravik.android.calling.common

import android.accounts.NetworkErrorException

class NetworkDisconnectException : NetworkErrorException {
    constructor() : super() {}
    constructor(message: String?) : super(message) {}
    constructor(message: String?, cause: Throwable?) : super(message, cause) {}
    constructor(cause: Throwable?) : super(cause) {}

}
