/*
 * Checks how APIResponseListener routes an answer. A login the test server accepts reaches
 * onSuccess; a login for an unknown email reaches processFailure with code -1 and the server's
 * message. A stream that fails with an exception reaches onError with code -1 and the exception's
 * message.
 */
package com.qualenex.classmate

import com.qualenex.classmate.api.APIResponseListener
import com.qualenex.classmate.api.ApiService
import com.qualenex.classmate.model.UserData
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.IOException

class ApiResponseListenerTest : AppTest() {

    /**
     * Records each callback as one string, so an assertion sees both which callbacks ran and how
     * many times.
     */
    private class Recorder : APIResponseListener<UserData>() {
        val calls = mutableListOf<String>()
        override fun onSuccess(response: UserData) { calls += "success ${response.user.email}" }
        override fun onError(code: Int, message: String?) { calls += "error $code $message" }
        override fun processFailure(code: Int, message: String?) { calls += "failure $code $message" }
    }

    /**
     * blockingSubscribe runs the stream to its end on the test thread before calls is read.
     */
    private fun feed(answers: Observable<UserData>) = Recorder().also { answers.blockingSubscribe(it) }.calls

    @Test
    fun answersAreRoutedByTheirCode() {
        signedInUser("ann@example.com")
        val api = ApiService.apiService
        assertEquals(listOf("success ann@example.com"), feed(api.loginEmail("API_KEY_PLACEHOLDER", "ann@example.com")))
        assertEquals(listOf("failure -1 User not found"), feed(api.loginEmail("API_KEY_PLACEHOLDER", "nobody@example.com")))
        assertEquals(listOf("error -1 connection reset"), feed(Observable.error(IOException("connection reset"))))
    }
}
