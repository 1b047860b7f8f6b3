/*
 * Stand-in for Samsung's Knox SDK, which no registry serves. It stands for a Knox-capable device
 * whose licence is not active, and does no more than let the app's code run.
 */
package com.samsung.android.knox.restriction;

import com.samsung.android.knox.EnterpriseDeviceManager;

public class RestrictionPolicy {
    private static void check() {
        if (!EnterpriseDeviceManager.isLicenseActive()) {
            throw new SecurityException("Knox licence is not active");
        }
    }

    public boolean allowStatusBarExpansion(boolean allow) {
        check();
        return true;
    }

    public boolean allowFirmwareRecovery(boolean allow) {
        check();
        return true;
    }
}
