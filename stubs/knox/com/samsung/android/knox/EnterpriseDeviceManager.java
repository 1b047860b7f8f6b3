/*
 * Stand-in for Samsung's Knox SDK, which no registry serves. It stands for a Knox-capable device
 * whose licence is not active, and does no more than let the app's code run.
 */
package com.samsung.android.knox;

import android.content.Context;

import com.samsung.android.knox.application.ApplicationPolicy;
import com.samsung.android.knox.devicesecurity.PasswordPolicy;
import com.samsung.android.knox.deviceinfo.DeviceInventory;
import com.samsung.android.knox.kiosk.KioskMode;
import com.samsung.android.knox.restriction.RestrictionPolicy;

public class EnterpriseDeviceManager {
    /** The single licence switch; false unless a test has set it. */
    private static volatile boolean licenseActive = false;

    private final Context context;

    private EnterpriseDeviceManager(Context context) {
        this.context = context;
    }

    public static EnterpriseDeviceManager getInstance(Context context) {
        return new EnterpriseDeviceManager(context);
    }

    /**
     * This is always 35 here, whatever the device; the Knox SDK reports the device's own Knox API
     * level.
     */
    public static int getAPILevel() {
        return 35;
    }

    /**
     * Only a test calls this. Sets the licence switch and clears the stand-in's device records,
     * so each test starts clean. Nothing in the app or in the stand-in ever sets it true.
     */
    public static void setLicenseActiveForTest(boolean active) {
        ApplicationPolicy.clearRecordsForTest();
        licenseActive = active;
    }

    /** Called by the stand-in's policy classes before every restricted call. */
    public static void checkLicense() {
        if (!licenseActive) {
            throw new SecurityException("Knox licence is not active");
        }
    }

    public ApplicationPolicy getApplicationPolicy() {
        return new ApplicationPolicy(context);
    }

    public RestrictionPolicy getRestrictionPolicy() {
        return new RestrictionPolicy();
    }

    public DeviceInventory getDeviceInventory() {
        return new DeviceInventory();
    }

    public KioskMode getKioskMode() {
        return new KioskMode();
    }

    public PasswordPolicy getPasswordPolicy() {
        return new PasswordPolicy();
    }
}
