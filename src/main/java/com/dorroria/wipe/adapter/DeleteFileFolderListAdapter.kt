/*
 * Shows a list of SelectedFileFolderModel entries in a RecyclerView, each row with the entry's
 * fileStr as its label, a folder or file icon and a selection mark. The adapter and its caller
 * share the same ArrayList, so a tap on the selection mark flips that entry's isSelected in place
 * and then redraws every row from the list. A tap anywhere else on the row is handed on as the
 * row's position to the OnDeleteFileFolderListener given at construction.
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
import com.dorroria.wipe.model.SelectedFileFolderModel

class DeleteFileFolderListAdapter(
    var context: Context, var fileFolderModels: ArrayList<SelectedFileFolderModel>,
    var onSelectListener: OnDeleteFileFolderListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Every row uses one layout, so viewType is ignored; the view is inflated with attachToRoot
     * false because RecyclerView attaches it itself.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_uninstall_apps, viewGroup, false)
        return buttonListHolder(v)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // Only holders made by onCreateViewHolder are bound; a holder of any other type is left as
        // it is.
        if (viewHolder is buttonListHolder) {
            viewHolder.txButtonLabel.text = fileFolderModels[position].fileStr

            if (fileFolderModels[position].isSelected) {
                viewHolder.ivSelection.setImageResource(R.drawable.ic_item_selected)
            } else {
                viewHolder.ivSelection.setImageResource(R.drawable.ic_item_un_selected)
            }

            // isFileDirectory alone picks the leading icon: the folder image when true, the file
            // image otherwise.
            if (fileFolderModels[position].isFileDirectory) {
                viewHolder.ivButton.setImageResource(R.drawable.ic_folder)
            } else {
                viewHolder.ivButton.setImageResource(R.drawable.ic_file)
            }

            // The listener keeps the position from this bind, so it acts on whatever entry sat at
            // that index when the row was last bound.
            viewHolder.ivSelection.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (fileFolderModels[position].isSelected) {
                        fileFolderModels[position].isSelected = false
                        viewHolder.ivSelection.setImageResource(R.drawable.ic_item_selected)
                    } else {
                        fileFolderModels[position].isSelected = true
                        viewHolder.ivSelection.setImageResource(R.drawable.ic_item_un_selected)
                    }
                    // Redrawing the whole list rebinds every row, so each mark is set again from
                    // its isSelected flag.
                    notifyDataSetChanged()
                }
            })

            viewHolder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    onSelectListener.onDeleteFileFolder(position)
                }
            })
        }
    }

    override fun getItemCount(): Int {
        return fileFolderModels.size
    }

    /**
     * Looks up the three views by id once per holder, so binding a reused row needs no further
     * lookups.
     */
    inner class buttonListHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var ivButton: ImageView = itemView.findViewById(R.id.iv_app_icon)
        var ivSelection: ImageView = itemView.findViewById(R.id.iv_select_selection)
        var txButtonLabel: TextView = itemView.findViewById(R.id.tx_app_name)

    }

    /**
     * Implemented by the owner of the list; pos is an index into fileFolderModels.
     */
    interface OnDeleteFileFolderListener {
        fun onDeleteFileFolder(pos: Int)
    }
}
