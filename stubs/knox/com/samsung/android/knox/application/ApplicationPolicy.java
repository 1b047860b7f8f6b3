/*
 * Stand-in for Samsung's Knox SDK, which no registry serves. It stands for a Knox-capable device
 * whose licence is not active, and does no more than let the app's code run.
 */
package com.samsung.android.knox.application;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.samsung.android.knox.EnterpriseDeviceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ApplicationPolicy {
    /** A home-screen shortcut entry, as returned by getHomeShortcuts. */
    public static class HomeShortcut {
        public final String packageName;

        public HomeShortcut(String packageName) {
            this.packageName = packageName;
        }
    }

    private static final Set<String> uninstalled = new LinkedHashSet<String>();
    private static final List<String> wiped = new ArrayList<String>();

    private final Context context;

    public ApplicationPolicy(Context context) {
        this.context = context;
    }

    private PackageInfo packageInfo(String pkg) {
        if (pkg == null) return null;
        synchronized (ApplicationPolicy.class) {
            if (uninstalled.contains(pkg)) return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Installs nothing here and only reports whether apkPath is an existing file, while Knox
     * installs the APK.
     */
    public boolean installApplication(String apkPath, boolean installOnSdCard) {
        EnterpriseDeviceManager.checkLicense();
        return apkPath != null && new File(apkPath).isFile();
    }

    public boolean updateApplication(String apkPath) {
        EnterpriseDeviceManager.checkLicense();
        return apkPath != null && new File(apkPath).isFile();
    }

    /**
     * Here it only records pkg, so this class then treats it as absent while PackageManager still
     * lists it, whereas Knox removes the app.
     */
    public boolean uninstallApplication(String pkg, boolean keepDataAndCache) {
        EnterpriseDeviceManager.checkLicense();
        if (packageInfo(pkg) == null) return false;
        synchronized (ApplicationPolicy.class) {
            uninstalled.add(pkg);
        }
        return true;
    }

    /**
     * Only records pkg here and erases no data, unlike Knox.
     */
    public boolean wipeApplicationData(String pkg) {
        EnterpriseDeviceManager.checkLicense();
        if (packageInfo(pkg) == null) return false;
        synchronized (ApplicationPolicy.class) {
            wiped.add(pkg);
        }
        return true;
    }

    /**
     * Starts nothing here, and true only means the package is known.
     */
    public boolean startApp(String pkg, String className) {
        EnterpriseDeviceManager.checkLicense();
        return packageInfo(pkg) != null;
    }

    public boolean stopApp(String pkg) {
        EnterpriseDeviceManager.checkLicense();
        return packageInfo(pkg) != null;
    }

    public boolean isApplicationInstalled(String pkg) {
        EnterpriseDeviceManager.checkLicense();
        return packageInfo(pkg) != null;
    }

    @SuppressWarnings("deprecation")
    public int getApplicationVersionCode(String pkg) {
        EnterpriseDeviceManager.checkLicense();
        PackageInfo info = packageInfo(pkg);
        return info == null ? -1 : info.versionCode;
    }

    /**
     * Always empty here, whatever the launcher holds.
     */
    public List<HomeShortcut> getHomeShortcuts(String homePkg, boolean includeHotSeat) {
        EnterpriseDeviceManager.checkLicense();
        return new ArrayList<HomeShortcut>();
    }

    public boolean deleteHomeShortcut(String pkg, String homePkg) {
        EnterpriseDeviceManager.checkLicense();
        return false;
    }

    public String[] getApplicationStateList(boolean state) {
        EnterpriseDeviceManager.checkLicense();
        return new String[0];
    }

    public String[] setApplicationStateList(String[] pkgs, boolean state) {
        EnterpriseDeviceManager.checkLicense();
        return new String[0];
    }

    public boolean addAppPackageNameToWhiteList(String pkg, boolean defaultBlackList) {
        EnterpriseDeviceManager.checkLicense();
        return true;
    }

    public boolean clearAppPackageNameFromList() {
        EnterpriseDeviceManager.checkLicense();
        return true;
    }

    /** Packages this stand-in has uninstalled, for tests (unmodifiable copy). */
    public static synchronized List<String> uninstalledPackages() {
        return Collections.unmodifiableList(new ArrayList<String>(uninstalled));
    }

    /** Packages whose data this stand-in has wiped, for tests (unmodifiable copy). */
    public static synchronized List<String> wipedPackages() {
        return Collections.unmodifiableList(new ArrayList<String>(wiped));
    }

    /** Called only by EnterpriseDeviceManager.setLicenseActiveForTest. */
    public static synchronized void clearRecordsForTest() {
        uninstalled.clear();
        wiped.clear();
    }
}
