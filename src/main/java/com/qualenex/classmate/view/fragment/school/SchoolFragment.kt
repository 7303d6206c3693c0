/*
 * Shows one school's name and a paged list of its sections, with a search box, and lets the
 * school's owner edit or delete the school. The school and user come in through the fragment
 * arguments, and each result (sections, errors, deletion, school header, login) arrives through
 * LiveData on the view models, observed for the view's lifetime. The list is paged by `offset` and
 * `limit`, and the first load, endless scroll, search and refresh all share them. `isSearch`
 * decides whether the next page comes from the plain list or from the search.
 */
package com.qualenex.classmate.view.fragment.school

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Toast
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.qualenex.classmate.R
import com.qualenex.classmate.adapter.SectionAdapter
import com.qualenex.classmate.api.ApiService
import com.qualenex.classmate.databinding.FragmentSchoolBinding
import com.qualenex.classmate.model.School
import com.qualenex.classmate.model.Section
import com.qualenex.classmate.model.User
import com.qualenex.classmate.utils.EndlessScrollListener
import com.qualenex.classmate.view.activity.MainActivity
import com.qualenex.classmate.view.activity.login.LoginActivity
import com.qualenex.classmate.view.activity.login.LoginRepository
import com.qualenex.classmate.view.activity.login.LoginViewModel
import com.qualenex.classmate.view.activity.login.LoginViewModelFactory
import com.qualenex.classmate.view.activity.school.AddSchoolActivity
import com.qualenex.classmate.view.activity.section.AddSectionActivity
import com.qualenex.classmate.view.fragment.home.HomeFragment
import com.qualenex.classmate.view.fragment.section.SectionFragment
import com.google.firebase.auth.FirebaseAuth

class SchoolFragment : Fragment(), SectionAdapter.OnClickListener {

    /**
     * Backing field for `binding`. It is non-null only between onCreateView and onDestroyView, so
     * `binding` throws if it is used outside that window.
     */
    private var _binding: FragmentSchoolBinding? = null
    private val binding get() = _binding!!
    private lateinit var loginViewModel: LoginViewModel
    lateinit var schoolViewModel: SchoolViewModel
    lateinit var adapter: SectionAdapter
    var school: School? = null
    var user: User? = null
    private var mActivity: MainActivity? = null
    /**
     * Page size sent with every sections request. The sections observer also compares it with the
     * page's size to detect the last page.
     */
    var limit = 10
    /**
     * Number of rows loaded so far, sent as the next request's offset. It is reset to 0 whenever
     * the list is cleared.
     */
    var offset = 0
    private var isCreated = false
    var mAuth: FirebaseAuth? = null

    var isLoaded = false
    /**
     * While true, paging and a recreated view call searchSection with `searchText` instead of the
     * plain section list.
     */
    var isSearch = false
    var searchText = ""

    companion object {
        /**
         * Set in onCreateView, so it holds the most recently created instance, until its view is
         * destroyed.
         */
        var schoolFragment: SchoolFragment? = null
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentSchoolBinding.inflate(inflater, container, false)
        mAuth = FirebaseAuth.getInstance()
        mActivity = activity as MainActivity
        user = arguments?.getParcelable(("user"))
        school = arguments?.getParcelable("school")
        schoolViewModel = ViewModelProvider(
            this,
            SchoolViewModelFactory(SchoolRepository(ApiService.apiService))
        )[SchoolViewModel::class.java]

        loginViewModel =
            ViewModelProvider(
                this,
                LoginViewModelFactory(LoginRepository(ApiService.apiService))
            )[LoginViewModel::class.java]

        // Runs after a login started from onActivityResult. It stores the returned API key for
        // delete() and replaces the user used in intents and bundles.
        loginViewModel.userData.observe(viewLifecycleOwner) {
            mActivity?.sharedpreferences?.edit()?.putString("api_key", it.user.apiKey)?.apply()
            user = it.user
            binding.spinKit.visibility = View.GONE
        }

        binding.buttonAddSection.setOnClickListener {
            if (mAuth?.currentUser != null) {
                val i = Intent(context, AddSectionActivity::class.java)
                i.putExtra("user", user)
                i.putExtra("school_id", school?.id)
                startActivity(i)
            } else {
                // Request code 1; onActivityResult only checks the result code.
                startActivityForResult(Intent(context, LoginActivity::class.java), 1)
            }
        }

        // The menu button is shown only to a signed-in user whose id matches the school's userId.
        if (mAuth?.currentUser != null) {
            if (school?.userId == user?.id) {
                binding.buttonMenu.visibility = View.VISIBLE
            } else {
                binding.buttonMenu.visibility = View.GONE
            }

        } else {
            binding.buttonMenu.visibility = View.GONE
        }

        binding.buttonMenu.setOnClickListener { v ->
            val popup = PopupMenu(requireContext(), v)
            popup.setOnMenuItemClickListener { item ->
                when (item?.itemId) {
                    R.id.edit -> {

                        val i = Intent(context, AddSchoolActivity::class.java)
                        i.putExtra("user", user)
                        i.putExtra("school", school)
                        startActivity(i)
                        true
                    }
                    R.id.delete -> {
                        delete()
                        true
                    }
                    else -> false
                }
            }
            popup.inflate(R.menu.menu_school)
            popup.show()
        }

        binding.buttonBack.setOnClickListener {
            mActivity?.popFragment(this)
        }

        binding.textSchoolName.text = school?.name

        // Appends each page and advances the offset by its size. With limit 10, a full page of 10
        // moves offset to 10 and keeps the loading footer, while a page of 4 moves it to 14 and
        // drops the footer because no more pages follow. An empty page also drops the footer.
        schoolViewModel.sections.observe(viewLifecycleOwner) {
            if (it.sections.size > 0) {
                adapter.addSections(it.sections)
                offset += it.sections.size
                if (it.sections.size < limit) {
                    adapter.enableFooter(false)
                    adapter.notifyDataSetChanged()
                }
            } else {
                adapter.enableFooter(false)
                adapter.notifyDataSetChanged()
            }
            binding.spinKit.visibility = View.GONE
            // itemCount may include the footer row, so the empty text shows only when the adapter
            // reports nothing at all.
            if (adapter.itemCount > 0) {
                binding.textEmpty.visibility = View.GONE
            } else {
                binding.textEmpty.visibility = View.VISIBLE
            }
        }

        schoolViewModel.errorMessage.observe(viewLifecycleOwner) {
            binding.spinKit.visibility = View.GONE
            Toast.makeText(requireContext(), "Error: $it", Toast.LENGTH_SHORT).show()
        }

        schoolViewModel.delete.observe(viewLifecycleOwner) {
            binding.spinKit.visibility = View.GONE
            // Only code 0 is treated as a completed delete. The home list is refreshed before this
            // screen closes so the school no longer appears there.
            if (it.data.code == 0) {
                HomeFragment.homeFragment?.onRefresh()
                mActivity?.popFragment(this)
            }
        }

        // Fields survive view recreation, so paging restarts from the first row each time a view
        // is built.
        offset = 0
        binding.spinKit.visibility = View.VISIBLE
        isLoaded = true
        // Published in the companion object so other screens can call onRefresh on the live
        // instance.
        schoolFragment = this
        schoolViewModel.school.observe(viewLifecycleOwner) {
            school = it
            binding.textSchoolName.text = school?.name
        }

        // The Search key with blank text hides the keyboard but does not clear the list. The
        // action is still reported as handled.
        binding.editSearchSection.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchText = binding.editSearchSection.text.toString()
                //hide keyboard
                mActivity!!.hideKeyboard(mActivity!!.currentFocus ?: View(requireContext()))

                if (searchText.isNotEmpty()) {
                    offset = 0
                    isSearch = true
                    // The footer is turned off for the first search page. It comes back only when
                    // the search is cleared.
                    adapter.enableFooter(false)
                    adapter.clearItems()
                    binding.spinKit.visibility = View.VISIBLE
                    schoolViewModel.searchSection(searchText, school?.id, offset, limit)
                }
                true
            } else false
        }

        binding.editSearchSection.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {
                // Runs only when the box becomes empty during a search. It returns to the
                // unfiltered list from the first row with the footer back on.
                if (p0?.isEmpty() == true && isSearch) {
                    isSearch = false
                    adapter.enableFooter(true)
                    adapter.clearItems()
                    offset = 0
                    schoolViewModel.getSections(school?.id, offset, limit)
                }
            }
        })

        // The first page comes from whichever mode was active. The sections observer only fires
        // once the view is started, after initAdapter has set `adapter`.
        if (!isSearch) {
            schoolViewModel.getSections(school?.id, offset, limit)
        } else {
            schoolViewModel.searchSection(searchText, school?.id, offset, limit)
        }

        initAdapter()

        return binding.root
    }

    private fun initAdapter() {
        val linearLayoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        binding.recyclerView.layoutManager = linearLayoutManager
        binding.recyclerView.addItemDecoration(
            DividerItemDecoration(
                requireContext(),
                LinearLayoutManager.VERTICAL
            )
        )
        adapter = SectionAdapter(this)
        binding.recyclerView.adapter = adapter
        adapter.enableFooter(true)
        binding.recyclerView.addOnScrollListener(object :
            EndlessScrollListener(linearLayoutManager, 3) {
            // Asks for the page after the rows already loaded, in the current mode.
            override fun onLoadMore() {
                if (!isSearch) {
                    schoolViewModel.getSections(school?.id, offset, limit)
                } else {
                    schoolViewModel.searchSection(searchText, school?.id, offset, limit)
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        // Clears the shared reference only if it still points here, so a newer instance's
        // registration is kept.
        if (schoolFragment === this) schoolFragment = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful login from the add-section button signs in to the app's API with the
        // Firebase account's email. The result arrives in the userData observer.
        if (resultCode == Activity.RESULT_OK) {
            mAuth?.currentUser?.email?.let { loginViewModel.login(it) }
        }
    }


    private fun delete() {
        val builder = AlertDialog.Builder(activity)
        builder.setTitle("Delete")
        builder.setMessage("Are you sure you want to delete this school?")
        builder.setPositiveButton("Yes") { d, _ ->
            val api = mActivity?.sharedpreferences?.getString("api_key", "")
            binding.spinKit.visibility = View.VISIBLE
            schoolViewModel.deleteSchool(api!!, school?.id)
        }
        builder.setNegativeButton("Cancel") { d, _ -> }

        val ab = builder.create()
        ab.show()
    }

    /**
     * Opens the section screen. The user is passed only when known, and the section id and school
     * id must be non-null or this throws.
     */
    override fun onSectionClicked(position: Int, section: Section) {
        val bundle = Bundle()
        if (user != null) {
            bundle.putParcelable("user", user)
        }
        bundle.putParcelable("section", section)
        bundle.putInt("section_id", section.id!!)
        bundle.putInt("school_id", school!!.id!!)
        bundle.putParcelable("school", school)
        bundle.putString("section_name", section.name)
        val sectionFragment = SectionFragment()
        sectionFragment.arguments = bundle
        mActivity?.loadFragmentNoContainer(sectionFragment)
    }

    /**
     * Reloads the school header and the sections from the first page, so edited rows show too.
     */
    fun onRefresh() {
        // The header comes back through the `school` observer, and the first page of sections
        // through the `sections` observer, which rebuilds the offset.
        schoolViewModel.getSchool(user?.apiKey, school?.id)
        offset = 0
        adapter.clearItems()
        schoolViewModel.getSections(school?.id, offset, limit)
    }
}
