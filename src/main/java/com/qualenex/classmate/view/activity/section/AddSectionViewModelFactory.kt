/*
 * Lets ViewModelProvider build AddSectionViewModel with the given repository, since the ViewModel
 * has no no-argument constructor.
 */
package com.qualenex.classmate.view.activity.section

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class AddSectionViewModelFactory(val repo: AddSectionRepository): ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // The check accepts AddSectionViewModel or any supertype of it that is requested.
        if (modelClass.isAssignableFrom(AddSectionViewModel::class.java)) {
            return AddSectionViewModel(repo) as T
        }
        // Any other requested class fails here.
        throw IllegalArgumentException("ViewModel Not Found")
    }
}
