/*
 * Lets ViewModelProvider build SchoolViewModel with a supplied SchoolRepository.
 */
package com.qualenex.classmate.view.fragment.school

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class SchoolViewModelFactory(val repo: SchoolRepository) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Matches SchoolViewModel or any of its supertypes; any other class throws.
        if (modelClass.isAssignableFrom(SchoolViewModel::class.java))
            return SchoolViewModel(repo) as T

        throw IllegalArgumentException("ViewModel Not Found")
    }
}
