/*
 * Reacts to a broadcast by reading the app's managed-configuration restrictions and, when the
 * configured trigger mode mentions boot, carrying out the cleanup they describe. onReceive stores
 * the context in a field that manageRestrictionData and the three package helpers all read, so it
 * must be set before any of them runs. The cleanup runs in a fixed order: delete the listed files
 * or folders under the external storage root, uninstall the listed packages, wipe the data of the
 * listed packages, then wipe three browser packages when cookie clearing is set to yes. Package
 * actions go through SuperLockState and happen only on a Samsung device whose activation and
 * license checks pass.
 */
package com.dorroria.wipe.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.RestrictionsManager
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import com.dorroria.wipe.AppCleanerApplication
import com.dorroria.wipe.extras.Constants
import com.dorroria.wipe.extras.Logger
import com.dorroria.wipe.extras.SessionManager
import com.dorroria.wipe.knox.startup.SuperLockState
import com.dorroria.wipe.model.AppModel
import com.dorroria.wipe.utils.Utils
import java.io.File

/**
 * Handle restriction on rebooting the device.
 */
class BootReceiver : BroadcastReceiver() {
    /**
     * Set at the start of each onReceive call, and the private helpers read it, so calling any of
     * them before onReceive would throw an uninitialized-property exception.
     */
    private lateinit var context: Context

    override fun onReceive(context: Context, intent: Intent) {
        this.context = context
        // An exception from reading or acting on the restrictions is caught and printed here, so a
        // bad configuration does not break the broadcast.
        try {
            manageRestrictionData()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each cleanup step checks its own restriction value for null or blank text first, so an unset
     * key just skips that step.
     */
    private fun manageRestrictionData() {
        val restrictionsManager =
            context.getSystemService(Context.RESTRICTIONS_SERVICE) as RestrictionsManager
        Logger.i("Restriction broadcast called.")
        /*
         * Get what is being broadcasted from restriction receiver.
         */
        if (restrictionsManager != null) {
            // Each policy value is read as a single string, and list-type values are expected as
            // comma-separated text that is split further down.
            val applicationRestrictions: Bundle = restrictionsManager.applicationRestrictions
            if (applicationRestrictions != null) {
                val uninstallApp = applicationRestrictions.getString(Constants.MC_UNINSTALL_KEY)

                val wipeApp = applicationRestrictions.getString(Constants.MC_WIPE_KEY)

                val clearCookies = applicationRestrictions.getString(Constants.MC_COOKIES_KEY)

                val deleteFileFolder = applicationRestrictions.getString(Constants.MC_FILE_FOLDER_KEY)

                val triggerModeArray = applicationRestrictions.getStringArray(Constants.MC_TRIGGER_POINT)

                val currentTriggerMode: String

                // When the trigger-point array is missing or empty, nothing happens at all, not
                // even the empty-config toast.
                if (triggerModeArray != null && triggerModeArray.isNotEmpty()) {
                    /**
                     * Get trigger mode set entry.
                     */
                    var mode = ""
                    // Joins the entries with commas, so ["reboot", "login"] becomes
                    // "reboot,login".
                    for (count in triggerModeArray.indices) {

                        if (!TextUtils.isEmpty(mode)) {
                            mode += ",${triggerModeArray[count]}"
                        } else {
                            mode = triggerModeArray[count]
                        }
                    }
                    currentTriggerMode = mode

                    val sessionManager = SessionManager.getInstance(context)
                    // The joined mode is stored whatever it contains, but the cleanup below runs
                    // only if it contains "boot" in any letter case, which also matches "reboot".
                    // So "login,Reboot" qualifies and "login" does not.
                    sessionManager.triggerMode = currentTriggerMode

                    /**
                     * Check for broadcast receiver type.
                     * No need to remove condition on boot as if trigger mode is not set for rebooting
                     * Application must not handle what is set via Restriction policy manager.
                     */
                    if (currentTriggerMode.equals("reboot", true) || currentTriggerMode.contains(
                            "reboot",
                            true
                        ) || currentTriggerMode.contains("boot", true)
                    ) {
                        /**
                         * Now start removing data set via policy.
                         */
                        if (deleteFileFolder != null && !TextUtils.isEmpty(deleteFileFolder.trim())) {

                            // A comma means several relative paths. Each one is trimmed and
                            // resolved against the storage root, and only paths that exist are
                            // deleted.
                            if (deleteFileFolder.contains(",")) {
                                val files = deleteFileFolder.split(",")
                                for (count in files.indices) {
                                    // Cutting the getExternalFilesDir path at "/Android" gives the
                                    // storage root. For example,
                                    // /storage/emulated/0/Android/data/pkg/files yields
                                    // /storage/emulated/0, so the entry " Download/tmp" becomes
                                    // /storage/emulated/0/Download/tmp.
                                    val fileStr = "${
                                        context.getExternalFilesDir(null).toString().split("/Android")[0]
                                    }/${files[count].trim()}"
                                    val toDelete = File(fileStr)
                                    if (toDelete.exists()) {
                                        Utils.deleteRecursive(toDelete)
                                    }
                                }
                            } else if (!deleteFileFolder.endsWith("/")) {
                                // A single path is handled only when it does not end with a slash,
                                // so "Download/" is skipped while "Download" is passed straight to
                                // Utils.deleteRecursive.
                                val fileStr = "${
                                    context.getExternalFilesDir(null).toString().split("/Android")[0]
                                }/${deleteFileFolder.trim()}"
                                val toDelete = File(fileStr)
                                Utils.deleteRecursive(toDelete)
                            }
                        }

                        if (uninstallApp != null && !TextUtils.isEmpty(uninstallApp.trim())) {
                            // The same comma rule as for paths applies here: "a.b, c.d" uninstalls
                            // a.b and then c.d after trimming, and a value without a comma is
                            // treated as one package name.
                            if (uninstallApp.contains(",")) {
                                val packages = uninstallApp.split(",")
                                if (packages.isNotEmpty()) {
                                    for (count in packages.indices) {
                                        unInstallPackage(packages[count].trim())
                                    }
                                }
                            } else {
                                unInstallPackage(uninstallApp.trim())
                            }
                        }

                        if (wipeApp != null && !TextUtils.isEmpty(wipeApp.trim())) {
                            if (wipeApp.contains(",")) {
                                val packages = wipeApp.split(",")
                                if (packages.isNotEmpty()) {
                                    for (count in packages.indices) {
                                        // Each trimmed entry goes to wipePackage, which catches
                                        // its own exceptions, so one failing package does not stop
                                        // the rest of the list.
                                        wipePackage(packages[count].trim())
                                    }
                                }
                            } else {
                                wipePackage(wipeApp.trim())
                            }
                        }

                        // Only the value "yes", in any letter case, triggers browser data wiping,
                        // and any other text is ignored.
                        if (clearCookies != null && !TextUtils.isEmpty(clearCookies.trim()) && clearCookies.equals(
                                "yes",
                                true
                            )
                        ) {
                            clearCookies()
                        }
                    }
                }
            } else {
                // Reached only when the restrictions bundle is null. A null RestrictionsManager
                // skips both branches without any message.
                Toast.makeText(context, "Empty config", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Uninstall packages based on policy triggered.
     */
    private fun unInstallPackage(packageName: String) {
        // Does nothing on non-Samsung devices. Otherwise it uninstalls only when SuperLockState
        // reports activation support, an active license and the package being installed.
        if (AppCleanerApplication.isDeviceSamsung()) {
            try {
                val superLockState = SuperLockState.getInstance(context)!!
                if (superLockState.supportedActivation() && superLockState.isESDKLicenseActivacted) {
                    if (superLockState.isApplicationInstalled(packageName)) {
                        // The toast appears after each uninstall call that returns without an
                        // exception, so a list of three installed packages shows it three times.
                        superLockState.uninstallApplication(packageName, false)

                        Toast.makeText(
                            context,
                            "Application Uninstalled",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Uses the same checks as unInstallPackage but calls wipeApplicationData instead. A failure
     * inside the wipe is dropped without printing, while failures in the checks are printed.
     */
    private fun wipePackage(packageName: String) {
        if (AppCleanerApplication.isDeviceSamsung()) {
            try {
                val superLockState = SuperLockState.getInstance(context)!!
                if (superLockState.supportedActivation() && superLockState.isESDKLicenseActivacted) {
                    if (superLockState.isApplicationInstalled(packageName)) {
                        try {
                            superLockState.wipeApplicationData(packageName)
                        } catch (e: Exception) {

                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun clearCookies() {
        // The three browser packages are fixed here rather than read from policy, and each one has
        // its data wiped when the SuperLockState checks pass.
        val packages = ArrayList<AppModel>()
        packages.add(0,
            AppModel(
                0,
                false,
                "com.sec.android.app.sbrowser",
                "Samsung Browser"
            )
        )
        packages.add(1, AppModel(1, false, "org.mozilla.firefox", "Firefox"))
        packages.add(2, AppModel(2, false, "com.android.chrome", "Chrome"))
        // The list always holds three entries at this point, so only the Samsung check decides
        // whether anything happens.
        if (packages.isNotEmpty() && AppCleanerApplication.isDeviceSamsung()) {
            try {
                val superLockState = SuperLockState.getInstance(context)!!
                if (superLockState.supportedActivation() && superLockState.isESDKLicenseActivacted) {
                    for (apps in packages) {
                        // An exception on one package leaves the loop through the outer catch, so
                        // the browsers after it in the list are not wiped.
                        superLockState.wipeApplicationData(apps.packageDetails)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
