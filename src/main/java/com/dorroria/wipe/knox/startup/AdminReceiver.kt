package com.dorroria.wipe.knox.startup

import android.app.admin.DeviceAdminReceiver

class AdminReceiver : DeviceAdminReceiver()
