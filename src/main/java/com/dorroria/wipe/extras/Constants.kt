/*
 * Holds the key strings, file names, port numbers, request codes and server endpoint strings that
 * the rest of the app refers to by name. They live in the companion object of an interface, so
 * callers read them as Constants.name without any instance. Most members are const vals, which are
 * copied into each use site at compile time. The var members are ordinary static fields that any
 * caller can reassign at runtime. The one computed part is the endpoint group, built from whatever
 * Utils.getServerUrl() returns when the companion object is first initialized.
 */
package com.dorroria.wipe.extras

import com.dorroria.wipe.utils.Utils

/**
 * Nothing implements this interface for its behaviour; it serves only as a namespace for the
 * companion object's members.
 */
interface Constants {
    companion object {
        /**
         * Unlike the const vals, this and the other var keys are mutable, so a caller assigning a
         * new value changes the key for every later reader in the process.
         */
        var ask_profile_name = "ask_profile_name"

        const val serviceUrl = "https://b2b.vendor.example/api/v1"
        const val easytecServiceUrl = "https://service.othervendor.example/api/v1"
        const val serviceGetProfileData = "getProfileJsonData"
        const val serviceGetConfigurationList = "easytec/configuration/list"
        /**
         * The var selectedWipeOutType keys are read at runtime rather than inlined, so they always
         * reflect the latest assignment.
         */
        var selectedWipeOutType = "selectedWipeOutType"
        var selectedWipeOutTypeClnData = "selectedWipeOutTypeClnData"

        // Wipe key values
        const val _BIDFOOD_DASH2 = "_BIDFOOD_DASH2"
        /**
         * The device-control keys that follow are separate strings, one for each hardware button
         * or control, so each status can be stored and read independently.
         */
        const val _WIPE = "_WIPE"
        const val backButtonDeviceControl =  "back_button_device_control_status"
        const val recentAppsButtonDeviceControl = "recents_apps_button_device_control_status"
        const val homeButtonDeviceControl = "home_button_device_control_status"
        const val muteDeviceControl = "mute_device_control_status"
        const val powerOffButtonDeviceControl = "power_off_button_device_control_status"
        const val device_serial_number = "device_serial_number"
        const val generated_serial_no = "generated_serial_no"
        const val is_first_time = "is_first_time"
        const val delete_files = "delete_files"

        /*
         MC server keys
         */
        const val MC_SUBSCRIPTION_KEY = "subscription_code"
        /**
         * These key names are the field names expected in messages from the server; renaming one
         * here breaks matching against incoming data unless the server side changes too.
         */
        const val MC_TRIGGER_POINT = "trigger_mode"
        const val MC_WIPE_KEY = "wipe_app"
        const val MC_FILE_FOLDER_KEY = "delete_file_folder"
        const val MC_UNINSTALL_KEY = "uninstall_app"
        const val uninstall_applications = "uninstall_applications"
        const val MC_COOKIES_KEY = "clear_cookies"
        var uninstall_apps = "uninstall_apps"
        var clean_app_data = "clean_app_data"
        var file_path = "file_path"
        var remove_call_logs = "remove_call_logs"
        var remove_sms_logs = "remove_sms_logs"
        var clean_web_cookies = "clean_web_cookies"
        var from_date = "from_date"
        var to_date = "to_date"


        /*
            File Sharing
        */
        const val IS_BUSINESS_CLOUD = 1
        /**
         * SOCKET_PORT and LISTEN_PORT are Ints, while multiCastPort and the two file-sharing
         * server ports are Strings, so callers must convert the String ones with toInt() before
         * opening a socket.
         */
        const val SOCKET_PORT = 8085
        const val multiCastIpAddress = "224.0.0.1"
        const val multiCastPort = "63001"
        const val TEACHER_FILE_SHARING_SERVER_PORT = "8089"
        const val STUDENT_FILE_SHARING_SERVER_PORT = "8090"
        const val LISTEN_PORT = 63008
        const val PACKAGE_NAME = "com.dorroria.wipe"
        const val COURSE_FILE_NAME = "course.dat"
        const val SAMSUNG_KNOX_LICENSE_KEY = "YOUR_KNOX_LICENSE_KEY"
        const val IGNORE_KNOX_LICENSE = "ignore_knox_samsung_license"
        const val LICENSE_AGREEMENT_URL = "https://www.vendor.example/privacy"
        const val PRIVACY_POLICY = "https://www.vendor.example/index.php/privacy"
        const val TERMS_SERVICE = "https://www.vendor.example/index.php/privacy"
        const val STUDENT_FILE_SHARING = "student_file_sharing"
        const val STUDENT = "student"
        const val TEACHER = "teacher"
        /**
         * STUDENT and student hold the same text, as do TEACHER and teacher further down, so a
         * comparison against either matches; changing one does not change the other.
         */
        const val student = "student"
        /**
         * The three file-share outcomes are distinct Ints, 0, 1 and 2, so a stored status can be
         * compared against them directly.
         */
        const val FILE_SHARE_FAILED = 0
        const val FILE_SHARE_DOWNLOADED = 1
        const val FILE_SHARE_ALREADY_DOWNLOADED = 2
        const val file_share_teacher_name = "file_share_teacher_name"
        const val file_share_course_name = "file_share_course_name"
        const val file_share_student_ip_address = "file_share_student_ip_address"
        const val file_share_student_name = "file_share_student_name"
        const val file_share_status = "file_share_status"
        const val ID = "ID"
        const val ColorCode = "ColorCode"
        const val Name = "Name"
        const val DateTime = "DateTime"
        const val TeacherName = "TeacherName"
        const val TabletName = "TabletName"
        const val TabletIp = "TabletIp"
        const val data = "data"
        const val userId = "userId"
        const val fileUri = "fileUri"
        const val fragShareStatus = "fragShareStatus"
        const val teacher_ip_add = "teacher_ip_add"
        const val port = "port"

        const val size = "size"
        const val FragShareBroadcast = "FragShareBroadcast"
        const val status = "status"
        const val sessionName = "sessionName"
        const val optionStatus = "optionStatus"
        const val currentColor = "currentColor"
        const val IOS = "alpine"

        // Server endpoints, built from the configured server URL
        protected var URL_BASE: String? = Utils.getServerUrl()
        /**
         * The endpoint strings are built once when the companion object initializes. If URL_BASE
         * is null at that point, Kotlin's nullable string concatenation yields text such as
         * "null/authenticate/". Reassigning URL_BASE later does not rebuild these vars.
         */
        var AUTHENTICATE = URL_BASE + "/authenticate/"
        var DEVICE_DEVICE_DETAILS = URL_BASE + "/setdevicedetails/"
        var DEVICE_PROVISION_STATUS = URL_BASE + "/setdeviceprovisionstatus/"
        var DEVICE_LOG_TO_CLOUD = URL_BASE + "/setdevicelog/"
        var REGISTER = URL_BASE + "/register/"
        /**
         * The string template gives the same result as the + concatenation above, including the
         * "null" text when URL_BASE is null.
         */
        var DEVICE_PROFILE_LICENCES = "$URL_BASE/deviceprofilelicences/"

        const val HARD_CODE_SUB_CODE = "248-1585558924"


        /*Permission status*/
        const val storage_permission_status = "storage_permission_status"
        const val draw_over_lay_permission_status = "draw_over_lay_permission_status"
        const val user_statics_permission_status = "user_statics_permission_status"
        const val accessibility_permission_status = "accessibility_permission_status"
        const val app_permission_status = "app_permission_status"
        const val app_permission_done = "app_permission_done"

        /**
         * Reads URL_BASE on every access, so it follows any reassignment of URL_BASE, unlike the
         * endpoint vars derived from it.
         */
        val urlBase: String?
            get() = URL_BASE


        /**
         * These key names are constant strings; their value is the key itself, not the stored
         * serial, licence or password.
         */
        const val GENERAL_SERIAL_NUMBER = "PDP_WEB_APP_SRNO"
        const val PDP_WEB_LICENCE = "PDP_WEB_LICENCE"
        const val PDP_WEB_PASS = "PDP_WEB_PASS"
        const val TOKEN_UPDATED = "TOKEN_UPDATED"
        /**
         * The request codes from ADD_COURSE to QRCODE_SCAN are all distinct, so a result handler
         * can tell which request a returned result belongs to; a new code must not reuse one of
         * these values.
         */
        const val PROFILE_ID = 248
        const val ADD_COURSE = 1111
        const val OPEN_RECEIVED_FILES = 3333
        const val SELECT_FILES = 2222
        const val SELECT_FILE = 4444
        const val REQUEST_CAMERA = 5555
        const val QRCODE_SCAN = 6666
        const val UPDATE_STUDENT_LIST = "UPDATE_STUDENT_LIST"

        /**
         * The .dat names here and below are file names only; each caller decides which directory
         * the file goes in.
         */
        const val TEACHER_FILE_NAME = "teacher.dat"
        const val STUDENT_FILE_NAME = "student.dat"

        const val button_id = "button_id"
        const val btn_action = "btn_action"
        const val background = "background"
        const val course_name = "course_name"
        /**
         * createCourseFile and COURSE_FILE_NAME are different names, so course data written under
         * one is not found under the other.
         */
        const val createCourseFile = "teacherCourse.dat"
        const val courseId = "courseId"
        const val isStartCourse = "isStartCourse"

        /**
         * Each saved list has its own file name, so writing one list never overwrites another.
         */
        const val fileManagerListFile = "file_manager_list.dat"
        const val blocksAppsFile = "blocksAppsFile.dat"
        const val uninstallAppModelFiles = "uninstallAppModelFiles.dat"
        const val cleanAppModelFiles = "cleanAppModelFiles.dat"
        const val deleteFileFolderFiles = "deleteFileFolderFiles.dat"
        const val savedUrlLinkFile = "savedUrlFile.dat"
        const val categoryWiseAppsFile = "categoryWiseAppsFile.dat"
        const val isRestarts = "isRestarts"
        const val exitApp = "exitApp"


        /**
         * These var keys name date-range choices; like the other vars, they can be reassigned at
         * runtime.
         */
        var todayDateLong = "todayDateLong"
        var everyDayLong = "everyDayLong"
        var yesterDayLong = "yesterDayLong"
        var lastWeekLong = "lastWeekLong"
        var lastMonthLong = "lastMonthLong"
        var customDateLong = "customDateLong"


        /*Student Activity*/
        const val END_COURSE_SCREEN_TIME_OUT = 30000
        /**
         * The broadcast names below are matched by exact string, so the sender and the receiver
         * must both use these constants.
         */
        const val CLOSE_CHAT = "CLOSE_CHAT"
        const val BASIC_PASSWORD = "qwerty"
        const val CourseWallPaper = "CourseWallPaper"
        const val CoursePassword = "CoursePassword"
        const val CourseIcon = "CourseIcon"
        /**
         * The allowed, blocked and filtered lists use separate file names, so each list persists
         * independently.
         */
        const val ALLOWED_APPS_LIST = "allowed_apps_list.dat"
        const val BLOCKED_APPS_LIST = "blocked_apps_list.dat"
        const val FILTERED_APPS_LIST = "filtered_apps_list.dat"
        const val RAISED_HAND_MESSAGE_LIST = "raised_hand_message_list.dat"
        const val TeacherIpAddress = "TeacherIpAddress"
        const val STOP_COURSE = "STOP_COURSE"



        /*
        Accessibility
        */

        const val VOICE_CALL = 0
        /**
         * VOICE_CALL through NOTIFICATIONS carry the same numbers as the Android AudioManager
         * stream types for voice call, system, ring, music and notification. Value 4, the alarm
         * stream, has no entry here.
         */
        const val SYSTEM_SOUNDS = 1
        const val RINGER = 2
        const val MEDIA_PLAYBACK= 3
        const val NOTIFICATIONS = 5
        const val UDP_MESSAGE_RECEIVE = "UDP_MESSAGE_RECEIVE"
        const val DISABLE_RECENTS_BUTTON = "DISABLE_RECENTS_BUTTON"
        const val SIGN_OUT_STUDENTS = "SIGN_OUT_STUDENTS"
        /**
         * The four states are distinct Ints from 1 to 4, so a stored state is compared against
         * these values rather than treated as a boolean.
         */
        const val STATE_DISABLE = 1
        const val STATE_ENABLE = 2
        const val STATE_IGNORE = 3
        const val STATE_FORCE_APPLY = 4
        const val IS_KNOX_SUPPORT = "is_knox_support"
        const val clear_data_applications = "clear_data_applications"

        const val IS_FIRST_INSTALLED = "is_first_install"
        /*
         * RecieveMessage
         */
        const val blockedAppsList = "blockedAppsList"
        /**
         * clear_cookies holds the same text as MC_COOKIES_KEY, so both names refer to the same
         * message field.
         */
        const val clear_cookies = "clear_cookies"
        /**
         * Caps the number of attempts; callers that loop must stop once their counter reaches this
         * value.
         */
        const val MAX_RETRY_COUNT = 3


        /*
        * Student
        **/
        const val closeActivity = "closeActivity"

        /*
        Teacher course
        */
        const val appCategoryFile = "appCategoryFile.dat"
        /**
         * The broadcast action names here and in the next groups must match on both the sending
         * and the registering side, or the receiver never fires.
         */
        const val selectedOptionBroadCast = "selectedOptionBroadCast"
        const val editstatus = "editstatus"
        const val selectAllAppsBroadCast = "selectAllAppsBroadCast"
        const val unSelectAllAppsBroadCast = "unSelectAllAppsBroadCast"
        const val editAppsBroadCast = "editAppsBroadCast"
        const val position = "position"
        const val unSelectStatus = "unSelectStatus"
        const val selectWebSitesAppsBroadCast = "selectWebSitesAppsBroadCast"


        /*
        Student course
        */

        const val teacher = "teacher"


        /*
        TE Service
        */
        const val allAppsFiles = "allAppsFiles.dat"
        /**
         * btnClickFromTools serves as a key for passing values, separate from the broadcast action
         * names around it.
         */
        const val btnClickFromTools = "btnClickFromTools"
        /*
        Screen Mirroring
        */
        const val noteToolsScreenShare = "noteToolsScreenShare"
        /**
         * These names pair a broadcast action with the extra keys carried alongside it, such as
         * the message and the share status.
         */
        const val capturedBitmap = "capturedBitmap"
        const val onImageCaptureStart = "onImageCaptureStart"
        const val finishScreenCapture = "finishScreenCapture"
        const val message = "message"
        const val screenShareStatus = "screenShareStatus"
        const val screenSharingBroadcast = "screenSharingBroadcast"
        const val updateFloatingButtonState = "updateFloatingButtonState"
        const val stopScreenSharingFromTools = "stopScreenSharingFromTools"
        const val stopScreenSharingBroadcast = "stopScreenSharingBroadcast"
        /*
       *Media Control
       */
        const val mediaControlIntent = "mediaControlIntent"
        /**
         * The media-control keys name each piece of playback state sent with a media command, so
         * the receiver can read each one by its own key.
         */
        const val mediaControlType = "mediaControlType"
        const val mediaCurrentDuration = "mediaCurrentDuration"
        const val mediaFIleName = "mediaFileName"
        const val mediaFIleString = "mediaFileString"
        const val teacherMediaControlIntent = "teacherMediaControlIntent"
        const val mediaCourseName = "mediaCourseName"
        const val mediaStudentIpAddress = "mediaStudentIPAddress"
        const val mediaTeacherName = "mediaTeacherName"
        const val mediaUserName = "mediaUserName"
        /*
        Stop course
        */
        const val cancelScreenSharingTeacherMode = "cancelScreenSharingTeacherMode"

        // MultiCast message values
        const val extra = "extra"
        /**
         * These multicast message fields are read back by the same key strings on the receiving
         * device, so both ends must share these values.
         */
        const val commandType = "commandType"
        const val teacher_name = "teacher_name"
        const val profile_id = "profile_id"
    }
}
