package com.dorroria.wipe.knox.startup

import android.app.Activity
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle

import com.dorroria.wipe.knox.license.LoginService

/**
 * Asks for device admin for AdminReceiver; once granted, signs in as Splash does when admin is
 * already active.
 */
class GetAdminActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN)
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, ComponentName(this, AdminReceiver::class.java))
        startActivityForResult(intent, ADMIN_REQUEST)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == ADMIN_REQUEST && resultCode == RESULT_OK
            && !SuperLockState.getInstance(this)!!.isESDKLicenseActivacted
        ) {
            startService(Intent(this, LoginService::class.java))
        }
        finish()
    }

    companion object {
        private const val ADMIN_REQUEST = 1
    }
}
