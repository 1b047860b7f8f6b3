/*
 * Lists apps with a name, icon and selection mark and lets the user toggle each one. Binding gets
 * the name and icon from ApkInfoExtractor, using each AppModel's packageDetails. The selected flag
 * is kept on the model in appsModels, and the index of a toggled row goes to onAppSelectListener.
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

class UninstallAppsListAdapter(
    var context: Context, var appsModels: ArrayList<AppModel>,
    var onAppSelect: onAppSelectListener, var showAllApps: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_uninstall_apps, viewGroup, false)

        return appsListHolder(itemView)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        if (viewHolder is appsListHolder) {

            // A new ApkInfoExtractor is built on every bind, so the name and icon lookups run
            // again each time a row is bound.
            val apkInfoExtractor = ApkInfoExtractor(context)
            val packageDetails = appsModels[i].packageDetails
            val appName = apkInfoExtractor.GetAppName(packageDetails)
            viewHolder.txAppName.text = appName

            val appIcon = apkInfoExtractor.getAppIconByPackageName(packageDetails)
            viewHolder.ivAppIcon.setImageDrawable(appIcon)

            if (appsModels[i].isSelected) {
                viewHolder.ivSelectedApp.setImageResource(R.drawable.ic_item_selected)
            } else {
                viewHolder.ivSelectedApp.setImageResource(R.drawable.ic_item_un_selected)
            }

            // Taps on the mark are forwarded to the row, so one toggle path handles both.
            viewHolder.ivSelectedApp.setOnClickListener { viewHolder.itemView.performClick() }

            // Flips isSelected on the model before calling onSelectApp, so the listener sees the
            // new state. The mark is redrawn only when this row is bound again.
            viewHolder.itemView.setOnClickListener {

                if (appsModels[i].isSelected)
                    appsModels[i].isSelected = false
                else
                    appsModels[i].isSelected = true
                onAppSelect.onSelectApp(i)
            }


        }
    }

    override fun getItemCount(): Int {
        return appsModels.size
    }


    interface onAppSelectListener {
        fun onSelectApp(pos: Int)
    }

    inner class appsListHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txAppName: TextView = itemView.findViewById(R.id.tx_app_name)
        var ivSelectedApp: ImageView = itemView.findViewById(R.id.iv_select_selection)
        var ivAppIcon: ImageView = itemView.findViewById(R.id.iv_app_icon)

    }
}
