/*
 * Unchecked exception wrapping a cause; only code in this module may omit the message.
 */
package com.assaabloy.mobilekeys.api

class SeosResourceException : RuntimeException {

    constructor(message: String, cause: Throwable) : super(message, cause)

    internal constructor(cause: Throwable) : super(cause)
}
