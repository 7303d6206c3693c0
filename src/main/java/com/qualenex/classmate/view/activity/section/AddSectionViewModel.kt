/*
 * Sends create and update requests for a section through AddSectionRepository and turns each
 * outcome into LiveData the screen can observe. Each call takes the repository's Observable, runs
 * it on the io scheduler and posts a success to data or a failure message to errorMessage. Both
 * operations post into the same data LiveData, so an observer cannot tell from the value alone
 * which call produced it. Every subscription goes into one CompositeDisposable, which onCleared
 * empties when the ViewModel is discarded.
 */
package com.qualenex.classmate.view.activity.section

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.qualenex.classmate.model.Data

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class AddSectionViewModel(private val addSectionRepository: AddSectionRepository) : ViewModel() {

    /**
     * Shared by addSection and updateSection, so the observer reacts the same way to a created or
     * an updated section.
     */
    val data = MutableLiveData<Data>()
    /**
     * Holds only the Throwable's message text, not the exception itself.
     */
    val errorMessage = MutableLiveData<String>()
    /**
     * Collects every request subscription so that onCleared can cancel them all at once.
     */
    private val disposable = CompositeDisposable()
    /**
     * Starts with a fixed string and is only exposed read-only through text; nothing in this class
     * changes it.
     */
    private val _text = MutableLiveData<String>().apply {
        value = "This is home Fragment"
    }

    fun addSection(
        auth: String,
        name: String,
        yearStart: String,
        yearEnd: String,
        level: String,
        schoolId: Int,
        userId: Int,
        userName: String,
        userAvatar: String,
        degree: String
    ) {
        // Parameters are forwarded to the repository unchanged and in the same order.
        val response = addSectionRepository.addSection(
            auth,
            name,
            yearStart,
            yearEnd,
            level,
            schoolId,
            userId,
            userName,
            userAvatar,
            degree
        )
        // subscribeOn moves the upstream work to the io scheduler wherever it sits in the chain;
        // postValue below hands the result to the main thread in any case.
        disposable.add(
            response
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    {
                        data.postValue(it)
                    },
                    {
                        // A Throwable with no message gives null here, and toString turns that
                        // into the literal text "null".
                        errorMessage.postValue(it.message.toString())
                    }
                ))
    }

    fun updateSection(
        auth: String,
        name: String,
        yearStart: String,
        yearEnd: String,
        level: String,
        schoolId: Int,
        userId: Int,
        userName: String,
        userAvatar: String,
        sectionId: Int,
        degree: String
    ){
        // Same as addSection, except that sectionId is passed before degree to identify the
        // section being changed.
        val response = addSectionRepository.updateSection(
            auth,
            name,
            yearStart,
            yearEnd,
            level,
            schoolId,
            userId,
            userName,
            userAvatar,
            sectionId,
            degree
        )

        disposable.add(
            response
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    {
                        data.postValue(it)
                    },
                    {
                        errorMessage.postValue(it.message.toString())
                    }
                ))

    }

    val text: LiveData<String> = _text

    /**
     * Runs when the owning screen is finished for good.
     */
    override fun onCleared() {
        super.onCleared()
        // clear disposes pending requests so their callbacks no longer post into this ViewModel,
        // and it leaves the container usable.
        disposable.clear()
    }
}
