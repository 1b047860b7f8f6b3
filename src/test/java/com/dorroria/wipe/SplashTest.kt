/*
 * Robolectric tests that launch Splash and check which activity or service it starts, whether it
 * finishes, and what it saves to the session and preferences. setUp resets singletons and
 * restrictions, then each test sets manufacturer, permissions, admin state or restrictions before
 * launch, since Splash acts while it starts. Within one test saved state persists, so a second
 * launch sees what the first one saved.
 */
package com.dorroria.wipe

import android.Manifest
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.dorroria.wipe.TestSupport.app
import com.dorroria.wipe.activity.MainActivity
import com.dorroria.wipe.activity.Splash
import com.dorroria.wipe.extras.SessionManager
import com.dorroria.wipe.knox.license.LoginService
import com.dorroria.wipe.knox.startup.AdminReceiver
import com.dorroria.wipe.knox.startup.GetAdminActivity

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
import org.robolectric.shadows.ShadowBuild

@RunWith(RobolectricTestRunner::class)
class SplashTest {

    @Before
    fun setUp() {
        // Drops the SessionManager and SuperLockState instances and turns the Knox licence off, so
        // no sign-in state carries over.
        TestSupport.freshSingletons()
        TestSupport.restrictions(Bundle())
    }

    private fun launch(intent: Intent = Intent(app, Splash::class.java)): Splash {
        // setup() runs create, start and resume, so whatever Splash starts or finishes there is
        // recorded when this returns.
        return Robolectric.buildActivity(Splash::class.java, intent).setup().get()
    }

    /**
     * Each call removes the intent it returns and gives null once none is left, so earlier intents
     * must be drained first.
     */
    private fun nextActivity(): String? = shadowOf(app).nextStartedActivity?.component?.className

    private fun nextService(): String? = shadowOf(app).nextStartedService?.component?.className

    @Test
    fun nonSamsungGoesStraightToTheMainScreen() {
        ShadowBuild.setManufacturer("Google")
        val splash = launch()
        assertEquals(MainActivity::class.java.name, nextActivity())
        assertTrue(splash.isFinishing)
    }

    @Test
    fun samsungWithKnoxOffersAdminOrWithoutAdminAndALaterLaunchSkipsSetup() {
        ShadowBuild.setManufacturer("samsung")
        val splash = launch()
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.btn_activate_admin).visibility)
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.tx_without_admin).visibility)
        assertEquals(View.GONE, splash.findViewById<View>(R.id.btn_start).visibility)
        assertNull(nextActivity())

        // Taking the browser intent off the queue here leaves MainActivity as the next one after
        // the following click.
        splash.findViewById<View>(R.id.tx_privacy_policy).performClick()
        val browser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https", browser.data!!.scheme)

        // Going on without admin stores a logged-in session with login type 1 and sets
        // is_first_install to 1, after which a later launch skips this screen.
        splash.findViewById<View>(R.id.tx_without_admin).performClick()
        val session = SessionManager.getInstance(app)
        assertTrue(session.isUserLoggedIn)
        assertEquals(1, session.userLoginType)
        assertEquals(1, AppCleanerApplication.getInt(app, "is_first_install"))
        assertEquals(MainActivity::class.java.name, nextActivity())

        // The session and preference saved above are still there, so even a Samsung device goes
        // straight on.
        val later = launch()
        assertEquals(MainActivity::class.java.name, nextActivity())
        assertTrue(later.isFinishing)
    }

    @Test
    fun exitAppClosesAtOnce() {
        // No manufacturer is set, and the exitApp extra alone makes Splash finish without starting
        // anything.
        val splash = launch(Intent(app, Splash::class.java).putExtra("exitApp", true))
        assertTrue(splash.isFinishing)
        assertNull(nextActivity())
    }

    @Test
    fun adminButtonAsksForAdminOrSignsInWhenAdminIsActive() {
        ShadowBuild.setManufacturer("samsung")
        launch().findViewById<View>(R.id.btn_activate_admin).performClick()
        assertEquals(GetAdminActivity::class.java.name, nextActivity())
        assertEquals(0, SessionManager.getInstance(app).userLoginType)
        assertEquals(0, AppCleanerApplication.getInt(app, "is_knox_support"))

        val dpm = app.getSystemService(DevicePolicyManager::class.java)
        // Once AdminReceiver is an active admin, the same button starts LoginService instead.
        shadowOf(dpm).setActiveAdmin(ComponentName(app, AdminReceiver::class.java))
        launch().findViewById<View>(R.id.btn_activate_admin).performClick()
        assertEquals(LoginService::class.java.name, nextService())
    }

    @Test
    fun managedConfigIsReadAtLaunchAndHoldsBackSignIn() {
        // The permission is granted so that only the managed configuration can hold LoginService
        // back.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        TestSupport.restrictions(Bundle().apply {
            // The trailing space is stored as given, and profile_id becomes the text before the
            // first dash, here 248.
            putString("subscription_code", "248-1585558924-7 ")
            // The entries are joined with commas, so boot and reboot give boot,reboot.
            putStringArray("trigger_mode", arrayOf("boot", "reboot"))
        })
        launch()
        assertTrue(AppCleanerApplication.isManageConfig())
        assertEquals("248-1585558924-7 ", AppCleanerApplication.getString(app, "subscription_code"))
        assertEquals("248", AppCleanerApplication.getString(app, "profile_id"))
        assertEquals("boot,reboot", SessionManager.getInstance(app).triggerMode)
        assertNull(nextService())
    }

    @Test
    fun withoutManagedConfigSignInStartsOnlyWithStoragePermission() {
        // Without a configuration or READ_EXTERNAL_STORAGE nothing signs in, and granting it then
        // launching again starts LoginService.
        launch()
        assertFalse(AppCleanerApplication.isManageConfig())
        assertNull(nextService())

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        launch()
        assertEquals(LoginService::class.java.name, nextService())
    }

    @Test
    fun triggerModeSkipsAnEmptyFirstEntryAndACodeWithoutDashKeepsTheProfileId() {
        AppCleanerApplication.setString(app, "profile_id", "12")
        TestSupport.restrictions(Bundle().apply {
            putString("subscription_code", "ABC")
            // The empty first entry is dropped, giving boot rather than ,boot, and ABC has no
            // dash, so the saved profile_id 12 stays.
            putStringArray("trigger_mode", arrayOf("", "boot"))
        })
        launch()
        assertEquals("boot", SessionManager.getInstance(app).triggerMode)
        assertEquals("12", AppCleanerApplication.getString(app, "profile_id"))
        assertEquals("ABC", AppCleanerApplication.getString(app, "subscription_code"))
    }
}
