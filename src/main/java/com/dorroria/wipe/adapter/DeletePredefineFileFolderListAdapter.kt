/*
 * Binds a list of SelectedFileFolderModel entries to RecyclerView rows showing the fileStr label,
 * a folder or file icon and a selection mark. Rows report taps through
 * OnDeletePreFileFolderListener, with the row's position and a second argument that tells the kind
 * of tap apart: 0 for the selection mark and 1 for the rest of the row. The mark tap also flips
 * isSelected in the shared list, but this adapter never calls a notify method, so the other rows
 * are not redrawn after it.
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

class DeletePredefineFileFolderListAdapter(
    var context: Context, var fileFolderModels: ArrayList<SelectedFileFolderModel>,
    var onSelectListener: OnDeletePreFileFolderListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * viewType is ignored because every row inflates the same layout, not attached to the parent
     * since RecyclerView adds it.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_uninstall_apps, viewGroup, false)
        return buttonListHolder(v)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // Binding is skipped for any holder not made by onCreateViewHolder.
        if (viewHolder is buttonListHolder) {
            viewHolder.txButtonLabel.text = fileFolderModels[position].fileStr

            if (fileFolderModels[position].isSelected) {
                viewHolder.ivSelection.setImageResource(R.drawable.ic_item_selected)
            } else {
                viewHolder.ivSelection.setImageResource(R.drawable.ic_item_un_selected)
            }

            // The leading icon depends only on isFileDirectory.
            if (fileFolderModels[position].isFileDirectory) {
                viewHolder.ivButton.setImageResource(R.drawable.ic_folder)
            } else {
                viewHolder.ivButton.setImageResource(R.drawable.ic_file)
            }

            // The position captured here is the one from this bind, so the click acts on that
            // index of fileFolderModels.
            viewHolder.ivSelection.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (fileFolderModels[position].isSelected) {
                        fileFolderModels[position].isSelected = false
                        viewHolder.ivSelection.setImageResource(R.drawable.ic_item_selected)
                    } else {
                        fileFolderModels[position].isSelected = true
                        viewHolder.ivSelection.setImageResource(R.drawable.ic_item_un_selected)
                    }
                    // Passing 0 marks this as a tap on the selection mark, after isSelected has
                    // already been flipped in the shared list.
                    onSelectListener.onDeletePreFileFolder(position, 0)
                }
            })

            viewHolder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {

                    // Passing 1 marks a tap on the row itself; unlike the mark tap, no model field
                    // changes first.
                    onSelectListener.onDeletePreFileFolder(position, 1)
                }
            })
        }
    }

    override fun getItemCount(): Int {
        return fileFolderModels.size
    }

    /**
     * Caches the icon, selection mark and label views for reuse across binds.
     */
    inner class buttonListHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var ivButton: ImageView = itemView.findViewById(R.id.iv_app_icon)
        var ivSelection: ImageView = itemView.findViewById(R.id.iv_select_selection)
        var txButtonLabel: TextView = itemView.findViewById(R.id.tx_app_name)

    }

    /**
     * pos indexes fileFolderModels; isOpenFrom is 0 when the selection mark was tapped and 1 when
     * the row was tapped.
     */
    interface OnDeletePreFileFolderListener {
        fun onDeletePreFileFolder(pos: Int, isOpenFrom: Int)
    }
}
