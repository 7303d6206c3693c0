/*
 * Passes login and register requests straight to ApiService, each with the auth string first, and
 * returns the Observable unchanged; threading and reply checks happen in LoginViewModel.
 */
package com.qualenex.classmate.view.activity.login

import com.qualenex.classmate.api.ApiService
import com.qualenex.classmate.model.Data
import com.qualenex.classmate.model.UserData
import io.reactivex.Observable

class LoginRepository(private val apiService: ApiService) {

    fun login(auth: String, email: String): Observable<UserData> {
        return apiService.loginEmail(auth, email)
    }

    fun register(auth: String, email: String, name: String, avatar: String): Observable<Data> {
        return apiService.register(auth, email, name, avatar)
    }
}
