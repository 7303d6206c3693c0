/*
 * Runs the main screen: a view pager holding home and profile pages, switched by the bottom
 * navigation bar, with a banner ad and remote-config update or maintenance prompts. onCreate
 * inflates the layout, publishes the activity through the companion's mainInstance, starts ads,
 * wires navigation, builds the pager and starts a remote-config fetch. Each onResume then checks
 * the currently activated remote values, so a fetch finishing after the first resume only affects
 * later checks.
 */
package com.qualenex.classmate.view.activity

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import com.appodeal.ads.Appodeal
import com.appodeal.ads.BannerCallbacks
import com.qualenex.classmate.BuildConfig
import com.qualenex.classmate.R
import com.qualenex.classmate.databinding.ActivityMainBinding
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig

class MainActivity : AppCompatActivity() {

    var mMainPagerAdapter: MainPagerAdapter? = null
    lateinit var navController: NavController
    var sharedpreferences: SharedPreferences? = null
    // The running MainActivity, set in onCreate and cleared in onDestroy.
    fun getInstance(): MainActivity? {
        return mainInstance
    }

    companion object {
        var mainInstance: MainActivity? = null
    }


    private lateinit var binding: ActivityMainBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        sharedpreferences = getSharedPreferences("classmate_pref", Context.MODE_PRIVATE)
        // Published before the pager and ads are set up, so getInstance returns this activity from
        // here until onDestroy.
        mainInstance = this

        // Must follow setContentView, since the banner is bound to appodealBannerView in the
        // inflated layout.
        initAds()

        val navView: BottomNavigationView = binding.navView
        navView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)

        init()
        fetchAndActivateRemote()
    }
    fun loadFragmentNoContainer(fragment: Fragment) {
        // Covers the whole content area rather than a pager page and is pushed onto the back stack
        // under the fragment's toString, so Back or popFragment removes it.
        supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).addToBackStack(fragment.toString()).commit()
    }

    fun popFragment(fragment: Fragment) {
        supportFragmentManager.popBackStack()
    }
    private val mOnNavigationItemSelectedListener =
        BottomNavigationView.OnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                // The item-to-page mapping must match MainPagerAdapter: home is page 0, profile is
                // page 1.
                R.id.navigation_home -> {
                    binding.viewpager.setCurrentItem(0);
                    return@OnNavigationItemSelectedListener true
                }
                R.id.navigation_profile -> {
                    binding.viewpager.setCurrentItem(1)
                    return@OnNavigationItemSelectedListener true
                }
            }
            // Unknown item ids return false, so the bar leaves its selection unchanged.
            false
        }

    private fun init(): Unit {
        binding.viewpager.removeAllViews()
        binding.viewpager.setPagingEnabled(false)
        val fragmentManager = supportFragmentManager
        mMainPagerAdapter = MainPagerAdapter(fragmentManager)
        // A limit of 4 covers both pages, so neither is destroyed when switching tabs.
        binding.viewpager.setOffscreenPageLimit(4)
        binding.viewpager.setAdapter(mMainPagerAdapter)
    }

    fun openAppOnPlayStore(ctx: Context, package_name: String?) {
        // A null package name falls back to this app's own package.
        openURI(ctx, Uri.parse("market://details?id=" + (package_name ?: ctx.packageName)), "Play Store not found in your device")
    }

    private fun openURI(ctx: Context, uri: Uri, error_msg: String?) {
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // NEW_TASK lets ctx be a non-activity context, as checkForUpdate passes
        // applicationContext; NO_HISTORY keeps the store screen out of the back stack once left.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
        // Starts only if some activity handles the URI, avoiding ActivityNotFoundException;
        // otherwise it shows error_msg when one is given.
        if (ctx.packageManager.queryIntentActivities(intent, 0).size > 0) {
            ctx.startActivity(intent)
        } else if (error_msg != null) {
            Toast.makeText(this, error_msg, Toast.LENGTH_SHORT).show()
        }
    }

    fun hideKeyboard(view: View) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun setTransparentStatusBar() {
        // Lets content draw behind the status bar, which the transparent color then shows.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the shared reference only if it still points here, so a newer instance already
        // stored is kept.
        if (mainInstance === this) mainInstance = null
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so a prompt reappears each time the app returns to the foreground,
        // for example after Later or a visit to the store.
        checkForUpdate()
    }


    private fun initAds() {
        Appodeal.initialize(this, getString(R.string.app_key), Appodeal.BANNER) { list ->
            Log.d("test", "test onInitializationFinished")
        }
        Appodeal.setSmartBanners(true);
        // Set banner view placeholder
        Appodeal.setBannerViewId(R.id.appodealBannerView);
        // Called after the placeholder id is set so the banner is placed in that view; the banner
        // callbacks below only log.
        Appodeal.show(this, Appodeal.BANNER_VIEW);
        Appodeal.setBannerCallbacks(object : BannerCallbacks {
            override fun onBannerLoaded(height: Int, isPrecache: Boolean) {
                Log.d("test", "test onBannerLoaded ${isPrecache}")

            }

            override fun onBannerFailedToLoad() {
                Log.d("test", "test onBannerFailedToLoad")
            }

            override fun onBannerShown() {
                Log.d("test", "test onBannerShown")
            }

            override fun onBannerShowFailed() {
                Log.d("test", "test onBannerShowFailed")
            }

            override fun onBannerClicked() {
                Log.d("test", "test onBannerClicked")
            }

            override fun onBannerExpired() {
                Log.d("test", "test onBannerExpired")
            }
        });
    }

    private fun fetchAndActivateRemote() {
        // Asynchronous; the activated values are first read by the next checkForUpdate, and this
        // listener is removed when the activity stops.
        Firebase.remoteConfig.fetchAndActivate()
            .addOnCompleteListener(this) { task ->
                if (task.isSuccessful) {
                    val updated = task.result
                }
            }
    }


    /**
     * Returns an empty string if the package lookup fails.
     */
    private fun getAppVersion(context: Context): String {
        var result = ""
        try {
            result = context.packageManager
                .getPackageInfo(context.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
        }
        return result
    }

    private fun checkForUpdate() {
        val mRemoteConfig = Firebase.remoteConfig
        val currentApp = getAppVersion(this)
        // current version code of the app
        val currentVersionCode = BuildConfig.VERSION_CODE
        val appVersionName: String = mRemoteConfig.getString("version_name")
        val isForceUpdated: Boolean = mRemoteConfig.getBoolean("is_force_update")
        val isMaintenance: Boolean = mRemoteConfig.getBoolean("is_maintenance")
        val message: String = mRemoteConfig.getString("message")
        val title: String = mRemoteConfig.getString("title")
        // An unset key reads as an empty string and becomes 0, so there is no update prompt; toInt
        // throws NumberFormatException on non-numeric text. Example: a remote value of 42 against
        // an installed 40 shows the update dialog.
        val appVersionCode: Int =
            if (mRemoteConfig.getString("version_code") == "") 0 else mRemoteConfig.getString("version_code").toInt()

        // The update check comes first, so when both apply only the update dialog shows.
        if (currentVersionCode < appVersionCode) {
            val dialog = AlertDialog.Builder(this)
            dialog.setTitle(title)
            dialog.setMessage(message)
            dialog.setCancelable(false)
            dialog.setPositiveButton("Update Now") { dialogInterface, which ->
                openAppOnPlayStore(
                    applicationContext,
                    null
                )
            }
            // An optional update can be dismissed with Later or Back; a forced one offers only
            // Update Now.
            if (!isForceUpdated) {
                dialog.setCancelable(true)
                dialog.setNegativeButton("Later") { dialogInterface, which ->
                    dialogInterface.dismiss()
                }
            } else {
                dialog.setOnCancelListener {
                    finish()
                }
            }
            dialog.create().show()
        } else if (isMaintenance) {
            // The maintenance dialog cannot be dismissed; its only button finishes the activity.
            val dialog = AlertDialog.Builder(this)
            dialog.setTitle(title)
            dialog.setMessage(message)
            dialog.setCancelable(false)
            dialog.setPositiveButton("Exit") { dialogInterface, which -> finish() }
            dialog.create().show()
        }
    }
}
