/*
 * Shows a list of folder entries as icon-and-label rows and reports taps by position.
 * onCreateViewHolder inflates item_file_manager into a buttonListHolder. onBindViewHolder fills
 * that holder's icon and label from buttonListModels at the bound index. A tap passes that index
 * to the OnPreDefineSelectListener given at construction.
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
import com.dorroria.wipe.model.PredefineFoldersModel

import java.util.ArrayList

class PreDefineListAdapter(
    var context: Context, var buttonListModels: ArrayList<PredefineFoldersModel>,
    var onButtonSelectListener: OnPreDefineSelectListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_file_manager, viewGroup, false)

        return buttonListHolder(itemView)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        // Holders of any other type are left untouched; onCreateViewHolder only ever creates
        // buttonListHolder.
        if (viewHolder is buttonListHolder) {

            viewHolder.txButtonLabel.text = buttonListModels[i].folderName
            viewHolder.ivButton.setImageResource(buttonListModels[i].drawableId)

            viewHolder.itemView.setOnClickListener {
                onButtonSelectListener.onPreDefineButtonSelect(i)
            }
        }
    }

    override fun getItemCount(): Int {
        return buttonListModels.size
    }


    /**
     * Callers receive only the index into buttonListModels, so they must look up the entry in that
     * same list.
     */
    interface OnPreDefineSelectListener {
        fun onPreDefineButtonSelect(pos: Int)
    }

    inner class buttonListHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivButton: ImageView = itemView.findViewById(R.id.iv_icon)
        var txButtonLabel: TextView = itemView.findViewById(R.id.tx_button_name)
    }
}
