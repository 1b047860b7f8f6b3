/*
 * Stand-in for Samsung's Knox SDK, which no registry serves. It stands for a Knox-capable device
 * whose licence is not active, and does no more than let the app's code run.
 */
package com.samsung.android.knox.devicesecurity;

import com.samsung.android.knox.EnterpriseDeviceManager;

public class PasswordPolicy {
    /** Checks the licence; the stand-in cannot restart anything, so it then does nothing. */
    public void reboot(String reason) {
        EnterpriseDeviceManager.checkLicense();
    }
}
