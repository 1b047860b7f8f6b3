/*
 * Keeps app settings and session state in one private SharedPreferences file, exposing each value
 * as a Kotlin property or setter keyed by a string constant from the companion object. Callers
 * normally reach it through getInstance, which builds one instance from the application context
 * and then returns that same object on every later call. Each write goes through the single editor
 * made in init and is committed synchronously at once, so a setter returns after the write and a
 * following getter sees the new value. Reads go straight to the preferences object and fall back
 * to a fixed default when a key has never been written or has been wiped by clearData.
 */
package com.dorroria.wipe.extras

import android.content.Context
import android.content.SharedPreferences

/**
 * The constructor is public, so code can also build its own instance; such an instance opens the
 * same file but holds a separate editor, and only getInstance guarantees one shared object.
 */
class SessionManager(context: Context) {
    // Shared Preferences
    var pref: SharedPreferences

    // Editor for Shared preferences
    var editor: SharedPreferences.Editor
    // Context
    var _context: Context

    // Shared pref mode
    var PRIVATE_MODE: Int = Context.MODE_PRIVATE

    /**
     * Runs once per instance: the context is stored, the file is opened with PRIVATE_MODE, and one
     * editor is taken for all later writes. PRIVATE_MODE is read only here, so reassigning it
     * afterward does not reopen the file in another mode.
     */
    init {

        this._context = context
        // Every property reads and writes the file named by PREF_NAME; pointing this at another
        // name would make all saved values read back as their defaults.
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE)
        // Each edit() call hands out a new editor, and all setters reuse this one, so every put is
        // paired with its own commit; a put left without a commit would be written by whichever
        // setter commits next.
        editor = pref.edit()
    }


    /**
     * The string values here, not the constant names, are the keys saved on disk. Renaming a
     * constant is harmless, but editing a value makes data written under the old key unreachable,
     * since the getter then returns its default.
     */
    companion object {
        // Sharedpref file name
        private val PREF_NAME = "ClassRoomPref"

        private val SELECTED_WIPE_OUT_TYPE = "selected_wipe_out_type"
        private val UNINSTALL_APP_LIST = "uninstall_app_list"
        private val CLEAR_APP_LIST = "clear_app_list"
        private val DELETE_FILE_FOLDER_LIST = "delete_file_folder_list"
        private val REMOVE_CALL_LOG_LIST = "remove_call_log_list"
        private val CLEAR_WEB_COOKIES_LIST = "clear_web_cookies_list"

        private val INSTALLED_APP_DATE = "installed_app_date"
        private val UNINSTALL_CUSTOM_DATE = "uninstall_custom_date"
        private val CLEAR_DATA_CUSTOM_DATE = "clear_data_custom_date"
        private val DELETE_FILE_FOLDER_CUSTOM_DATE = "delete_file_folder_custom_date"
        private val REMOVE_CALL_LOG_CUSTOM_DATE = "remove_call_log_custom_date"
        private val CLEAR_WEB_COOKIES_CUSTOM_DATE = "clear_web_cookies_custom_date"

        private val SELECTED_UNINSTALL_WIPE_TYPE = "selected_uninstall_wipe_type"
        private val SELECTED_CLEAR_APP_WIPE_TYPE = "selected_clear_app_wipe_type"
        private val SELECTED_DELETE_FILE_FOLDER_TYPE = "selected_delete_file_folder_type"
        private val SELECTED_REMOVE_CALLS_TYPE = "selected_remove_calls_type"
        private val SELECTED_WEB_COOKIES_TYPE = "selected_web_cookies_type"

        /**
         * The saved key text differs from the constant name; existing values live under this exact
         * string, so it must stay as written.
         */
        private val REBOOT_RUN_APP = "reboot_rub_app"
        private val SELECTED_WIPE_OUT_TIME = "selected_wipe_out_time"

        private val IS_SUBSCRIPTION_REGISTERED = "is_subscription_registered"
        /**
         * As with REBOOT_RUN_APP, the key is this exact spelling; changing it would make
         * uninstallSuccessCount read 0 for counts saved earlier.
         */
        private val UNINSTALL_SUCCESS_COUNT = "uninsatll_success_count"

        private val subscriptionToken = "subscription_token"
        private val PROFILE_WIPE_DATA = "profile_wipe_data"

        private val LOGIN_USER_TYPE = "login_user_type"

        private val ALL_PERMISSION_ALLOWED = "all_permissions_allowed"
        private val MANAGE_SETTINGS_PERMISSION_STATUS = "manage_settings_permission_status"
        private val RUNTIME_PERMISSION_STATUS = "runtime_permission_status"

        private val IP_ADDRESS = "ip_address"
        private val STUDENT_DETAILS = "student_details"
        private val TEACHER_DETAILS = "teacher_details"
        private val TEACHER_ID = "teacher_id"
        private val STUDENT_ID = "student_id"

        private val USER_NAME = "user_name"
        private val VIDEO_SENDING_STARTING_TIME = "video_sending_starting_time"
        private val VIDEO_SENDING_ENDING_TIME = "video_sending_ending_time"

        private val TEACHER_NAME = "teacher_name"
        private val COURSE_NAME = "course_name"
        private val STUDENT_NAME = "student_name"
        private val LOGIN_TYPE = "login_type"

        private val IS_STUDENT_HAS_JOINED_COURSE = "is_student_has_joined_course"
        private val STARTED_COURSE_DETAIL = "started_course_detail"
        private val STARTED_COURSE_POSITION = "started_course_position"

        private val IS_USER_LOGGED_IN = "is_user_logged_in"
        private val ALLOWED_APPS_LIST = "allowed_apps_list"
        private val USER_ID = "user_id"
        private val LAST_SELECTED_STUDENT_POSITION = "last_selected_student_position"

        private val IS_SCREEN_SHARING_STARTED = "is_screen_sharing_started"
        private val IS_SCREEN_SHARING_LAUNCHED = "is_screen_sharing_launched"
        private val SCREEN_SHARING_ON_FROM = "screen_sharing_on_from"
        private val SCREEN_SHARING_TYPE = "screen_sharing_type"
        private val CURRENT_SCREEN_SHARED_STUDENT_IP = "current_screen_shared_student_ip"

        private val LOCK_SCREEN_STATUS = "lock_screen_status"
        private val LOCK_SCREEN_ON_FROM = "lock_screen_on_from"

        private val IS_TEACHER_APP_LIST_UPDATED = "is_teacher_app_list_updated"
        private val LAST_COMMAND_SEND_BY_TEACHER = "last_command_send_by_teacher"

        private val AUTO_DISCONNECT_COURSE_DATA = "auto_disconnect_course_data"
        private val AUTO_DISCONNECT_COURSE = "auto_disconnect_course"
        private val AUTO_DISCONNECT_COURSE_TIME = "auto_disconnect_course_time"

        private val TEACHER_SCREEN_SHARE_PORT = "teacher_screen_share_port"

        /**
         * Keys are case sensitive, so this upper-case key and a lower-case spelling of it would be
         * two separate entries.
         */
        private val TRIGGER_MODE = "TRIGGER_MODE"

        private val LOCK_RAISE_HAND = "lock_raise_hand"
        private val MUTE_STUDENTS_DEVICE_STATUS = "mute_students_device_status"

        private val IS_REMEMBER = "IsRememberUser"

        private val SET_WALLPAPER = "set_wallpaper"

        private val BACK_BUTTON_CONTROL_STATUS = "back_button_control_status"

        private val HOME_BUTTON_CONTROL_STATUS = "home_button_control_status"

        private val RECENTS_APPS_BUTTON_CONTROL_STATUS = "recents_apps_button_control_status"

        private val POWER_OFF_BUTTON_CONTROL_STATUS = "power_off_button_control_status"

        private val DEVICE_CONTROL_LIST = "device_control_list"

        private val LICENSE_USERS_LIST = "license_users_list"

        /**
         * Holds the single instance built by getInstance; it can live for the whole process
         * because it only ever receives the application context.
         */
        private var sessionManager: SessionManager? = null

        /**
         * Synchronized on the companion so two threads calling at once cannot both see null and
         * create two instances. After the first call the context argument is not used and the
         * existing object is returned.
         */
        @Synchronized
        fun getInstance(context: Context): SessionManager {
            if (sessionManager == null) {
                // Using applicationContext rather than the caller's context keeps the stored
                // instance from holding on to an activity or service.
                sessionManager = SessionManager(context.applicationContext)
            }
            // The cast cannot fail, since the branch above assigns a value whenever the field was
            // null.
            return sessionManager as SessionManager
        }
    }

    /**
     * Read back through isLockRaiseHand, which returns false until this has been called once.
     */
    fun setLockRaiseHandCommand(lockRaiseHandCommand: Boolean) {

        editor.putBoolean(LOCK_RAISE_HAND, lockRaiseHandCommand).commit()
    }

    /**
     * commit() reports whether the write succeeded; that result is dropped here and in every other
     * setter in this class.
     */
    fun setCourseWallPaper(wallPaper: Boolean) {

        editor.putBoolean(SET_WALLPAPER, wallPaper).commit()
    }

    /**
     * False until setCourseWallPaper(true) has been committed, and false again after clearData.
     */
    val isWallPaperSet: Boolean
        get() {

            return pref.getBoolean(SET_WALLPAPER, false)
        }
    val isLockRaiseHand: Boolean
        get() {

            return pref.getBoolean(LOCK_RAISE_HAND, false)
        }

    /**
     * The five control statuses from here down to powerOffButtonDisableStatus default to 2, not 0,
     * so a fresh install reads 2 for each before anything is saved.
     */
    var muteStudentsDevicesStatus: Int
        get() {

            return pref.getInt(MUTE_STUDENTS_DEVICE_STATUS, 2)
        }
        set(muteStatus) {
            editor.putInt(MUTE_STUDENTS_DEVICE_STATUS, muteStatus).commit()
        }


    /**
     * Same shape as the mute status: a stored Int comes back unchanged, and an unset key reads 2.
     */
    var backButtonDisableStatus: Int
        get() {

            return pref.getInt(BACK_BUTTON_CONTROL_STATUS, 2)
        }
        set(buttonStatus) {
            editor.putInt(BACK_BUTTON_CONTROL_STATUS, buttonStatus).commit()
        }


    var homeButtonDisableStatus: Int
        get() {

            return pref.getInt(HOME_BUTTON_CONTROL_STATUS, 2)
        }
        set(buttonStatus) {
            editor.putInt(HOME_BUTTON_CONTROL_STATUS, buttonStatus).commit()
        }

    var recentsAppsButtonDisableStatus: Int
        get() {

            return pref.getInt(RECENTS_APPS_BUTTON_CONTROL_STATUS, 2)
        }
        set(buttonStatus) {
            editor.putInt(RECENTS_APPS_BUTTON_CONTROL_STATUS, buttonStatus).commit()
        }

    var powerOffButtonDisableStatus: Int
        get() {

            return pref.getInt(POWER_OFF_BUTTON_CONTROL_STATUS, 2)
        }
        set(buttonStatus) {
            editor.putInt(POWER_OFF_BUTTON_CONTROL_STATUS, buttonStatus).commit()
        }

    /**
     * Typed String? because getString is declared nullable. An unset key reads "", and assigning
     * null removes the key, so the next read is "" again.
     */
    var deviceControlSettings: String?
        get() {

            return pref.getString(DEVICE_CONTROL_LIST, "")
        }
        set(deviceSetting) {
            editor.putString(DEVICE_CONTROL_LIST, deviceSetting).commit()
        }

    /**
     * Stores the text as given under LICENSE_USERS_LIST; passing null removes that entry.
     */
    fun setLicenseUsers(usersList: String?) {
        editor.putString(LICENSE_USERS_LIST, usersList).commit()
    }





    /**
     * Flags like this default to false, so a never-written key and an explicit false look the same
     * to callers.
     */
    var isAppListUpdated: Boolean
        get() {

            return pref.getBoolean(IS_TEACHER_APP_LIST_UPDATED, false)
        }
        set(isUpdated) {
            editor.putBoolean(IS_TEACHER_APP_LIST_UPDATED, isUpdated).commit()
        }

    var isSubscriptionRegistered: Boolean
        get() {

            return pref.getBoolean(IS_SUBSCRIPTION_REGISTERED, false)
        }
        set(isRegistered) {
            editor.putBoolean(IS_SUBSCRIPTION_REGISTERED, isRegistered).commit()
        }

    /**
     * Stored as an Int, not a Boolean; isScreenSharingLaunched reads it back with 0 as the
     * default.
     */
    fun setScreenSharingLaunched( isShared: Int){

        editor.putInt(IS_SCREEN_SHARING_LAUNCHED, isShared).commit()

    }
    val isScreenSharingLaunched: Int
        get() {

            return pref.getInt(IS_SCREEN_SHARING_LAUNCHED, 0)
        }

    /**
     * Being in the file, login state survives a process restart; clearData resets it to false
     * along with every other key.
     */
    var isUserLoggedIn: Boolean
        get() {

            return pref.getBoolean(IS_USER_LOGGED_IN, false)
        }
        set(isLoggedIn) {
            editor.putBoolean(IS_USER_LOGGED_IN, isLoggedIn).commit()
        }

    /**
     * Defaults to 0, while the per-action types below default to -1, so for those a stored 0 stays
     * distinct from the unset case.
     */
    var selectedWipeOutType: Int
        get() {

            return pref.getInt(SELECTED_WIPE_OUT_TYPE, 0)
        }
        set(wipeOutType) {
            editor.putInt(SELECTED_WIPE_OUT_TYPE, wipeOutType).commit()
        }

    /**
     * -1 means nothing saved yet; any stored value, 0 included, is returned as is.
     */
    var selectedUnInstallType: Int
        get() {

            return pref.getInt(SELECTED_UNINSTALL_WIPE_TYPE, -1)
        }
        set(wipeOutType) {
            editor.putInt(SELECTED_UNINSTALL_WIPE_TYPE, wipeOutType).commit()
        }

    var selectedClearAppType: Int
        get() {

            return pref.getInt(SELECTED_CLEAR_APP_WIPE_TYPE, -1)
        }
        set(wipeOutType) {
            editor.putInt(SELECTED_CLEAR_APP_WIPE_TYPE, wipeOutType).commit()
        }

    var selectedDeleteFileFolderType: Int
        get() {

            return pref.getInt(SELECTED_DELETE_FILE_FOLDER_TYPE, -1)
        }
        set(wipeOutType) {
            editor.putInt(SELECTED_DELETE_FILE_FOLDER_TYPE, wipeOutType).commit()
        }

    var selectedRemoveCallLogsType: Int
        get() {

            return pref.getInt(SELECTED_REMOVE_CALLS_TYPE, -1)
        }
        set(wipeOutType) {
            editor.putInt(SELECTED_REMOVE_CALLS_TYPE, wipeOutType).commit()
        }


    var selectedClearWebCookiesType: Int
        get() {

            return pref.getInt(SELECTED_WEB_COOKIES_TYPE, -1)
        }
        set(wipeOutType) {
            editor.putInt(SELECTED_WEB_COOKIES_TYPE, wipeOutType).commit()
        }

    /**
     * A non-null String property whose name starts with get; Kotlin code reads it as a property,
     * and Java code sees the accessor getGetSubscriptionToken.
     */
    var getSubscriptionToken: String
        get() {

            // With "" as the default, a missing key reads as empty; the elvis throws only if
            // getString itself yields null.
            return pref.getString(subscriptionToken, "") ?: throw NullPointerException()
        }
        set(token) {
            // The parameter is non-null, so through this property the token can be set to "" but
            // not removed; clearData removes it.
            editor.putString(subscriptionToken, token).commit()
        }

    /**
     * Same non-null contract as the subscription token: an unset key reads "", and the setter
     * cannot store null.
     */
    var profileWipeData: String

        get() {
            return pref.getString(PROFILE_WIPE_DATA, "") ?: throw NullPointerException()
        }
        set(token) {
            editor.putString(PROFILE_WIPE_DATA, token).commit()
        }

    /**
     * Long values such as this one read 0L until set; no unit conversion happens, so callers get
     * back exactly the number they stored.
     */
    var selectedWipeOutTime: Long
        get() {

            return pref.getLong(SELECTED_WIPE_OUT_TIME, 0L)
        }
        set(wipeOutTime) {
            editor.putLong(SELECTED_WIPE_OUT_TIME, wipeOutTime).commit()
        }

    var rebootOrRunAppSetting: Boolean
        get() {

            return pref.getBoolean(REBOOT_RUN_APP, false)
        }
        set(reboot) {
            editor.putBoolean(REBOOT_RUN_APP, reboot).commit()
        }

    /**
     * The five wipe lists from here to clearWebCookiesList are each kept as one string; any
     * structure inside is up to the caller, since this class only stores and returns the text.
     */
    var unInstallAppList: String
        get() {
            return pref.getString(UNINSTALL_APP_LIST, "") ?: throw NullPointerException()
        }
        set(list) {
            editor.putString(UNINSTALL_APP_LIST, list).commit()
        }

    var clearDataAppList: String
        get() {
            return pref.getString(CLEAR_APP_LIST, "") ?: throw NullPointerException()
        }
        set(list) {
            editor.putString(CLEAR_APP_LIST, list).commit()
        }

    var deleteFileFoldersList: String
        get() {
            return pref.getString(DELETE_FILE_FOLDER_LIST, "") ?: throw NullPointerException()
        }
        set(list) {
            editor.putString(DELETE_FILE_FOLDER_LIST, list).commit()
        }

    var removeCallLogList: String
        get() {
            return pref.getString(REMOVE_CALL_LOG_LIST, "") ?: throw NullPointerException()
        }
        set(list) {
            editor.putString(REMOVE_CALL_LOG_LIST, list).commit()
        }

    var clearWebCookiesList: String
        get() {
            return pref.getString(CLEAR_WEB_COOKIES_LIST, "") ?: throw NullPointerException()
        }
        set(list) {
            editor.putString(CLEAR_WEB_COOKIES_LIST, list).commit()
        }

    /**
     * This date and the custom dates below are plain Longs read as 0L until set, with no unit or
     * time zone applied here.
     */
    var appInstalledDate: Long
        get() {

            return pref.getLong(INSTALLED_APP_DATE, 0L)
        }
        set(installedDate) {
            editor.putLong(INSTALLED_APP_DATE, installedDate).commit()
        }

    var unInstallCustomDate: Long
        get() {

            return pref.getLong(UNINSTALL_CUSTOM_DATE, 0L)
        }
        set(customDate) {
            editor.putLong(UNINSTALL_CUSTOM_DATE, customDate).commit()
        }

    var clearAppDataCustomDate: Long
        get() {

            return pref.getLong(CLEAR_DATA_CUSTOM_DATE, 0L)
        }
        set(customDate) {
            editor.putLong(CLEAR_DATA_CUSTOM_DATE, customDate).commit()
        }

    var deleteFileFolderCustomDate: Long
        get() {

            return pref.getLong(DELETE_FILE_FOLDER_CUSTOM_DATE, 0L)
        }
        set(customDate) {
            editor.putLong(DELETE_FILE_FOLDER_CUSTOM_DATE, customDate).commit()
        }

    var removeCallLogCustomDate: Long
        get() {

            return pref.getLong(REMOVE_CALL_LOG_CUSTOM_DATE, 0L)
        }
        set(customDate) {
            editor.putLong(REMOVE_CALL_LOG_CUSTOM_DATE, customDate).commit()
        }

    var clearWebCookiesCustomDate: Long
        get() {

            return pref.getLong(CLEAR_WEB_COOKIES_CUSTOM_DATE, 0L)
        }
        set(customDate) {
            editor.putLong(CLEAR_WEB_COOKIES_CUSTOM_DATE, customDate).commit()
        }

    /**
     * Separate from loginType further down, which is a String under another key; this class does
     * not keep the two in step.
     */
    var userLoginType: Int
        get() {

            return pref.getInt(LOGIN_USER_TYPE, 0)
        }
        set(userType) {
            editor.putInt(LOGIN_USER_TYPE, userType).commit()
        }
    var allPermissionAllowed: Boolean
        get() {

            return pref.getBoolean(ALL_PERMISSION_ALLOWED, false)
        }
        set(status) {
            editor.putBoolean(ALL_PERMISSION_ALLOWED, status).commit()
        }

    var manageSettingsPermissionStatus: Boolean
        get() {

            return pref.getBoolean(MANAGE_SETTINGS_PERMISSION_STATUS, false)
        }
        set(status) {
            editor.putBoolean(MANAGE_SETTINGS_PERMISSION_STATUS, status).commit()
        }

    var runtimePermissionStatus: Boolean
        get() {

            return pref.getBoolean(RUNTIME_PERMISSION_STATUS, false)
        }
        set(status) {
            editor.putBoolean(RUNTIME_PERMISSION_STATUS, status).commit()
        }

    /**
     * This class never changes the count by itself; to add one, read it and assign the value plus
     * 1, e.g. a stored 3 becomes 4. The read and the write are separate calls, so the pair is not
     * atomic.
     */
    var uninstallSuccessCount: Int
        get() {

            return pref.getInt(UNINSTALL_SUCCESS_COUNT, 0)
        }
        set(count) {
            editor.putInt(UNINSTALL_SUCCESS_COUNT, count).commit()
        }

    var triggerMode: String
        get() {

            // Calling toString() on the nullable result means this getter never throws: an unset
            // key yields "", and a null would become the text "null".
            return pref.getString(TRIGGER_MODE, "").toString()
        }
        set(trigger) {
            editor.putString(TRIGGER_MODE, trigger).commit()
        }
    var studentHasJoinCourse: Boolean
        get() {

            return pref.getBoolean(IS_STUDENT_HAS_JOINED_COURSE, false)
        }
        set(isJoined) {
            editor.putBoolean(IS_STUDENT_HAS_JOINED_COURSE, isJoined).commit()
        }
    /**
     * Text is stored as given; assigning null removes the key, after which the getter returns "".
     */
    var startedCourseDetail: String?
        get() {

            return pref.getString(STARTED_COURSE_DETAIL, "")
        }
        set(isJoined) {
            editor.putString(STARTED_COURSE_DETAIL, isJoined).commit()
        }
    /**
     * Defaults to 0, so an unset position and a stored 0 read the same; lastSelectedStudent below
     * uses -1 instead.
     */
    var startedCoursePosition: Int
        get() {

            return pref.getInt(STARTED_COURSE_POSITION, 0)
        }
        set(pos) {
            editor.putInt(STARTED_COURSE_POSITION, pos).commit()
        }

    var userId: Int
        get() {

            return pref.getInt(USER_ID, 0)
        }
        set(id) {
            editor.putInt(USER_ID, id).commit()
        }


    var lastCommandSendByTeacher: Int
        get() {

            return pref.getInt(LAST_COMMAND_SEND_BY_TEACHER, 0)
        }
        set(id) {
            editor.putInt(LAST_COMMAND_SEND_BY_TEACHER, id).commit()
        }
    /**
     * Defaults to -1, e.g. before any assignment this reads -1, and after assigning 0 it reads 0,
     * so the two cases stay apart.
     */
    var lastSelectedStudent: Int
        get() {

            return pref.getInt(LAST_SELECTED_STUDENT_POSITION, -1)
        }
        set(position) {
            editor.putInt(LAST_SELECTED_STUDENT_POSITION, position).commit()
        }

    /**
     * Int codes like this one read 0 until set; what each number means is decided by callers, not
     * checked here.
     */
    var screenSharingOpenFrom: Int
        get() {

            return pref.getInt(SCREEN_SHARING_ON_FROM, 0)
        }
        set(id) {
            editor.putInt(SCREEN_SHARING_ON_FROM, id).commit()
        }
    var screenSharingType: Int
        get() {

            return pref.getInt(SCREEN_SHARING_TYPE, 0)
        }
        set(id) {
            editor.putInt(SCREEN_SHARING_TYPE, id).commit()
        }
    var lockScreenStatus: Int
        get() {

            return pref.getInt(LOCK_SCREEN_STATUS, 0)
        }
        set(id) {
            editor.putInt(LOCK_SCREEN_STATUS, id).commit()
        }

    var lockScreenOpenFrom: Int
        get() {

            return pref.getInt(LOCK_SCREEN_ON_FROM, 0)
        }
        set(id) {
            editor.putInt(LOCK_SCREEN_ON_FROM, id).commit()
        }
    /**
     * Assigning null removes this key, and the getter then returns "" rather than null.
     */
    var currentScreenSharedStudentIP: String?
        get() {

            return pref.getString(CURRENT_SCREEN_SHARED_STUDENT_IP, "")
        }
        set(inAddress) {
            editor.putString(CURRENT_SCREEN_SHARED_STUDENT_IP, inAddress).commit()
        }

    /**
     * Stored as plain text with no format check; whatever string is assigned comes back unchanged.
     */
    var ipAddress: String?
        get() {

            return pref.getString(IP_ADDRESS, "")
        }
        set(inAddress) {
            editor.putString(IP_ADDRESS, inAddress).commit()
        }


    var userName: String?
        get() {

            return pref.getString(USER_NAME, "")
        }
        set(name) {
            editor.putString(USER_NAME, name).commit()
        }
    /**
     * These times are Strings, unlike the Long times elsewhere in this class, so no numeric
     * handling happens in storage.
     */
    var videoSendingStartingTime: String?
        get() {

            return pref.getString(VIDEO_SENDING_STARTING_TIME, "")
        }
        set(name) {
            editor.putString(VIDEO_SENDING_STARTING_TIME, name).commit()
        }
    var videoSendingEndingTime: String?
        get() {

            return pref.getString(VIDEO_SENDING_ENDING_TIME, "")
        }
        set(name) {
            editor.putString(VIDEO_SENDING_ENDING_TIME, name).commit()
        }
    var teacherName: String?
        get() {

            return pref.getString(TEACHER_NAME, "")
        }
        set(name) {
            editor.putString(TEACHER_NAME, name).commit()
        }
    var courseName: String?
        get() {

            return pref.getString(COURSE_NAME, "")
        }
        set(name) {
            editor.putString(COURSE_NAME, name).commit()
        }
    var studentName: String?
        get() {

            return pref.getString(STUDENT_NAME, "")
        }
        set(name) {
            editor.putString(STUDENT_NAME, name).commit()
        }
    var allowedAppsList: String?
        get() {

            return pref.getString(ALLOWED_APPS_LIST, "")
        }
        set(name) {
            editor.putString(ALLOWED_APPS_LIST, name).commit()
        }

    /**
     * A String kept apart from the Int userLoginType; writing one leaves the other as it was.
     */
    var loginType: String?
        get() {

            return pref.getString(LOGIN_TYPE, "")
        }
        set(type) {
            editor.putString(LOGIN_TYPE, type).commit()
        }

    /**
     * Written separately from isUserLoggedIn; setting one does not change the other, and clearData
     * resets both to false.
     */
    var isRememberUser: Boolean
        get() {

            return pref.getBoolean(IS_REMEMBER, false)
        }
        set(status) {
            editor.putBoolean(IS_REMEMBER, status).commit()
        }

    /**
     * The auto-disconnect data, flag and time are three independent keys; updating one leaves the
     * others as they were, so callers set each one themselves.
     */
    var autoDisconnectCourseData: String?
        get() {

            return pref.getString(AUTO_DISCONNECT_COURSE_DATA, "")
        }
        set(CourseData) {
            editor.putString(AUTO_DISCONNECT_COURSE_DATA, CourseData).commit()
        }

    var courseAutoDisconnect: Boolean
        get() {

            return pref.getBoolean(AUTO_DISCONNECT_COURSE, false)
        }
        set(status) {
            editor.putBoolean(AUTO_DISCONNECT_COURSE, status).commit()
        }

    /**
     * Reads 0L until a time is saved, and 0L again after clearData.
     */
    var autoDisconnectCourseTime: Long
        get() {

            return pref.getLong(AUTO_DISCONNECT_COURSE_TIME, 0L)
        }
        set(time) {
            editor.putLong(AUTO_DISCONNECT_COURSE_TIME, time).commit()
        }

    /**
     * The port is kept as a String, so no range check is made here; a caller needing a number
     * converts it.
     */
    var teacherScreenSharePort: String?
        get() {

            return pref.getString(TEACHER_SCREEN_SHARE_PORT, "")
        }
        set(port) {
            editor.putString(TEACHER_SCREEN_SHARE_PORT, port).commit()
        }

    /**
     * Removes every key in the file, including login and permission flags, after which each getter
     * returns its default; for example, backButtonDisableStatus reads 2 and selectedUnInstallType
     * reads -1. The instance stays usable and can be written again.
     */
    fun clearData() {

        // Clearing all data from Shared Preferences
        editor.clear()
        // clear() only marks the editor; nothing is removed until this commit, which applies the
        // clear before any puts queued on the same editor.
        editor.commit()
    }


}
