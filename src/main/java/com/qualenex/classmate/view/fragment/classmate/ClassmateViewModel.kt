/*
 * Holds one fixed string in a private MutableLiveData and exposes it as read-only LiveData for a
 * fragment to observe.
 */
package com.qualenex.classmate.view.fragment.classmate

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class ClassmateViewModel : ViewModel() {

    private val _text = MutableLiveData<String>().apply {
        value = "This is dashboard Fragment"
    }
    val text: LiveData<String> = _text
}
