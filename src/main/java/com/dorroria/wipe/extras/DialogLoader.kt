/*
 * Builds result dialogs from the global_loader layout that split the items of an uninstall,
 * app-data wipe, file/folder delete or web cookie clean into a success list and a failed list of
 * inflated rows, with a total and a success count. Each init method replaces the shared
 * alertDialog field with a freshly created dialog but never shows it, so a caller runs an init
 * method first and then showProgressDialog. hideProgressDialog or the done button dismisses
 * whichever dialog was built last. initDialog rebuilds its summary from a serialized list in
 * settings checked against installed packages. The other init methods check the items passed in
 * 1.5 seconds after the call, inside a posted Handler block.
 */
package com.dorroria.wipe.extras

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.dorroria.wipe.AppCleanerApplication
import com.dorroria.wipe.R
import com.dorroria.wipe.knox.startup.SuperLockState
import com.dorroria.wipe.model.AppModel
import com.dorroria.wipe.model.SelectedFileFolderModel
import java.io.File

/**
 * The context inflates views and looks up packages, and showProgressDialog casts it to Activity,
 * so it must be an Activity for that method to work.
 */
class DialogLoader(private val context: Context) {

    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Holds the dialog from the most recent init call; show, hide and every done button read this
     * field when they run, so after a later init call they act on the newer dialog and no longer
     * reach an earlier one.
     */
    private var alertDialog: AlertDialog? = null
    /**
     * Reassigned at the start of each init method and used only to create that method's dialog.
     */
    private var dialog: AlertDialog.Builder? = null

    /**
     * Filled from settings in initDialog; when settings hold nothing or a non-list object, it
     * keeps whatever an earlier call left in it.
     */
    var statusList = ArrayList<AppModel>()
    var appList = ArrayList<AppModel>()
    var appNameList = ArrayList<String>()

    init {
        // With isClicked 0 no summary is built and the message argument goes unused, so this only
        // ensures alertDialog is non-null before any other init call.
        initDialog("","",0)
    }

    /**
     * Inflates global_loader and, only when isClicked is non-zero, fills it with a summary of
     * stored records: a record whose package is still installed is failed, any other is succeeded.
     * type only picks heading text for "Uninstall", "Clear Apps" or "Delete File/Folder" and, for
     * the delete value, skips icon lookup. The dialog is created at the end on both paths and is
     * not shown here.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    fun initDialog(message: String?, type: String, isClicked: Int) {

        dialog = AlertDialog.Builder(context)
        val view: View = layoutInflater .inflate(R.layout.global_loader, null)
        dialog!!.setView(view)
        // Cancelable, so back press or a touch outside dismisses the dialog as well as the done
        // button.
        dialog!!.setCancelable(true)

        val txTotalCount = view.findViewById<TextView>(R.id.tx_total_count)
        val txReceivedCount = view.findViewById<TextView>(R.id.tx_total_received_count)
        val txViewSummery = view.findViewById<TextView>(R.id.tx_view_summery)
        val txStatusSuccessSummary = view.findViewById<TextView>(R.id.tx_status_success)
        val txStatusFailedSummary = view.findViewById<TextView>(R.id.tx_status_failed)
        val txDone = view.findViewById<TextView>(R.id.tx_done)
        val llSummary = view.findViewById<LinearLayout>(R.id.ll_summary)
        val llSuccessSummary = view.findViewById<LinearLayout>(R.id.ll_success_summary)
        val llFailedSummary = view.findViewById<LinearLayout>(R.id.ll_failed_summary)

        // With isClicked 0 everything up to the message text is skipped, so the counts, lists,
        // progress bar and message keep their layout defaults.
        if (isClicked != 0){
            // The summary container stays as the layout sets it until this text is tapped; no
            // handler hides it again.
            txViewSummery.setOnClickListener {
                llSummary.visibility = View.VISIBLE
            }

            // package names of all installed apps
            val applicationList = ApkInfoExtractor(context).GetAllInstalledApkInfo()
            // `appNameList` is a field: it is refilled on each call, so an app uninstalled since an
            // earlier summary no longer counts as installed.
            appNameList.clear()
            // let only passes the size in; the loop copies each installed app's packageDetails in
            // list order.
            applicationList.size.let {
                for (i: Int in 0 until it) {
                    appNameList.add(applicationList[i].packageDetails)
                }
            }

            // A null or empty string means nothing was stored, and statusList is then left
            // unchanged.
            val segmentsLocation = SerializeObject.ReadSettings(context, Constants.uninstallAppModelFiles)
            if (segmentsLocation != null && !segmentsLocation.equals("", ignoreCase = true)) {
                val obj = SerializeObject.stringToObject(segmentsLocation)
                // Only the list type is checked at runtime; the AppModel element type is assumed
                // from what was stored.
                if (obj is ArrayList<*>) {
                    statusList = obj as ArrayList<AppModel>
                }
            }

            // With an empty statusList no counts, headings or rows are written, and only the
            // progress bar and message below are set.
            if (statusList.size > 0) {

                // apps that are still installed count as failed
                val failedAppList = ArrayList<AppModel>()
                for(i : Int in 0 until statusList.size){
                    // A record whose check throws is printed and left out of failedAppList, so it
                    // is shown as succeeded.
                    try {
                        if (appNameList.contains(statusList[i].packageDetails)){
                            failedAppList.add(statusList[i])
                        }
                    }catch (e : Exception){
                        e.printStackTrace()
                    }
                }

                // The total is the stored list size and the received count leaves out the failed
                // apps, for example 5 and 3 with two still installed.
                txTotalCount.setText(statusList.size.toString())

                // Only the three known strings are copied; any other type leaves actionType empty,
                // so neither heading text is set, but icons are still looked up because it differs
                // from the delete value.
                var actionType = ""
                if (type == "Uninstall")
                    actionType = "Uninstall"
                if (type == "Clear Apps")
                    actionType = "Clear Apps"
                if (type == "Delete File/Folder")
                    actionType = "Delete File/Folder"
                if (statusList.isNotEmpty()){
                    txReceivedCount.setText((statusList.size - failedAppList.size).toString())
                    if (actionType == "Uninstall") {
                        txStatusSuccessSummary.text = "Uninstalled apps succeed"
                    } else if (actionType == "Clear Apps") {
                        txStatusSuccessSummary.text = "Clear apps succeed"
                    } else if (actionType == "Delete File/Folder") {
                        txStatusSuccessSummary.text = "Delete File/Folder succeed"
                    }
                    // The view was just inflated, so this only clears any children the layout
                    // itself puts in the container.
                    llSuccessSummary.removeAllViews()
                    for (i : Int in 0 until statusList.size) {
                        // Apps still installed are listed as failed below, not here
                        if (failedAppList.contains(statusList[i])) continue
                        // Passing the container with attach false gives the row the container's
                        // layout params while addView below attaches it.
                        val rowView: View = LayoutInflater.from(context).inflate(R.layout.status_list, llSuccessSummary, false)

                        val txAppName = rowView.findViewById<TextView>(R.id.tx_app_name)
                        val ivAppIcon = rowView.findViewById<ImageView>(R.id.iv_app_icon)

                        // A new extractor is made for each row and used only for the icon lookup.
                        val apkInfoExtractor: ApkInfoExtractor = ApkInfoExtractor(context)
                        // An uninstalled package has no label to look up, so the stored name is shown
                        val appName: String = statusList[i].appName ?: ""
                        txAppName.text = appName
                        // For file/folder records the icon is not set and the row keeps the
                        // layout's image.
                        if (actionType != "Delete File/Folder"){
                            ivAppIcon.setImageDrawable(apkInfoExtractor.getAppIconByPackageName(statusList[i].packageDetails))
                        }
                        llSuccessSummary.addView(rowView)
                    }
                }
                // Cleared even when no failed rows follow, which leaves the failed container
                // empty.
                llFailedSummary.removeAllViews()

                if (failedAppList.size > 0) {
                    if (actionType == "Uninstall") {
                        txStatusFailedSummary.text = "Uninstalled apps failed"
                    } else if (actionType == "Clear Apps") {
                        txStatusFailedSummary.text = "Clear apps failed"
                    } else if (actionType == "Delete File/Folder") {
                        txStatusFailedSummary.text = "Delete File/Folder failed"
                    }
                    for (i: Int in 0 until failedAppList.size) {
                        val rowView: View = LayoutInflater.from(context).inflate(R.layout.status_failed_list, llFailedSummary, false)

                        val txAppName = rowView.findViewById<TextView>(R.id.tx_app_name)
                        val ivAppIcon = rowView.findViewById<ImageView>(R.id.iv_app_icon)

                        val apkInfoExtractor: ApkInfoExtractor = ApkInfoExtractor(context)
                        // These packages are still installed, so the current label comes from
                        // GetAppName rather than the stored appName.
                        val appName: String = apkInfoExtractor.GetAppName(failedAppList[i].packageDetails)
                        txAppName.text = appName
                        if (actionType != "Delete File/Folder") {
                            ivAppIcon.setImageDrawable(apkInfoExtractor.getAppIconByPackageName(failedAppList[i].packageDetails))
                        }
                        llFailedSummary.addView(rowView)
                    }
                }
            }
            // Only reached on the summary path; the bar stays indeterminate here and initDialog
            // never sets a max or progress.
            val progressBar = view.findViewById<ProgressBar>(R.id.progress_bar)
            progressBar.isIndeterminate = true

            val txMessage = view.findViewById<TextView>(R.id.tx_message)
            txMessage.setText(message)
        }

        // create() builds the dialog without showing it; showProgressDialog does that later.
        alertDialog = dialog!!.create()
        // Done after create() but before any show(), as window features must be requested before
        // the dialog's content is installed.
        alertDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // A transparent window background leaves only the layout's own drawing visible around its
        // content.
        alertDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Reads alertDialog when tapped, so it dismisses this dialog only while no later init call
        // has replaced the field; any exception is printed.
        txDone.setOnClickListener {
            try {
                alertDialog!!.dismiss()
            }catch (e : Exception){
                e.printStackTrace()
            }
        }
    }

    /**
     * Posts show() to the Activity's UI thread so it can be called from a worker thread; the cast
     * happens before the try, so a non-Activity context is not caught here.
     */
    fun showProgressDialog() {
        (context as Activity).runOnUiThread {
            try {
                // Shows whatever the last init call built; any exception from show() is printed
                // and ignored.
                alertDialog!!.show()
            }catch (e : Exception){
                e.printStackTrace()
            }
        }
    }

    /**
     * Unlike showProgressDialog this does not post to the UI thread; it dismisses the current
     * dialog and prints any exception.
     */
    fun hideProgressDialog() {
        try {
            alertDialog!!.dismiss()
        }catch (e : Exception){
            e.printStackTrace()
        }
    }

    /**
     * Builds a dialog that shows "Uninstalling Apps..." with the selected count, then 1.5 seconds
     * later sorts each app by whether its package is still installed: still installed is failed,
     * gone is succeeded. It uninstalls nothing and does not show the dialog; the caller starts the
     * uninstalls and calls showProgressDialog.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    fun initUninstallDialog(selectedAppsList : ArrayList<AppModel>) {
       // If anything before create() throws, the exception is printed and alertDialog keeps the
       // previously built dialog.
       try {
           dialog = AlertDialog.Builder(context)
           val view: View = layoutInflater .inflate(R.layout.global_loader, null)
           dialog!!.setView(view)
           dialog!!.setCancelable(true)

           val txTotalCount = view.findViewById<TextView>(R.id.tx_total_count)
           val txReceivedCount = view.findViewById<TextView>(R.id.tx_total_received_count)
           val txStatusSuccessSummary = view.findViewById<TextView>(R.id.tx_status_success)
           val txStatusFailedSummary = view.findViewById<TextView>(R.id.tx_status_failed)
           val txDone = view.findViewById<TextView>(R.id.tx_done)
           val llSuccessSummary = view.findViewById<LinearLayout>(R.id.ll_success_summary)
           val llFailedSummary = view.findViewById<LinearLayout>(R.id.ll_failed_summary)
           // This count container is hidden once the check finishes.
           val llTotalCount = view.findViewById<LinearLayout>(R.id.ll_student_list_size)
           val progressBar = view.findViewById<ProgressBar>(R.id.progress_bar)
           progressBar.isIndeterminate = true

           val txMessage = view.findViewById<TextView>(R.id.tx_message)
           txMessage.setText("Uninstalling Apps...")

           alertDialog = dialog!!.create()
           alertDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
           alertDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

           txTotalCount.setText(selectedAppsList.size.toString())
           // Max equals the selected count: with 4 selected and 3 gone, progress shows 3 of 4
           // until the end of the block sets it to 4.
           progressBar.max = selectedAppsList.size

           // Handler() with no Looper binds to the calling thread's Looper, so this must run on a
           // thread that has one; the check runs 1500 ms after this call, and an uninstall not
           // finished by then is listed as failed.
           Handler().postDelayed({
               if (selectedAppsList.size > 0) {
                   val packageManager = context.packageManager

                   val successList = ArrayList<AppModel>()
                   val failedAppList = ArrayList<AppModel>()

                   for (i in 0 until selectedAppsList.size) {
                       val packageName = selectedAppsList[i].packageDetails
                       // Still installed after the delay means failed; a package no longer found
                       // means succeeded.
                       if (AppCleanerApplication.isPackageInstalled(packageName, packageManager)){
                           failedAppList.add(selectedAppsList[i])
                       }else{
                           successList.add(selectedAppsList[i])
                       }
                   }
                   // When nothing succeeded, the received count and success heading keep their
                   // layout text and no success rows are added.
                   if (successList.isNotEmpty()){
                       txReceivedCount.setText(successList.size.toString())
                       progressBar.progress = successList.size
                       txStatusSuccessSummary.text = "Uninstalled apps succeed"
                       llSuccessSummary.removeAllViews()
                       for (i in 0 until successList.size){
                           val rowView: View = LayoutInflater.from(context).inflate(R.layout.status_list,llSuccessSummary,false)
                           val txAppName = rowView.findViewById<TextView>(R.id.tx_app_name)
                           val ivAppIcon = rowView.findViewById<ImageView>(R.id.iv_app_icon)

                           txAppName.text = successList[i].appName
                           // Both lists use the fixed ic_launcher_dummy image rather than a
                           // looked-up icon, and the name comes from the model's appName.
                           ivAppIcon.setImageResource(R.drawable.ic_launcher_dummy)

                           llSuccessSummary.addView(rowView)
                       }
                   }
                   if (failedAppList.isNotEmpty()){
                       txStatusFailedSummary.text = "Uninstalled apps failed"
                       llFailedSummary.removeAllViews()
                       for (i in 0 until failedAppList.size){
                           val rowView: View = LayoutInflater.from(context).inflate(R.layout.status_failed_list,llFailedSummary,false)
                           val txAppName = rowView.findViewById<TextView>(R.id.tx_app_name)
                           val ivAppIcon = rowView.findViewById<ImageView>(R.id.iv_app_icon)

                           txAppName.text = failedAppList[i].appName
                           ivAppIcon.setImageResource(R.drawable.ic_launcher_dummy)

                           llFailedSummary.addView(rowView)
                       }
                   }
               }
               // Runs even when the list is empty: it reveals done, stops the spinner and fills
               // the bar to the selected count, so a full bar does not mean every item succeeded.
               txDone.visibility = View.VISIBLE
               progressBar.isIndeterminate = false
               progressBar.progress = selectedAppsList.size
               // INVISIBLE keeps the container's space in the layout, so the dialog does not
               // change size.
               llTotalCount.visibility = View.INVISIBLE
           }, 1500)

           // Attached at once, but the done text only becomes visible when the delayed block sets
           // it.
           txDone.setOnClickListener {
               try {
                   alertDialog!!.dismiss()
               }catch (e : Exception){
                   e.printStackTrace()
               }
           }
       }catch (e : Exception){
           e.printStackTrace()
       }
    }

    /**
     * Builds a "Clear Apps Data..." dialog whose delayed block does the work itself: 1.5 seconds
     * after the call, on the Handler's thread, it calls SuperLockState.wipeApplicationData for
     * each selected package and sorts apps by that boolean result. The caller still has to call
     * showProgressDialog to display it.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    fun initClearAppsDialog(selectedAppsList : ArrayList<AppModel>) {
        try {
            dialog = AlertDialog.Builder(context)
            val view: View = layoutInflater.inflate(R.layout.global_loader, null)
            dialog!!.setView(view)
            dialog!!.setCancelable(true)

            val txTotalCount = view.findViewById<TextView>(R.id.tx_total_count)
            val txReceivedCount = view.findViewById<TextView>(R.id.tx_total_received_count)
            val txStatusSuccessSummary = view.findViewById<TextView>(R.id.tx_status_success)
            val txStatusFailedSummary = view.findViewById<TextView>(R.id.tx_status_failed)
            val txDone = view.findViewById<TextView>(R.id.tx_done)
            val llSuccessSummary = view.findViewById<LinearLayout>(R.id.ll_success_summary)
            val llFailedSummary = view.findViewById<LinearLayout>(R.id.ll_failed_summary)
            val llTotalCount = view.findViewById<LinearLayout>(R.id.ll_student_list_size)
            val progressBar = view.findViewById<ProgressBar>(R.id.progress_bar)
            progressBar.isIndeterminate = true

            val txMessage = view.findViewById<TextView>(R.id.tx_message)
            txMessage.text = "Clear Apps Data..."

            alertDialog = dialog!!.create()
            alertDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
            alertDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            txTotalCount.text = selectedAppsList.size.toString()
            // For example, 3 selected while isDeviceSamsung() is false leaves both lists empty, so
            // the total reads 3, the received count keeps its layout text and the bar still ends
            // at 3.
            progressBar.max = selectedAppsList.size

            // The wipes run one after another inside this posted block, so the Handler's thread is
            // busy until every package has been tried.
            Handler().postDelayed({
                if (selectedAppsList.size > 0) {
                    val successList = ArrayList<AppModel>()
                    val failedAppList = ArrayList<AppModel>()
                    for (i in 0 until selectedAppsList.size) {
                        // On non-Samsung devices an app lands in neither list. When the instance
                        // lookup or activation or the license check fails, it is listed as failed.
                        if (AppCleanerApplication.isDeviceSamsung()){
                            try {
                                val superlock = SuperLockState.getInstance(context)!!
                                if (superlock.supportedActivation() && superlock.isESDKLicenseActivacted){

                                    // Only the boolean returned for this package decides its list;
                                    // a false return and a thrown exception both list it as
                                    // failed.
                                    if (superlock.wipeApplicationData(selectedAppsList[i].packageDetails)){
                                        successList.add(selectedAppsList[i])
                                    }else{
                                        failedAppList.add(selectedAppsList[i])
                                    }
                                } else {
                                    failedAppList.add(selectedAppsList[i])
                                }
                            }catch (e : Exception){
                                e.printStackTrace()
                                failedAppList.add(selectedAppsList[i])
                            }
                        }
                    }
                    // With 5 selected, 4 wiped and 1 failing, the received count shows 4 and the
                    // bar 4 of 5 until the end of the block sets it to 5.
                    if (successList.isNotEmpty()){
                        txReceivedCount.setText(successList.size.toString())
                        progressBar.progress = successList.size
                        txStatusSuccessSummary.text = "Clear apps data succeed"
                        llSuccessSummary.removeAllViews()
                        for (i in 0 until successList.size){
                            val rowView: View = LayoutInflater.from(context).inflate(R.layout.status_list,llSuccessSummary,false)
                            val txAppName = rowView.findViewById<TextView>(R.id.tx_app_name)
                            val ivAppIcon = rowView.findViewById<ImageView>(R.id.iv_app_icon)

                            txAppName.text = successList[i].appName
                            ivAppIcon.setImageResource(R.drawable.ic_launcher_dummy)

                            llSuccessSummary.addView(rowView)
                        }
                    }
                    // Heading and rows are written only when at least one app failed; otherwise
                    // the failed container keeps the layout's contents.
                    if (failedAppList.isNotEmpty()){
                        txStatusFailedSummary.text = "Clear apps data failed"
                        llFailedSummary.removeAllViews()
                        for (i in 0 until failedAppList.size){
                            val rowView: View = LayoutInflater.from(context).inflate(R.layout.status_failed_list,llFailedSummary,false)
                            val txAppName = rowView.findViewById<TextView>(R.id.tx_app_name)
                            val ivAppIcon = rowView.findViewById<ImageView>(R.id.iv_app_icon)

                            txAppName.text = failedAppList[i].appName
                            ivAppIcon.setImageResource(R.drawable.ic_launcher_dummy)

                            llFailedSummary.addView(rowView)
                        }
                    }
                }

                // As in the other flows, these steps run even with an empty selection, and the bar
                // always ends full.
                txDone.visibility = View.VISIBLE
                progressBar.isIndeterminate = false
                progressBar.progress = selectedAppsList.size
                llTotalCount.visibility = View.INVISIBLE
            }, 1500)

            // Attached immediately; the done text is made visible only by the delayed block.
            txDone.setOnClickListener {
                try {
                    alertDialog!!.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }catch (e : Exception){
            e.printStackTrace()
        }
    }

    /**
     * Builds a "Delete Files/Folders..." dialog and, 1.5 seconds later, lists each selected path
     * that still exists as failed and each missing one as succeeded. It deletes nothing itself;
     * the caller removes the paths and calls showProgressDialog.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    fun initFileFolderDialog(selectedFileFolderList: ArrayList<SelectedFileFolderModel>) {
        try {
            dialog = AlertDialog.Builder(context)
            val view: View = layoutInflater.inflate(R.layout.global_loader, null)
            dialog!!.setView(view)
            dialog!!.setCancelable(true)

            val txTotalCount = view.findViewById<TextView>(R.id.tx_total_count)
            val txReceivedCount = view.findViewById<TextView>(R.id.tx_total_received_count)
            val txStatusSuccessSummary = view.findViewById<TextView>(R.id.tx_status_success)
            val txStatusFailedSummary = view.findViewById<TextView>(R.id.tx_status_failed)
            val txDone = view.findViewById<TextView>(R.id.tx_done)
            val llSuccessSummary = view.findViewById<LinearLayout>(R.id.ll_success_summary)
            val llFailedSummary = view.findViewById<LinearLayout>(R.id.ll_failed_summary)
            val llTotalCount = view.findViewById<LinearLayout>(R.id.ll_student_list_size)
            val progressBar = view.findViewById<ProgressBar>(R.id.progress_bar)
            progressBar.isIndeterminate = true

            val txMessage = view.findViewById<TextView>(R.id.tx_message)
            txMessage.text = "Delete Files/Folders..."

            alertDialog = dialog!!.create()
            alertDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
            alertDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            txTotalCount.text = selectedFileFolderList.size.toString()
            // Unlike the app flows, progress is not set to the success count here, only to the
            // full count at the end.
            progressBar.max = selectedFileFolderList.size

            Handler().postDelayed({
                if (selectedFileFolderList.size > 0) {
                    val successList = ArrayList<SelectedFileFolderModel>()
                    val failedAppList = ArrayList<SelectedFileFolderModel>()

                    for (i in 0 until selectedFileFolderList.size) {
                        // exists() is false for any path not present when checked, so an entry
                        // that never existed counts as deleted, and one still being deleted at the
                        // 1500 ms mark counts as failed.
                        val fileFolderPath = File(selectedFileFolderList[i].fileStr)
                        if (fileFolderPath.exists()){
                            failedAppList.add(selectedFileFolderList[i])
                        }else{
                            successList.add(selectedFileFolderList[i])
                        }
                    }
                    if (successList.isNotEmpty()){
                        // Set only when at least one path is gone; with none, the layout's count
                        // text stays.
                        txReceivedCount.text = successList.size.toString()
                        txStatusSuccessSummary.text = "Delete files/folder succeed"
                        llSuccessSummary.removeAllViews()
                        for (i in 0 until successList.size){
                            val rowView: View = LayoutInflater.from(context).inflate(R.layout.status_list,llSuccessSummary,false)
                            val txAppName = rowView.findViewById<TextView>(R.id.tx_app_name)
                            val ivAppIcon = rowView.findViewById<ImageView>(R.id.iv_app_icon)

                            // Rows show the full stored path string rather than a file name.
                            txAppName.text = successList[i].fileStr
                            // The icon follows the stored isFileDirectory flag, since a deleted
                            // path can no longer be checked on disk.
                            if (successList[i].isFileDirectory)
                                ivAppIcon.setImageResource(R.drawable.ic_folder)
                            else
                                ivAppIcon.setImageResource(R.drawable.ic_file)
                            llSuccessSummary.addView(rowView)
                        }
                    }
                    if (failedAppList.isNotEmpty()){
                        // Written only when some path still exists; the failed heading otherwise
                        // keeps the layout's text.
                        txStatusFailedSummary.text = "Delete files/folder failed"
                        llFailedSummary.removeAllViews()
                        for (i in 0 until failedAppList.size){
                            val rowView: View = LayoutInflater.from(context).inflate(R.layout.status_failed_list,llFailedSummary,false)
                            val txAppName = rowView.findViewById<TextView>(R.id.tx_app_name)
                            val ivAppIcon = rowView.findViewById<ImageView>(R.id.iv_app_icon)

                            txAppName.text = failedAppList[i].fileStr
                            if (failedAppList[i].isFileDirectory)
                                ivAppIcon.setImageResource(R.drawable.ic_folder)
                            else
                                ivAppIcon.setImageResource(R.drawable.ic_file)
                            llFailedSummary.addView(rowView)
                        }
                    }
                }
                // Reveals done and fills the bar to the selected count whatever the outcome.
                txDone.visibility = View.VISIBLE
                progressBar.isIndeterminate = false
                progressBar.progress = selectedFileFolderList.size
                llTotalCount.visibility = View.INVISIBLE
            }, 1500)

            // The same dismiss-on-tap handler as the other flows, reading alertDialog when tapped.
            txDone.setOnClickListener {
                try {
                    alertDialog!!.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }catch (e : Exception){
            e.printStackTrace()
        }
    }

    /**
     * Same flow and timing as initClearAppsDialog with cookie-specific texts: it also calls
     * wipeApplicationData for each selected package, so success here means that call returned
     * true.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    fun initClearWebCookiesDialog(selectedAppsList : ArrayList<AppModel>) {
        try {
            dialog = AlertDialog.Builder(context)
            val view: View = layoutInflater.inflate(R.layout.global_loader, null)
            dialog!!.setView(view)
            dialog!!.setCancelable(true)

            val txTotalCount = view.findViewById<TextView>(R.id.tx_total_count)
            val txReceivedCount = view.findViewById<TextView>(R.id.tx_total_received_count)
            val txStatusSuccessSummary = view.findViewById<TextView>(R.id.tx_status_success)
            val txStatusFailedSummary = view.findViewById<TextView>(R.id.tx_status_failed)
            val txDone = view.findViewById<TextView>(R.id.tx_done)
            val llSuccessSummary = view.findViewById<LinearLayout>(R.id.ll_success_summary)
            val llFailedSummary = view.findViewById<LinearLayout>(R.id.ll_failed_summary)
            val llTotalCount = view.findViewById<LinearLayout>(R.id.ll_student_list_size)
            val progressBar = view.findViewById<ProgressBar>(R.id.progress_bar)
            progressBar.isIndeterminate = true

            val txMessage = view.findViewById<TextView>(R.id.tx_message)
            txMessage.text = "Clean Web Cookies Data..."

            alertDialog = dialog!!.create()
            alertDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
            alertDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            txTotalCount.text = selectedAppsList.size.toString()
            progressBar.max = selectedAppsList.size

            // The posted block runs on the calling thread's Looper 1500 ms later, like the other
            // flows.
            Handler().postDelayed({
                if (selectedAppsList.size > 0) {
                    val successList = ArrayList<AppModel>()
                    val failedAppList = ArrayList<AppModel>()

                    for (i in 0 until selectedAppsList.size) {

                        // As in the Clear Apps flow, non-Samsung devices put an app in neither list.
                        if (AppCleanerApplication.isDeviceSamsung()){
                            try {
                                val superlock = SuperLockState.getInstance(context)!!
                                if (superlock.supportedActivation() && superlock.isESDKLicenseActivacted){

                                    if (superlock.wipeApplicationData(selectedAppsList[i].packageDetails)){
                                        successList.add(selectedAppsList[i])
                                    }else{
                                        failedAppList.add(selectedAppsList[i])
                                    }
                                } else {
                                    failedAppList.add(selectedAppsList[i])
                                }
                            }catch (e : Exception){
                                e.printStackTrace()
                                failedAppList.add(selectedAppsList[i])
                            }
                        }
                    }

                    // Nothing is written to the success count or heading when no app succeeded,
                    // including the case where isDeviceSamsung() is false.
                    if (successList.isNotEmpty()){
                        txReceivedCount.text = successList.size.toString()
                        progressBar.progress = successList.size
                        txStatusSuccessSummary.text = "Clean Web Cookies succeed"
                        llSuccessSummary.removeAllViews()
                        for (i in 0 until successList.size){
                            val rowView: View = LayoutInflater.from(context).inflate(R.layout.status_list,llSuccessSummary,false)
                            val txAppName = rowView.findViewById<TextView>(R.id.tx_app_name)
                            val ivAppIcon = rowView.findViewById<ImageView>(R.id.iv_app_icon)

                            txAppName.text = successList[i].appName
                            ivAppIcon.setImageResource(R.drawable.ic_launcher_dummy)

                            llSuccessSummary.addView(rowView)
                        }
                    }
                    if (failedAppList.isNotEmpty()){
                        // Set only when failedAppList has entries, which covers a false return, a
                        // failed activation or license check, and any caught exception.
                        txStatusFailedSummary.text = "Clean Web Cookies failed"
                        llFailedSummary.removeAllViews()
                        for (i in 0 until failedAppList.size){
                            val rowView: View = LayoutInflater.from(context).inflate(R.layout.status_failed_list,llFailedSummary,false)
                            val txAppName = rowView.findViewById<TextView>(R.id.tx_app_name)
                            val ivAppIcon = rowView.findViewById<ImageView>(R.id.iv_app_icon)

                            txAppName.text = failedAppList[i].appName
                            // The failed rows use the stored appName and the fixed
                            // ic_launcher_dummy image, not the installed app's label or icon.
                            ivAppIcon.setImageResource(R.drawable.ic_launcher_dummy)

                            llFailedSummary.addView(rowView)
                        }
                    }
                }
                // As in the other flows, done appears and the bar is set to the selected count
                // whatever the results were.
                txDone.visibility = View.VISIBLE
                progressBar.isIndeterminate = false
                progressBar.progress = selectedAppsList.size
                llTotalCount.visibility = View.INVISIBLE
            }, 1500)

            // Dismisses whatever alertDialog holds at tap time and prints any exception.
            txDone.setOnClickListener {
                try {
                    alertDialog!!.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }catch (e : Exception){
            e.printStackTrace()
        }
    }
}
