/*
 * Creates LoginViewModel with the given repository when ViewModelProvider asks for it; a request
 * for any other class throws IllegalArgumentException.
 */
package com.qualenex.classmate.view.activity.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class LoginViewModelFactory(val repo: LoginRepository) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The isAssignableFrom check is what makes the unchecked cast to T hold.
        return if (modelClass.isAssignableFrom(LoginViewModel::class.java)) {
            LoginViewModel(repo) as T
        } else {
            throw IllegalArgumentException("ViewModel Not Found")
        }
    }
}
