/*
 * Covers device sign-in and subscription registration. LoginService authenticates with the device
 * serial, SystemInfoService reports device details, SubscriptionService registers a code, and
 * SubscriptionDialogActivity collects the code by typing or QR scan. A stored device_serial_number
 * of R58N becomes the serial R58N_WIPE used in request paths and bodies. Outcomes are read from
 * the requests the server saw, the stored settings, and the activities and services started. A
 * stored subscription_code links the pieces: a failed sign-in registers it, and a successful
 * registration signs in again.
 */
package com.dorroria.wipe

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.widget.EditText
import android.widget.LinearLayout

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.dorroria.wipe.TestSupport.answer
import com.dorroria.wipe.TestSupport.app
import com.dorroria.wipe.TestSupport.requests
import com.dorroria.wipe.activity.QRCodeScannerActivity
import com.dorroria.wipe.activity.Splash
import com.dorroria.wipe.extras.SessionManager
import com.dorroria.wipe.knox.license.LicensesProfileService
import com.dorroria.wipe.knox.license.LoginService
import com.dorroria.wipe.knox.license.SubscriptionDialogActivity
import com.dorroria.wipe.knox.license.SubscriptionService
import com.dorroria.wipe.knox.license.TokenManager
import com.dorroria.wipe.knox.services.SystemInfoService
import com.dorroria.wipe.knox.utils.UsefulUtility

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SignInTest {

    private val serial = "R58N_WIPE"
    private val authenticate = "/api/v1/authenticate/$serial/8757c1b1223cf7adc78bf9123060a202"
    private val register = "/api/v1/register/$serial/d8578edf8458ce06fbc5bb76a58c5ca4"

    @Before
    fun setUp() {
        TestSupport.freshSingletons()
        AppCleanerApplication.setString(app, "device_serial_number", "R58N")
    }

    /**
     * Drains started services in start order, so order assertions hold and a later call sees only
     * newer starts.
     */
    private fun services(): List<String> =
        generateSequence { shadowOf(app).nextStartedService }.map { it.component!!.className }.toList()

    private fun signIn() {
        Robolectric.buildService(LoginService::class.java).create().startCommand(0, 1)
    }

    @Test
    fun signInStoresAndAnnouncesTheTokenLogsAndStartsDetailsAndLicenceFetch() {
        // Only the exact authenticate path gets a token; any other request, such as the device
        // log, gets an empty object.
        TestSupport.serve { if (it.path == authenticate) answer("""{"token":"tok1"}""") else answer("{}") }
        var announced = false
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { announced = true }
        }, IntentFilter("TOKEN_UPDATED"))
        signIn()
        // Sign-in completes asynchronously, so the device log request is the signal to check the
        // rest.
        TestSupport.waitFor { requests.any { it.path == "/api/v1/setdevicelog/tok1" } }
        val log = requests.first { it.path == "/api/v1/setdevicelog/tok1" }
        assertEquals("POST", log.method)
        // The body is JSON whose serial_number field carries the serial with its suffix.
        assertTrue(log.body.readUtf8().contains("\"serial_number\":\"$serial\""))
        assertEquals("tok1", TokenManager.token)
        assertEquals("tok1", SessionManager.getInstance(app).getSubscriptionToken)
        assertTrue(announced)
        // Details are started before the licence fetch, and both only once a token has been
        // received.
        assertEquals(listOf(SystemInfoService::class.java.name, LicensesProfileService::class.java.name), services())
    }

    @Test
    fun signInErrorAsksForACodeOrRegistersTheStoredOne() {
        TestSupport.serve { answer("down", 500) }
        signIn()
        TestSupport.waitFor { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(SubscriptionDialogActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // Without a stored code, a failed sign-in only asks for one and starts no service.
        assertEquals(emptyList<String>(), services())

        AppCleanerApplication.setString(app, "subscription_code", "248-1585558924")
        signIn()
        TestSupport.waitFor { shadowOf(app).peekNextStartedService() != null }
        assertEquals(listOf(SubscriptionService::class.java.name), services())
        // The profile id is the part of the stored code before the dash: "248-1585558924" gives
        // "248".
        assertEquals("248", AppCleanerApplication.getString(app, "profile_id"))
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun deviceDetailsAreSentUnderTheTokenThenTheServiceStops() {
        TestSupport.serve { answer("""{"status":"ok"}""") }
        TokenManager.token = "tok2"
        // get() returns the service instance, which is needed below to check that it stopped
        // itself.
        val service = Robolectric.buildService(SystemInfoService::class.java).create().startCommand(0, 1).get()
        TestSupport.waitFor { shadowOf(service).isStoppedBySelf }
        // single() checks that exactly one request went out, under the token set above.
        val details = requests.single()
        assertEquals("/api/v1/setdevicedetails/tok2", details.path)
        assertTrue(details.body.readUtf8().contains("\"serial_number\":\"$serial\""))
    }

    @Test
    fun aSerialGeneratedForADeviceWithoutOneIsKeptForLaterSignIns() {
        // An empty stored serial counts as no serial.
        AppCleanerApplication.setString(app, "device_serial_number", "")
        val serial = UsefulUtility.serialNumber
        // A second read gives the same value, so the generated serial is kept rather than made
        // anew.
        assertEquals(serial, UsefulUtility.serialNumber)
        // The serial is stored without the suffix under generated_serial_no, and the suffix is
        // added when it is read.
        assertEquals(serial, AppCleanerApplication.getString(app, "generated_serial_no") + "_WIPE")
    }

    private fun register(): SubscriptionService {
        AppCleanerApplication.setString(app, "subscription_code", "248-1585558924")
        return Robolectric.buildService(SubscriptionService::class.java).create().startCommand(0, 1).get()
    }

    @Test
    fun registrationWithTheStoredCodeSignsIn() {
        // The register path is the prefix, then the full code, then the profile id from before the
        // dash; any other path gets 404.
        TestSupport.serve { if (it.path == "$register/248-1585558924/248") answer("""{"status":"success"}""") else answer("", 404) }
        register()
        TestSupport.waitFor { shadowOf(app).peekNextStartedService() != null }
        assertTrue(SessionManager.getInstance(app).isSubscriptionRegistered)
        // Success marks the subscription registered and starts a fresh sign-in.
        assertEquals(listOf(LoginService::class.java.name), services())
    }

    @Test
    fun refusedRegistrationLeavesTheDeviceUnregistered() {
        // Two refusals: an HTTP 401, and a 200 whose status is not "success". Each must stop the
        // service without registering or starting anything.
        for (refusal in listOf(answer("", 401), answer("""{"status":"invalid code"}"""))) {
            TestSupport.serve { refusal }
            val service = register()
            TestSupport.waitFor { shadowOf(service).isStoppedBySelf }
            assertFalse(SessionManager.getInstance(app).isSubscriptionRegistered)
            assertEquals(emptyList<String>(), services())
        }
    }

    // The code dialog: the activity, its dialog and the dialog's box (code field, QR button)
    private fun codeDialog(): Triple<Activity, AlertDialog, LinearLayout> {
        val activity = Robolectric.buildActivity(SubscriptionDialogActivity::class.java).setup().get()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        return Triple(activity, dialog, shadowOf(dialog).view as LinearLayout)
    }

    private fun press(dialog: AlertDialog, button: Int) {
        dialog.getButton(button).performClick()
        // Idling runs what the click posted before the stored values are read.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun typedCodeOfOneTo99CharactersIsStoredAndRegistered() {
        // These test both bounds: an empty code (0 characters) and one padded to 100 characters
        // are rejected with a toast, and nothing is stored.
        for (bad in listOf("", "248-".padEnd(100, '1'))) {
            val (_, dialog, box) = codeDialog()
            (box.getChildAt(0) as EditText).setText(bad)
            press(dialog, AlertDialog.BUTTON_POSITIVE)
            assertEquals(app.getString(R.string.common_invalid_licence_code_enterd), ShadowToast.getTextOfLatestToast())
            assertEquals("", AppCleanerApplication.getString(app, "subscription_code"))
            assertEquals(emptyList<String>(), services())
        }
        ShadowToast.reset()
        // 99 characters, the longest accepted: "248-" plus 95 ones.
        val good = "248-".padEnd(99, '1')
        val (activity, dialog, box) = codeDialog()
        (box.getChildAt(0) as EditText).setText(good)
        press(dialog, AlertDialog.BUTTON_POSITIVE)
        assertEquals(good, AppCleanerApplication.getString(app, "subscription_code"))
        assertEquals(listOf(SubscriptionService::class.java.name), services())
        assertTrue(activity.isFinishing)
        // reset() above cleared the earlier toasts, so a zero count shows that the good code
        // raised none.
        assertEquals(0, ShadowToast.shownToastCount())
    }

    @Test
    fun cancelClosesTheApp() {
        val (activity, dialog, _) = codeDialog()
        press(dialog, AlertDialog.BUTTON_NEGATIVE)
        val splash = shadowOf(app).nextStartedActivity
        assertEquals(Splash::class.java.name, splash.component!!.className)
        assertTrue(splash.getBooleanExtra("exitApp", false))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun qrButtonScansACodeThatIsStoredAndRegistered() {
        // Granted up front so that the button's click leads straight to the scanner, as the next
        // lines expect.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val (activity, _, box) = codeDialog()
        box.getChildAt(1).performClick()
        val scan = shadowOf(activity).nextStartedActivityForResult
        assertEquals(QRCodeScannerActivity::class.java.name, scan.intent.component!!.className)
        assertEquals(6666, scan.requestCode)
        assertTrue(scan.intent.getBooleanExtra("is_subscription", false))

        // The scanned code comes back in the "data" extra and is handled like a typed one: it is
        // stored and registered, and the activity finishes.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra("data", "248-42"))
        assertEquals("248-42", AppCleanerApplication.getString(app, "subscription_code"))
        assertEquals(listOf(SubscriptionService::class.java.name), services())
        assertTrue(activity.isFinishing)
    }
}
