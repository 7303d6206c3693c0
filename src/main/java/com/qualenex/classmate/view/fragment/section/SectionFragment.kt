/*
 * Shows one section's header and a grid of its students, first from the fragment's arguments and
 * then from SectionViewModel LiveData. onCreateView does all the wiring: it reads the arguments,
 * builds the section and login view models, registers one observer per LiveData and then requests
 * the student list. Later refreshes and deletions go through the same view model and land back in
 * those observers. Reads use BuildConfig.API_KEY, while deletions use the "api_key" from the
 * activity's shared preferences, which the login observer writes after LoginActivity returns
 * RESULT_OK.
 */
package com.qualenex.classmate.view.fragment.section

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.qualenex.classmate.BuildConfig
import com.qualenex.classmate.R
import com.qualenex.classmate.adapter.StudentAdapter
import com.qualenex.classmate.api.ApiService
import com.qualenex.classmate.databinding.FragmentSectionBinding
import com.qualenex.classmate.model.School
import com.qualenex.classmate.model.Section
import com.qualenex.classmate.model.Student
import com.qualenex.classmate.model.User
import com.qualenex.classmate.utils.GridItemDecoration
import com.qualenex.classmate.view.activity.MainActivity
import com.qualenex.classmate.view.activity.login.LoginActivity
import com.qualenex.classmate.view.activity.login.LoginRepository
import com.qualenex.classmate.view.activity.login.LoginViewModel
import com.qualenex.classmate.view.activity.login.LoginViewModelFactory
import com.qualenex.classmate.view.activity.section.AddSectionActivity
import com.qualenex.classmate.view.activity.student.AddStudentActivity
import com.qualenex.classmate.view.fragment.school.SchoolFragment
import com.google.firebase.auth.FirebaseAuth

@Suppress("DEPRECATION")
class SectionFragment : Fragment(), StudentAdapter.OnClickListener {

    private var mActivity: MainActivity? = null
    var mAuth: FirebaseAuth? = null
    var adapter: StudentAdapter? = null
    var user: User? = null
    var section: Section? = null
    var school: School? = null
    /**
     * Replaced in onCreateView by the "section_id" argument: null when there are no arguments, and
     * 0 when the key is absent, because Bundle.getInt defaults to 0; schoolId works the same way.
     */
    var sectionId: Int? = 0
    var schoolId: Int? = 0
    private var _binding: FragmentSectionBinding? = null
    /**
     * Throws between onDestroyView and the next onCreateView, including inside dialog callbacks
     * that fire after the view is gone.
     */
    private val binding get() = _binding!!
    private lateinit var sectionViewModel: SectionViewModel
    private lateinit var loginViewModel: LoginViewModel

    companion object {
        /**
         * Assigned at the end of onCreateView, so it points to the most recently created instance,
         * until its view is destroyed.
         */
        var sectionFragment: SectionFragment? = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflate the layout for this fragment
        _binding = FragmentSectionBinding.inflate(inflater, container, false)
        mAuth = FirebaseAuth.getInstance()
        // The cast throws ClassCastException if this fragment is hosted by any activity other than
        // MainActivity.
        mActivity = activity as MainActivity
        user = arguments?.getParcelable("user")
        section = arguments?.getParcelable("section")
        school = arguments?.getParcelable("school")
        sectionId = arguments?.getInt("section_id")
        schoolId = arguments?.getInt("school_id")
        val sectionName = arguments?.getString("section_name")
        val sectionRepository = SectionRepository(ApiService.apiService)
        val sectionViewModelFactory = SectionViewModelFactory(sectionRepository)
        // The provider is scoped to this fragment, so the view model and its LiveData outlive a
        // recreated view; the factory supplies the repository.
        sectionViewModel = ViewModelProvider(this, sectionViewModelFactory)[SectionViewModel::class.java]
        binding.buttonAddStudent.setOnClickListener {
            // Without a Firebase user the login screen opens with request code 1, and its result
            // is handled in onActivityResult.
            if (mAuth?.currentUser != null) {
                val intent = Intent(context, AddStudentActivity::class.java)
                intent.putExtra("user", user)
                intent.putExtra("section", section)
                startActivity(intent)
            } else {
                val intent = Intent(context, LoginActivity::class.java)
                startActivityForResult(intent, 1)
            }
        }
        val loginRepository = LoginRepository(ApiService.apiService)
        val viewModelFactory = LoginViewModelFactory(loginRepository)
        loginViewModel = ViewModelProvider(this, viewModelFactory)[LoginViewModel::class.java]
        // A login result stores the key later read by delete() and deleteStudent(), and replaces
        // user, so the ownership check in onStudentClicked uses the signed-in account.
        loginViewModel.userData.observe(viewLifecycleOwner, { data ->
            mActivity?.sharedpreferences?.edit()?.putString("api_key", data.user.apiKey)
                ?.apply()
            user = data.user
            binding.spinKit.visibility = View.GONE
        })
        if (mAuth?.currentUser != null) {
            // The edit/delete menu is shown only to a signed-in user whose id matches the
            // section's userId.
            if (section?.userId == user?.id) {
                binding.buttonMenu.visibility = View.VISIBLE
            } else {
                binding.buttonMenu.visibility = View.GONE
            }
        } else {
            binding.buttonMenu.visibility = View.GONE
        }
        binding.buttonBack.setOnClickListener {
            mActivity?.popFragment(this)
        }
        binding.textSchoolYear.text = "${section?.yearStart} - ${section?.yearEnd}"
        Glide.with(binding.logoSchool).load(school?.logoUrl).into(binding.logoSchool)

        // Without a degree only the name is shown; for example, degree "Grade 7" and name "Rose"
        // give "Grade 7\nSection: Rose". The header uses the "section_name" argument here and the
        // fetched name in the observer below.
        if(section?.degree.isNullOrEmpty()) {
            binding.textSectionName.text = sectionName
        }else{
            binding.textSectionName.text = "${section?.degree}\nSection: $sectionName"
        }

        // Emits only after getSection, which onRefresh calls; replacing section makes later edit
        // intents carry the fetched copy.
        sectionViewModel.section.observe(viewLifecycleOwner) {
            section = it
            if(it!!.degree.isNullOrEmpty()) {
                binding.textSectionName.text = it.name
            }else{
                binding.textSectionName.text = "${section!!.degree}\nSection: ${it.name}"
            }
            binding.textSchoolYear.text = "${it.yearStart} - ${it.yearEnd}"
        }

        sectionViewModel.students.observe(viewLifecycleOwner) {
            // Every non-empty emission builds a new adapter over a 4-column grid; an empty or null
            // list instead clears the previous adapter, if there is one, and shows the empty text.
            if (!it.students.isNullOrEmpty()) {
                adapter = StudentAdapter(this, requireContext(), it.students ?: ArrayList())
                val gridLayoutManager = GridLayoutManager(context, 4)
                binding.recyclerView.layoutManager = gridLayoutManager
                // The RecyclerView keeps its decorations across reloads, so without this check the
                // spacing would be added again on every emission.
                if (binding.recyclerView.itemDecorationCount == 0) {
                    binding.recyclerView.addItemDecoration(GridItemDecoration(4, 4))
                }
                binding.recyclerView.adapter = adapter
                binding.textEmpty.visibility = View.GONE
            } else {
                adapter?.clearItems()
                binding.textEmpty.visibility = View.VISIBLE
            }
        }
        binding.buttonMenu.setOnClickListener {
            val popupMenu = PopupMenu(requireContext(), it)
            // Returns true only for edit and delete, which marks them as handled; other items fall
            // through to false.
            popupMenu.setOnMenuItemClickListener { item ->
                when (item?.itemId) {
                    R.id.edit -> {
                        val intent = Intent(context, AddSectionActivity::class.java)
                        intent.putExtra("user", user)
                        intent.putExtra("section", section)
                        startActivity(intent)
                        return@setOnMenuItemClickListener true
                    }

                    R.id.delete -> {
                        delete()
                        return@setOnMenuItemClickListener true
                    }

                    else -> {}
                }
                false
            }
            popupMenu.inflate(R.menu.menu_school)
            popupMenu.show()
        }
        sectionViewModel.delete.observe(viewLifecycleOwner) {
            binding.spinKit.visibility = View.GONE
            // Code 0 counts as success: the school list is refreshed before this screen is popped,
            // so the deleted section drops out of it.
            if (it.data.code == 0) {
                SchoolFragment.schoolFragment?.onRefresh()
                mActivity?.popFragment(this)
            }
        }
        // Any failure reported by the view model hides the spinner and shows the message as a
        // short toast.
        sectionViewModel.errorMessage.observe(viewLifecycleOwner) {
            binding.spinKit.visibility = View.GONE
            Toast.makeText(requireContext(), "Error: $it", Toast.LENGTH_SHORT).show()
        }
        sectionViewModel.studentDelete.observe(viewLifecycleOwner) {
            binding.spinKit.visibility = View.GONE
            // On code 0 the section stays open and its grid is reloaded without the student.
            if (it.data.code == 0) {
                onRefresh()
            }
        }
        // The first load fetches only students; the header stays on the argument values until
        // onRefresh fetches the section.
        sectionViewModel.getStudents(BuildConfig.API_KEY, sectionId)
        // Assigned last, after every observer is registered, so outside callers such as onRefresh
        // reach a fully wired instance.
        sectionFragment = this
        return binding.root
    }

    private fun delete() {
        val alertDialog = AlertDialog.Builder(activity)
        alertDialog.setTitle("Delete")
        alertDialog.setMessage("Are you sure you want to delete this section?")
        alertDialog.setPositiveButton("Yes") { _, _ ->
            val apiKey = mActivity?.sharedpreferences?.getString("api_key", "")
            binding.spinKit.visibility = View.VISIBLE
            sectionViewModel.deleteSection(apiKey!!, sectionId, schoolId)
        }
        alertDialog.setNegativeButton("Cancel") { _, _ ->
        }
        val dialog = alertDialog.create()
        dialog.show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        // The identity check keeps a stale instance's teardown from clearing the reference to a
        // newer instance.
        if (sectionFragment === this) sectionFragment = null
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code is not checked: any RESULT_OK with a Firebase email starts a backend
        // login, whose result arrives in the userData observer.
        if (resultCode == Activity.RESULT_OK) {
            val email = mAuth?.currentUser?.email
            if (email != null) {
                loginViewModel.login(email)
            }
        }
    }

    private fun deleteStudent(name: String, studentId: Int) {
        val alertDialog = AlertDialog.Builder(activity)
        alertDialog.setTitle("Delete")
        alertDialog.setMessage("Are you sure you want to delete $name?")
        alertDialog.setPositiveButton("Yes") { _, _ ->
            val apiKey = mActivity?.sharedpreferences?.getString("api_key", "")
            binding.spinKit.visibility = View.VISIBLE
            sectionViewModel.deleteStudent(apiKey!!, sectionId, schoolId, studentId)
        }
        alertDialog.setNegativeButton("Cancel") { _, _ ->
        }
        val dialog = alertDialog.create()
        dialog.show()
    }

    override fun onStudentClicked(position: Int, student: Student) {
        // Only the student's owner can open it for editing; other taps do nothing.
        if (user != null && user?.id == student.userId) {
            val intent = Intent(context, AddStudentActivity::class.java)
            intent.putExtra("user", user)
            intent.putExtra("section", section)
            intent.putExtra("student", student)
            startActivity(intent)
        }
    }

    override fun onStudentLongClicked(position: Int, student: Student) {
        val name = student.firstname + " " + student.lastname
        // A long press offers deletion with no ownership check here; the !! throws if the student
        // has no id.
        deleteStudent(name, student.id!!)
    }

    /**
     * Reloads both header and grid with the build-config key; called after a student is deleted
     * and from outside through the companion reference.
     */
    fun onRefresh() {
        val apiKey = BuildConfig.API_KEY
        sectionViewModel.getSection(apiKey, schoolId, sectionId)
        sectionViewModel.getStudents(apiKey, sectionId)
    }

}
