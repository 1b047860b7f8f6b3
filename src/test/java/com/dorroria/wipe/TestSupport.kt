package com.dorroria.wipe

import android.app.Application
import android.content.RestrictionsManager
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Bundle
import android.os.Looper

import com.dorroria.wipe.extras.Constants
import com.dorroria.wipe.extras.SessionManager
import com.dorroria.wipe.knox.startup.SuperLockState
import com.samsung.android.knox.EnterpriseDeviceManager

import java.util.concurrent.CopyOnWriteArrayList

import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/**
 * What the tests share: the application, fresh singletons, installed packages, restrictions, and
 * one vendor server for the whole run (Constants builds its endpoint URLs only once).
 */
object TestSupport {

    val app: Application
        get() = RuntimeEnvironment.getApplication()

    // The app and the Knox stand-in keep these for the whole process; each test starts anew
    fun freshSingletons() {
        // The names must match the private static fields exactly; if one is renamed,
        // setStaticField fails at run time.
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
        // The wait is ten seconds in all; after that, check throws IllegalStateException("timed
        // out").
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // idle() runs the main-thread work that other threads have posted, so their callbacks
            // can change the condition.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    val server: MockWebServer by lazy { MockWebServer().apply { start() } }

    // What the server received since the last serve()
    val requests = CopyOnWriteArrayList<RecordedRequest>()

    // Points the app's server_url at the shared server, which answers with answer() from now on
    fun serve(answer: (RecordedRequest) -> MockResponse) {
        // The list is cleared before the new dispatcher is set, so requests answered for an
        // earlier test are not counted.
        requests.clear()
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                requests.add(request)
                return answer(request)
            }
        }
        val base = server.url("/api/v1").toString()
        AppCleanerApplication.setString(app, "server_url", base)
        // Another test may have made Constants build its URLs before any server_url was set
        if (!Constants.AUTHENTICATE.startsWith(base)) {
            Constants.AUTHENTICATE = "$base/authenticate/"
            Constants.REGISTER = "$base/register/"
            Constants.DEVICE_LOG_TO_CLOUD = "$base/setdevicelog/"
            Constants.DEVICE_DEVICE_DETAILS = "$base/setdevicedetails/"
            Constants.DEVICE_PROFILE_LICENCES = "$base/deviceprofilelicences/"
        }
    }

    /**
     * code defaults to 200; any other code still carries the body.
     */
    fun answer(body: String, code: Int = 200): MockResponse = MockResponse().setResponseCode(code).setBody(body)
}
