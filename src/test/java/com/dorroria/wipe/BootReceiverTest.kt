/*
 * Runs the boot receiver against a managed-configuration bundle on a device reporting the samsung
 * manufacturer with an active Knox licence, and checks what it removes. Each test builds the
 * bundle through boot(), which delivers ACTION_BOOT_COMPLETED straight to the receiver. The
 * results are then read from the file system, from the package lists ApplicationPolicy reports,
 * and from the trigger mode SessionManager stores. setUp must run first, because it installs the
 * named packages and creates the Docs and Old folders that the policy points at.
 */
package com.dorroria.wipe

import android.content.Intent
import android.os.Bundle

import com.dorroria.wipe.TestSupport.app
import com.dorroria.wipe.extras.SessionManager
import com.dorroria.wipe.receivers.BootReceiver
import com.samsung.android.knox.EnterpriseDeviceManager
import com.samsung.android.knox.application.ApplicationPolicy

import java.io.File

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowBuild

@RunWith(RobolectricTestRunner::class)
class BootReceiverTest {

    /**
     * These are the three browser packages installed in setUp. With clear_cookies "Yes", the
     * receiver wipes them after the listed apps, in this order.
     */
    private val browsers = listOf("com.sec.android.app.sbrowser", "org.mozilla.firefox", "com.android.chrome")
    private lateinit var root: File

    @Before
    fun setUp() {
        TestSupport.freshSingletons()
        ShadowBuild.setManufacturer("samsung")
        EnterpriseDeviceManager.setLicenseActiveForTest(true)
        TestSupport.install("com.example.a", "com.example.b", "com.example.c", *browsers.toTypedArray())
        // The storage root: the part of the app's external files folder before "/Android"
        root = File(app.getExternalFilesDir(null).toString().split("/Android")[0])
        File(root, "Docs").mkdirs()
        File(root, "Docs/a.txt").writeText("a")
        File(root, "Old").mkdirs()
    }

    /**
     * clearCookies defaults to "Yes", so only the browser test has to pass it.
     */
    private fun boot(triggerMode: Array<String>?, clearCookies: String = "Yes") {
        TestSupport.restrictions(Bundle().apply {
            // The space after the comma does not stop Old from matching:
            // bootTriggerWipesWhatThePolicyNames expects both folders gone.
            putString("delete_file_folder", "Docs, Old")
            putString("uninstall_app", "com.example.a, com.example.b")
            putString("wipe_app", "com.example.c")
            putString("clear_cookies", clearCookies)
            putStringArray("trigger_mode", triggerMode)
        })
        BootReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
    }

    @Test
    fun bootTriggerWipesWhatThePolicyNames() {
        boot(arrayOf("boot"))
        assertFalse(File(root, "Docs").exists())
        assertFalse(File(root, "Old").exists())
        assertEquals(listOf("com.example.a", "com.example.b"), ApplicationPolicy.uninstalledPackages())
        assertEquals(listOf("com.example.c") + browsers, ApplicationPolicy.wipedPackages())
        assertEquals("boot", SessionManager.getInstance(app).triggerMode)
    }

    @Test
    fun withoutABootTriggerNothingRunsButTheModeIsStored() {
        boot(arrayOf("manual", "shake"))
        assertTrue(File(root, "Docs/a.txt").exists())
        assertTrue(ApplicationPolicy.uninstalledPackages().isEmpty())
        assertTrue(ApplicationPolicy.wipedPackages().isEmpty())
        assertEquals("manual,shake", SessionManager.getInstance(app).triggerMode)

        // A null trigger list leaves the stored mode as the previous boot wrote it.
        boot(null)
        assertTrue(File(root, "Docs/a.txt").exists())
        assertEquals("manual,shake", SessionManager.getInstance(app).triggerMode)
    }

    @Test
    fun onlyYesCleansTheBrowsers() {
        // A "reboot" trigger still runs the wipe, so com.example.c is wiped, but "no" leaves the
        // browsers out.
        boot(arrayOf("reboot"), clearCookies = "no")
        assertEquals(listOf("com.example.c"), ApplicationPolicy.wipedPackages())
    }

    @Test
    fun withoutAnActiveLicenceNoPackageIsTouched() {
        EnterpriseDeviceManager.setLicenseActiveForTest(false)
        // File deletion does not depend on the licence; only uninstalling and wiping packages do.
        boot(arrayOf("boot"))
        assertFalse(File(root, "Docs").exists())
        assertTrue(ApplicationPolicy.uninstalledPackages().isEmpty())
        assertTrue(ApplicationPolicy.wipedPackages().isEmpty())
    }
}
