/*
 * Holds the school and section screen state as LiveData and fills it from SchoolRepository calls.
 * Each public method starts one Rx request on the io scheduler and adds its subscription to a
 * shared CompositeDisposable. It then posts either the result or the failure text to LiveData.
 */
package com.qualenex.classmate.view.fragment.school

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.qualenex.classmate.BuildConfig
import com.qualenex.classmate.model.Data
import com.qualenex.classmate.model.School
import com.qualenex.classmate.model.SectionsResponse

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class SchoolViewModel(private val repository: SchoolRepository) : ViewModel() {

    private val _text = MutableLiveData<String>().apply {
        value = "This is home Fragment"
    }
    val text: LiveData<String> = _text

    /**
     * Both searchSection and getSections write here, so observers see whichever response arrives
     * last.
     */
    val sections = MutableLiveData<SectionsResponse>()
    val school = MutableLiveData<School>()
    val delete = MutableLiveData<Data>()
    /**
     * All four requests report failures here; a throwable with no message posts the text "null",
     * because toString is called on the nullable message.
     */
    val errorMessage = MutableLiveData<String>()

    private val disposable = CompositeDisposable()

    /**
     * Uses the build's API key rather than a caller-supplied token; offset and limit pass straight
     * through for paging.
     */
    fun searchSection(search: String, schoolId: Int?, offset: Int, limit: Int) {
        disposable.add(
            repository.search(BuildConfig.API_KEY, search, schoolId, offset, limit)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { r -> sections.postValue(r) },
                    { errorMessage.postValue(it.message.toString()) }
                )
        )
    }

    fun getSections(schoolId: Int?, offset: Int, limit: Int) {
        disposable.add(
            repository.getSections(BuildConfig.API_KEY, schoolId, offset, limit)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { r -> sections.postValue(r) },
                    { errorMessage.postValue(it.message.toString()) }
                )
        )
    }

    /**
     * Authorisation comes from the caller and may be null; only the response's school field is
     * published.
     */
    fun getSchool(auth: String?, schoolId: Int?) {
        disposable.add(
            repository.getSchool(auth, schoolId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { r -> school.postValue(r.school) },
                    { errorMessage.postValue(it.message.toString()) }
                )
        )
    }

    fun deleteSchool(auth: String, schoolId: Int?) {
        disposable.add(
            repository.deleteSchool(auth, schoolId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { r -> delete.postValue(r) },
                    { errorMessage.postValue(it.message.toString()) }
                )
        )
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels pending requests so their callbacks stop posting to LiveData after the ViewModel
        // is gone.
        disposable.clear()
    }
}
