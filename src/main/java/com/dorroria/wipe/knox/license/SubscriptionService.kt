/*
 * Sends the stored subscription code to the server for this device and then hands off to
 * LoginService. onStartCommand starts myTask on a background thread at most once per service
 * instance. myTask checks connectivity, and registerDevice builds a request from the serial
 * number, a hash, the code and a profile id, then queues it through AppCleanerApplication. A
 * response containing "success" marks the subscription registered and starts LoginService. Every
 * branch ends in releaseService, which drops the TokenManager reference taken in onCreate and
 * stops the service.
 */
package com.dorroria.wipe.knox.license

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.text.TextUtils
import android.widget.Toast

import com.android.volley.Response
import com.android.volley.VolleyError
import com.dorroria.wipe.AppCleanerApplication
import com.dorroria.wipe.extras.Constants
import com.dorroria.wipe.extras.SessionManager
import com.dorroria.wipe.knox.startup.ConnectionDetector
import com.dorroria.wipe.knox.utils.UsefulUtility

class SubscriptionService : Service() {
    /**
     * Taken in onCreate through getInstance, which adds one to the reference count;
     * releaseTokenRef takes it away again.
     */
    private var tokenManager: TokenManager? = null
    private var isRunning = false
    private val errorCode = ""
    private val license = ""
    private val pass = ""
    private val handler = Handler()
    var backgroundThread: Thread? = null
    /**
     * Set in onCreate, before the background thread that reads it can start.
     */
    internal lateinit var mContext: Context
    private val runnable: Runnable = object : Runnable {
        override fun run() {
            if (errorCode.contentEquals("203")) {
                UsefulUtility
                    .showErrorDialog(mContext,
                        errorCode, "- Your device is either Note 7 "
                            + "\n- Or a discontinued device device "
                            + "\n- Not supported please Uninstall")
            } else {
                UsefulUtility.showErrorDialog(mContext,
                    errorCode, "- Check network connection"
                        + "\n- Is your phone rooted or using modifided rom?"
                        + "\n- Uninstall and reinstall " + "\n- Please contact admin")
            }
        }
    }
    /**
     * Runs on backgroundThread, not on the main thread.
     */
    private val myTask = Runnable {
        val cd = ConnectionDetector(mContext)
        val isInternetPresent = cd.isConnectingToInternet()
        if (!isInternetPresent) {
            Toast.makeText(applicationContext, "No Internet Connection",
                Toast.LENGTH_SHORT).show()
            releaseService()
        } else {
            registerDevice()
        }
    }

    private fun registerDevice() {
        val serialNumber = UsefulUtility.serialNumber
        val subscriptionCode =
            AppCleanerApplication.getString(mContext,
                "subscription_code")!!
        if (subscriptionCode != null && !subscriptionCode.isEmpty()) {
            var profileId = ""
            if (subscriptionCode.contains("-")) {
                // The profile id is the text before the first "-". For example, "12-AB34" gives
                // "12", so the URL ends ".../12-AB34/12". A code with no "-" leaves it empty, and
                // the URL ends with "/".
                profileId = subscriptionCode.split("-").get(0)
                AppCleanerApplication.setString(mContext, "profile_id", profileId)
            }
            val request = EnhancedStringRequest(Constants.REGISTER + serialNumber + "/"
                    + UsefulUtility.md5("qwerty") + "/" + subscriptionCode + "/"
                    + profileId, null,
                this.createSuccessListener(), this.createErrorListener())
            // The listeners run later, when the queued request finishes; until then the service
            // stays alive.
            AppCleanerApplication.addToRequestQueue(request, "")
        } else {
            val intent = Intent(mContext, SubscriptionDialogActivity::class.java)
            // Starting an activity from a service needs NEW_TASK. CLEAR_TASK also removes the
            // activities already in that task.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            releaseService()
        }
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        mContext = this
        tokenManager = TokenManager.getInstance()
        isRunning = false
        // A Thread can be started only once, so it is built here and started in onStartCommand
        // only while isRunning is false.
        backgroundThread = Thread(myTask)
        val intent = Intent(applicationContext, LoginService::class.java)
        // Login stays stopped while the subscription is being verified; a successful response
        // starts it again.
        stopService(intent)
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        if (!isRunning) {
            isRunning = true
            backgroundThread!!.start()
        }
        // START_STICKY lets the system recreate the service after killing it, and onCreate then
        // builds a new thread.
        return Service.START_STICKY
    }

    private fun createSuccessListener(): Response.Listener<String> {
        return Response.Listener { response ->
            try {
                // A plain substring test: any response text that contains "success" counts as
                // success.
                if (response!!.contains("success")) {
                    SessionManager.getInstance(applicationContext)!!.isSubscriptionRegistered = true
                    // Start service for login after completing subscription verification
                    startService(Intent(mContext, LoginService::class.java))
                    releaseService()
                } else {
                    // Reading code opens the license dialog when the stored code is blank;
                    // otherwise this branch only releases the service.
                    code
                    releaseService()
                }
            } catch (e: Exception) {
                code
                releaseService()
            }
        }
    }

    private fun createErrorListener(): Response.ErrorListener {
        // Network and HTTP errors are handled the same way as a response without "success".
        return Response.ErrorListener { error ->
            code
            releaseService()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Each branch through myTask or the listeners calls this once, which matches the single
     * getInstance call in onCreate.
     */
    private fun releaseService() {
        tokenManager!!.releaseTokenRef()
        stopSelf()
    }

    /**
     * Reading this property has a side effect: it opens SubscriptionDialogActivity in a new task
     * when "subscription_code" is null or only whitespace.
     */
    val code: Unit
        get() {
            val subscriptionCode =
                AppCleanerApplication.getString(mContext,
                    "subscription_code")
            if (subscriptionCode == null || TextUtils.isEmpty(subscriptionCode.trim())) {
                val intent1 = Intent(mContext, SubscriptionDialogActivity::class.java)
                intent1.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent1)
            }
        }
}
