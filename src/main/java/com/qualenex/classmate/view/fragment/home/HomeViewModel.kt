/*
 * Loads pages of schools for the home screen, either the full list or a search, through
 * HomeRepository using the app's built-in API key. Both calls do their work on an io thread and
 * post into the same schools LiveData, so an observer cannot tell which call produced a page.
 * Failures post their message to errorMessage. Every subscription is added to one
 * CompositeDisposable.
 */
package com.qualenex.classmate.view.fragment.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.qualenex.classmate.BuildConfig
import com.qualenex.classmate.model.SchoolsResponse

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class HomeViewModel(private val repository: HomeRepository) : ViewModel() {

    /**
     * Starts out holding "Schools".
     */
    private val _text = MutableLiveData<String>().apply {
        value = "Schools"
    }
    val text: LiveData<String> = _text

    /**
     * Shared by getSchools and searchSchool; each page of schools arrives here.
     */
    val schools = MutableLiveData<SchoolsResponse>()
    val errorMessage = MutableLiveData<String>()

    private val disposable = CompositeDisposable()

    fun getSchools(offset: Int, limit: Int) {
        // subscribeOn puts the request on an io thread and the callbacks then run on the main
        // thread; postValue works from either.
        disposable.add(
            repository.getSchools(BuildConfig.API_KEY, offset, limit)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { r -> schools.postValue(r) },
                    { errorMessage.postValue(it.message.toString()) }
                )
        )
    }

    /**
     * The search text, offset and limit are passed to the repository unchanged.
     */
    fun searchSchool(search: String, offset: Int, limit: Int) {
        disposable.add(
            repository.search(BuildConfig.API_KEY, search, offset, limit)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { r -> schools.postValue(r) },
                    { errorMessage.postValue(it.message.toString()) }
                )
        )
    }
}
