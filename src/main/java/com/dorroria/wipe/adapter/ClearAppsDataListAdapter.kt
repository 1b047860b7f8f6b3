/*
 * Lists installed apps as rows inflated from item_uninstall_apps, each with a name, icon and
 * selection icon. Each bind gets the name and icon from the AppModel's packageDetails through a
 * new ApkInfoExtractor. These lookups therefore run again every time a row is bound. A tap on the
 * selection icon is forwarded to the row. The row flips isSelected in the shared list and reports
 * the position through onClearAppSelectListener.
 */
package com.dorroria.wipe.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dorroria.wipe.R
import com.dorroria.wipe.extras.ApkInfoExtractor
import com.dorroria.wipe.model.AppModel

import java.util.ArrayList

class ClearAppsDataListAdapter constructor(
    var context: Context,
    var appsModels: ArrayList<AppModel>,
    var onAppSelect: onClearAppSelectListener,
    var showAllApps: Boolean
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {

        val v = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_uninstall_apps, viewGroup, false)
        return appsListHolder(v)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is appsListHolder) {


            // A new extractor is built on every bind, using the adapter's context.
            val apkInfoExtractor = ApkInfoExtractor(context)
            val packageDetails = appsModels[position].packageDetails
            val appName = apkInfoExtractor.GetAppName(packageDetails)

            viewHolder.txAppName.text = appName
            val appIcon = apkInfoExtractor.getAppIconByPackageName(packageDetails)

            viewHolder.ivAppIcon.setImageDrawable(appIcon)

            // The icon matches isSelected only at bind time, and the toggles below do not redraw
            // it.
            if (appsModels[position].isSelected) {
                viewHolder.ivSelectedApp.setImageResource(R.drawable.ic_item_selected)
            } else {
                viewHolder.ivSelectedApp.setImageResource(R.drawable.ic_item_un_selected)
            }


            // The selection icon forwards its click to the whole row
            viewHolder.ivSelectedApp.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {

                    viewHolder.itemView.performClick()
                }
            })


            viewHolder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {

                    // Flips the flag, so false becomes true and true becomes false, then notifies
                    // the listener. The row shows the change only after it is rebound.
                    if (appsModels[position].isSelected) {
                        appsModels[position].isSelected = false
                    } else {
                        appsModels[position].isSelected = true
                    }


                    onAppSelect.onSelectClearApp(position)
                }
            })

        }

    }

    override fun getItemCount(): Int {
        return appsModels.size
    }

    interface onClearAppSelectListener {
        /**
         * Receives the position of the row whose flag was just flipped.
         */
        fun onSelectClearApp(pos: Int)
    }

    inner class appsListHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txAppName: TextView
        var ivSelectedApp: ImageView
        var ivAppIcon: ImageView

        init {
            txAppName = itemView.findViewById(R.id.tx_app_name)
            ivSelectedApp = itemView.findViewById(R.id.iv_select_selection)
            ivAppIcon = itemView.findViewById(R.id.iv_app_icon)

        }
    }


}
