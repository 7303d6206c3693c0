/*
 * Runs the login and register requests on a background scheduler and sorts each reply into
 * LiveData: userData or data for code 0, error otherwise. LoginActivity observes these streams to
 * chain registration into login. All subscriptions share one CompositeDisposable that is cleared
 * with the view model.
 */
package com.qualenex.classmate.view.activity.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.qualenex.classmate.model.Base
import com.qualenex.classmate.model.Data
import com.qualenex.classmate.model.UserData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class LoginViewModel(private val repo: LoginRepository): ViewModel() {
    val userData = MutableLiveData<UserData>()
    val data = MutableLiveData<Data>()
    /**
     * Holds either the API's own Base reply when its code is not 0, or a locally built Base with
     * code 1 when the request itself fails.
     */
    val error = MutableLiveData<Base>()
    private val disposable = CompositeDisposable()

    private val _version = MutableLiveData<String>()
    val version: LiveData<String> get() = _version

    init {
        _version.value = "version 2.5"
    }

    fun login(email: String) {
        // The request runs on the io scheduler and its result is delivered on the main thread;
        // subscribeOn applies wherever it sits in the chain.
        disposable.add(
            repo.login("API_KEY_PLACEHOLDER", email)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe ({
                    // Example: a reply with code 0 goes to userData; a reply with code -1 goes to
                    // error, which the activity answers by calling register.
                    if (it.data.code == 0) {
                        userData.postValue(it)
                    } else {
                        error.postValue(it.data)
                    }
                }, {
                    error.postValue(Base(1, true, "Unable to fetch data. Please try again later!"))
                })
        )
    }

    fun register(email: String, name: String, avatar: String) {
        disposable.add(
            repo.register("API_KEY_PLACEHOLDER", email, name, avatar)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe ({
                    if (it.data.code == 0) {
                        data.postValue(it)
                    } else {
                        error.postValue(it.data)
                    }
                }, {
                    error.postValue(Base(1, true, "Unable to fetch data. Please try again later!"))
                })
        )
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes pending requests so no value is posted after the view model is gone.
        disposable.clear()
    }
}
