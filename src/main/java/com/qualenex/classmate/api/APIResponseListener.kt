/*
 * Routes each reply of an Rx stream by its status code. A code of 0 calls onSuccess, any other
 * code calls processFailure with the server message, and a stream error calls onError with -1.
 */
package com.qualenex.classmate.api

import com.qualenex.classmate.model.Data
import com.google.gson.Gson

import io.reactivex.observers.DisposableObserver

abstract class APIResponseListener<T> : DisposableObserver<T>() {

    private val SUCCESS = 0
    private val ERROR = -1

     abstract fun onSuccess(response: T)

     abstract fun onError(code: Int, message: String?)

     abstract fun processFailure(code: Int, message: String?)

    override fun onNext(response: T) {
        val gson = Gson()
        // Round-tripping through JSON reads the Data envelope from any T.
        val envelope = gson.fromJson(gson.toJson(response), Data::class.java)
        val code = envelope.data.code
        if (code == SUCCESS) {
            onSuccess(response)
        } else {
            processFailure(code, envelope.data.message)
        }
    }

    override fun onError(e: Throwable) {
        onError(ERROR, e.message)
    }

    override fun onComplete() {

    }


}
