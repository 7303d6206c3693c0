/*
 * Lets a ViewModelProvider build a SectionViewModel around the given repository, and throws for
 * any other requested view model class.
 */
package com.qualenex.classmate.view.fragment.section

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class SectionViewModelFactory(val repo: SectionRepository) : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // Passes when the requested class is SectionViewModel or a supertype of it.
        if (modelClass.isAssignableFrom(SectionViewModel::class.java)) {
            return SectionViewModel(repo) as T
        } else {
            throw IllegalArgumentException("ViewModel Not Found")
        }
    }
}
