/*
 * Fills RecyclerView rows from a list of HelpDetailsModel entries, one row per entry, each showing
 * the entry's functionHeader above its functionDetails. The adapter only displays the list: rows
 * have no click handling and the list is never changed here.
 */
package com.dorroria.wipe.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dorroria.wipe.R
import com.dorroria.wipe.model.HelpDetailsModel

class HelpAdapter(
    var context: Context, var helpModels: ArrayList<HelpDetailsModel>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Every row inflates the same help layout, so viewType is ignored.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_help_view, viewGroup, false)
        return buttonListHolder(v)
    }

    /**
     * Holders of other types are skipped; both text fields are set on every bind, so a reused row
     * never shows the previous entry's text.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, pos: Int) {
        if (viewHolder is buttonListHolder) {
            viewHolder.txFunctionName.text = helpModels[pos].functionHeader
            viewHolder.txFunctionDetails.text = helpModels[pos].functionDetails
        }
    }

    /**
     * An empty helpModels gives an empty list.
     */
    override fun getItemCount(): Int {
        return helpModels.size
    }

    inner class buttonListHolder(itemView: View) : RecyclerView.ViewHolder(itemView){

        var txFunctionName: TextView = itemView.findViewById(R.id.tx_function_name)
        var txFunctionDetails: TextView = itemView.findViewById(R.id.tx_function_details)

    }

}
