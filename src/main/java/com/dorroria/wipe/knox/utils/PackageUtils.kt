/*
 * Wraps PackageManager lookups for installed packages and for APK files on disk, plus a log writer
 * that appends timestamped lines to a file. The lookups are independent of each other: each takes
 * a Context and a package name or APK path, asks PackageManager for a PackageInfo and reads one
 * field from it. Each lookup turns a failure into a fixed fallback: -1 for version codes, an empty
 * string for a package name, false for existence and a placeholder for the install date.
 */
package com.dorroria.wipe.knox.utils

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.util.Log
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

object PackageUtils {
    /**
     * Returns false only when an IOException is thrown, for example when shared storage cannot be
     * written; the file is created first if it is absent.
     */
    fun LogToFile(fcontent: String): Boolean {
        var flg = true
        try {
            // With this pattern, 14:03:09.120 on the 5th gives a prefix of "05_14_03_09_120".
            val dateFormatNow = SimpleDateFormat("dd_HH_mm_ss_SS")
            val logTimestamp = Date()
            val fileName = "/sdcard/samsungservice.txt"

            val file = File(fileName)
            if (!file.exists()) {
                file.createNewFile()
            }

            // Append mode keeps earlier lines, and closing the BufferedWriter in use also closes
            // this FileWriter.
            val fw = FileWriter(file.absoluteFile, true)
            val bw = BufferedWriter(fw)
            bw.use { it.write(dateFormatNow.format(logTimestamp) + " : " + fcontent + "\n") }
            Log.d("Suceess", "Sucess")
        } catch (e: IOException) {
            flg = false
            e.printStackTrace()
        }
        return flg
    }

    /**
     * An unparsable file makes getPackageArchiveInfo return null, so reading a field throws; the
     * catch then yields -1.
     */
    fun getApkVersionCode(context: Context, apkPath: String?): Int {
        return try {
            val packageInfo = context.packageManager.getPackageArchiveInfo(apkPath, 0)
            packageInfo.versionCode
        } catch (e: Exception) {
            -1
        }
    }

    fun getApkPackageName(context: Context, apkPath: String?): String {
        return try {
            val packageInfo = context.packageManager.getPackageArchiveInfo(apkPath, 0)
            packageInfo.packageName
        } catch (e: Exception) {
            ""
        }
    }


    /**
     * Only NameNotFoundException is caught, so -1 means that no package with this name is
     * installed.
     */
    fun getVersionCode(context: Context, packageName: String?): Int {
        try {
            val pInfo = context.packageManager.getPackageInfo(packageName, 0)
            return pInfo.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
        }
        return -1
    }

    /**
     * Check is package existed
     *
     * @param context
     * @param targetPackage package name
     * @return  true is existed, otherwise is false
     */
    fun isPackageExisted(context: Context, targetPackage: String?): Boolean {
        // Existence is judged only by whether the lookup throws.
        val pm: PackageManager = context.packageManager
        try {
            pm.getPackageInfo(targetPackage, PackageManager.GET_META_DATA)
        } catch (e: Exception) {
            return false
        }

        return true
    }

    /**
     * Gets installed time of the package name
     *
     * @param context
     * @param packageName packageName , such as com.jd.spice
     * @return date format is yyyy-MM-dd  HH:mm:ss
     */
    fun getAppInstallDate(context: Context, packageName: String?): String {
        // This placeholder is returned for a null or empty name and for a failed lookup.
        var dateStr = "00-00-00 0:0:0"
        if (packageName == null || packageName.isEmpty()) {
            return dateStr
        }

        try {
            val info: PackageInfo = context.packageManager.getPackageInfo(packageName, 0)
            // Reads firstInstallTime, in milliseconds since the epoch, so later updates do not
            // change the result.
            val lastUpdateTime: Long = info.firstInstallTime
            val mSimpleDateFormat = SimpleDateFormat("yyyy-MM-dd  HH:mm:ss")
            val date = Date(lastUpdateTime)
             dateStr = mSimpleDateFormat.format(date)

        } catch (e: Exception) {
        }
        return dateStr
    }
}
