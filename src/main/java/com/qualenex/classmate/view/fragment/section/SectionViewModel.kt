package com.qualenex.classmate.view.fragment.section

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.qualenex.classmate.model.Data
import com.qualenex.classmate.model.Section
import com.qualenex.classmate.model.SectionResponse
import com.qualenex.classmate.model.StudentResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

// The view model exposes the repository response using [LiveData]
class SectionViewModel(private val repository: SectionRepository) :
    ViewModel() {

    /**
     * The answer of deleteSection; deleteStudent answers on [studentDelete] instead.
     */
    val delete: MutableLiveData<Data> = MutableLiveData<Data>()
    val studentDelete: MutableLiveData<Data> = MutableLiveData<Data>()
    val section: MutableLiveData<Section> = MutableLiveData<Section>()
    val students: MutableLiveData<StudentResponse> = MutableLiveData<StudentResponse>()
    val errorMessage = MutableLiveData<String>()
    /**
     * Every request's subscription is added here; repeated calls add new ones rather than
     * replacing earlier ones.
     */
    private val disposable = CompositeDisposable()

    /**
     * Seeded at construction so text already has a value when an observer attaches.
     */
    private val _text = MutableLiveData<String>().apply {
        value = "This is home Fragment"
    }

    val text: LiveData<String> = _text

    // Subscribes to the repository's RxJava observable for the student list
    fun getStudents(auth: String?, sectionId: Int?) {
        val students = repository.getStudents(auth, sectionId)
        // subscribeOn applies wherever it sits in the chain, so the repository call runs on the io
        // scheduler while results arrive on the main thread.
        disposable.add( // Adding these calls to the disposable object
            students
                .observeOn(AndroidSchedulers.mainThread()) // Executes on android's main thread for UI purposes
                .subscribeOn(Schedulers.io()) // Subscribe on worker (background) thread
                .subscribe(
                    {
                        // Values posted in quick succession may be collapsed so that observers see
                        // only the last one.
                        this.students.postValue(it) // Posts the response for the student list
                    },
                    {
                        errorMessage.postValue(it.message.toString())
                    }
                )
        )
    }

    fun getSection(auth: String?, schoolId: Int?, sectionId: Int?) {
        val section = repository.getSection(auth, schoolId, sectionId)

        disposable.add( // Adding these calls to the disposable object
            section
                .observeOn(AndroidSchedulers.mainThread()) // Executes on android's main thread for UI purposes
                .subscribeOn(Schedulers.io()) // Subscribe on worker (background) thread
                .subscribe(

                    {
                        // Only the nested section is kept; the rest of the response is dropped.
                        this.section.postValue(it.section) // Send back the section info to frontend
                    },
                    {
                        errorMessage.postValue(it.message.toString())
                    }
                )
        )
    }

    /**
     * Argument order is sectionId then schoolId, the reverse of getSection.
     */
    fun deleteSection(auth: String?, sectionId: Int?, schoolId: Int?) {
        val section = repository.deleteSection(auth, sectionId, schoolId)

        disposable.add( // Adding these calls to the disposable object
            section
                .observeOn(AndroidSchedulers.mainThread()) // Executes on android's main thread for UI purposes
                .subscribeOn(Schedulers.io()) // Subscribe on worker (background) thread
                .subscribe(

                    {
                        this.delete.postValue(it) // Send back the delete result to frontend
                    },
                    {
                        errorMessage.postValue(it.message.toString())
                    }
                )
        )
    }

    /**
     * Same order as deleteSection, with studentId last.
     */
    fun deleteStudent(auth: String?, sectionId: Int?, schoolId: Int?, studentId: Int?) {
        val student = repository.deleteStudent(auth, sectionId, schoolId, studentId)

        disposable.add( // Adding these calls to the disposable object
            student
                .observeOn(AndroidSchedulers.mainThread()) // Executes on android's main thread for UI purposes
                .subscribeOn(Schedulers.io()) // Subscribe on worker (background) thread
                .subscribe(

                    {
                        this.studentDelete.postValue(it) // Send back the delete result to frontend
                    },
                    {
                        errorMessage.postValue(it.message.toString())
                    }
                )
        )
    }

    override fun onCleared() {
        super.onCleared()
        disposable.clear()
    }
}
