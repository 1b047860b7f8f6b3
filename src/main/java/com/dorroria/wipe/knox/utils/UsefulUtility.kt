/*
 * Groups stateless helpers for file deletion, package and APK info, downloads, connectivity,
 * hashing, JSON strings and kiosk PIN storage. The most involved member is serialNumber, which
 * resolves a device identifier. It tries, in order: a value read through Utils.readFromFile, the
 * stored "device_serial_number" preference, a chain of system properties read through reflection,
 * Build.SERIAL, and last a saved or randomly generated value. Every result carries a "_WIPE"
 * suffix, and some of these steps write preferences back along the way. The File-based
 * cleanDirectory goes through removeDirectory, which deletes depth-first so that each directory is
 * already empty when it is deleted.
 */
package com.dorroria.wipe.knox.utils

import android.Manifest
import android.app.DownloadManager
import android.app.WallpaperManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import androidx.core.app.ActivityCompat
import com.dorroria.wipe.AppCleanerApplication
import com.dorroria.wipe.utils.Utils
import java.io.File
import java.io.FileOutputStream
import java.lang.reflect.InvocationTargetException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import org.json.JSONObject

object UsefulUtility {
    /**
     * Holds the 10 digits and the 26 lowercase and 26 uppercase ASCII letters, 62 characters in
     * all; it is a var, so it can be reassigned.
     */
    var ALLOWED_CHARACTERS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
    /**
     * JSONObject.optString renders a JSON null as this literal text, and getString compares
     * against it.
     */
    private const val JSON_NULL_STR = "null"

    /**
     * The path is appended directly to the external storage root, so it should start with "/":
     * "/Download" gives "<root>/Download". Only direct children are deleted, and File.delete fails
     * without an error on a subdirectory that is not empty.
     */
    fun cleanDirectory(path: String) {
        val dir = File(Environment.getExternalStorageDirectory().toString() + path)
        if (dir.isDirectory) {
            // list() returns null on an I/O error or when the directory is not readable, so
            // nothing is deleted.
            val children = dir.list() ?: return
            for (child in children) {
                File(dir, child).delete()
            }
        }
    }

    fun toast(msg: String?, cont: Context?) {
        Toast.makeText(cont, msg, Toast.LENGTH_LONG).show()
    }

    /**
     * Returns the whole PackageInfo parsed from the APK file, not only its name. It returns null
     * when the path or the context is null, when the file cannot be parsed, or when an exception
     * is caught.
     */
    fun getPackageNameByAPK(_strAPKPath: String?, _activityORservice: Context?): PackageInfo? {
        var piPackInfo: PackageInfo? = null
        if (_strAPKPath == null) return null
        try {
            Log.d("K.ATAG", "getPackageInfoFromAPK(): $_strAPKPath")
            if (_activityORservice == null) {
                Log.e("K.ATAG", "Context is null")
                return null
            }
            piPackInfo = _activityORservice.packageManager.getPackageArchiveInfo(_strAPKPath, 0)
        } catch (ex: Exception) {
            Log.e("K.ATAG", "" + ex.toString())
        }
        Log.d("K.ATAG", "RetVal: ")
        return piPackInfo
    }


    /**
     * The directory itself is kept, while every entry inside it, including nested folders, is
     * removed through removeDirectory.
     */
    fun cleanDirectory(dir: File) {
        if (!dir.exists()) {
            return
        }
        if (dir.isDirectory) {
            val children = dir.listFiles()
            if (children != null) {
                if (children.size > 0) {
                    for (file in children) {
                        removeDirectory(file)
                    }
                }
            }
        }
    }

    /**
     * Children are deleted before their parent because File.delete fails on a directory that is
     * not empty. Any entry that fails to delete is skipped without an error, so the tree can be
     * left partly removed.
     */
    fun removeDirectory(dir: File) {
        if (dir.isDirectory) {
            // 목록을 읽어온다.
            val files = dir.listFiles()
            if (files != null) {

                // 파일 or 디렉토리 삭제
                for (file in files) {
                    removeDirectory(file)
                }
            }
            try {
                dir.delete()
            } catch (e: Exception) {
            }
        } else { // 파일일 경우 즉, 재귀호출의 종료시점
            try {
                dir.delete()
            } catch (e: Exception) {
            }
        }
    }

    fun isNullOrEmpty(st: String?): Boolean {
        return if (st == null || st.isEmpty()) {
            true
        } else {
            false
        }
    }

    fun getIpFromIntSigned(ipInt: Int): String {
        var ipStr = ""
        for (k in 0..3) ipStr += (ipInt shr k * 8 and 0xFF).toString() + "."
        // Drops the trailing dot left by the loop.
        ipStr = ipStr.substring(0, ipStr.length - 1)
        return ipStr
    }

    /**
     * Maps a missing key, a JSON null, a string that is literally "null", and any exception to an
     * empty string.
     */
    fun getString(json: JSONObject, name: String?): String {
        var rv = ""
        var s: String
        s = try {
            json.optString(name)
        }catch (ex: Exception){
            return rv
        }
        if (JSON_NULL_STR != s) {
            rv = s
        }
        return rv
    }

    fun setWallPaper(cont: Context, path: String?) {
        WallpaperManager.getInstance(cont.applicationContext)
    }

    /**
     * Each early return appends "_WIPE" to the resolved value, so every path yields the suffix.
     */
    val serialNumber: String
        get() {
            var serial: String? = null
            try {
                // On this branch the file is read only when READ_EXTERNAL_STORAGE is granted;
                // otherwise serial stays null and the stored preference is tried next.
                if (Utils.isMarshMallow()) {
                    if (ActivityCompat.checkSelfPermission(
                            AppCleanerApplication.getInstance()!!
                                .applicationContext, Manifest.permission.READ_EXTERNAL_STORAGE
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        serial = Utils.readFromFile(AppCleanerApplication.getInstance())
                    }
                } else {
                    serial = Utils.readFromFile(AppCleanerApplication.getInstance())
                }

                // Strips newlines and the two known suffix markers from the file value, so
                // "ABC123_WIPE\n" becomes "ABC123".
                if (!(TextUtils.isEmpty(serial) || serial.equals("null", ignoreCase = true))) {
                    serial = serial!!.replace("\n", "")
                    serial = serial.replace("_BIDFOOD_DASH2", "")
                    serial = serial.replace("_WIPE", "")
                }

                if (!(TextUtils.isEmpty(serial) || serial.equals("null", ignoreCase = true))) {
                    serial = serial!!.replace("\n", "")
                    serial = serial.replace("_BIDFOOD_DASH2", "")
                    serial = serial.replace("_WIPE", "")

                    // When the stored preference differs from the file value, ignoring case, the
                    // preference is overwritten with the file value, so the file takes precedence.
                    // Only newlines and one marker are stripped from the stored copy before the
                    // comparison.
                    if (!TextUtils.isEmpty(
                            AppCleanerApplication.getString(
                                AppCleanerApplication.getInstance(),
                                "device_serial_number"
                            )
                        ) && !AppCleanerApplication.getString(
                            AppCleanerApplication.getInstance(),
                            "device_serial_number"
                        ).equals("null", ignoreCase = true)
                    ) {
                        var serial_novalue = AppCleanerApplication.getString(
                            AppCleanerApplication.getInstance(),
                            "device_serial_number"
                        ).toString()
                        serial_novalue = serial_novalue.replace("\n", "")
                        serial_novalue = serial_novalue.replace("_BIDFOOD_DASH2", "")
                        serial = serial!!.replace("_WIPE", "")
                        if (!serial_novalue.equals(serial, ignoreCase = true)) AppCleanerApplication.setString(
                            AppCleanerApplication.getInstance(), "device_serial_number",
                            serial
                        )
                    }

                    // A usable file value is returned here, so "ABC123" becomes "ABC123_WIPE".
                    if (!TextUtils.isEmpty(serial)) return "${serial}_WIPE"
                }
                // Second source: the stored preference, cleaned the same way, when no usable file
                // value exists.
                if (!TextUtils.isEmpty(
                        AppCleanerApplication.getString(
                            AppCleanerApplication.getInstance(),
                            "device_serial_number"
                        )
                    ) && !AppCleanerApplication.getString(
                        AppCleanerApplication.getInstance(),
                        "device_serial_number"
                    ).equals("null", ignoreCase = true)
                ) {
                    serial = AppCleanerApplication.getString(
                        AppCleanerApplication.getInstance(),
                        "device_serial_number"
                    )
                    serial = serial!!.replace("\n", "")
                    serial = serial.replace("_BIDFOOD_DASH2", "")
                    serial = serial.replace("_WIPE", "")
                    if (!(TextUtils.isEmpty(serial) || serial.equals("null", ignoreCase = true))) {
                        return "${serial}_WIPE"
                    }
                }
                // Calls the hidden SystemProperties.get(String) by reflection. If any reflection
                // exception is thrown, it is caught below, and serial keeps whatever value it held
                // last.
                val c = Class.forName("android.os.SystemProperties")
                val get = c.getMethod("get", String::class.java)
                serial = get.invoke(c, "ril.serialnumber") as String
                // A property counts as missing when it is empty or made only of zeros: "0000"
                // becomes "" after the zeros are removed, so the next property is tried.
                if (TextUtils.isEmpty(serial) || TextUtils.isEmpty(serial.replace("0".toRegex(), ""))) serial =
                    get.invoke(
                        c,
                        "ro.lenovosn2"
                    ) as String
                if (TextUtils.isEmpty(serial) || TextUtils.isEmpty(serial.replace("0".toRegex(), ""))) serial =
                    get.invoke(
                        c, "sys.serialnumber"
                    ) as String
                if (TextUtils.isEmpty(serial) || TextUtils.isEmpty(serial.replace("0".toRegex(), ""))) serial =
                    get.invoke(
                        c,
                        "ro.serialno"
                    ) as String
                if (TextUtils.isEmpty(serial) || TextUtils.isEmpty(serial.replace("0".toRegex(), ""))) {
                    // Build.SERIAL is the last hardware source.
                    serial = Build.SERIAL
                }

                //If there is no serial number we will generate one randomly
                if (serial.isNullOrEmpty() || serial.contains("00000") || serial.equals(
                        "unknown",
                        ignoreCase = true
                    )
                ) {
                    //If app generated serial number is available in our pref we will use that else generate one with Utils.getRandomString
                    serial = if (AppCleanerApplication.getString(
                            AppCleanerApplication.getInstance(),
                            "generated_serial_no"
                        )
                            .equals("") || AppCleanerApplication.getString(
                            AppCleanerApplication.getInstance(),
                            "generated_serial_no"
                        ) == null
                    ) Utils.getRandomString() else AppCleanerApplication.getString(
                        AppCleanerApplication.getInstance(),
                        "generated_serial_no"
                    )
                    // This point is reached when the hardware value is empty, contains "00000"
                    // anywhere or equals "unknown". A saved generated value is reused; otherwise
                    // Utils.getRandomString() supplies one. The value is saved in both cases, so
                    // later calls return the same identifier.
                    AppCleanerApplication.setString(AppCleanerApplication.getInstance(), "generated_serial_no", serial)
                }
                Log.e("UsefulUtility", "Serial No : $serial")
            } catch (e: ClassNotFoundException) {
                // do nothing
            } catch (e: NoSuchMethodException) {
                // do nothing
            } catch (e: IllegalArgumentException) {
                // do nothing
            } catch (e: InvocationTargetException) {
                // do nothing
            } catch (e: IllegalAccessException) {
                // do nothing
            }
            // After a reflection failure, serial may still be null here, which gives "null_WIPE".
            return serial + "_WIPE"
        }

    /**
     * The directory named outputFile is created under the external storage root. The downloaded
     * file is named after the text that follows the last "/" in the URL, so a URL ending in
     * /files/app.apk saves "app.apk".
     */
    fun downloadFilesFromCloud(fileurl: String, outputFile: String, context: Context) {
        val file = File(
            Environment.getExternalStorageDirectory().toString() + "/" +
                    outputFile
        )
        if (!file.exists()) {
            file.mkdirs()
        }
        val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val Download_Uri = Uri.parse(fileurl)
        val request = DownloadManager.Request(Download_Uri)
        // Allows Wi-Fi or mobile networks but not roaming.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
            .setAllowedOverRoaming(false).setTitle("Application Install")
            .setDescription("Files download install").setDestinationInExternalPublicDir(
                "/" + outputFile, fileurl.substring(
                    fileurl.lastIndexOf(
                        "/"
                    ) + 1
                )
            )
        // enqueue only schedules the download; it runs in the background after this method
        // returns, and the returned id is discarded.
        downloadManager.enqueue(request)
    }

    fun isConnectingToInternet(context: Context): Boolean {
        val connectivity =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = connectivity.allNetworkInfo
        // Returns true as soon as any network reports CONNECTED, whichever type it is.
        if (info != null) for (i in info.indices) if (info[i].state == NetworkInfo.State.CONNECTED) {
            return true
        }
        return false
    }

    /**
     * Returns 0 on any failure, unlike PackageUtils.getVersionCode, which returns -1.
     */
    fun getApplicationVersionCode(pname: String?, context: Context): Int {
        val pInfo: PackageInfo
        return try {
            pInfo = context.packageManager.getPackageInfo(pname, 0)
            pInfo.versionCode
        } catch (e: Exception) {
            0
        }
    }

    /**
     * FileOutputStream does not create missing folders, so "<root>/path" must already exist.
     */
    fun copyAssetFileToSD(asset: String, path: String, context: Context): String {
        val assetManager = context.assets
        val sdcard = Environment.getExternalStorageDirectory()
        val destFile = sdcard.path + "/$path/$asset"
        // Streams are closed either way; on an exception the path is still returned, though the
        // file may be missing or partial.
        try {
            // Copies the asset in 1 KB chunks until read returns -1.
            assetManager.open(asset).use { `in` ->
                FileOutputStream(destFile).use { out ->
                    val buffer = ByteArray(1024)
                    var read: Int
                    while (`in`.read(buffer).also { read = it } != -1) {
                        out.write(buffer, 0, read)
                    }
                }
            }
        } catch (e: Exception) {
        }
        return destFile
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the UTF-8 bytes of s, or an empty string if
     * MD5 is unavailable.
     */
    fun md5(s: String): String {
        try {
            val md = MessageDigest.getInstance("MD5")
            val md5 = md.digest(s.toByteArray())

            // converting byte array to Hexadecimal String
            val sb = StringBuilder()
            for (a in md5) {
                // The 0xFF mask turns the signed byte into the range 0–255, and the loop pads it
                // to two digits: 0x0A becomes "a" and then "0a".
                var tmp = Integer.toHexString(0xFF and a.toInt())
                while (tmp.length < 2) {
                    tmp = "0$tmp"
                }
                sb.append(tmp)
            }
            return sb.toString()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            return ""
        }
    }

    /**
     * Starts ErrorDialogActivity with "title" and "message" extras. NEW_TASK is needed because the
     * activity is started from the application context. CLEAR_TASK clears the existing task before
     * the activity starts.
     */
    fun showErrorDialog(context: Context, title: String?, message: String?) {
        val intent = Intent(
            context.applicationContext,
            ErrorDialogActivity::class.java
        )
        intent.putExtra("title", title)
        intent.putExtra("message", message)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    fun setKioskPin(newPin: String?, context: Context) {
        val editor = context.getSharedPreferences("OspPrefs", Context.MODE_PRIVATE).edit()
        editor.putString("KioskPin", newPin)
        // commit writes the preference synchronously, so the new PIN is stored before this method
        // returns.
        editor.commit()
    }

    /**
     * Returns "0000" when no PIN has ever been set.
     */
    fun getKioskPin(context: Context): String? {
        return context.getSharedPreferences("OspPrefs", Context.MODE_PRIVATE)
            .getString("KioskPin", "0000")
    }

    fun unlockScreen(context: Context?) {
    }
}
