/*
 * Exercises the licence chain in order: GetAdminActivity asks for device admin, LoginService signs
 * in, LicensesProfileService fetches licences, LicenseManagerActivity activates the key, and
 * ErrorDialogActivity reports failures. Each step is checked by the intent or service it starts,
 * read from the shadow application's queues. Every helper drains what it reads, so later reads in
 * the same test see only newer starts. TokenManager.token must be set before the licence fetch,
 * because the request path carries it.
 */
package com.dorroria.wipe

import android.app.Activity
import android.app.AlertDialog
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Intent
import android.os.Looper

import com.dorroria.wipe.TestSupport.answer
import com.dorroria.wipe.TestSupport.app
import com.dorroria.wipe.activity.MainActivity
import com.dorroria.wipe.knox.license.LicenseManagerActivity
import com.dorroria.wipe.knox.license.LicensesProfileService
import com.dorroria.wipe.knox.license.LoginService
import com.dorroria.wipe.knox.license.TokenManager
import com.dorroria.wipe.knox.startup.AdminReceiver
import com.dorroria.wipe.knox.startup.GetAdminActivity
import com.dorroria.wipe.knox.utils.ErrorDialogActivity
import com.samsung.android.knox.EnterpriseDeviceManager

import java.time.Duration

import okhttp3.mockwebserver.MockResponse

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class LicenceTest {

    @Before
    fun setUp() {
        TestSupport.freshSingletons()
    }

    /**
     * Pops started activities until the queue is empty, so each call returns only what was started
     * since the last one.
     */
    private fun activities(): List<Intent> = generateSequence { shadowOf(app).nextStartedActivity }.toList()

    // Answers the admin request with resultCode; gives the service then started, if any
    private fun adminAnswered(resultCode: Int): String? {
        // setup() runs onCreate, which must already have asked for device admin; the request is
        // then read from the activity's result queue.
        val activity = Robolectric.buildActivity(GetAdminActivity::class.java).setup().get()
        val ask = shadowOf(activity).nextStartedActivityForResult
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, ask.intent.action)
        assertEquals(ComponentName(app, AdminReceiver::class.java),
            ask.intent.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, ComponentName::class.java))
        // Feeding the result back runs onActivityResult, and the activity finishes whatever the
        // result code.
        shadowOf(activity).receiveResult(ask.intent, resultCode, null)
        assertTrue(activity.isFinishing)
        // nextStartedService pops the service it returns, so each of the three calls in the test
        // below sees only its own start.
        return shadowOf(app).nextStartedService?.component?.className
    }

    @Test
    fun grantedAdminSignsInUnlessKnoxIsAlreadyLicensed() {
        assertEquals(LoginService::class.java.name, adminAnswered(Activity.RESULT_OK))
        assertNull(adminAnswered(Activity.RESULT_CANCELED))
        EnterpriseDeviceManager.setLicenseActiveForTest(true)
        // Once Knox reports an active licence, even a granted admin starts no sign-in.
        assertNull(adminAnswered(Activity.RESULT_OK))
    }

    // Fetches the licences with token tok9 from a server answering them with licences
    private fun fetchLicences(licences: MockResponse): List<Intent> {
        TestSupport.serve { if (it.path == "/api/v1/deviceprofilelicences/tok9") licences else answer("{}") }
        TokenManager.token = "tok9"
        // The token reaches the request path only through TokenManager, set just above, not
        // through the start command.
        Robolectric.buildService(LicensesProfileService::class.java).create().startCommand(0, 1)
        // The error dialog comes after a delay
        TestSupport.waitFor {
            // Each pass advances the main looper by 100 ms, so posted delays elapse while waitFor
            // keeps polling. peek leaves the activity in the queue for activities() to collect.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            shadowOf(app).peekNextStartedActivity() != null
        }
        return activities()
    }

    @Test
    fun fetchedLicenceGoesToTheLicenceManager() {
        val started = fetchLicences(answer("""[{"licence_name":"PDP_WEB_LICENCE","licence_code":"KEY"}]"""))
        // single() also checks that a good licence opens no error dialog alongside the licence
        // manager.
        assertEquals(LicenseManagerActivity::class.java.name, started.single().component!!.className)
        assertEquals("KEY", started.single().getStringExtra("PDP_WEB_LICENCE"))
    }

    @Test
    fun noLicenceAnUnreadableAnswerOrAServerErrorIsShownAsAnError() {
        // An empty list, a body that is not JSON and an HTTP 500 are each told apart by the title
        // of the error dialog. fetchLicences runs again for each case with a new server answer.
        for ((licences, title) in listOf(answer("[]") to "License not found",
                answer("oops") to "Network Error license", answer("", 500) to "Network Error")) {
            val started = fetchLicences(licences)
            assertEquals(ErrorDialogActivity::class.java.name, started.single().component!!.className)
            assertEquals(title, started.single().getStringExtra("title"))
        }
    }

    @Test
    fun refusedKnoxLicenceOpensTheMainScreenAndShowsTheError() {
        val intent = Intent(app, LicenseManagerActivity::class.java).putExtra("PDP_WEB_LICENCE", "KEY")
        val activity = Robolectric.buildActivity(LicenseManagerActivity::class.java, intent).setup().get()
        // Idling runs the work the activity posted. The test expects activation to be refused and
        // the failure reported through two started screens.
        shadowOf(Looper.getMainLooper()).idle()
        val started = activities().associateBy { it.component!!.className }
        assertEquals(setOf(MainActivity::class.java.name, ErrorDialogActivity::class.java.name), started.keys)
        assertEquals("Knox licence 201", started[ErrorDialogActivity::class.java.name]!!.getStringExtra("title"))
        // A refused activation must not record Knox support as 1.
        assertNotEquals(1, AppCleanerApplication.getInt(app, "is_knox_support"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun errorDialogShowsTitleAndMessageAndOkCloses() {
        val intent = Intent(app, ErrorDialogActivity::class.java).putExtra("title", "T").putExtra("message", "M")
        val activity = Robolectric.buildActivity(ErrorDialogActivity::class.java, intent).setup().get()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("T", shadowOf(dialog).title)
        assertEquals("M", shadowOf(dialog).message)
        // The positive button must close the activity, not only the dialog; idle() runs anything
        // the click posted before isFinishing is read.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }
}
