package com.dorroria.wipe

import android.Manifest
import android.app.Activity
import android.app.Service
import android.content.Intent
import android.content.RestrictionsManager
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import kotlin.system.exitProcess

import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The README's start command, not a test: it starts the vendor-server stand-in on this machine and
 * points the app's server_url setting at it, runs the launcher activity that the manifest names
 * under Robolectric, follows the activities and services it starts and prints what each screen
 * shows. It asserts nothing.
 */
@RunWith(RobolectricTestRunner::class)
class AppLauncher {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun start() {
        AppCleanerApplication.setString(app, "server_url", System.getProperty("wipe.server.url"))
        // An unmanaged device that has granted storage, so the launch signs in as on a device
        shadowOf(app.getSystemService(RestrictionsManager::class.java)).setApplicationRestrictions(Bundle())
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val started = ArrayDeque(listOf(app.packageManager.getLaunchIntentForPackage(app.packageName)!!))
        var steps = 0
        while (started.isNotEmpty() && steps++ < 10) {
            val intent = started.removeFirst()
            val component = intent.component
            if (component == null) {
                println("== Opens ${intent.action} ${intent.data ?: ""}")
                continue
            }
            val type = Class.forName(component.className)
            if (Service::class.java.isAssignableFrom(type)) {
                println("== Service ${type.simpleName}")
                @Suppress("UNCHECKED_CAST")
                Robolectric.buildService(type as Class<Service>, intent).create().startCommand(0, steps)
                settle()
            } else {
                @Suppress("UNCHECKED_CAST")
                val activity = Robolectric.buildActivity(type as Class<Activity>, intent).setup().get()
                settle()
                println("== Screen ${type.simpleName}")
                show(activity.window.decorView, "  ")
                ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { show(it.window!!.decorView, "  [dialog] ") }
            }
            generateSequence { shadowOf(app).nextStartedActivity }.forEach { started.add(it) }
            generateSequence { shadowOf(app).nextStartedService }.forEach { started.add(it) }
        }
    }

    // Lets the app's background work and the server's answers come in
    private fun settle() {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(30)
        }
    }

    private fun show(root: View, prefix: String) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        print(root, prefix)
    }

    private fun print(view: View, prefix: String) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) {
            println(if (view is Button) "$prefix[${view.text}]" else "$prefix${view.text}")
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) print(view.getChildAt(i), prefix)
        }
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val server = ProcessBuilder("java", "stubs/server/VendorServer.java").redirectErrorStream(true).start()
            val output = server.inputStream.bufferedReader()
            val url = output.readLine().substringAfter("listening on ").trim()
            println("Vendor-server stand-in at $url")
            Thread { output.forEachLine { println("  (server) $it") } }.apply { isDaemon = true }.start()
            System.setProperty("wipe.server.url", url)
            val result = JUnitCore.runClasses(AppLauncher::class.java)
            result.failures.forEach { println(it.trace) }
            server.destroy()
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
