/*
 * Shows AppModel rows in a RecyclerView, each with a name, an icon and a selection mark, and
 * toggles a row's isSelected flag in the shared appsModels list when it is tapped. Positions 0 and
 * appsModels.size - 2 show fixed labels and bundled drawables. Every other row takes its name and
 * icon from ApkInfoExtractor, using packageDetails. After a toggle the adapter reports the
 * position to onWebCookieSelectListener but does not rebind, so the mark changes only when that
 * row is bound again.
 */
package com.dorroria.wipe.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.dorroria.wipe.R
import com.dorroria.wipe.extras.ApkInfoExtractor
import com.dorroria.wipe.model.AppModel

/**
 * appsModels is the same list the caller holds; selection changes are written into its elements in
 * place.
 */
class WebCookiesListAdapter(var context: Context, var appsModels: ArrayList<AppModel>, var onAppSelect: onWebCookieSelectListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Called after the row's isSelected flag has already been flipped.
     */
    interface onWebCookieSelectListener {
        fun onSelectWebCookie(pos : Int)
    }
    inner class appsListHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txAppName: TextView = itemView.findViewById(R.id.tx_app_name)
        var ivSelectedApp: ImageView = itemView.findViewById(R.id.iv_select_selection)
        var ivAppIcon: ImageView = itemView.findViewById(R.id.iv_app_icon)
    }

    /**
     * Every row uses the same layout and viewType is ignored; the view is not attached to the
     * parent here because RecyclerView attaches it itself.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(viewGroup.context).inflate(
            R.layout.item_uninstall_apps, viewGroup, false)
        return appsListHolder(v)

    }

    override fun getItemCount(): Int {
        return appsModels.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only ever returns appsListHolder, so this check passes for every row
        // this adapter creates.
        if (viewHolder is appsListHolder) {
            // A new extractor is built on each bind, and it reads names and icons from the package
            // manager each time.
            val apkInfoExtractor = ApkInfoExtractor(context)
            // The first row and the second to last row are fixed browser entries
            if (position == 0) {
                viewHolder.txAppName.setText("Samsung Browser")
                viewHolder.ivAppIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.samsung_internet_logo))
            } else if ( position == appsModels.size - 2){
                viewHolder.txAppName.setText("Fire Fox")
                viewHolder.ivAppIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.fire_fox_logo))
            } else {
                val packageDetails = appsModels[position].packageDetails
                val appName = apkInfoExtractor.GetAppName(packageDetails)
                viewHolder.txAppName.setText(appName)
                val appIcon = apkInfoExtractor.getAppIconByPackageName(packageDetails)
                viewHolder.ivAppIcon.setImageDrawable(appIcon)
            }

            // The fixed rows also read isSelected from their own AppModel entry.
            if (appsModels[position].isSelected){
                viewHolder.ivSelectedApp.setImageResource(R.drawable.ic_item_selected)
            }else{
                viewHolder.ivSelectedApp.setImageResource(R.drawable.ic_item_un_selected)
            }

            // Tapping the mark forwards to the row's click handler, so both run the same toggle.
            viewHolder.ivSelectedApp.setOnClickListener(View.OnClickListener {
                viewHolder.itemView.performClick()
            })
            viewHolder.itemView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // Uses the position captured when this row was bound, not the holder's current
                    // adapter position.
                    appsModels[position].isSelected = !appsModels[position].isSelected
                    onAppSelect.onSelectWebCookie(position)
                }

            })
        }

    }

}
