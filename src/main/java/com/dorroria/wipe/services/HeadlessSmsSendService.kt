/*
 * Declares a Service that refuses binding by returning null from onBind.
 */
package com.dorroria.wipe.services

import android.app.Service
import android.content.Intent
import android.os.IBinder

class HeadlessSmsSendService : Service() {
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
}
