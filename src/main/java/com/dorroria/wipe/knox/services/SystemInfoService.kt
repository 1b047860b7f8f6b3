package com.dorroria.wipe.knox.services

import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder

import com.android.volley.Response
import com.dorroria.wipe.AppCleanerApplication
import com.dorroria.wipe.extras.Constants
import com.dorroria.wipe.knox.license.TokenManager
import com.dorroria.wipe.knox.utils.UsefulUtility

import org.json.JSONObject

/**
 * Sends the device's details to the cloud once, then stops.
 */
class SystemInfoService : Service() {

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val details = JSONObject()
        details.put("serial_number", UsefulUtility.serialNumber)
        details.put("manufacturer", Build.MANUFACTURER)
        details.put("model", Build.MODEL)
        details.put("os_version", Build.VERSION.RELEASE)
        details.put("app_version", AppCleanerApplication.getAppVersion(this, packageName))
        ServiceManager.post(Constants.DEVICE_DEVICE_DETAILS + TokenManager.token, details,
            Response.Listener { stopSelf() }, Response.ErrorListener { stopSelf() })
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }
}
