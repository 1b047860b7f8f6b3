/*
 * Stand-in for Samsung's Knox SDK, which no registry serves. It stands for a Knox-capable device
 * whose licence is not active, and does no more than let the app's code run.
 */
package com.samsung.android.knox.deviceinfo;

import android.os.Build;

import com.samsung.android.knox.EnterpriseDeviceManager;

public class DeviceInventory {
    @SuppressWarnings("deprecation")
    public String getSerialNumber() {
        EnterpriseDeviceManager.checkLicense();
        return Build.SERIAL;
    }

    public boolean resetCallsCount() {
        EnterpriseDeviceManager.checkLicense();
        return true;
    }
}
