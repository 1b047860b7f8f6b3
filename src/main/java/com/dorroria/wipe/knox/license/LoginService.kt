/*
 * Requests an authentication token for the device and, on success, stores it and hands off to
 * LicensesProfileService. onCreate stops SubscriptionService and prepares a thread. onStartCommand
 * starts that thread once, and only if the connection check passes. The thread reads loginTocken,
 * whose getter queues the authenticate request. The success listener saves the token, broadcasts
 * TOKEN_UPDATED, starts SystemInfoService and calls nextAction. The error listener reads code,
 * which either starts SubscriptionService with the stored subscription code or opens
 * SubscriptionDialogActivity.
 */
package com.dorroria.wipe.knox.license

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.text.TextUtils
import android.util.Log
import android.widget.Toast

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.dorroria.wipe.AppCleanerApplication
import com.dorroria.wipe.R
import com.dorroria.wipe.extras.Constants
import com.dorroria.wipe.extras.SessionManager
import com.dorroria.wipe.knox.services.ServiceManager
import com.dorroria.wipe.knox.services.SystemInfoService
import com.dorroria.wipe.knox.startup.ConnectionDetector
import com.dorroria.wipe.knox.utils.UsefulUtility

class LoginService : Service() {

    private var backgroundThread: Thread? = null
    private var isRunning = false
    lateinit var mContext: Context

    // Holds the token reference
    private var tokenManager: TokenManager? = null

    private val myTask: Runnable = Runnable {
        // Connectivity is checked again on the worker thread just before the request is queued.
        if (!ConnectionDetector(mContext).isConnectingToInternet()) {
            Toast.makeText(applicationContext, "No Internet Connection", Toast.LENGTH_SHORT).show()
            releaseService()
        } else {
            // Reading the property runs its getter, which queues the request; the value itself is
            // only Unit.
            loginTocken
        }
    }

    override fun onCreate() {
        super.onCreate()
        mContext = this
        isRunning = false
        tokenManager = TokenManager.getInstance()
        this.backgroundThread = Thread(myTask)
        // SubscriptionService is stopped on creation; the error path can start it again through
        // code.
        stopService(Intent(applicationContext, SubscriptionService::class.java))
    }

    // Requests an authentication token for this device
    private val loginTocken: Unit
        get() {
            val serialNumber = UsefulUtility.serialNumber
            // The URL is AUTHENTICATE, then the serial number, a slash and the MD5 hash of a fixed
            // string.
            val request = GsonRequest<Token>(
                Constants.AUTHENTICATE + serialNumber + "/" + UsefulUtility.md5("PLACEHOLDER_PASSWORD"),
                Token::class.java,
                null,
                createSuccessListener(),
                createErrorListener()
            )
            // The first timeout is 20000 ms with one retry; Volley grows the timeout by timeout ×
            // multiplier, so the retry waits 20000 + 20000 × 1.0 = 40000 ms.
            request.retryPolicy = DefaultRetryPolicy(20000, 1, 1.0f)
            AppCleanerApplication.addToRequestQueue(request, "")
        }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        // When offline, the service stops here without starting the thread.
        if (!ConnectionDetector(mContext).isConnectingToInternet()) {
            Toast.makeText(applicationContext, "No Internet Connection", Toast.LENGTH_SHORT).show()
            releaseService()
        } else if (!isRunning) {
            isRunning = true
            this.backgroundThread!!.start()
        }
        return Service.START_STICKY
    }

    private fun createSuccessListener(): Response.Listener<Token> {
        return Response.Listener { token ->
            if (token != null) {
                // A null token string throws here. An empty one ends the listener with no further
                // step and no call to releaseService.
                if (token.token!!.isNotEmpty()) {
                    val string = AppCleanerApplication.getString(applicationContext, "subscription_code") as String
                    // The profile id is the part of the subscription code before the first dash
                    if (!TextUtils.isEmpty(string) && string.contains("-")) {
                        // Example: "12-ab-cd" stores profile id "12".
                        val profileId = string.split("-")[0]
                        AppCleanerApplication.setString(mContext, "profile_id", profileId)
                    }
                    tokenManager!!.token = token.token!!
                    SessionManager.getInstance(this)!!.getSubscriptionToken
                    SessionManager.getInstance(this)!!.getSubscriptionToken = token.token!!
                    // Local receivers registered for TOKEN_UPDATED learn that a new token has been
                    // stored.
                    LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("TOKEN_UPDATED"))
                    ServiceManager.logToCloud(mContext, "Device added to system ", getString(R.string.ok))
                    startService(Intent(mContext, SystemInfoService::class.java))
                    nextAction()
                }
            }
        }
    }

    private fun createErrorListener(): Response.ErrorListener {
        return Response.ErrorListener { error ->
            code
            releaseService()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        isRunning = false
    }

    /**
     * Clears the license-activated flag before LicensesProfileService fetches the licenses, then
     * stops this service.
     */
    fun nextAction() {
        AppCleanerApplication.setLicenseActivate(false)
        startService(Intent(mContext, LicensesProfileService::class.java))
        releaseService()
    }

    private fun releaseService() {
        stopSelf()
    }

    // Continues with the stored subscription code, or asks the user for one
    val code: Unit
        get() {
            val string: String = if (AppCleanerApplication.getString(applicationContext, "subscription_code") != null) {
                AppCleanerApplication.getString(applicationContext, "subscription_code") as String
            } else {
                ""
            }
            Log.e("Splash", "Subscription Code Is : $string")
            try {
                // A blank or whitespace-only code opens the dialog, and that branch leaves the
                // service running.
                if (!TextUtils.isEmpty(string.trim())) {
                    if (string.contains("-")) {
                        // The text before the first dash becomes profile_id, just as in the
                        // success listener.
                        val profileId = string.split("-")[0]
                        AppCleanerApplication.setString(mContext, "profile_id", profileId)
                    }
                    val intent = Intent(baseContext, SubscriptionService::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    baseContext.startService(intent)
                    releaseService()
                } else {
                    val intent = Intent(applicationContext, SubscriptionDialogActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }
}
