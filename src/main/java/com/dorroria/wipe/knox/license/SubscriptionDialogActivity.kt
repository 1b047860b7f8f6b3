/*
 * Asks the user for a license code in a dialog that can't be dismissed without a button, then
 * saves it and starts registration. The code can be typed, or scanned with QRCodeScannerActivity
 * once the three permissions in permit are granted. A typed code, or a scanned one returned under
 * "data", is stored as "subscription_code" and SubscriptionService is started. Cancel sends the
 * user to Splash with an exit flag. Request code 0 links requestPermission to
 * onRequestPermissionsResult, and 6666 links the scanner launch to onActivityResult.
 */
package com.dorroria.wipe.knox.license

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.InputType
import android.view.Gravity
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager

import com.dorroria.wipe.AppCleanerApplication
import com.dorroria.wipe.R
import com.dorroria.wipe.activity.QRCodeScannerActivity
import com.dorroria.wipe.activity.Splash
import com.dorroria.wipe.knox.startup.AdminReceiver

class SubscriptionDialogActivity : Activity() {
    var mContext: Context? = null
    var alertDialog: AlertDialog? = null
    /**
     * Permission request code, 0, which onRequestPermissionsResult compares against.
     */
    var request = 0
    var mHandler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        val mCode = AppCleanerApplication.getString(mContext,
            "subscription_code")!!
        val builder = AlertDialog.Builder(this@SubscriptionDialogActivity)
        builder.setTitle(getString(R.string.startup_wizard_enter_license_code))
        val editBox = LinearLayout(this)
        editBox.orientation = LinearLayout.HORIZONTAL
        editBox.gravity = Gravity.CENTER
        val edit = EditText(this) //input
        edit.inputType = InputType.TYPE_CLASS_PHONE
        // A weight of 1 lets the text field take all the width that the QR icon leaves.
        edit.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
        val qrCodeButton = ImageView(this)
        val qrCodeButtonLayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        // Both margins use the same _4sdp dimension, converted from pixels as a float to an int by
        // truncation.
        qrCodeButtonLayoutParams.leftMargin = resources.getDimension(R.dimen._4sdp).toInt()
        qrCodeButtonLayoutParams.rightMargin = resources.getDimension(R.dimen._4sdp).toInt()
        qrCodeButton.layoutParams = qrCodeButtonLayoutParams
        qrCodeButton.setImageDrawable(ContextCompat.getDrawable(mContext!!, R.drawable.ic_qr_code))

        editBox.addView(edit)
        editBox.addView(qrCodeButton)
        builder.setView(editBox)
        // Runtime permissions exist only from API 23 (M); below that they are granted at install,
        // so the scanner opens at once.
        qrCodeButton.setOnClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // All three permissions must be granted; if any one is missing, all three are
                // requested again.
                if (ContextCompat.checkSelfPermission(this@SubscriptionDialogActivity, permit[0])
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this@SubscriptionDialogActivity, permit[1])
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this@SubscriptionDialogActivity, permit[2])
                    == PackageManager.PERMISSION_GRANTED
                ) {
                    //Permission is granted
                    val intent1 = Intent(mContext, QRCodeScannerActivity::class.java)
                    intent1.putExtra("is_subscription", true)
                    // 6666 is the request code that onActivityResult checks before reading the
                    // scanned code.
                    startActivityForResult(intent1, 6666)
                } else {
                    //Permission is not granted
                    requestPermission()
                }
            } else {
                //Permission is granted
                val intent1 = Intent(mContext, QRCodeScannerActivity::class.java)
                intent1.putExtra("is_subscription", true)
                startActivityForResult(intent1, 6666)
            }
        }
        builder.setPositiveButton(getString(R.string.ok)) { dialog, which ->
            val code = edit.text.toString()
            // Accepts 1 to 99 characters: an empty entry or one of 100 or more characters takes
            // the invalid branch.
            if (code != null && code.length > 0 && code.length < 100) {
                AppCleanerApplication
                    .setString(mContext, "subscription_code", code)
                // LoginService is stopped before SubscriptionService starts; SubscriptionService
                // restarts it after a successful registration.
                val intent1 = Intent(applicationContext, LoginService::class.java)
                stopService(intent1)
                startService(Intent(mContext, SubscriptionService::class.java))
                dialog.dismiss()
                finish()
            } else {
                // recreate runs onCreate again, so the user gets a fresh, empty dialog along with
                // the error toast.
                recreate()
                Toast.makeText(this@SubscriptionDialogActivity,
                    getString(R.string.common_invalid_licence_code_enterd),
                    Toast.LENGTH_LONG).show()
            }
        }
        builder.setNegativeButton(getString(R.string.cancel)) { dialog, which ->
            dialog.dismiss()
            val intent = Intent(mContext, Splash::class.java)
            // CLEAR_TASK with NEW_TASK removes the activities in the existing task, so Splash
            // starts alone with exitApp set.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            intent.putExtra("exitApp", true)
            startActivity(intent)
            finish()
        }
        // The dialog can't be closed with the back key or a touch outside it; only OK and Cancel
        // close it.
        builder.setCancelable(false)
        alertDialog = builder.create()
        alertDialog!!.show()
    }

    /**
     * The checks use indices 0 to 2, so the order of this array matters. As a property initializer
     * it is set when the object is built, before onCreate runs.
     */
    private val permit = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA)

    private fun requestPermission() {
        ActivityCompat
            .requestPermissions(this@SubscriptionDialogActivity, permit, request)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == request) {
            // An interrupted request delivers no results
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (ContextCompat.checkSelfPermission(mContext!!, permit[0])
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(mContext!!, permit[1])
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(mContext!!, permit[2])
                    == PackageManager.PERMISSION_GRANTED
                ) {
                    //Permission is granted
                    val intent1 = Intent(mContext, QRCodeScannerActivity::class.java)
                    intent1.putExtra("is_subscription", true)
                    startActivityForResult(intent1, 6666)
                }
            }
        }
    }

    /**
     * Dismissing a dialog that is still showing removes its window before the activity finishes.
     */
    public override fun onBackPressed() {
        if (alertDialog != null) {
            if (alertDialog!!.isShowing) {
                alertDialog!!.dismiss()
            }
        }
        finish()
        super.onBackPressed()
    }

    /**
     * Turns off device admin first, because Android won't uninstall a package that is an active
     * device admin, and then opens the system uninstall prompt for this package.
     */
    private fun uninstallDisabler() {
        adminDisable()
        val context = this@SubscriptionDialogActivity.applicationContext
        val packageURI = Uri
            .parse("package:" + context.packageName)
        startActivity(Intent(Intent.ACTION_DELETE, packageURI))
    }

    private fun adminDisable() {
        val demoDeviceAdmin = ComponentName(this, AdminReceiver::class.java)
        val dpm = getSystemService(DEVICE_POLICY_SERVICE) as DevicePolicyManager
        dpm.removeActiveAdmin(demoDeviceAdmin)
        mHandler.postDelayed({ }, 1000)
    }

    /**
     * Returns 0 when "license_index" has never been stored.
     */
    private fun getLicenseIndex(): Int {
        val sp = PreferenceManager.getDefaultSharedPreferences(this)
        return sp.getInt("license_index", 0)
    }

    private fun setLicenseIndex(cont: Int) {
        val sp = PreferenceManager.getDefaultSharedPreferences(this)
        val editor: SharedPreferences.Editor = sp.edit()
        editor.putInt("license_index", cont)
        // commit writes to disk synchronously; setRetryCount uses apply, which writes in the
        // background.
        editor.commit()
    }

    private fun setRetryCount(cont: Int) {
        val sp = PreferenceManager.getDefaultSharedPreferences(this)
        val editor: SharedPreferences.Editor = sp.edit()
        editor.putInt("retry", cont)
        editor.apply()
    }

    /**
     * Only RESULT_OK with a non-null "data" extra stores the code; otherwise the dialog stays
     * open. Unlike the typed path, this one has no length check and doesn't stop LoginService.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode == 6666) {
            if (resultCode == RESULT_OK) {
                if (intent != null) {
                    if (intent.getStringExtra("data") != null) {
                        AppCleanerApplication
                            .setString(mContext, "subscription_code", intent.getStringExtra("data")!!)
                        startService(Intent(mContext, SubscriptionService::class.java))
                        if (alertDialog != null) {
                            if (alertDialog!!.isShowing) {
                                alertDialog!!.dismiss()
                            }
                        }
                        finish()
                    }
                }
            }
        }
    }
}
