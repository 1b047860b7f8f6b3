/*
 * Shows permission entries in a RecyclerView, each row with the permission's name and an icon for
 * whether it is granted. RecyclerView calls onCreateViewHolder to inflate a row and find its
 * views, then onBindViewHolder to fill that row for a position. Tapping a row sends its position
 * and granted flag to the caller's listener.
 */
package com.dorroria.classroomapp.adapaters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import com.dorroria.classroomapp.models.AppPermissionModel
import com.dorroria.wipe.R

import java.util.ArrayList

class AppPermissionListAdapter(
    var context: Context,
    var appPermissionModels: ArrayList<AppPermissionModel>,
    var onPermissionSelectListener: OnPermissionSelectListener,
) :
    RecyclerView.Adapter<ViewHolder>() {
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        // Passing false for attachToRoot leaves adding the row to RecyclerView itself.
        val v = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_app_permission_list, viewGroup, false)
        return AppPermissionListHolder(v)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, pos: Int) {
        // onCreateViewHolder only creates AppPermissionListHolder, so this check passes for rows
        // made here.
        if (viewHolder is AppPermissionListHolder) {
            viewHolder.txLabel.setText(appPermissionModels[pos].permissionName)

            // Both branches set an image, so a recycled row never keeps the previous row's icon.
            if (appPermissionModels[pos].isPermissionGiven) {
                viewHolder.ivPermissionError.setImageResource(R.drawable.ic_check_mark)

            } else {
                viewHolder.ivPermissionError.setImageResource(R.drawable.ic_permission_error)
            }

            viewHolder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // The flag is read from the list at click time, not at bind time.
                    onPermissionSelectListener.onSelectPermission(pos, appPermissionModels.get(pos).isPermissionGiven)
                }

            })

        }
    }

    override fun getItemCount(): Int {
        return appPermissionModels.size
    }

    interface OnPermissionSelectListener {
        fun onSelectPermission(pos: Int, isPermissionGiven: Boolean)
    }

    inner class AppPermissionListHolder(itemView: View) :
        ViewHolder(itemView) {
        var cvPermission: CardView
        var txLabel: TextView
        var ivPermissionError: ImageView

        /**
         * Views are looked up once per holder, so binding skips layout searches.
         */
        init {
            cvPermission = itemView.findViewById(R.id.cv_permission)
            txLabel = itemView.findViewById(R.id.tx_label)
            ivPermissionError =
                itemView.findViewById(R.id.iv_permission_error)
        }
    }

}
