/*
 * Shows a paged list of schools and handles searching, sign-in and adding a school. Pages come
 * from HomeViewModel through getSchools or searchSchool, called with offset and limit. The schools
 * observer appends each result to the adapter and advances offset by its size, and the scroll
 * listener asks for the next page in whichever mode isSearch selects. LoginViewModel logs the
 * Firebase user in by email and registers the user when login reports code -1. On success it
 * stores the api key in the activity's shared preferences and keeps the user for later screens.
 * Search mode starts on an IME search action and ends when the field is emptied.
 */
package com.qualenex.classmate.view.fragment.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.qualenex.classmate.adapter.HomeAdapter
import com.qualenex.classmate.api.ApiService
import com.qualenex.classmate.databinding.FragmentHomeBinding
import com.qualenex.classmate.model.School
import com.qualenex.classmate.model.User
import com.qualenex.classmate.utils.EndlessScrollListener
import com.qualenex.classmate.view.activity.MainActivity
import com.qualenex.classmate.view.activity.login.LoginActivity
import com.qualenex.classmate.view.activity.login.LoginRepository
import com.qualenex.classmate.view.activity.login.LoginViewModel
import com.qualenex.classmate.view.activity.login.LoginViewModelFactory
import com.qualenex.classmate.view.activity.school.AddSchoolActivity
import com.qualenex.classmate.view.fragment.school.SchoolFragment
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.database.DatabaseReference

class HomeFragment : Fragment(), HomeAdapter.OnClickListener {

    private var _binding: FragmentHomeBinding? = null
    private lateinit var homeViewModel: HomeViewModel

    private lateinit var loginViewModel: LoginViewModel

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!
    lateinit var adapter: HomeAdapter

    private var isCreated = false
    /**
     * Selects whether new pages come from searchSchool with searchText or from getSchools. It
     * lives on the fragment, so it outlasts a rebuilt view.
     */
    private var isSearch = false
    /**
     * Count of schools received so far in the current mode. It is sent as the next request's
     * offset and reset to 0 whenever the list is cleared or the mode changes.
     */
    private var offset = 0
    /**
     * Page size; a page shorter than this is taken as the last one.
     */
    private var limit = 10
    var mAuth: FirebaseAuth? = null
    private var mActivity: MainActivity? = null
    var searchText = ""
    var database: DatabaseReference? = null
    var currentUser: FirebaseUser? = null

    /**
     * User from the last successful login, passed on to AddSchoolActivity and SchoolFragment. It
     * stays null until login answers.
     */
    var user: User? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {

        _binding = FragmentHomeBinding.inflate(inflater, container, false)
        val root: View = binding.root

        mAuth = FirebaseAuth.getInstance()

        // Unchecked cast: the fragment must be hosted by MainActivity or this throws
        // ClassCastException.
        mActivity = (activity as MainActivity)
        // Publishes this instance through the companion field, replaced on every onCreateView.
        homeFragment = this
        // Both view models are scoped to this fragment and built through their factories over
        // ApiService.apiService.
        homeViewModel = ViewModelProvider(
                this,
                HomeViewModelFactory(HomeRepository(ApiService.apiService))
        )[HomeViewModel::class.java]

        loginViewModel = ViewModelProvider(this,
                LoginViewModelFactory(LoginRepository(ApiService.apiService))
        )[LoginViewModel::class.java]

        val textView: TextView = binding.textHome
        homeViewModel.text.observe(viewLifecycleOwner) {
            textView.text = it
        }

        // A rebuilt view pages again from the first page, in whichever mode isSearch still holds.
        offset = 0

        // The observer reads adapter, which initAdapter assigns at the end of onCreateView. With
        // limit 10, a page of 7 after one full page moves offset from 10 to 17 and turns the
        // footer off, because a short page means no more. An empty page turns the footer off too.
        homeViewModel.schools.observe(viewLifecycleOwner) {
            if (it.schools.size > 0) {
                adapter.addSchools(it.schools)
                offset += it.schools.size
                if (it.schools.size < limit) {
                    adapter.enableFooter(false)
                    adapter.notifyDataSetChanged()
                }
            } else {
                adapter.enableFooter(false)
                adapter.notifyDataSetChanged()
            }
            binding.spinKit.visibility = View.GONE
            // The empty message depends on everything the adapter holds, not on this page, so an
            // empty later page keeps the earlier rows visible.
            if (adapter.getItemCount() > 0) {
                binding.textEmpty.visibility = View.GONE
            } else {
                binding.textEmpty.visibility = View.VISIBLE
            }
        }

        // A failed request hides the spinner and shows the message as a toast.
        homeViewModel.errorMessage.observe(viewLifecycleOwner) {
            binding.spinKit.visibility = View.GONE
            Toast.makeText(requireContext(), "Error: $it", Toast.LENGTH_SHORT).show()
        }

        binding.spinKit.visibility = View.VISIBLE
        if (!isSearch) {
            homeViewModel.getSchools(offset, limit)
        } else {
            homeViewModel.searchSchool(searchText, offset, limit)
        }



        // Logs in again on each view creation when Firebase already has a signed-in user with an
        // email; the result arrives through userData below.
        if (mAuth != null) {
            val currentUser = mAuth!!.currentUser
            if (currentUser != null) {
                val email = currentUser.email
                if (email != null) {
                    loginViewModel.login(email)
                }
            }
        }

        // The api key is written only when the host is MainActivity with shared preferences set,
        // because of the safe calls.
        loginViewModel.userData.observe(
                viewLifecycleOwner
        ) { data ->
            mActivity?.sharedpreferences?.edit()?.putString(
                    "api_key",
                    data.user.apiKey
            )?.apply()
            user = data.user
            binding.spinKit.visibility = View.GONE
        }

        // A new registration answers no user, so log in again to get the user and its key.
        loginViewModel.data.observe(viewLifecycleOwner) {
            mAuth?.currentUser?.email?.let { email -> loginViewModel.login(email) }
        }

        loginViewModel.error.observe(
                viewLifecycleOwner
        ) {
            // Code -1 means the signed-in account has no user on the classmate side, so one is
            // registered from the Firebase profile; a missing name or photo is sent empty.
            if (it.code == -1) {
                //create user on classmate side
                if (mAuth != null) {
                    val currentUser = mAuth!!.currentUser
                    if (currentUser != null) {
                        val email = currentUser.email
                        val name = currentUser.displayName
                        loginViewModel.register(
                                email!!,
                                name ?: "",
                                currentUser.photoUrl?.toString() ?: ""
                        )
                    }
                }
            } else {
                // Any other login error is shown as a toast with its message.
                Toast.makeText(
                        requireContext(),
                        it.message,
                        Toast.LENGTH_SHORT
                ).show()
            }
        }


        // Without a Firebase user, LoginActivity opens with request code 1, and onActivityResult
        // logs in on return. Otherwise AddSchoolActivity gets the user field, which is still null
        // if login has not answered yet.
        binding.buttonAddSchool.setOnClickListener {
            if (mAuth?.currentUser == null) {
                startActivityForResult(
                        Intent(
                                context,
                                LoginActivity::class.java
                        ),
                        1
                )
            } else {
                var intent = Intent(
                        context,
                        AddSchoolActivity::class.java
                )
                intent.putExtra("user", this.user)
                startActivity(intent)
            }
        }

        // The IME search action reads the field and hides the keyboard. Non-empty text switches to
        // search mode from offset 0, with rows cleared and no footer. The action is consumed even
        // when the text is empty.
        binding.editSearchSchool.setOnEditorActionListener(
                TextView.OnEditorActionListener { v, actionId, event ->
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                        searchText = binding.editSearchSchool.text.toString()
                        (activity as MainActivity).hideKeyboard(
                                (activity as MainActivity).currentFocus
                                        ?: View(
                                                requireContext()
                                        )
                        )
                        if (searchText.isNotEmpty()) {
                            offset = 0
                            isSearch = true
                            adapter.enableFooter(false)
                            adapter.clearItems()
                            binding.spinKit.visibility = View.VISIBLE
                            homeViewModel.searchSchool(searchText, offset, limit)
                        }
                        return@OnEditorActionListener true
                    }
                    false
                }
        )

        binding.editSearchSchool.addTextChangedListener(
                object : TextWatcher {
                    override fun beforeTextChanged(
                            p0: CharSequence?,
                            p1: Int,
                            p2: Int,
                            p3: Int
                    ) {

                    }

                    override fun onTextChanged(
                            p0: CharSequence?,
                            p1: Int,
                            p2: Int,
                            p3: Int
                    ) {

                    }

                    // Emptying the field while in search mode returns to the plain list: footer
                    // back on, rows cleared, paging from offset 0. Emptying it outside search mode
                    // does nothing.
                    override fun afterTextChanged(p0: Editable?) {
                        if (p0?.length == 0) {
                            if (isSearch) {
                                isSearch = false
                                adapter.enableFooter(true)
                                adapter.clearItems()
                                offset = 0
                                homeViewModel.getSchools(offset, limit)
                            }
                        }
                    }
                })

        initAdapter()
        return root
    }

    override fun onActivityResult(
            requestCode: Int,
            resultCode: Int,
            data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any OK result, whatever its request code, triggers a login with the signed-in email.
        if (resultCode == Activity.RESULT_OK) {
            if (mAuth != null) {
                val currentUser = mAuth!!.currentUser
                if (currentUser != null) {
                    val email = currentUser.email
                    if (email != null) {
                        loginViewModel.login(email)
                    }
                }
            }
        }
    }

    /**
     * Sets up the vertical list, dividers and the adapter with its footer on, then attaches the
     * endless scroll listener. Its onLoadMore requests the next page from the current offset in
     * the current mode.
     */
    private fun initAdapter() {

        var linearLayoutManager = LinearLayoutManager(
                requireContext(),
                LinearLayoutManager.VERTICAL,
                false
        )


        binding.recyclerView.layoutManager = linearLayoutManager
        binding.recyclerView.addItemDecoration(
                DividerItemDecoration(
                        requireContext(),
                        DividerItemDecoration.VERTICAL
                )
        )
        adapter = HomeAdapter(this)
        binding.recyclerView.adapter = adapter
        adapter.enableFooter(true)

        binding.recyclerView.addOnScrollListener(
                object :
                        EndlessScrollListener(
                                linearLayoutManager,
                                3
                        ) {
                    override fun onLoadMore() {
                        if (isSearch) {
                            homeViewModel.searchSchool(
                                    searchText,
                                    offset,
                                    limit
                            )
                        } else {
                            homeViewModel.getSchools(offset, limit)
                        }
                    }
                })
    }

    override fun onViewCreated(
            view: View,
            savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        isCreated = true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the destroyed view be collected; binding throws from here
        // until the next onCreateView.
        _binding = null
    }

    companion object {
        var homeFragment: HomeFragment? = null
    }

    override fun onSchoolClicked(
            position: Int,
            school: School
    ) {
        // Opens SchoolFragment through MainActivity with the clicked school and, once login has
        // answered, the user.
        val bundle =Bundle();
        if (user !=null) {
            bundle.putParcelable("user", user)
        }
        bundle.putParcelable("school", school);
        val fragment = SchoolFragment();
        fragment.arguments = bundle;
        mActivity?.loadFragmentNoContainer(fragment);
    }

    /**
     * Leaves search mode and reloads the first page of the plain list; the text in the search
     * field is left as it is.
     */
    fun onRefresh() {
        offset = 0
        isSearch = false
        adapter.clearItems()
        homeViewModel.getSchools(offset, limit)
    }
}
