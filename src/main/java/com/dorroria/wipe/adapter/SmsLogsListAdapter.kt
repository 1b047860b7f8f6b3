/*
 * Lists SMS entries, each row showing the number, date, a type icon and a selection mark, and lets
 * the user toggle rows. The selected state lives on each SmsLogsModel, so a toggle writes to the
 * shared smsLogsModels list and then passes the index to onSmsLogSelectListener. The item_logs
 * layout also has a call-duration field, which binding hides.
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
import com.dorroria.wipe.model.SmsLogsModel

import java.util.ArrayList

class SmsLogsListAdapter(
    var context: Context, var smsLogsModels: ArrayList<SmsLogsModel>,
    var onAppSelect: onSmsLogSelectListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_logs, viewGroup, false)

        return appsListHolder(itemView)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        if (viewHolder is appsListHolder) {

            viewHolder.txName.text = smsLogsModels[i].number
            viewHolder.txDuration.visibility = View.GONE

            viewHolder.txDate.text = smsLogsModels[i].date

            // The type string picks the icon: Inbox, Sent and Outbox each get their own, while
            // Failed, Queue and Draft share one. Any other value matches no branch, and the icon
            // is not set here.
            val callType = smsLogsModels[i].type
            if (callType == "Inbox") {
                viewHolder.ivAppIcon.setImageResource(R.drawable.ic_incoming_calls)
            } else if (callType == "Sent") {
                viewHolder.ivAppIcon.setImageResource(R.drawable.ic_dialed_calls)
            } else if (callType == "Outbox") {
                viewHolder.ivAppIcon.setImageResource(R.drawable.ic_missed_calls)
            } else if (callType == "Failed") {
                viewHolder.ivAppIcon.setImageResource(R.drawable.ic_blocked_calls)
            } else if (callType == "Queue") {
                viewHolder.ivAppIcon.setImageResource(R.drawable.ic_blocked_calls)
            } else if (callType == "Draft") {
                viewHolder.ivAppIcon.setImageResource(R.drawable.ic_blocked_calls)
            }

            // The mark shows the stored flag at bind time only; after a toggle, it changes when
            // this row is bound again.
            if (smsLogsModels[i].isSelected) {
                viewHolder.ivSelectedApp.setImageResource(R.drawable.ic_item_selected)
            } else {
                viewHolder.ivSelectedApp.setImageResource(R.drawable.ic_item_un_selected)
            }

            // Tapping the mark forwards to the row's click, so both paths run the same toggle.
            viewHolder.ivSelectedApp.setOnClickListener { viewHolder.itemView.performClick() }

            // The flag is flipped before the listener runs, so the listener reads the new state.
            // For example, an unselected row is already true when onSelectSmsLog(i) is called.
            viewHolder.itemView.setOnClickListener {

                if (smsLogsModels[i].isSelected) {
                    smsLogsModels[i].isSelected = false
                } else {
                    smsLogsModels[i].isSelected = true
                }
                onAppSelect.onSelectSmsLog(i)
            }


        }
    }

    override fun getItemCount(): Int {
        return smsLogsModels.size
    }


    interface onSmsLogSelectListener {
        fun onSelectSmsLog(pos: Int)
    }

    inner class appsListHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txName: TextView = itemView.findViewById(R.id.tx_app_name)
        var txDuration: TextView = itemView.findViewById(R.id.tx_call_duration)
        var txDate: TextView = itemView.findViewById(R.id.tx_date)
        var ivSelectedApp: ImageView = itemView.findViewById(R.id.iv_select_selection)
        var ivAppIcon: ImageView = itemView.findViewById(R.id.iv_app_icon)

    }
}
