/*
 * Stand-in for Samsung's Knox SDK, which no registry serves. It stands for a Knox-capable device
 * whose licence is not active, and does no more than let the app's code run.
 */
package com.samsung.android.knox.restriction;

import com.samsung.android.knox.EnterpriseDeviceManager;

public class RestrictionPolicy {
    public boolean allowStatusBarExpansion(boolean allow) {
        EnterpriseDeviceManager.checkLicense();
        return true;
    }

    public boolean allowFirmwareRecovery(boolean allow) {
        EnterpriseDeviceManager.checkLicense();
        return true;
    }
}
