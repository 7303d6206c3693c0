/*
 * Signs a user in with Google, trades the Google ID token for a Firebase credential, then logs the
 * email in to the app's API through LoginViewModel, registering the email first when the API
 * answers code -1. Control passes from the button click to the sign-in result, then Firebase
 * sign-in, then the view model's LiveData observers. Each observer reads the firebaseUser field
 * that Firebase sign-in sets. Once the API returns a user, its api_key is saved, the Realtime
 * Database user node is created or updated, and the screen closes with RESULT_OK.
 */
package com.qualenex.classmate.view.activity.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.qualenex.classmate.R
import com.qualenex.classmate.api.ApiService
import com.qualenex.classmate.databinding.ActivityLoginBinding
import com.qualenex.classmate.model.User
import com.qualenex.classmate.utils.NetworkUtils
import com.qualenex.classmate.view.activity.MainActivity
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.ktx.auth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase

class LoginActivity : AppCompatActivity() {
    private lateinit var database: DatabaseReference
    private lateinit var binding: ActivityLoginBinding
    private lateinit var loginViewModel: LoginViewModel
    /**
     * Set only after Firebase sign-in succeeds; every view-model observer below dereferences it,
     * so none of them may fire before signIn has stored it.
     */
    private lateinit var firebaseUser: FirebaseUser
    private var mActivity: MainActivity? = null
    private lateinit var googleSignInClient: GoogleSignInClient
    private lateinit var auth: FirebaseAuth
    /**
     * Request code that onActivityResult matches to pick out the Google sign-in result from other
     * activity results.
     */
    private val RC_SIGN_IN = 9001

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        loginViewModel = ViewModelProvider(this, LoginViewModelFactory(LoginRepository(ApiService.apiService)))
            .get(LoginViewModel::class.java)

        mActivity = MainActivity().getInstance()

        // Configure Google Sign In
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.default_web_client_id))
            .requestEmail()
            .build()

        googleSignInClient = GoogleSignIn.getClient(this, gso)
        auth = Firebase.auth
        database = Firebase.database.reference

        binding.apply {
            loginGoogle.setOnClickListener {
                // With no connection the sign-in intent is never started; only a toast is shown
                // and the spinner stays hidden.
                if (NetworkUtils.isNetworkConnected(this@LoginActivity)) {
                    spinKit.visibility = View.VISIBLE
                    val signInIntent = googleSignInClient.signInIntent
                    startActivityForResult(signInIntent, RC_SIGN_IN)
                } else {
                    Toast.makeText(this@LoginActivity, "No internet connection!",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }

        // Fires only for login replies with code 0; the key goes into MainActivity's shared
        // preferences with apply, so that write is asynchronous.
        loginViewModel.userData.observe(this) {
            val sharedpreferences = mActivity?.sharedpreferences
            val editor = sharedpreferences?.edit()
            editor?.putString("api_key", it.user.apiKey)?.apply()
            // The screen closes only once the API login has answered, so this key is kept.
            updateUI(firebaseUser)
        }

        // A new registration answers no user, so log in again to get the user and its key.
        loginViewModel.data.observe(this) {
            // After a successful register the same email is logged in again, so the flow still
            // ends in the userData observer above.
            loginViewModel.login(firebaseUser.email!!)
        }

        loginViewModel.error.observe(this) {
            // Example: code -1 from the API means the email is not known yet, so it is registered
            // with the Google name and photo, or empty strings when absent. Any other code,
            // including the 1 the view model posts when a request fails, stops the spinner and
            // shows the message.
            when (it.code) {
                -1 -> {
                    loginViewModel.register(firebaseUser.email!!, firebaseUser.displayName ?: "",
                        firebaseUser.photoUrl?.toString() ?: "")
                }
                else -> {
                    binding.spinKit.visibility = View.GONE
                    Toast.makeText(
                        this,
                        it.message,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }

        loginViewModel.version.observe(this) {
            binding.textVersion.text = it
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == RC_SIGN_IN) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                // Hidden before reading the result so the spinner also goes away when getResult
                // throws; updateUI(null) then does nothing, leaving the user here to try again.
                binding.spinKit.visibility = View.GONE
                val account = task.getResult(ApiException::class.java)!!
                val idToken = account.idToken!!
                handleGoogleCredential(idToken)
            } catch (e: ApiException) {
                updateUI(null)
            }
        }
    }

    private fun handleGoogleCredential(idToken: String) {
        // The second argument is the access token, left null so the credential rests on the ID
        // token alone.
        val credential = GoogleAuthProvider.getCredential(idToken, null)
        signIn(credential)
    }

    private fun signIn(credential: AuthCredential) {
        binding.spinKit.visibility = View.VISIBLE
        auth.signInWithCredential(credential)
            .addOnCompleteListener(this) { task ->
                if (task.isSuccessful) {
                    // Kept in the field for the observers that run once the API call answers.
                    firebaseUser = auth.currentUser!!
                    loginViewModel.login(firebaseUser.email!!)
                } else {
                    val message = task.exception?.message.toString()
                    Toast.makeText(applicationContext, message, Toast.LENGTH_LONG).show()
                }
            }
    }

    private fun updateUI(firebaseUser: FirebaseUser?) {
        if (firebaseUser != null) {
            // Each user lives under users/<uid>; one single read decides between creating the node
            // and updating it.
            val userRef = database.child("users").child(firebaseUser.uid)
            userRef.addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) {
                    val user = User(0, firebaseUser.uid, firebaseUser.displayName, firebaseUser.email, firebaseUser.photoUrl?.toString())
                    // New node: the whole User is written with id 0. Existing node: only name and
                    // avatar are replaced, so any other children already stored keep their values.
                    if (!snapshot.exists()) {
                        database.child("users").child(firebaseUser.uid).setValue(user)
                    } else {
                        val map = HashMap<String, Any>()
                        map["name"] = firebaseUser.displayName.toString()
                        map["avatar"] = firebaseUser.photoUrl?.toString() ?: ""
                        userRef.updateChildren(map)
                    }
                    binding.spinKit.visibility = View.GONE
                    // The caller receives RESULT_OK with extra result = 1; the database writes
                    // above are started but not awaited before finish.
                    val data = Intent()
                    data.putExtra("result", 1)
                    setResult(Activity.RESULT_OK, data)
                    finish()
                }

                // A cancelled read leaves the screen open and shows the database error as a toast.
                override fun onCancelled(error: DatabaseError) {
                    binding.spinKit.visibility = View.GONE
                    Toast.makeText(applicationContext, error.message, Toast.LENGTH_LONG).show()
                }
            })
        }
    }
}
