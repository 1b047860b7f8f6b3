package com.dorroria.wipe.knox.utils

import android.app.AlertDialog
import android.app.Activity
import android.os.Bundle

import com.dorroria.wipe.R

/**
 * Shows the title and message extras; OK closes it.
 */
class ErrorDialogActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AlertDialog.Builder(this)
            .setTitle(intent.getStringExtra("title"))
            .setMessage(intent.getStringExtra("message"))
            .setCancelable(false)
            .setPositiveButton(getString(R.string.ok)) { _, _ -> finish() }
            .show()
    }
}
