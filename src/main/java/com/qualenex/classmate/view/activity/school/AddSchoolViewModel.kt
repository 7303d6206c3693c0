/*
 * Builds school create and update requests from form fields, sends them through the repository,
 * and publishes the reply or error as LiveData. Each call turns every text field into a text/plain
 * body and passes those, with the optional logo part, to the repository. Successes land in data
 * and failures in errorMessage, so a screen should observe both. All subscriptions share one
 * CompositeDisposable, which is cleared with the ViewModel.
 */
package com.qualenex.classmate.view.activity.school

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.qualenex.classmate.model.Data

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

class AddSchoolViewModel(private val addSchoolRepository: AddSchoolRepository) : ViewModel() {

    private val _text = MutableLiveData<String>().apply {
        value = "This is home Fragment"
    }
    val text: LiveData<String> = _text

    /**
     * Both addSchool and updateSchool write here, so an observer can't tell which call produced a
     * value.
     */
    val data = MutableLiveData<Data>()
    /**
     * When the throwable's message is null, toString turns it into the text "null".
     */
    val errorMessage = MutableLiveData<String>()

    /**
     * Holds every request subscription so onCleared can dispose any still in flight.
     */
    private val disposable = CompositeDisposable()

    fun addSchool(auth: String, name: String, city: String, region: String, country: String,
                  add_info: String, userId: Int, userName: String, userAvatar: String, logo : MultipartBody.Part?){
        // The region value feeds stateRequest, and the numeric userId is sent as decimal text,
        // e.g. 42 becomes "42".
        val nameRequest = name.toRequestBody("text/plain".toMediaTypeOrNull())
        val cityRequest = city.toRequestBody("text/plain".toMediaTypeOrNull())
        val stateRequest = region.toRequestBody("text/plain".toMediaTypeOrNull())
        val countryRequest = country.toRequestBody("text/plain".toMediaTypeOrNull())
        val additionalTextRequest = add_info.toRequestBody("text/plain".toMediaTypeOrNull())
        val adminIdRequest = userId.toString().toRequestBody("text/plain".toMediaTypeOrNull())
        val adminNameRequest = userName.toRequestBody("text/plain".toMediaTypeOrNull())
        val adminAvatarRequest = userAvatar.toRequestBody("text/plain".toMediaTypeOrNull())

        val observable = addSchoolRepository.addSchool(auth, nameRequest, cityRequest, stateRequest, countryRequest,
            additionalTextRequest, adminIdRequest, adminNameRequest, adminAvatarRequest, logo)

        // subscribeOn puts the request on the IO pool wherever it sits in the chain, while
        // observeOn delivers the callbacks on the main thread.
        disposable.add(
            observable.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    {
                        data.postValue(it)
                    },
                    { throwable ->
                        errorMessage.postValue(throwable.message.toString())
                    }
                )
        )
    }

    fun updateSchool(auth: String, name: String, city: String, region: String, country: String,
                     add_info: String, userId: Int, userName: String, userAvatar: String, logo : MultipartBody.Part?, schoolId: Int){
        val nameRequest = name.toRequestBody("text/plain".toMediaTypeOrNull())
        val cityRequest = city.toRequestBody("text/plain".toMediaTypeOrNull())
        val stateRequest = region.toRequestBody("text/plain".toMediaTypeOrNull())
        val countryRequest = country.toRequestBody("text/plain".toMediaTypeOrNull())
        val additionalTextRequest = add_info.toRequestBody("text/plain".toMediaTypeOrNull())
        val adminIdRequest = userId.toString().toRequestBody("text/plain".toMediaTypeOrNull())
        val adminNameRequest = userName.toRequestBody("text/plain".toMediaTypeOrNull())
        val adminAvatarRequest = userAvatar.toRequestBody("text/plain".toMediaTypeOrNull())
        // This is the only part that updateSchool adds to addSchool's set, converted to text like
        // userId.
        val idRequest = schoolId.toString().toRequestBody("text/plain".toMediaTypeOrNull())

        val observable = addSchoolRepository.updateSchool(auth, nameRequest, cityRequest, stateRequest, countryRequest,
            additionalTextRequest, adminIdRequest, adminNameRequest, adminAvatarRequest, logo, idRequest)

        disposable.add(
            observable.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    {
                        data.postValue(it)
                    },
                    { throwable ->
                        errorMessage.postValue(throwable.message.toString())
                    }
                )
        )
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing pending requests keeps their callbacks from posting to data or errorMessage
        // after the screen is gone.
        disposable.clear()
    }
}
