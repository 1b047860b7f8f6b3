package com.dorroria.wipe.utils

import android.content.Context
import android.os.Build
import android.os.Environment
import android.text.TextUtils

import com.dorroria.wipe.AppCleanerApplication
import com.dorroria.wipe.extras.Constants
import com.dorroria.wipe.knox.utils.UsefulUtility

import java.io.File
import java.util.Random

object Utils {

    fun isMarshMallow(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    }

    // The "server_url" setting points the app at another server, such as one on this machine
    fun getServerUrl(): String {
        val app = AppCleanerApplication.getInstance() ?: return Constants.serviceUrl
        val url = AppCleanerApplication.getString(app, "server_url")
        return if (TextUtils.isEmpty(url)) Constants.serviceUrl else url!!.trimEnd('/')
    }

    fun getRetrofitServerUrl(): String {
        return getServerUrl() + "/"
    }

    // The serial saved on the shared storage, or null when there is none
    fun readFromFile(context: Context?): String? {
        val file = File(Environment.getExternalStorageDirectory(), Constants.GENERAL_SERIAL_NUMBER)
        return try {
            if (file.exists()) file.readText().trim() else null
        } catch (e: Exception) {
            null
        }
    }

    fun getRandomString(): String {
        val random = Random()
        val builder = StringBuilder()
        for (i in 0 until 16) {
            builder.append(UsefulUtility.ALLOWED_CHARACTERS[random.nextInt(UsefulUtility.ALLOWED_CHARACTERS.length)])
        }
        return builder.toString()
    }

    fun deleteRecursive(fileOrDirectory: File) {
        UsefulUtility.removeDirectory(fileOrDirectory)
    }
}
