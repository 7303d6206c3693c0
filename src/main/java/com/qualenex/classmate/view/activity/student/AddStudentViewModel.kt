/*
 * Drives the student add, edit and delete screen by turning plain form values into multipart text
 * parts and sending them through AddStudentRepository. Each operation subscribes on the io
 * scheduler and posts its result into LiveData. Add and update both post into data, delete posts
 * into delete, and any failure posts its message into errorMessage. All subscriptions are held in
 * one CompositeDisposable that onCleared empties.
 */
package com.qualenex.classmate.view.activity.student

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.qualenex.classmate.model.Data

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

class AddStudentViewModel(private val addStudentRepository: AddStudentRepository) : ViewModel() {

    /**
     * Receives the result of both addStudent and updateStudent.
     */
    val data = MutableLiveData<Data>()
    /**
     * Kept apart from data so the screen can tell a deletion from a save.
     */
    val delete = MutableLiveData<Data>()
    /**
     * Shared by all three operations; a Throwable without a message shows up as the text "null".
     */
    val errorMessage = MutableLiveData<String>()
    /**
     * Holds every request subscription until onCleared.
     */
    private val disposable = CompositeDisposable()
    /**
     * Starts with a fixed string and is only exposed read-only through text.
     */
    private val _text = MutableLiveData<String>().apply {
        value = "This is home Fragment"
    }

    fun addStudent(
        auth: String,
        fname: String,
        lname: String,
        mname: String,
        year: String,
        info: String,
        sectionId: String,
        schoolId: String,
        userId: Int,
        userName: String,
        userAvatar: String,
        photo: MultipartBody.Part?
    ) {
        // Each form value becomes a text/plain RequestBody, as the multipart API needs;
        // "text/plain" always parses, so the media type is never null.
        val fnameBody = RequestBody.create("text/plain".toMediaTypeOrNull(), fname);
        val lnameBody = RequestBody.create("text/plain".toMediaTypeOrNull(), lname);
        val mnameBody = RequestBody.create("text/plain".toMediaTypeOrNull(), mname);
        val yearBody = RequestBody.create("text/plain".toMediaTypeOrNull(), year);
        val infoBody = RequestBody.create("text/plain".toMediaTypeOrNull(), info);
        val sectionIdBody = RequestBody.create("text/plain".toMediaTypeOrNull(), sectionId);
        val schoolIdBody = RequestBody.create("text/plain".toMediaTypeOrNull(), schoolId);
        // userId arrives as an Int and is sent as its decimal text, e.g. 42 becomes "42".
        val userIdBody = RequestBody.create("text/plain".toMediaTypeOrNull(), userId.toString());
        val userNameBody = RequestBody.create("text/plain".toMediaTypeOrNull(), userName);
        val userAvatarBody = RequestBody.create("text/plain".toMediaTypeOrNull(), userAvatar);
        // infoBody is passed before yearBody, matching the repository's parameter order rather
        // than this method's.
        val response = addStudentRepository.addStudent(
            auth,
            fnameBody,
            lnameBody,
            mnameBody,
            infoBody,
            yearBody,
            schoolIdBody,
            sectionIdBody,
            userIdBody,
            userNameBody,
            userAvatarBody,
            photo
        )
        // Work runs on the io scheduler; postValue delivers the outcome to observers on the main
        // thread.
        disposable.add(
            response
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    {
                        data.postValue(it)
                    },
                    {
                        // Only the message is kept, so the cause and stack trace of the failure
                        // are dropped.
                        errorMessage.postValue(it.message.toString())
                    }
                ))
    }

    /**
     * Builds the same text parts as addStudent, plus the student id, and reports into the same
     * data and errorMessage.
     */
    fun updateStudent(
        auth: String,
        fname: String,
        lname: String,
        mname: String,
        year: String,
        info: String,
        sectionId: String,
        schoolId: String,
        userId: Int,
        userName: String,
        userAvatar: String,
        id: Int,
        photo: MultipartBody.Part?
    ){
        val fnameBody = RequestBody.create("text/plain".toMediaTypeOrNull(), fname);
        val lnameBody = RequestBody.create("text/plain".toMediaTypeOrNull(), lname);
        val mnameBody = RequestBody.create("text/plain".toMediaTypeOrNull(), mname);
        val yearBody = RequestBody.create("text/plain".toMediaTypeOrNull(), year);
        val infoBody = RequestBody.create("text/plain".toMediaTypeOrNull(), info);
        val sectionIdBody = RequestBody.create("text/plain".toMediaTypeOrNull(), sectionId);
        val schoolIdBody = RequestBody.create("text/plain".toMediaTypeOrNull(), schoolId);
        val userIdBody = RequestBody.create("text/plain".toMediaTypeOrNull(), userId.toString());
        val userNameBody = RequestBody.create("text/plain".toMediaTypeOrNull(), userName);
        val userAvatarBody = RequestBody.create("text/plain".toMediaTypeOrNull(), userAvatar);
        // The student id is sent as text, e.g. 7 becomes "7".
        val idBody = RequestBody.create("text/plain".toMediaTypeOrNull(), id.toString());

        // idBody goes just before photo; photo may be null to send no new image.
        val response = addStudentRepository.updateStudent(
            auth,
            fnameBody,
            lnameBody,
            mnameBody,
            infoBody,
            yearBody,
            schoolIdBody,
            sectionIdBody,
            userIdBody,
            userNameBody,
            userAvatarBody,
            idBody,
            photo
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

    /**
     * Needs no multipart wrapping, because the repository takes the raw nullable values.
     */
    fun deleteStudent(
        auth: String?,
        sectionId: Int?,
        schoolId: Int?,
        studentId: Int?
    ){
        // The repository reorders these ids before calling the service.
        val response = addStudentRepository.deleteStudent(
            auth,
            sectionId,
            schoolId,
            studentId
        )

        disposable.add(
            response
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    {
                        // Success goes to delete rather than data, so save observers are not
                        // triggered by a removal.
                        delete.postValue(it)
                    },
                    {
                        errorMessage.postValue(it.message.toString())
                    }
                ))

    }

    val text: LiveData<String> = _text

    /**
     * Runs once the owning screen is finished for good.
     */
    override fun onCleared() {
        super.onCleared()
        // Disposes any request still running so no callback posts into this ViewModel afterwards.
        disposable.clear()
    }
}
