package com.dorroria.wipe.model

import android.graphics.drawable.Drawable

import java.io.Serializable

/**
 * The primary no-arg constructor exists so every secondary constructor can delegate to it and
 * start from the defaults below.
 */
class AppModel() : Serializable {

    var id: Int = 0
    var viewType = 0
    /**
     * Shows drawableId as null until that property is assigned.
     */
    override fun toString(): String {
        return "AppModel(id=$id, viewType=$viewType, appInstalledTime=$appInstalledTime, drawableId=${if (::drawableId.isInitialized) drawableId else null}, isAfterDateInstall=$isAfterDateInstall, isSelected=$isSelected, isSystemApp=$isSystemApp, isWebShortCut=$isWebShortCut, isShowAllApp=$isShowAllApp, isLocked=$isLocked, isUpgradableApp=$isUpgradableApp, packageDetails='$packageDetails', appVersion=$appVersion, appInfo=$appInfo, targetSdk=$targetSdk, dateInstalled=$dateInstalled, appCategory=$appCategory, categoryAppsSize=$categoryAppsSize, appName=$appName)"
    }

    var appInstalledTime: Long = 0L
    /**
     * lateinit with no default: nothing here sets it, so callers must assign it before any read.
     * A Drawable can't be serialized, so it is left out and unassigned in a deserialized copy.
     */
    @Transient
    lateinit var drawableId: Drawable
    var isAfterDateInstall: Boolean = false
    var isSelected: Boolean = false
    var isSystemApp: Boolean = false
    var isWebShortCut: Boolean = false
    var isShowAllApp: Boolean = false
    var isLocked: Boolean = false
    var isUpgradableApp: Boolean = false
    var packageDetails: String = ""
    /**
     * Nullable fields default to empty strings, not null, but may still be set to null later.
     */
    var appVersion: String? = ""
    var appInfo: String? = ""
    var targetSdk: String? = ""
    var dateInstalled: String? = ""
    var appCategory: String? = ""
    var categoryAppsSize: String? = ""
    var appName: String? = ""



    constructor(id: Int, isSelected: Boolean, packageDetails: String, appName: String) : this() {
        this.id = id
        this.isSelected = isSelected
        this.packageDetails = packageDetails
        this.appName = appName
    }

    constructor(packageDetails: String) : this() {
        this.packageDetails = packageDetails
    }

}
