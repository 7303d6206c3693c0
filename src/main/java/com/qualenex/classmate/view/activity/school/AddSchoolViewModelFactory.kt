/*
 * Lets ViewModelProvider build an AddSchoolViewModel around the given repository; asking for a
 * class that AddSchoolViewModel can't be assigned to throws IllegalArgumentException.
 */
package com.qualenex.classmate.view.activity.school

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class AddSchoolViewModelFactory(val repo: AddSchoolRepository) : ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(AddSchoolViewModel::class.java)){
            return AddSchoolViewModel(this.repo) as T
        }else{
            throw IllegalArgumentException("ViewModel Not Found")
        }
    }
}
