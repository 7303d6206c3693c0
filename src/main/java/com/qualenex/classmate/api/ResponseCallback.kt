/*
 * Reports a request's outcome as a success payload, a coded error, or a DefaultResponse.
 */
package com.qualenex.classmate.api

interface ResponseCallback<T> {

    fun onSuccess(response: T)

    fun onError(code: Int, message: String?)

    fun onDefaultError(error: DefaultResponse)

}
