/*
 * Drives MainActivity from its option list into each cleaning list and checks what a wipe removes,
 * along with ApkInfoExtractor and SerializeObject behind those lists. launch() reaches the
 * activity through Splash. The other helpers tap rows by adapter position, press the wipe button
 * and read the result dialog. Packages and launcher entries go into the shadow package manager,
 * call log and SMS rows come from RowsProvider under the call_log and sms authorities, and Knox
 * results are read from ApplicationPolicy. Tap indexes follow the order in which rows appear, so
 * reordering options or rows changes them.
 */
package com.dorroria.wipe

import android.Manifest
import android.app.Dialog
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.database.MatrixCursor
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Looper
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.View
import android.view.View.MeasureSpec
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

import com.dorroria.classroomapp.adapaters.AppPermissionListAdapter
import com.dorroria.wipe.TestSupport.app
import com.dorroria.wipe.activity.MainActivity
import com.dorroria.wipe.activity.Splash
import com.dorroria.wipe.adapter.*
import com.dorroria.wipe.extras.ApkInfoExtractor
import com.dorroria.wipe.extras.SerializeObject
import com.dorroria.wipe.model.AppCategoryModel
import com.dorroria.wipe.model.AppModel
import com.dorroria.wipe.model.SelectedFileFolderModel
import com.dorroria.wipe.model.SubSelectedFileFolderModel
import com.samsung.android.knox.EnterpriseDeviceManager
import com.samsung.android.knox.application.ApplicationPolicy

import java.io.File
import java.time.Duration

import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog

/** Call log or SMS as the device would hold them: rows by column, deletable by "_id=?". */
class RowsProvider : ContentProvider() {
    /**
     * Column names for the cursor; every array in rows must hold one value per column, in this
     * order.
     */
    var cols = arrayOf<String>()
    val rows = ArrayList<Array<Any>>()
    override fun onCreate() = true
    /**
     * Projection, selection and sort order are ignored: every query returns all rows in insertion
     * order.
     */
    override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?) =
        MatrixCursor(cols).apply { rows.forEach { addRow(it) } }
    /**
     * A delete only counts when the selection is exactly "_id=?". The first column is compared as
     * text with the first argument, so _id 1 matches "1". Rows with duplicate ids all go, but the
     * delete still returns 1.
     */
    override fun delete(uri: Uri, s: String?, a: Array<out String>?): Int =
        if (s == "_id=?" && rows.removeIf { it[0].toString() == a!![0] }) 1 else 0
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, v: ContentValues?): Uri? = null
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private val a = "com.example.a"
    private val b = "com.example.b"
    private val c = "com.example.c"
    /**
     * The option labels in display order; a label's position here is the index tap() uses to open
     * it.
     */
    private val options = listOf("Uninstall Apps", "Clear Apps Data", "Delete Files/Folders", "Remove Call Logs", "Remove SMS",
        "Clean Web Cookies", "Permissions", "Help")
    private val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
    private lateinit var ctl: ActivityController<MainActivity>
    /**
     * A getter, so it follows ctl after launch() replaces the controller.
     */
    private val act get() = ctl.get()

    @Before
    fun setUp() {
        TestSupport.freshSingletons()
        TestSupport.restrictions(Bundle())
    }

    // As Splash reaches it on a later launch: Splash starts MainActivity and closes
    private fun launch() {
        AppCleanerApplication.setInt(app, "is_first_install", 1)
        Robolectric.buildActivity(Splash::class.java).setup()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        // Building from the intent Splash started gives MainActivity the same extras Splash put in
        // it.
        ctl = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
    }

    /**
     * The app's own package is installed already, so only its launcher entry is added. Each entry
     * points at the installed package's ApplicationInfo, read back from the package manager.
     */
    private fun launcherApps(vararg pkgs: String) = pkgs.forEach { p ->
        if (p != app.packageName) TestSupport.install(p)
        shadowOf(app.packageManager).addResolveInfoForIntent(launcher, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = p; name = "$p.Main"; applicationInfo = app.packageManager.getApplicationInfo(p, 0) }
        })
    }

    // What the user's OK on the system uninstall screen (or Knox) leaves behind
    private fun uninstall(p: String) {
        // Both steps are needed: the package must go and so must its launcher entry, since
        // launcher entries are what the extractor lists.
        shadowOf(app.packageManager).deletePackage(p)
        shadowOf(app.packageManager).removeResolveInfosForIntent(launcher, p)
    }

    /**
     * RecyclerView creates view holders only after measure and layout; without these fixed
     * 1080x1920 passes, row() would find none and throw.
     */
    private fun rv(): RecyclerView = act.findViewById<RecyclerView>(R.id.rv_list).apply {
        measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    private fun row(n: Int): View = rv().findViewHolderForAdapterPosition(n)!!.itemView
    /**
     * Each index is resolved after the previous click, since a click can swap the adapter: tap(0,
     * 2) opens option 0, then clicks row 2 of the list it opened.
     */
    private fun tap(vararg n: Int) = n.forEach { row(it).performClick() }
    private fun labels(id: Int) = (0 until rv().adapter!!.itemCount).map { row(it).findViewById<TextView>(id).text.toString() }
    private fun wipe() = act.findViewById<View>(R.id.btn_wipe).performClick()

    // The shown result dialog, once DialogLoader's 1500 ms have passed
    private fun dialog(): Dialog {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600))
        return ShadowDialog.getLatestDialog().also { assertTrue(it.isShowing) }
    }

    private fun names(d: Dialog, id: Int) = d.findViewById<LinearLayout>(id).let { ll ->
        (0 until ll.childCount).map { ll.getChildAt(it).findViewById<TextView>(R.id.tx_app_name).text.toString() }
    }

    /**
     * Drains every started activity and requires each to be an uninstall request; sorting makes
     * the comparison independent of start order.
     */
    private fun deleteRequests() = generateSequence { shadowOf(app).nextStartedActivity }
        .onEach { assertEquals(Intent.ACTION_DELETE, it.action) }.map { it.dataString!! }.toList().sorted()

    /**
     * Registers a fresh RowsProvider under the authority, then fills it, so each test sees only
     * its own rows.
     */
    private fun provider(authority: String, cols: Array<String>, vararg rows: Array<Any>) =
        Robolectric.setupContentProvider(RowsProvider::class.java, authority).also { it.cols = cols; it.rows += rows }

    @Test
    fun optionsOpenTheirListsAndBackReturns() {
        launch()
        assertEquals(options, labels(R.id.tx_button_name))
        // A click on the first option's selection icon does not open its list; only a click on the
        // row does.
        row(0).findViewById<View>(R.id.iv_selection).performClick()
        assertTrue(rv().adapter is ButtonListAdapter)
        listOf(UninstallAppsListAdapter::class.java, ClearAppsDataListAdapter::class.java, PreDefineListAdapter::class.java,
            CallLogsListAdapter::class.java, SmsLogsListAdapter::class.java, WebCookiesListAdapter::class.java,
            AppPermissionListAdapter::class.java, HelpAdapter::class.java).forEachIndexed { i, type ->
            tap(i)
            assertEquals(type, rv().adapter!!.javaClass)
            // The wipe button shows for the six cleaning lists and stays hidden for Permissions
            // and Help.
            assertEquals(if (i < 6) View.VISIBLE else View.GONE, act.findViewById<View>(R.id.btn_wipe).visibility)
            act.onBackPressed()
            assertTrue(rv().adapter is ButtonListAdapter)
            assertEquals(View.GONE, act.findViewById<View>(R.id.btn_wipe).visibility)
        }
        act.onBackPressed()
        assertTrue(act.isFinishing)
    }

    @Test
    fun extractorListsEveryOtherLauncherAppButNotThisOne() {
        // The app's own package is passed too, to show that it is left out of the app list.
        launcherApps(a, app.packageName, b, c)
        // A bold label checks that the styling is dropped and only the text "Bee" is kept.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(b).applicationInfo!!.nonLocalizedLabel =
            SpannableString("Bee").apply { setSpan(StyleSpan(Typeface.BOLD), 0, 3, 0) }
        val apps = ApkInfoExtractor(app).GetAllInstalledApkInfo()
        assertEquals(listOf(a, b, c), apps.map { it.packageDetails })
        assertEquals(listOf(a, "Bee", c), apps.map { it.appName })
        assertTrue(apps.all { it.isSelected })
        // A name for each launcher activity; this app has its own (Splash) besides the one added
        assertEquals(listOf(a, app.packageName, b, c, app.packageName), ApkInfoExtractor(app).appsPackageNameList)
    }

    // A header for each new category, then a copy of each app: every app once
    @Test
    fun categoryListHasAHeaderPerCategoryAndEachAppOnce() {
        launcherApps(a, b, c)
        // Categories are read from appCategoryFile.dat, written here in the serialized form
        // SerializeObject produces.
        val categories = arrayListOf(AppCategoryModel(a, "Games"), AppCategoryModel(b, "Games"), AppCategoryModel(c, "Tools"))
        SerializeObject.WriteSettings(app, SerializeObject.objectToString(categories), "appCategoryFile.dat")
        val extractor = ApkInfoExtractor(app)
        // The getter is called for its effect: it fills apkPackageCategories and writes
        // categoryWiseAppsFile.dat.
        extractor.appsCategoryWise
        // viewType 0 is a header with no package and 1 is an app. a and b share Games under one
        // header, and c gets a second header for Tools, giving five entries for three apps.
        val expected = listOf(0 to "", 1 to a, 1 to b, 0 to "", 1 to c)
        assertEquals(expected, extractor.apkPackageCategories.map { it.viewType to it.packageDetails })
        val stored = SerializeObject.stringToObject(SerializeObject.ReadSettings(app, "categoryWiseAppsFile.dat")!!) as List<*>
        assertEquals(expected, stored.map { (it as AppModel).let { m -> m.viewType to m.packageDetails } })
    }

    // What the lists hand on and store: an app with its icon, a folder with its files
    @Test
    fun chosenAppsAndFoldersSurviveSerialization() {
        // A drawable is attached to show that a model with an icon still serializes; only the
        // package name is compared afterwards.
        val model = AppModel(1, true, a, "A").apply { drawableId = ColorDrawable(Color.RED) }
        val folder = SelectedFileFolderModel(2, "/sdcard/Download", 0L, true, true,
            arrayListOf(SubSelectedFileFolderModel(3, "/sdcard/Download/a.txt", true, false)))
        // The list comes back in the order written, so index 0 is the app and index 1 the folder.
        val back = SerializeObject.stringToObject(SerializeObject.objectToString(arrayListOf(model, folder))!!) as List<*>
        assertEquals(a, (back[0] as AppModel).packageDetails)
        assertEquals("/sdcard/Download/a.txt", (back[1] as SelectedFileFolderModel).filePathList[0].fileStr)
    }

    @Test
    fun withKnoxTheChosenAppsAreUninstalledAndTheDialogSplitsThemByWhatIsStillInstalled() {
        ShadowBuild.setManufacturer("samsung")
        EnterpriseDeviceManager.setLicenseActiveForTest(true)
        launcherApps(a, b, c)
        launch()
        // Every listed app starts selected, so after opening option 0, tapping row 2 deselects c
        // and leaves a and b chosen.
        tap(0, 2)
        wipe()
        assertEquals(listOf(a, b), ApplicationPolicy.uninstalledPackages())
        // With Knox active, no system uninstall screen is started.
        assertNull(shadowOf(app).nextStartedActivity)
        uninstall(a) // b is still there when the dialog looks
        val d = dialog()
        assertEquals("Uninstalling Apps...", d.findViewById<TextView>(R.id.tx_message).text.toString())
        assertEquals(listOf(a), names(d, R.id.ll_success_summary))
        assertEquals(listOf(b), names(d, R.id.ll_failed_summary))
    }

    // Samsung whose Knox licence is not active: the system uninstall screen, then the summary
    @Test
    fun withoutTheLicenceEachChosenAppGetsADeleteRequestAndResumeSummarises() {
        ShadowBuild.setManufacturer("samsung")
        launcherApps(a, b, c)
        launch()
        tap(0, 2)
        wipe()
        assertEquals(listOf("package:$a", "package:$b"), deleteRequests())
        assertTrue(ApplicationPolicy.uninstalledPackages().isEmpty())
        uninstall(b) // the user confirmed b and cancelled a
        // The summary appears only after the activity resumes, which happens when the user returns
        // from the uninstall screens.
        ctl.pause().resume()
        val d = dialog()
        assertEquals(listOf(b), names(d, R.id.ll_success_summary))
        assertEquals(listOf(a), names(d, R.id.ll_failed_summary))
        // tx_total_count is the number chosen and tx_total_received_count the number actually
        // removed: 2 and 1 here.
        assertEquals("2", d.findViewById<TextView>(R.id.tx_total_count).text.toString())
        assertEquals("1", d.findViewById<TextView>(R.id.tx_total_received_count).text.toString())
    }

    @Test
    fun aLaterUninstallSummaryJudgesByWhatIsInstalledNow() {
        launcherApps(a, b, c)
        launch()
        tap(0, 2)
        wipe()
        // Drained only to empty the queue, so the second wipe's request is read alone.
        deleteRequests()
        uninstall(b)
        ctl.pause().resume()
        // Going back and reopening option 0 rebuilds the list from what is installed now, without
        // b.
        act.onBackPressed()
        tap(0, 1) // the list is now a, c: choose a alone
        wipe()
        assertEquals(listOf("package:$a"), deleteRequests())
        uninstall(a)
        ctl.pause().resume()
        val d = dialog()
        assertEquals(listOf(a), names(d, R.id.ll_success_summary))
        // Only the second wipe's choice is summarised: b from the first round is not listed again.
        assertEquals(listOf<String>(), names(d, R.id.ll_failed_summary))
    }

    @Test
    fun clearAppsDataWipesTheChosenAppsOnlyBehindTheLicence() {
        ShadowBuild.setManufacturer("samsung")
        launcherApps(a, b, c)
        launch()
        // Option 1, then row 1: b is deselected, leaving a and c.
        tap(1, 1)
        wipe()
        // Without the licence the dialog still appears, with no successes, and nothing reaches
        // Knox.
        assertEquals(0, names(dialog(), R.id.ll_success_summary).size)
        assertTrue(ApplicationPolicy.wipedPackages().isEmpty())
        EnterpriseDeviceManager.setLicenseActiveForTest(true)
        // The list is still open with the same choice, so the second wipe tries a and c again.
        wipe()
        assertEquals(listOf(a, c), names(dialog(), R.id.ll_success_summary))
        assertEquals(listOf(a, c), ApplicationPolicy.wipedPackages())
    }

    @Test
    fun deleteFilesRemovesTheChosenFileAndFolderAndReloadsTheFolder() {
        val dl = File(Environment.getExternalStorageDirectory(), "Download")
        File(dl, "sub").mkdirs()
        listOf("a.txt", "b.txt", "sub/c.txt").forEach { File(dl, it).writeText("x") }
        launch()
        // Option 2, then row 0 of its list, which the next assertion shows opens Download.
        tap(2, 0)
        assertEquals(listOf("a.txt", "b.txt", "sub").map { File(dl, it).path }, labels(R.id.tx_app_name))
        tap(0)
        // The folder sub is chosen through its row's own selection icon, while a.txt was chosen by
        // a click on its row.
        row(2).findViewById<View>(R.id.iv_select_selection).performClick()
        wipe()
        assertEquals(listOf(true, false, false), listOf("b.txt", "a.txt", "sub").map { File(dl, it).exists() })
        assertEquals(listOf("a.txt", "sub").map { File(dl, it).path }, names(dialog(), R.id.ll_success_summary))
        assertEquals(listOf(File(dl, "b.txt").path), labels(R.id.tx_app_name))
    }

    @Test
    fun callLogRemovesTheChosenEntries() {
        val calls = provider("call_log", arrayOf("_id", "name", "number", "type", "duration", "date"),
            arrayOf(1, "Ann", "111", 1, 30, 3000L), arrayOf(2, "", "222", 2, 5, 2000L), arrayOf(3, "Bob", "333", 3, 0, 1000L))
        launch()
        tap(3)
        // Row 2 has an empty name, so its number "222" is shown in its place.
        assertEquals(listOf("Ann", "222", "Bob"), labels(R.id.tx_app_name))
        // Call log rows start unselected: tapping rows 0 and 2 chooses Ann and Bob, so only _id 2
        // is left.
        tap(0, 2)
        wipe()
        assertEquals(listOf(2), calls.rows.map { it[0] })
        assertEquals(listOf("222"), labels(R.id.tx_app_name))
    }

    @Test
    fun smsRemovesTheChosenMessages() {
        val sms = provider("sms", arrayOf("_id", "address", "body", "type", "date"),
            arrayOf(7, "555", "hi", 1, 2000L), arrayOf(8, "666", "yo", 2, 1000L))
        launch()
        // Option 4, then row 1: only the message with _id 8 is chosen and removed.
        tap(4, 1)
        wipe()
        assertEquals(listOf(7), sms.rows.map { it[0] })
        assertEquals(listOf("555"), labels(R.id.tx_app_name))
    }

    @Test
    fun webCookiesWipesTheChosenBrowsers() {
        ShadowBuild.setManufacturer("samsung")
        EnterpriseDeviceManager.setLicenseActiveForTest(true)
        val browsers = listOf("com.sec.android.app.sbrowser", "org.mozilla.firefox", "com.android.chrome")
        TestSupport.install(*browsers.toTypedArray())
        launch()
        tap(5)
        // The first two browsers show fixed names; the third shows its package name.
        assertEquals(listOf("Samsung Browser", "Fire Fox", browsers[2]), labels(R.id.tx_app_name))
        // Browser rows start unselected, so rows 0 and 2 are the two wiped.
        tap(0, 2)
        wipe()
        assertEquals(2, names(dialog(), R.id.ll_success_summary).size)
        assertEquals(listOf(browsers[0], browsers[2]), ApplicationPolicy.wipedPackages())
    }

    @Test
    fun helpTellsEachOptionAndPermissionsAskForAMissingOne() {
        // Only READ_EXTERNAL_STORAGE is granted, which decides which tap below asks for a
        // permission.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        launch()
        tap(7)
        assertEquals(options.take(6), labels(R.id.tx_function_name))
        act.onBackPressed()
        tap(6)
        assertEquals(listOf("READ_EXTERNAL_STORAGE", "WRITE_EXTERNAL_STORAGE", "READ_CALL_LOG", "WRITE_CALL_LOG", "READ_SMS"), labels(R.id.tx_label))
        tap(0)
        // Row 0's permission is already granted, so tapping it requests nothing.
        assertNull(shadowOf(act).lastRequestedPermission)
        tap(2)
        assertEquals(listOf(Manifest.permission.READ_CALL_LOG), shadowOf(act).lastRequestedPermission.requestedPermissions.toList())
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG)
        // Request code 1 and a result of 0 (PERMISSION_GRANTED) make the adapter mark row 2,
        // READ_CALL_LOG, as given.
        act.onRequestPermissionsResult(1, arrayOf(Manifest.permission.READ_CALL_LOG), intArrayOf(0))
        assertTrue((rv().adapter as AppPermissionListAdapter).appPermissionModels[2].isPermissionGiven)
    }
}
