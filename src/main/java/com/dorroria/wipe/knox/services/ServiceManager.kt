package com.dorroria.wipe.knox.services

import android.content.Context
import android.util.Log

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.dorroria.wipe.AppCleanerApplication
import com.dorroria.wipe.extras.Constants
import com.dorroria.wipe.knox.license.TokenManager
import com.dorroria.wipe.knox.utils.UsefulUtility

import org.json.JSONObject

object ServiceManager {

    // Posts one log line with the device serial to the cloud, under the stored token
    fun logToCloud(context: Context, message: String, status: String) {
        val body = JSONObject()
        body.put("serial_number", UsefulUtility.serialNumber)
        body.put("message", message)
        body.put("status", status)
        post(Constants.DEVICE_LOG_TO_CLOUD + TokenManager.token, body, Response.Listener { }, Response.ErrorListener { error ->
            Log.e("ServiceManager", "logToCloud: $error")
        })
    }

    fun post(url: String, body: JSONObject, listener: Response.Listener<JSONObject>, errorListener: Response.ErrorListener) {
        AppCleanerApplication.addToRequestQueue(JsonObjectRequest(Request.Method.POST, url, body, listener, errorListener), "")
    }
}
