/*
 * Builds AppModel records for the apps that expose a launcher activity, filling in name, system
 * and update flags, install time, version, target SDK, and a category and lock state taken from
 * serialized lists stored earlier. GetAllInstalledApkInfo produces the flat list and saves it to
 * allAppsFiles. Reading appsCategoryWise runs that method and then saves a grouped copy, with a
 * header entry before each new category, to categoryWiseAppsFile. The remaining helpers look up a
 * single package's name, icon or version, test ApplicationInfo flags, and estimate screen size and
 * carrier presence. All lookups go through the package manager of the Context held by the
 * extractor, except GetAppNameNew and isMobileAvailable, which use the Context passed in.
 */
package com.dorroria.wipe.extras

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.drawable.Drawable
import android.telephony.TelephonyManager

import androidx.core.content.ContextCompat

import com.dorroria.wipe.AppCleanerApplication
import com.dorroria.wipe.R
import com.dorroria.wipe.model.AppCategoryModel
import com.dorroria.wipe.model.AppModel

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

class ApkInfoExtractor(var context: Context) {

    /**
     * Replaced with a fresh list on every read of appsCategoryWise.
     */
    var apkPackageCategories = ArrayList<AppModel>()
    /**
     * GetAllInstalledApkInfo resets this to a new empty list.
     */
    var packageNameList = ArrayList<String>()

    /**
     * The packages of launcher activities.
     */
    val appsPackageNameList: ArrayList<String>
        get() {
            // The getter runs the query again on each read, and a package with several launcher
            // activities appears once per activity.
            val appsPackageNameList = ArrayList<String>()
            val mainIntent = Intent(Intent.ACTION_MAIN, null)
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER)
            mainIntent
                .flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
            val packageApps = context.packageManager.queryIntentActivities(mainIntent, 0)
            val mSize = packageApps.size
            for (i in 0 until mSize) {
                appsPackageNameList.add(packageApps[i].activityInfo.applicationInfo.packageName)
            }
            return appsPackageNameList
        }


    /**
     * Has type Unit, so reading it only runs the work below; the result is left in
     * apkPackageCategories and in categoryWiseAppsFile.
     */
    val appsCategoryWise: Unit
        get() {
            try {
                apkPackageCategories = ArrayList<AppModel>()
                apkPackageCategories.clear()
                val apkPackagesList = GetAllInstalledApkInfo()
                // Nullable because appCategory may be null; contains(null) works on ArrayList, so
                // apps without a category share one header whose appCategory is null.
                val categoryTitlesList = ArrayList<String?>()
                for (i in apkPackagesList.indices) {
                    // id is the index in the flat list; header entries keep AppModel's default id.
                    val objAppModel = AppModel()
                    objAppModel.id = i
                    val objCategories = AppModel()
                    objCategories.viewType = 0
                    objCategories.appCategory = apkPackagesList[i].appCategory
                    // The first time a category is seen, a header entry with viewType 0 is
                    // appended, followed by an item copy with viewType 1. With categories A, A, B
                    // on the input, the stored list is headerA, A1, A2, headerB, B1.
                    if (!categoryTitlesList.contains(apkPackagesList[i].appCategory)) {
                        categoryTitlesList.add(apkPackagesList[i].appCategory)
                        objCategories.viewType = 0
                        apkPackageCategories.add(objCategories)
                    }

                    objAppModel.viewType = 1
                    objAppModel.appCategory = apkPackagesList[i].appCategory
                    objAppModel.appInfo = apkPackagesList[i].appInfo
                    objAppModel.dateInstalled = apkPackagesList[i].dateInstalled
                    objAppModel.targetSdk = apkPackagesList[i].targetSdk
                    objAppModel.appVersion = apkPackagesList[i].appVersion
                    objAppModel.isSystemApp = apkPackagesList[i].isSystemApp
                    objAppModel.packageDetails = apkPackagesList[i].packageDetails
                    objAppModel.isSelected = apkPackagesList[i].isSelected
                    objAppModel.isLocked = apkPackagesList[i].isLocked
                    apkPackageCategories.add(objAppModel)
                }

                // The old file is removed before the new content is written.
                val path = context.filesDir.absolutePath
                val localAppFile = File(path, Constants.categoryWiseAppsFile)
                if (localAppFile.exists()) {
                    localAppFile.delete()
                }

                // If serialization gives null or an empty string, an empty string is written, so
                // readers see an empty file rather than a stale one.
                val serializeApps = SerializeObject.objectToString(apkPackageCategories)
                if (serializeApps != null && !serializeApps.equals("", ignoreCase = true)) {
                    SerializeObject.WriteSettings(
                        context,
                        serializeApps,
                        Constants.categoryWiseAppsFile
                    )
                } else {
                    SerializeObject.WriteSettings(context, "", Constants.categoryWiseAppsFile)
                }

            } catch (e: Exception) {
                // Any exception stops the build here, which can leave apkPackageCategories partly
                // filled and the saved file already deleted.
                e.printStackTrace()
            }

        }

    /**
     * Returns one AppModel per launcher activity, leaving out this app's own package, and saves
     * the same list to allAppsFiles.
     */
    fun GetAllInstalledApkInfo(): ArrayList<AppModel> {
        var appModelList = ArrayList<AppModel>()
        packageNameList = ArrayList()
        var appCategoryList = ArrayList<AppCategoryModel>()
        // If the file is empty or does not hold an ArrayList, the category list stays empty and no
        // app gets a category. The cast is unchecked, so the elements are taken to be
        // AppCategoryModel.
        val appListStored = SerializeObject.ReadSettings(context, Constants.appCategoryFile)
        if (appListStored != null && !appListStored.equals("", ignoreCase = true)){
            val obj = SerializeObject.stringToObject(appListStored)
            if (obj is ArrayList<*>){
                appCategoryList = obj as ArrayList<AppCategoryModel>
            }
        }
        // Read in the same way as the category list; an empty result makes every app unlocked
        // below.
        var blockedAppList = ArrayList<AppModel>()
        val blockedAppStored = SerializeObject.ReadSettings(context, Constants.blocksAppsFile)
        if (blockedAppStored != null && !blockedAppStored.equals("", ignoreCase = true)){
            val obj = SerializeObject.stringToObject(blockedAppStored)
            if (obj is ArrayList<*>){
                blockedAppList = obj as ArrayList<AppModel>
            }
        }

        val mainIntent = Intent(Intent.ACTION_MAIN, null)
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER)
        mainIntent
            .flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
        val pkgAppsList = context.packageManager.queryIntentActivities(mainIntent, 0)
        val pkgAppsListSize = pkgAppsList.size
        for (i in 0 until pkgAppsListSize) {
            val info = pkgAppsList[i].activityInfo
            val objAppModel = AppModel()
            // id is the index in the query result, so leaving out this app's own entry leaves a
            // gap in the ids.
            objAppModel.id = i
            objAppModel.packageDetails = info.applicationInfo.packageName
            objAppModel.appName = GetAppName(info.applicationInfo.packageName)
            objAppModel.isSystemApp = isSystemPackage(info.applicationInfo)
            objAppModel.isUpgradableApp = isUpgradableApp(info.applicationInfo)
            try {
                // If the package is not found, appInstalledTime and isAfterDateInstall keep their
                // defaults. isAfterDateInstall is true only when the app was first installed
                // strictly later than this app.
                val installTime = context.packageManager
                    .getPackageInfo(info.applicationInfo.packageName, 0).firstInstallTime
                objAppModel.appInstalledTime = installTime
                val firstDate = Date(installTime)
                val compareInstalledTime = context.packageManager
                    .getPackageInfo(context.packageName, 0).firstInstallTime
                val secondDate = Date(compareInstalledTime)
                objAppModel.isAfterDateInstall = firstDate.after(secondDate)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

            // Every entry starts out selected.
            objAppModel.isSelected = true
            // The string concatenation turns a targetSdkVersion of 33 into "33".
            objAppModel.targetSdk = "" + info.applicationInfo.targetSdkVersion + ""
            objAppModel.appVersion = AppCleanerApplication.getAppVersion(context, info.applicationInfo.packageName)

            try {
                val installTime = context.packageManager
                    .getPackageInfo(info.applicationInfo.packageName, 0).firstInstallTime
                // Formats the install time in the device's default time zone, with 24-hour hours.
                val objformat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                val strDateFormat = objformat.format(Date(installTime))
                objAppModel.dateInstalled = strDateFormat
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

            // The loop does not stop at a match, so if several stored entries match the package
            // case-insensitively, the last one wins.
            for (j in appCategoryList.indices) {
                if (appCategoryList[j].packageName.equals(info.applicationInfo.packageName, ignoreCase = true)){
                    objAppModel.appCategory = appCategoryList[j].appCategory
                }
            }

            // When a blocked list exists, apps missing from it keep AppModel's default isLocked.
            // The package comparison here is case-sensitive, and the last match wins.
            if (blockedAppList.size > 0) {
                for (j in blockedAppList.indices) {
                    if (blockedAppList[j].packageDetails == info.applicationInfo.packageName) {
                        objAppModel.isLocked = blockedAppList[j].isLocked
                    }
                }
            } else {
                objAppModel.isLocked = false
            }

            // Leaves this app out of its own list.
            if (!pkgAppsList[i].activityInfo.applicationInfo.packageName.equals(context.packageName)) {
                try {
                    appModelList.add(objAppModel)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }

            }

            // The save runs inside the loop after every app, so the file is rewritten once per
            // launcher activity and finally holds the complete list.
            val path = context.filesDir.absolutePath
            val localAppFile = File(path, Constants.allAppsFiles)
            if (localAppFile.exists()) {
                localAppFile.delete()
            }

            val serializeApps = SerializeObject.objectToString(appModelList)
            if (serializeApps != null && !serializeApps.equals("", ignoreCase = true)) {
                SerializeObject.WriteSettings(context, serializeApps, Constants.allAppsFiles)
            } else {
                SerializeObject.WriteSettings(context, "", Constants.allAppsFiles)
            }

        }
        return appModelList
    }

    /**
     * Estimates the screen diagonal in inches from the pixel counts and the dpi on each axis. For
     * example, 1080 x 2340 px at 400 dpi gives 2.7 and 5.85 inches, a diagonal of about 6.44, so
     * it returns true.
     */
    fun isTablet(): Boolean {
        try {
            // Compute screen size
            val dm = context.resources.displayMetrics
            val screenWidth = dm.widthPixels / dm.xdpi
            val screenHeight = dm.heightPixels / dm.ydpi
            val size = Math.sqrt(
                Math.pow(screenWidth.toDouble(), 2.0) +
                        Math.pow(screenHeight.toDouble(), 2.0)
            )

            // Any Throwable raised while measuring makes the method return false.
            return size >= 6
        } catch (t: Throwable) {
        }

        return false
    }

    /**
     * Returns true when the telephony service reports a non-empty network operator code, which it
     * does only while registered on a mobile network.
     */
    fun isMobileAvailable(acontext: Context): Boolean {
        val manager = acontext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        if (manager.networkOperator != null && manager.networkOperator != "") {
            return true
        } else {
            return false
        }
    }

    fun isSystemPackage(resolveInfo: ResolveInfo): Boolean {
        return resolveInfo.activityInfo.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM != 0
    }

    fun isUpgradableApp(applicationInfo: ApplicationInfo): Boolean {
        // FLAG_UPDATED_SYSTEM_APP is set when a preinstalled system app has been replaced by an
        // update.
        return applicationInfo.flags and ApplicationInfo.FLAG_UPDATED_SYSTEM_APP != 0
    }

    fun isSystemPackage(applicationInfo: ApplicationInfo): Boolean {
        return applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM != 0
    }

    /**
     * Falls back to this app's own launcher icon when the package is not installed.
     */
    fun getAppIconByPackageName(packageName: String?): Drawable? {
        var icon: Drawable? = null
        try {
            icon = context.packageManager.getApplicationIcon(packageName)

        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            icon = ContextCompat.getDrawable(context, R.mipmap.ic_launcher)
        }

        return icon
    }

    fun GetAppName(packName: String?): String {
        val packagemanager = context.packageManager

        var appName = ""

        try {
            val applicationinfo = packagemanager.getApplicationInfo(packName, 0)
            if (applicationinfo != null) {
                // Returns "" when the package is missing; a styled label gives its plain text.
                appName = packagemanager.getApplicationLabel(applicationinfo).toString()
            }

        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return appName

    }

    /**
     * Behaves like GetAppName, but uses the Context passed in rather than the extractor's own.
     */
    fun GetAppNameNew(context: Context, packName: String?): String {
        val packagemanager = context.packageManager

        var appName = ""

        try {
            val applicationinfo = packagemanager.getApplicationInfo(packName, 0)
            if (applicationinfo != null) {
                appName = packagemanager.getApplicationLabel(applicationinfo).toString()
            }

        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return appName

    }

    /**
     * Returns the versionName, or null if the package is not found.
     */
    fun getAppVersion(packName: String?): String? {
        var versionName: String? = null
        try {
            val appInfo = context.packageManager.getPackageInfo(packName, 0)
            // versionName can itself be null when the package declares no version name, so null
            // does not always mean the package is missing.
            versionName = appInfo.versionName

        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return versionName
    }
}
