package com.dorroria.wipe.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.google.zxing.integration.android.IntentIntegrator

/**
 * Scans a QR code and hands its text back as the "data" extra.
 */
class QRCodeScannerActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        IntentIntegrator(this).setDesiredBarcodeFormats(IntentIntegrator.QR_CODE).setBeepEnabled(false).initiateScan()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
        if (result?.contents != null) {
            setResult(RESULT_OK, Intent().putExtra("data", result.contents))
        } else {
            setResult(RESULT_CANCELED)
        }
        finish()
    }
}
