/*
 * Fetches the device's license list with the stored token and opens LicenseManagerActivity,
 * passing each license as an intent extra. onCreate wraps getLicense in a thread, and
 * onStartCommand starts that thread only on its first call. getLicense queues a GET request; its
 * listeners either start the activity or set errorCode and post an error dialog through the
 * handler. Each of these exits calls releaseService, which releases the TokenManager reference and
 * stops the service. Preference helpers keep a license index and a retry count in the default
 * shared preferences.
 */
package com.dorroria.wipe.knox.license

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.IBinder

import androidx.preference.PreferenceManager

import com.android.volley.Response
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dorroria.wipe.AppCleanerApplication
import com.dorroria.wipe.R
import com.dorroria.wipe.extras.Constants
import com.dorroria.wipe.knox.services.ServiceManager
import com.dorroria.wipe.knox.utils.UsefulUtility

import java.util.Locale

class LicensesProfileService : Service() {

    /**
     * Set on the first onStartCommand so later starts don't call start again on the same Thread,
     * which may be started only once.
     */
    private var isRunning = false
    var backgroundThread: Thread? = null
    private var mContext: Context = this

    // Holds the token reference
    private var tokenManager: TokenManager? = null

    /**
     * Posted by the listeners after they set errorCode and read when it runs. Only "203" gets the
     * unsupported-device text; every other code gets the troubleshooting text.
     */
    private val runnable: Runnable = Runnable {
        if (errorCode.contentEquals("203")) {
            val msg = "- Your device is either Note 7 \n" +
                    "- Or a discontinued device device \n" +
                    "- Not supported please Uninstall"
            UsefulUtility.showErrorDialog(this@LicensesProfileService, errorCode, msg)
        } else { // show message
            val msg = "- Check network connection" +
                    "\n- Is your phone rooted or using modifided rom?" +
                    "\n- Uninstall and re install" +
                    "\n- Please contact admin"
            UsefulUtility.showErrorDialog(this@LicensesProfileService, errorCode, msg)
        }
    }

    private var errorCode: String = ""

    private val myTask: Runnable = Runnable {
        getLicense()
    }
    private var license: String? = ""
    private var pass: String? = ""

    /**
     * A Handler built without a looper binds to the creating thread's looper; services are
     * constructed on the main thread, so the dialogs are posted there.
     */
    private val handler = Handler()

    override fun onCreate() {
        super.onCreate()
        mContext = this
        // Create the token manager
        tokenManager = TokenManager.getInstance()
        isRunning = false
        this.backgroundThread = Thread(myTask)
    }

    /**
     * Runs on backgroundThread and only queues the request; the result arrives later through the
     * listeners. With no token it stops the service at once.
     */
    private fun getLicense() {
        // Get the token reference
        val token = tokenManager!!.token

        // Exit the service if no token is available
        if (token == null || token.isEmpty()) {
            releaseService()
            return
        }

        // Build the url we are going to send the request to
        val url = Constants.DEVICE_PROFILE_LICENCES

        // Create the request object
        val postRequest = EnhancedStringRequest(
            Constants.DEVICE_PROFILE_LICENCES + token,
            null,
            createSuccessListener(),
            createErrorListener()
        )
        val requestTag = ""

        // Add the request to our queue
        AppCleanerApplication.addToRequestQueue(postRequest, requestTag)
    }

    /**
     * START_STICKY lets the system recreate the service; onCreate then builds a fresh thread and
     * isRunning starts false again.
     */
    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        if (!isRunning) {
            isRunning = true
            this.backgroundThread!!.start()
        }
        return Service.START_STICKY
    }

    override fun onBind(intent: Intent): IBinder? {
        // do nothing
        return null
    }

    /**
     * Example: a response holding records named A and B yields one intent with extras A and B
     * mapped to their codes. An empty array sets "License not found" and posts the dialog instead.
     */
    private fun createSuccessListener(): Response.Listener<String> {
        return Response.Listener { response ->
            try {
                val gson = Gson()
                val listType = object : TypeToken<List<LicensesProfile?>?>() {}.type
                // Malformed JSON throws here and falls into the catch below, which reports
                // "Network Error license".
                val licences = gson.fromJson<List<LicensesProfile?>>(response, listType)
                val size = licences.size
                if (size <= 0) {
                    errorCode = "License not found"
                    handler.postDelayed(runnable, 100)
                    releaseService()
                    return@Listener
                }

                // redirect
                val intent = Intent(mContext, LicenseManagerActivity::class.java)

                // NEW_TASK is needed to start an activity from a service context; CLEAR_TASK
                // clears any task already holding it first.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                for (i in 0 until size) {
                    val licensesProfile = licences[i]
                    if (licensesProfile != null) {
                        // The licence name is the extra key, so a later record with the same name
                        // overwrites the code of an earlier one.
                        intent.putExtra(licensesProfile.licence_name,
                            licensesProfile.licence_code
                        )
                    }
                    // Runs once per record, null records included, so N records give N log
                    // entries.
                    ServiceManager.logToCloud(
                        this@LicensesProfileService,
                        "Licences received from cloud ",
                        getString(R.string.ok).uppercase(Locale.getDefault())
                    )
                }
                startActivity(intent)
                releaseService()
            } catch (e: Exception) {
                errorCode = "Network Error license"
                handler.postDelayed(runnable, 100)
                releaseService()
            }
        }
    }

    private fun createErrorListener(): Response.ErrorListener {
        return Response.ErrorListener { error ->
            errorCode = "Network Error"
            handler.postDelayed(runnable, 500)
            releaseService()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Stores a record's code in license or pass by its name when the code is non-empty, and
     * returns false in every case. A record that has a code but a null name throws on the !!.
     */
    private fun processLicense(licensesProfile: LicensesProfile): Boolean {
        if (licensesProfile.licence_code != null && licensesProfile.licence_code!!
                .isNotEmpty()
        ) {
            //eg: PDP_WEB_LICENCE, PDP_WEB_PASS
            if (licensesProfile.licence_name!! == "PDP_WEB_LICENCE") {
                license = licensesProfile.licence_code
            } else if (licensesProfile.licence_name!! == "PDP_WEB_PASS") {
                pass = licensesProfile.licence_code
            }
        }
        return false
    }



    /**
     * stopSelf only asks for the stop, so callers still return straight after it.
     */
    private fun releaseService() {
        // Release the token reference
        tokenManager!!.releaseTokenRef()

        // Stop ourself
        stopSelf()
    }

    /**
     * Read from "license_index"; 0 when never written.
     */
    private val licenseIndex: Int
        private get() {
            val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
            return sharedPreferences.getInt("license_index", 0)
        }

    private fun setLicenseIndex(cont: Int) {
        val editor = PreferenceManager.getDefaultSharedPreferences(this).edit()
        editor.putInt("license_index", cont)
        // commit writes synchronously, so a read made straight after, as in restartApp, sees the
        // new value.
        editor.commit()
    }

    /**
     * Example: license_index 2 and retry 0 become 3 and 1, then the app's launch activity opens in
     * a fresh task. If there is no launch intent, the !! throws and the exception is ignored, but
     * the service is still released.
     */
    private fun restartApp() {
        val index = licenseIndex
        setLicenseIndex(index + 1)
        setRetryCount(retryCount + 1)
        try {
            val launchIntent = baseContext.packageManager
                .getLaunchIntentForPackage(baseContext.packageName)!!
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(launchIntent)
        } catch (ignored: Exception) {
        }
        releaseService()
    }

    /**
     * Read from "retry"; 0 when never written.
     */
    private val retryCount: Int
        private get() {
            val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
            return sharedPreferences.getInt("retry", 0)
        }

    private fun setRetryCount(cont: Int) {
        val editor = PreferenceManager.getDefaultSharedPreferences(this).edit()
        editor.putInt("retry", cont)
        editor.commit()
    }

    companion object {
        // Our log tag
        private val LOG_TAG = LicensesProfileService::class.java.simpleName
    }
}
