/*
 * Lets ViewModelProvider build AddStudentViewModel around the given repository, since the
 * ViewModel needs a constructor argument.
 */
package com.qualenex.classmate.view.activity.student

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class AddStudentViewModelFactory(val repo: AddStudentRepository): ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // Accepts AddStudentViewModel or any supertype of it; the cast to T is unchecked.
        if (modelClass.isAssignableFrom(AddStudentViewModel::class.java)) {
            return AddStudentViewModel(repo) as T
        }
        // Any other ViewModel class requested from this factory fails here.
        throw IllegalArgumentException("ViewModel Not Found")
    }
}
