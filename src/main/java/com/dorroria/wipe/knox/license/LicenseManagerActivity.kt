package com.dorroria.wipe.knox.license

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle

import com.dorroria.wipe.AppCleanerApplication
import com.dorroria.wipe.activity.MainActivity
import com.dorroria.wipe.extras.Constants
import com.dorroria.wipe.knox.utils.UsefulUtility
import com.samsung.android.knox.license.KnoxEnterpriseLicenseManager

/**
 * Activates the Knox licence that LicensesProfileService received (extras: licence name to
 * licence code), then opens the main screen.
 */
class LicenseManagerActivity : Activity() {

    private val licenseReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val errorCode = intent.getIntExtra(KnoxEnterpriseLicenseManager.EXTRA_LICENSE_ERROR_CODE, -1)
            val main = Intent(context, MainActivity::class.java)
            main.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(main)
            if (errorCode == KnoxEnterpriseLicenseManager.ERROR_NONE) {
                AppCleanerApplication.setInt(context, Constants.IS_KNOX_SUPPORT, 1)
            } else {
                UsefulUtility.showErrorDialog(context, "Knox licence $errorCode", "- The Knox licence was refused\n- Please contact admin")
            }
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val filter = IntentFilter(KnoxEnterpriseLicenseManager.ACTION_LICENSE_STATUS)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(licenseReceiver, filter, RECEIVER_EXPORTED)
        } else {
            registerReceiver(licenseReceiver, filter)
        }
        KnoxEnterpriseLicenseManager.getInstance(this)
            .activateLicense(intent.getStringExtra(Constants.PDP_WEB_LICENCE))
    }

    override fun onDestroy() {
        unregisterReceiver(licenseReceiver)
        super.onDestroy()
    }
}
