/*
 * Lists FileModel entries in a RecyclerView, each row showing fileName, a folder or file icon from
 * isFileDirectory, and a selection mark from isSelected. The adapter works on the caller's own
 * ArrayList, so tapping the mark changes isSelected on that entry and then calls
 * notifyDataSetChanged, which rebinds every row from the updated flags. Tapping the row elsewhere
 * reports its position to the OnSelectListener passed in, and leaves what happens next to that
 * listener.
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
import com.dorroria.wipe.model.FileModel

class FileModelListAdapter(
    var context: Context, var fileModels: ArrayList<FileModel>,
    var onSelectListener: OnSelectListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A single layout serves every row, so viewType plays no part; RecyclerView attaches the
     * inflated view, hence attachToRoot false.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_uninstall_apps, viewGroup, false)
        return buttonListHolder(v)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // Holders of any type other than buttonListHolder are left unbound.
        if (viewHolder is buttonListHolder) {
            viewHolder.txButtonLabel.text = fileModels[position].fileName

            if (fileModels[position].isSelected) {
                viewHolder.ivSelection.setImageResource(R.drawable.ic_item_selected)
            } else {
                viewHolder.ivSelection.setImageResource(R.drawable.ic_item_un_selected)
            }

            // true in isFileDirectory gives the folder image, false gives the file image.
            if (fileModels[position].isFileDirectory) {
                viewHolder.ivButton.setImageResource(R.drawable.ic_folder)
            } else {
                viewHolder.ivButton.setImageResource(R.drawable.ic_file)
            }

            // Both click listeners capture this bind's position and are replaced on every rebind
            // of the holder.
            viewHolder.ivSelection.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (fileModels[position].isSelected) {
                        fileModels[position].isSelected = false
                        viewHolder.ivSelection.setImageResource(R.drawable.ic_item_selected)
                    } else {
                        fileModels[position].isSelected = true
                        viewHolder.ivSelection.setImageResource(R.drawable.ic_item_un_selected)
                    }
                    // The full rebind resets each selection mark from its model flag.
                    notifyDataSetChanged()
                }
            })

            viewHolder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {

                    // Only the index into fileModels is passed, so the listener reads the entry
                    // from its own copy of the list.
                    onSelectListener.onSelect(position)
                }
            })
        }
    }

    override fun getItemCount(): Int {
        return fileModels.size
    }

    inner class buttonListHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var ivButton: ImageView = itemView.findViewById(R.id.iv_app_icon)
        var ivSelection: ImageView = itemView.findViewById(R.id.iv_select_selection)
        var txButtonLabel: TextView = itemView.findViewById(R.id.tx_app_name)

    }

    /**
     * Implemented by the screen holding fileModels; pos is an index into that list.
     */
    interface OnSelectListener {
        fun onSelect(pos: Int)
    }
}
