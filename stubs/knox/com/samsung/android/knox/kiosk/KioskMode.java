/*
 * Stand-in for Samsung's Knox SDK, which no registry serves. It stands for a Knox-capable device
 * whose licence is not active, and does no more than let the app's code run.
 */
package com.samsung.android.knox.kiosk;

import com.samsung.android.knox.EnterpriseDeviceManager;

import java.util.ArrayList;
import java.util.List;

public class KioskMode {
    /**
     * This only checks the licence; Knox enters kiosk mode.
     */
    public void enableKioskMode(String pkg) {
        EnterpriseDeviceManager.checkLicense();
    }

    public void disableKioskMode() {
        EnterpriseDeviceManager.checkLicense();
    }

    public List<Integer> allowHardwareKeys(List<Integer> keys, boolean allow) {
        EnterpriseDeviceManager.checkLicense();
        return keys == null ? new ArrayList<Integer>() : new ArrayList<Integer>(keys);
    }

    public boolean hideStatusBar(boolean hide) {
        EnterpriseDeviceManager.checkLicense();
        return true;
    }
}
