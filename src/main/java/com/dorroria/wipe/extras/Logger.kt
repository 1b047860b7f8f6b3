package com.dorroria.wipe.extras

import android.util.Log

object Logger {
    private const val TAG = "AppCleaner"

    fun i(message: String) {
        Log.i(TAG, message)
    }

    fun i(e: Exception) {
        Log.i(TAG, e.toString(), e)
    }
}
