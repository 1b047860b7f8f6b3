/*
 * Decides at launch where the app goes next, after first reading any managed-configuration
 * restrictions. onCreate honours an exit request, then runs manageRestrictionData, which stores
 * the subscription code, profile id and joined trigger list and records whether a managed
 * configuration exists. On a first install it offers either admin activation (Samsung devices
 * where SuperLockState reports supported activation) or a plain start button; on later launches it
 * goes straight to MainActivity. The click handlers share one SessionManager and the
 * IS_FIRST_INSTALLED and IS_KNOX_SUPPORT integers kept through AppCleanerApplication.
 */
package com.dorroria.wipe.activity

import android.Manifest
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.RestrictionsManager
import android.content.pm.PackageManager
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.dorroria.wipe.AppCleanerApplication
import com.dorroria.wipe.R
import com.dorroria.wipe.extras.Constants
import com.dorroria.wipe.extras.Logger
import com.dorroria.wipe.extras.SessionManager
import com.dorroria.wipe.knox.license.LoginService
import com.dorroria.wipe.knox.startup.AdminReceiver
import com.dorroria.wipe.knox.startup.GetAdminActivity
import com.dorroria.wipe.knox.startup.SuperLockState
import com.dorroria.wipe.utils.Utils

class Splash : AppCompatActivity() {

    /**
     * Used as the log tag in the admin click handler.
     */
    internal var tag: String = Splash::class.java.simpleName
    /**
     * Assigned to this activity at the start of onCreate, before manageRestrictionData or any
     * listener reads it; reading it earlier would throw because it is lateinit.
     */
    internal lateinit var context: Context
    private lateinit var sessionManager: SessionManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        context = this
        // Fetched right after context is set, since the admin and without-admin handlers write
        // login state to it.
        sessionManager = SessionManager.getInstance(context)
        // OR-ing in the underline flag keeps the paint flags the TextView already has.
        findViewById<TextView>(R.id.tx_privacy_policy).paintFlags =
            findViewById<TextView>(R.id.tx_privacy_policy).paintFlags or Paint.UNDERLINE_TEXT_FLAG
        findViewById<TextView>(R.id.tx_terms_service).paintFlags =
            findViewById<TextView>(R.id.tx_terms_service).paintFlags or Paint.UNDERLINE_TEXT_FLAG


        // When the launching intent carries Constants.exitApp as true, the activity closes at once
        // and skips restriction handling and navigation; a missing extra reads as false.
        if (intent != null && intent.extras != null && intent.extras!!.getBoolean(Constants.exitApp)) {
            finish()
            return
        }
        // Runs before the first-install check so the managed-config flag and stored subscription
        // data are set before any screen is opened.
        manageRestrictionData()

        // IS_FIRST_INSTALLED reads 0 until the without-admin link stores 1, and this code stores
        // it nowhere else; any other value skips the choice screen.
        if (AppCleanerApplication.getInt(context, Constants.IS_FIRST_INSTALLED) == 0) {
            AppCleanerApplication.setLicenseActivate(true)

            findViewById<TextView>(R.id.tx_privacy_policy).setOnClickListener {
                val browserIntent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://www.wipe-vendor.example/index.php/privacy")
                )
                startActivity(browserIntent)
            }
            findViewById<TextView>(R.id.tx_terms_service).setOnClickListener {
                val browserIntent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://www.wipe-vendor.example/index.php/privacy")
                )
                startActivity(browserIntent)
            }

            // Samsung devices may be offered admin activation; all other devices get the start
            // button and leave at once.
            if (AppCleanerApplication.isDeviceSamsung()) {
                // An exception from SuperLockState is only printed, leaving the views at their
                // layout visibility.
                try {
                    val sc = SuperLockState(context)
                    // Supported activation shows the admin button and the without-admin link and
                    // hides the start button.
                    if (sc.supportedActivation()) {
                        findViewById<TextView>(R.id.tx_samsung_alert).visibility = View.GONE
                        findViewById<Button>(R.id.btn_start).visibility = View.GONE
                        findViewById<Button>(R.id.btn_activate_admin).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tx_without_admin).visibility = View.VISIBLE
                    } else {
                        findViewById<Button>(R.id.btn_start).visibility = View.VISIBLE
                        findViewById<Button>(R.id.btn_activate_admin).visibility = View.GONE
                        findViewById<TextView>(R.id.tx_without_admin).visibility = View.GONE
                        findViewById<TextView>(R.id.tx_samsung_alert).visibility = View.GONE
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                findViewById<Button>(R.id.btn_start).visibility = View.VISIBLE
                findViewById<Button>(R.id.btn_activate_admin).visibility = View.GONE
                findViewById<TextView>(R.id.tx_without_admin).visibility = View.GONE
                findViewById<TextView>(R.id.tx_samsung_alert).visibility = View.GONE
                // CLEAR_TASK with NEW_TASK drops this splash from the back stack; the listeners
                // below are still attached before the activity finishes.
                val intent = Intent(context, MainActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
                finish()
            }

            // admin
            findViewById<Button>(R.id.btn_activate_admin).setOnClickListener {

                // The admin path marks the session logged in with login type 0; the without-admin
                // link uses type 1.
                sessionManager.isUserLoggedIn = true
                sessionManager.userLoginType = 0

                if (AppCleanerApplication.isDeviceSamsung()) {
                    val state = SuperLockState(context)
                    if (state.supportedActivation()) {
                        // While the license flag is unset, IS_KNOX_SUPPORT is reset to 0 and
                        // device admin is checked; once it is set, the else branch continues as
                        // the start button does and stores 1.
                        if (!state.isESDKLicenseActivacted) {
                            AppCleanerApplication.setInt(context, Constants.IS_KNOX_SUPPORT, 0)
                            Log.d(tag, "Getting admin permissions")
                            val dpm =
                                getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
                            val cn = ComponentName(context, AdminReceiver::class.java)
                            //This cn points to my class
                            val isAdmin = dpm.isAdminActive(cn)
                            //This method returns true or false whether the app is an admin or not
                            if (isAdmin) {
                                Log.d(tag, "We have admin")
                                // getInstance is force-unwrapped, so a null instance throws here;
                                // LoginService is started only while the license flag is still
                                // unset.
                                val sc1 = SuperLockState.getInstance(context)!!
                                if (!sc1.isESDKLicenseActivacted) {
                                    startService(
                                        Intent(
                                            context,
                                            LoginService::class.java
                                        )
                                    )
                                }
                            } else {
                                Log.d(tag, "We need admin")
                                // Without active admin the GetAdminActivity screen is opened and
                                // this splash stays on the stack.
                                val intent = Intent(context, GetAdminActivity::class.java)
                                startActivity(intent)
                            }
                        } else {
                            // performClick runs the start handler synchronously, so MainActivity
                            // is started and finish is requested first; finish does not stop this
                            // handler, so IS_KNOX_SUPPORT is still stored as 1.
                            findViewById<Button>(R.id.btn_start).performClick()
                            AppCleanerApplication.setInt(context, Constants.IS_KNOX_SUPPORT, 1)
                        }
                    }
                }
            }

            // Shared exit to MainActivity, reached by tap or by performClick from the other two
            // handlers.
            findViewById<Button>(R.id.btn_start).setOnClickListener {
                val intent = Intent(context, MainActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
                finish()
            }

            findViewById<TextView>(R.id.tx_without_admin).setOnClickListener {

                sessionManager.isUserLoggedIn = true
                sessionManager.userLoginType = 1

                // Storing 1 makes every later launch skip the choice screen and take the else
                // branch below.
                AppCleanerApplication.setInt(context, Constants.IS_FIRST_INSTALLED, 1)
                findViewById<Button>(R.id.btn_start).performClick()
            }
        } else {
            // Later launches open MainActivity directly, clearing the task so back does not return
            // here.
            val intent = Intent(context, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
            finish()
        }
    }

    /**
     * Reads the app restrictions, saves the useful fields and sets the managed-config flag.
     * LoginService is started only when there is no managed configuration, Utils.isMarshMallow
     * returns true and READ_EXTERNAL_STORAGE is granted; each of the three branches repeats that
     * same gated start.
     */
    private fun manageRestrictionData() {
        val restrictionsManager =
            getSystemService(Context.RESTRICTIONS_SERVICE) as RestrictionsManager
        Logger.i("Restriction broadcast called.")
        if (restrictionsManager != null) {
            val appRestrictions: Bundle = restrictionsManager.applicationRestrictions
            if (appRestrictions != null) {
                Log.e("MainActivity", "manageRestrictionData: ")
                val subscriptionCode: String? =
                    appRestrictions.getString("subscription_code")
                val uninstallApp: String? = appRestrictions.getString(Constants.MC_UNINSTALL_KEY)
                val wipeApp: String? = appRestrictions.getString(Constants.MC_WIPE_KEY)
                val clearCookies: String? = appRestrictions.getString(Constants.MC_COOKIES_KEY)
                val deleteFileFolder: String? =
                    appRestrictions.getString(Constants.MC_FILE_FOLDER_KEY)
                val triggerMode = appRestrictions.getStringArray(Constants.MC_TRIGGER_POINT)


                // The flag is true if any string key is non-empty or the trigger array has at
                // least one entry; && binds tighter than ||, so the last test means non-null and
                // non-empty. For example, a bundle with only the wipe key set gives true, an empty
                // bundle gives false.
                AppCleanerApplication.setManageConfig(
                    !TextUtils.isEmpty(subscriptionCode) || !TextUtils.isEmpty(
                        uninstallApp
                    ) || !TextUtils.isEmpty(wipeApp) || !TextUtils.isEmpty(clearCookies) || !TextUtils.isEmpty(
                        deleteFileFolder
                    ) || triggerMode != null && triggerMode.size > 0
                )



                // A code of only spaces is ignored, but a non-blank code is saved untrimmed.
                if (subscriptionCode != null && !TextUtils.isEmpty(subscriptionCode.trim())) {
                    AppCleanerApplication.setString(context, "subscription_code", subscriptionCode)
                    try {
                        // The profile id is the part of the code before the first "-"
                        if (subscriptionCode.contains("-")) {
                            // split with limit 0 drops trailing empty parts; for "A12-B7" the
                            // array is ["A12", "B7"] and "A12" is stored as profile_id. Without a
                            // "-" any earlier profile_id is left unchanged.
                            val subcode = subscriptionCode.split("-".toRegex(), 0).toTypedArray()
                            AppCleanerApplication.setString(context, "profile_id", subcode[0])
                        }
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }
                }

                // Joins the entries with commas in array order, so ["boot", "timer"] becomes
                // "boot,timer"; a null or empty array leaves the saved trigger mode unchanged.
                if (triggerMode != null && triggerMode.isNotEmpty()) {

                    val size = triggerMode.size
                    var trigger = ""
                    for (i in 0 until size) {
                        trigger = if (!TextUtils.isEmpty(trigger)) {
                            trigger + "," + triggerMode[i]
                        } else {
                            triggerMode[i]
                        }
                    }
                    sessionManager.triggerMode = trigger
                }


                // With a managed configuration present, LoginService is not started from here.
                if (!AppCleanerApplication.isManageConfig()) {
                    if (Utils.isMarshMallow()) {
                        if (ContextCompat.checkSelfPermission(
                                context,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                            )
                            == PackageManager.PERMISSION_GRANTED
                        ) {
                            startService(Intent(context, LoginService::class.java))
                        }
                    }
                }
            } else {
                // No restriction bundle counts as no managed configuration, so the flag is cleared
                // before the gated LoginService start.
                AppCleanerApplication.setManageConfig(false)
                Log.e("MainActivity", "manageRestrictionData: ")
                if (Utils.isMarshMallow()) {
                    if (ContextCompat.checkSelfPermission(
                            context,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        )
                        == PackageManager.PERMISSION_GRANTED
                    ) {
                        startService(Intent(context, LoginService::class.java))
                    }
                }
            }
        } else {
            // Same handling as a missing bundle: the flag is cleared and LoginService starts only
            // with the permission granted.
            AppCleanerApplication.setManageConfig(false)
            if (Utils.isMarshMallow()) {
                if (ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                    == PackageManager.PERMISSION_GRANTED
                ) {
                    startService(Intent(context, LoginService::class.java))
                }
            }
        }
    }
}
