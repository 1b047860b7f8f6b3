package com.dorroria.wipe.knox.startup

import android.content.Context

import com.dorroria.wipe.knox.utils.UsefulUtility

class ConnectionDetector(private val context: Context) {

    fun isConnectingToInternet(): Boolean {
        return UsefulUtility.isConnectingToInternet(context)
    }
}
