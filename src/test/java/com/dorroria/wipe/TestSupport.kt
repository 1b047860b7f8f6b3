package com.dorroria.wipe

import android.app.Application
import android.content.RestrictionsManager
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Bundle
import android.os.Looper

import com.dorroria.wipe.extras.SessionManager
import com.dorroria.wipe.knox.startup.SuperLockState
import com.samsung.android.knox.EnterpriseDeviceManager

import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/** What the tests share: the application, fresh singletons, installed packages, restrictions. */
object TestSupport {

    val app: Application
        get() = RuntimeEnvironment.getApplication()

    // The app and the Knox stand-in keep these for the whole process; each test starts anew
    fun freshSingletons() {
        ReflectionHelpers.setStaticField(SessionManager::class.java, "sessionManager", null)
        ReflectionHelpers.setStaticField(SuperLockState::class.java, "mInstance", null)
        EnterpriseDeviceManager.setLicenseActiveForTest(false)
    }

    fun install(vararg packageNames: String) {
        for (name in packageNames) {
            val info = PackageInfo()
            info.packageName = name
            info.applicationInfo = ApplicationInfo()
            info.applicationInfo!!.packageName = name
            info.applicationInfo!!.name = name
            shadowOf(app.packageManager).installPackage(info)
        }
    }

    fun restrictions(bundle: Bundle) {
        shadowOf(app.getSystemService(RestrictionsManager::class.java)).setApplicationRestrictions(bundle)
    }

    // Runs the main looper until the condition holds (network answers arrive on other threads)
    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
