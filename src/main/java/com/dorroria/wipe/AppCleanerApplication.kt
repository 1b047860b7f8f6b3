package com.dorroria.wipe

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build

import androidx.preference.PreferenceManager

import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley

/**
 * The application: keeps the app's settings in the default shared preferences and holds the one
 * Volley queue every request goes through.
 */
class AppCleanerApplication : Application() {

    private var requestQueue: RequestQueue? = null

    override fun onCreate() {
        super.onCreate()
        mInstance = this
    }

    companion object {
        private var mInstance: AppCleanerApplication? = null

        fun getInstance(): AppCleanerApplication? {
            return mInstance
        }

        // A null context falls back to the application itself
        private fun pref(context: Context?): SharedPreferences {
            return PreferenceManager.getDefaultSharedPreferences(context ?: mInstance!!)
        }

        fun getInt(context: Context?, key: String): Int {
            return pref(context).getInt(key, 0)
        }

        fun setInt(context: Context?, key: String, value: Int) {
            pref(context).edit().putInt(key, value).commit()
        }

        fun getString(context: Context?, key: String): String? {
            return pref(context).getString(key, "")
        }

        fun setString(context: Context?, key: String, value: String?) {
            pref(context).edit().putString(key, value).commit()
        }

        fun setLicenseActivate(isActivate: Boolean) {
            pref(null).edit().putBoolean("license_activate", isActivate).commit()
        }

        fun setManageConfig(isManageConfig: Boolean) {
            pref(null).edit().putBoolean("manage_config", isManageConfig).commit()
        }

        fun isManageConfig(): Boolean {
            return pref(null).getBoolean("manage_config", false)
        }

        fun isDeviceSamsung(): Boolean {
            return Build.MANUFACTURER.equals("samsung", ignoreCase = true)
        }

        fun getAppVersion(context: Context, packageName: String): String? {
            return try {
                context.packageManager.getPackageInfo(packageName, 0).versionName
            } catch (e: PackageManager.NameNotFoundException) {
                null
            }
        }

        fun isPackageInstalled(packageName: String, packageManager: PackageManager): Boolean {
            return try {
                packageManager.getPackageInfo(packageName, 0)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
        }

        fun <T> addToRequestQueue(request: Request<T>, tag: String) {
            val app = mInstance!!
            if (app.requestQueue == null) {
                app.requestQueue = Volley.newRequestQueue(app.applicationContext)
            }
            request.tag = tag
            app.requestQueue!!.add(request)
        }
    }
}
