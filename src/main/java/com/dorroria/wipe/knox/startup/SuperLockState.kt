/*
 * Wraps Samsung Knox enterprise APIs behind one lazily created object and turns policy calls into
 * "OK"/"Failed" strings or booleans. The constructor stores the EnterpriseDeviceManager in the
 * shared companion field edm and caches its application, restriction and device-inventory
 * policies. The app, kiosk and reboot methods then call through those handles. Callers get the
 * object through getInstance, and the license properties probe the SDKs by attempting calls and
 * treating exceptions as inactive. Many methods swallow exceptions and report failure instead of
 * throwing.
 */
package com.dorroria.wipe.knox.startup

import android.content.ComponentName
import android.content.Context
import android.os.Handler
import com.samsung.android.knox.EnterpriseDeviceManager
import com.samsung.android.knox.application.ApplicationPolicy
import com.samsung.android.knox.custom.CustomDeviceManager
import com.samsung.android.knox.deviceinfo.DeviceInventory
import com.samsung.android.knox.restriction.RestrictionPolicy
import com.dorroria.wipe.extras.Logger
import java.io.File

/**
 * Holds the policy handles for one context. If fetching the manager throws in init, the fields
 * stay null, and later !! accesses throw NullPointerException.
 */
class SuperLockState(context: Context) {
    val handler = Handler()
    var appPolicy: ApplicationPolicy? = null
    var restrictionPolicy: RestrictionPolicy? = null
    var deviceInventoryPolicy: DeviceInventory? = null

    init {
        try {
            // edm lives in the companion, so each construction replaces the manager seen by every
            // instance and by the kiosk and reboot methods.
            edm = EnterpriseDeviceManager.getInstance(context)
            appPolicy = edm!!.applicationPolicy
            restrictionPolicy = edm!!.restrictionPolicy
            deviceInventoryPolicy = edm!!.deviceInventory
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    val licenseStatus: Int
        get() = if (this.isESDKLicenseActivacted || this.isCSDKLicenseActivacted) LICESSE_STATUS_CSDK else if (this.isESDKLicenseActivacted) LICESSE_STATUS_ESDK else LICESSE_STATUS_NOT_ACTIVATED

    /**
     * Only checks that both SDK entry points can be reached without an exception. It does not
     * check whether either license is active.
     */
    fun supportedActivation(): Boolean {
        try {
            CustomDeviceManager.getInstance()
            EnterpriseDeviceManager.getAPILevel()
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    // A restricted call only succeeds while the license is active
    val isESDKLicenseActivacted: Boolean
        get() {
            // Besides probing, each read of this property calls allowStatusBarExpansion(true),
            // which leaves status bar expansion allowed when the call succeeds.
            var status = true
            try {
                this.restrictionPolicy!!.allowStatusBarExpansion(true)
            } catch (e: Exception) {
                status = false
            }
            return status
        }

    val serialNumber: String
        get() {
            val serialNumber = this.deviceInventoryPolicy!!.serialNumber
            // A serial that contains "0000" anywhere is reported the same way as a null or empty
            // one.
            return if (serialNumber == null || serialNumber.length == 0 || serialNumber.contains("0000")) "" else serialNumber
        }

    val isCSDKLicenseActivacted: Boolean
        get() {
            val customMDM = CustomDeviceManager.getInstance()
            return try {
                // An exception from the permission check counts as no CSDK license, while a false
                // return is passed through unchanged.
                customMDM.checkEnterprisePermission("com.sec.enterprise.knox.permission.CUSTOM_SEALEDMODE")
            } catch (e: Exception) {
                false
            }
        }

    /**
     * The boolean results of startApp and stopApp map to "OK" or "Failed". Exceptions are not
     * caught here and reach the caller.
     */
    fun startApp(packageName: String, className: String): String {
        return if (this.appPolicy!!.startApp(packageName, className)) "OK" else "Failed"
    }

    fun stopApp(packageName: String): String {
        return if (this.appPolicy!!.stopApp(packageName)) "OK" else "Failed"
    }

    fun installApplication(apkPath: String): String {
        var str: String
        try {
            str = if (this.appPolicy!!.installApplication(apkPath, false)) "OK" else "Failed"
            // The APK at apkPath is deleted only after a successful install. A failed delete is
            // ignored, so the result stays "OK".
            return if (str.contentEquals("OK")) {
                try {
                    var f = File(apkPath)
                    if (f.exists()) {
                        f.delete()
                    }
                } catch (e: Exception) {
                }
                str
            } else {
                str
            }
        } catch (e: Exception) {
            return "Failed"
        }
    }

    fun updateApplication(apkPath: String): String {
        var str: String
        try {
            str = if (this.appPolicy!!.updateApplication(apkPath)) "OK" else "Failed"
            // The APK is removed only when the update reports success.
            if (str.contentEquals("OK")) {
                var f = File(apkPath)
                if (f.exists()) {
                    f.delete()
                }
            }
            return str
        } catch (e: Exception) {
            return "Failed"
        }
    }

    fun isApplicationInstalled(packageName: String): Boolean {
        return this.appPolicy!!.isApplicationInstalled(packageName)
    }

    fun getApplicationVersionCode(packageName: String): Int {
        return this.appPolicy!!.getApplicationVersionCode(packageName)
    }

    fun allowFirmwareRecovery(active: Boolean): Boolean {
        return try {
            this.restrictionPolicy!!.allowFirmwareRecovery(active)
        } catch (e: Exception) {
            false
        }
    }

    fun removeAllShortcut() {
        // Each non-null shortcut returned is deleted by its package name, with
        // "com.sec.android.kiosk" passed as the second argument. Null entries are skipped.
        val shortList = this.appPolicy!!.getHomeShortcuts(null, true)
        var size = shortList.size
        for (index in 0 until size) {
            if (shortList[index] != null) {
                this.appPolicy!!.deleteHomeShortcut(shortList[index]!!.packageName, "com.sec.android.kiosk")
            }
        }
    }

    fun enableKioskMode(kioskPackage: String) {
        // Kiosk calls go through the shared edm, so they need a prior successful construction.
        // Failures here are dropped silently, while disableKioskMode prints them.
        val kioskMode = edm!!.kioskMode
        try {
            kioskMode.enableKioskMode(kioskPackage)
        } catch (e: Exception) {
        }

    }

    fun disableKioskMode() {
        val kioskMode = edm!!.kioskMode
        try {
            kioskMode.disableKioskMode()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun allowHardwareKeys(status: Boolean, key: Int, context: Context): String {
        // Negative key codes are rejected before any Knox call. Otherwise the single key is
        // wrapped in a list, because the API takes a list.
        if (key < 0) return "Failed"
        var ret = false
        val kioskMode = edm!!.kioskMode
        try {
            val keyList = ArrayList<Int>()
            keyList.add(key)
            // The result lists the keys applied, so an empty list is a failure.
            if (!kioskMode.allowHardwareKeys(keyList, status).isNullOrEmpty()) {
                ret = true
            }
        } catch (e: Exception) {
        }

        return if (ret) "OK" else "Failed"
    }

    fun hideStatusBar(hide: Boolean, context: Context): String {
        var ret = false
        try {
            val kioskMode = edm!!.kioskMode
            ret = kioskMode.hideStatusBar(hide)
        } catch (e: Exception) {
        }

        return if (ret) "OK" else "Failed"
    }

    fun addAppPackageNameToWhiteList(packageName: String, context: Context) {
        // Looks up its own manager from context instead of using the cached fields, so it does not
        // depend on the constructor having succeeded.
        val edm = EnterpriseDeviceManager.getInstance(context)
        val appPolicy = edm.applicationPolicy
        try {
            appPolicy.addAppPackageNameToWhiteList(packageName, true)
        } catch (e: Exception) {
        }

    }

    fun clearAppPackageNameFromList(context: Context) {
        val edm = EnterpriseDeviceManager.getInstance(context)
        val appPolicy = edm.applicationPolicy
        try {
            appPolicy.clearAppPackageNameFromList()
        } catch (e: Exception) {
        }

    }

    fun getApplicationStateList(status: Boolean): Array<String>? {
        return this.appPolicy!!.getApplicationStateList(status)
    }

    /**
     * Returns null when the call throws, so a null result covers a thrown failure as well as any
     * null the API returns.
     */
    fun setApplicationStateList(pkgList: Array<String>, actf: Boolean): Array<String>? {
        try {
            return this.appPolicy!!.setApplicationStateList(pkgList, actf)
        } catch (e: Exception) {
            return null
        }

    }

    fun uninstallApplication(packageName: String, keepDataAndCache: Boolean): Boolean {
        try {
            return this.appPolicy!!.uninstallApplication(packageName, keepDataAndCache)
        } catch (e: Exception) {
            return false
        }

    }

    fun wipeApplicationData(packageName: String): Boolean {
        try {
            return this.appPolicy!!.wipeApplicationData(packageName)
        } catch (e: Throwable) {
            e.printStackTrace()
            return false
        }

    }

    fun reboot(reason: String) {
        // The reboot request goes through the password policy. Any exception is swallowed, so the
        // caller gets no sign of failure.
        val passwordPolicy = edm!!.passwordPolicy
        try {
            passwordPolicy.reboot(reason)
        } catch (e: Exception) {
        }

    }

    fun resetCallsCount(): Boolean {
        return try {
            this.deviceInventoryPolicy!!.resetCallsCount()
        } catch (e: Exception) {
            false
        }

    }

    companion object {
        private var mInstance: SuperLockState? = null
        var edm: EnterpriseDeviceManager? = null
        var compName: ComponentName? = null
        var LICESSE_STATUS_ESDK = 1
        var LICESSE_STATUS_CSDK = 2
        var LICESSE_STATUS_NOT_ACTIVATED = 0

        /**
         * Lazily creates one shared instance. The context is used only by the call that creates
         * it, and later calls return the same object whatever context is passed. If construction
         * throws, the error is printed and logged, and null is returned until a later call
         * succeeds.
         */
        fun getInstance(context: Context): SuperLockState? {
            try {
                if (mInstance == null) {
                    mInstance = SuperLockState(context)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.i(e)
            }

            return mInstance
        }
    }

}
