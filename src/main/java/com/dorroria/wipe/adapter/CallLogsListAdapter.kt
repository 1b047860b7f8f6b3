/*
 * Shows call log entries as rows inflated from item_logs, each with a name, duration, date, call
 * type icon and selection icon. Binding fills the row from the CallLogsModel at that position and
 * attaches click handlers. A tap on the selection icon is passed on to the row, so both taps run
 * the same code. A row tap flips the model's isSelected flag and reports the position through
 * onCallLogSelectListener, leaving any redraw to the caller. The model list is shared with the
 * caller, which sees the flags change directly.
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
import com.dorroria.wipe.model.CallLogsModel

import java.util.ArrayList

class CallLogsListAdapter constructor(
    var context: Context,
    var callLogsModels: ArrayList<CallLogsModel>,
    var onAppSelect: onCallLogSelectListener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {

        val v = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_logs, viewGroup, false)
        return appsListHolder(v)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is appsListHolder) {

            viewHolder.txName.text = callLogsModels[position].name
            viewHolder.txDuration.text = callLogsModels[position].duration
            viewHolder.txDate.text = callLogsModels[position].date

            // type is compared against exact strings, so the case must match. Rejected and Blocked
            // share one icon, and any other value sets no icon on the recycled view.
            val type = callLogsModels[position].type

            if ("Incoming" == type) {
                viewHolder.ivAppIcon.setImageResource(R.drawable.ic_incoming_calls)
            } else if ("Outgoing" == type) {
                viewHolder.ivAppIcon.setImageResource(R.drawable.ic_dialed_calls)
            } else if ("Missed" == type) {
                viewHolder.ivAppIcon.setImageResource(R.drawable.ic_missed_calls)
            }else  if ("Rejected" == type) {
                viewHolder.ivAppIcon.setImageResource(R.drawable.ic_blocked_calls)
            }
            else  if ("Blocked" == type) {
                viewHolder.ivAppIcon.setImageResource(R.drawable.ic_blocked_calls)
            }



            // The selection icon reflects isSelected only as it was at bind time.
            if (callLogsModels[position].isSelected) {
                viewHolder.ivSelectedApp.setImageResource(R.drawable.ic_item_selected)
            } else {
                viewHolder.ivSelectedApp.setImageResource(R.drawable.ic_item_un_selected)
            }


            // The selection icon forwards its click to the whole row
            viewHolder.ivSelectedApp.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {

                    // performClick runs the row listener below, so the toggle lives in one place.
                    viewHolder.itemView.performClick()
                }
            })


            viewHolder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {

                    // The flag is flipped but the icon is not redrawn here. For example, a
                    // selected row becomes unselected in the model but still shows
                    // ic_item_selected until it is rebound.
                    callLogsModels[position].isSelected =
                        !callLogsModels[position].isSelected



                    onAppSelect.onSelectCallLog(position)
                }
            })

        }

    }

    override fun getItemCount(): Int {
        return callLogsModels.size
    }

    interface onCallLogSelectListener {
        fun onSelectCallLog(pos: Int)
    }

    inner class appsListHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txName: TextView
        var txDuration: TextView
        var txDate: TextView
        var ivSelectedApp: ImageView
        var ivAppIcon: ImageView

        init {
            txName = itemView.findViewById(R.id.tx_app_name)
            txDuration = itemView.findViewById(R.id.tx_call_duration)
            txDate = itemView.findViewById(R.id.tx_date)
            ivSelectedApp = itemView.findViewById(R.id.iv_select_selection)
            ivAppIcon = itemView.findViewById(R.id.iv_app_icon)

        }
    }


}
