/*
 * Lets ViewModelProvider build HomeViewModel with a HomeRepository argument, which the provider's
 * default factory cannot do.
 */
package com.qualenex.classmate.view.fragment.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class HomeViewModelFactory(val repo: HomeRepository) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any other requested class throws IllegalArgumentException.
        if (modelClass.isAssignableFrom(HomeViewModel::class.java))
            return HomeViewModel(repo) as T

        throw IllegalArgumentException("ViewModel Not Found")
    }
}
