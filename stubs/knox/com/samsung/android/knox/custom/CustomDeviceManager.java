/*
 * Stand-in for Samsung's Knox SDK, which no registry serves. It stands for a Knox-capable device
 * whose licence is not active, and does no more than let the app's code run.
 */
package com.samsung.android.knox.custom;

import com.samsung.android.knox.EnterpriseDeviceManager;

public class CustomDeviceManager {
    private static final CustomDeviceManager INSTANCE = new CustomDeviceManager();

    private CustomDeviceManager() {
    }

    public static CustomDeviceManager getInstance() {
        return INSTANCE;
    }

    public boolean checkEnterprisePermission(String permission) {
        EnterpriseDeviceManager.checkLicense();
        return true;
    }
}
