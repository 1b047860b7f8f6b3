/*
 * Shows a list of CleanButtonsModel entries as rows, each inflated from item_button_info, with a
 * label, an image and a selection icon. Each bind reads the model at that position and attaches
 * two click handlers. Tapping the selection icon flips the model's isSelected flag and swaps the
 * icon in place. Tapping elsewhere on the row leaves the model untouched. Both handlers report
 * back through OnButtonSelectListener, and the boolean tells which of the two was tapped. The
 * adapter shares its model list with the caller, so any flag set here is visible to the caller.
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
import com.dorroria.wipe.model.CleanButtonsModel

import java.util.ArrayList

class ButtonListAdapter constructor(var context: Context, var buttonListModels: ArrayList<CleanButtonsModel>, var onButtonSelectListener: OnButtonSelectListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>()
{
    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {

        val v = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_button_info, viewGroup, false)
        return buttonListHolder(v)
    }

    override fun onBindViewHolder(
        viewHolder: RecyclerView.ViewHolder, pos: Int
    ) {
        if (viewHolder is buttonListHolder) {


            viewHolder.txButtonLabel.text = buttonListModels[pos].buttonName

            if (buttonListModels[pos].isSelected)
            {
                viewHolder.ivSelection.setImageResource(R.drawable.ic_item_selected)
            }
            else
            {
                viewHolder.ivSelection.setImageResource(R.drawable.ic_item_un_selected)
            }

            viewHolder.ivButton.setImageResource(buttonListModels[pos].buttonDrawable)


            // Tapping the selection icon toggles the button's selected state
            viewHolder.ivSelection.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {


                    if (buttonListModels[pos].isSelected)
                    {
                        buttonListModels[pos].isSelected = false

                        viewHolder.ivSelection.setImageResource(R.drawable.ic_item_un_selected)
                    }
                    else
                    {
                        buttonListModels[pos].isSelected = true
                        viewHolder.ivSelection.setImageResource(R.drawable.ic_item_selected)
                    }

                    // Passes true for every icon tap, whether the row was just selected or
                    // cleared, so the new state must be read from the model.
                    onButtonSelectListener.onButtonSelect(pos, true)
                }
            })

            viewHolder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {


                    // A row tap reports false and does not change isSelected.
                    onButtonSelectListener.onButtonSelect(pos, false)
                }
            })



        }
    }

    override fun getItemCount(): Int {
        return buttonListModels.size
    }

    interface OnButtonSelectListener
    {
        fun onButtonSelect(pos: Int, isSelected: Boolean)
    }

    inner class buttonListHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivButton: ImageView
        var ivSelection: ImageView
        var txButtonLabel: TextView


        /**
         * Views are looked up once for each holder, so later binds reuse them without searching
         * again.
         */
        init {
            ivButton = itemView.findViewById(R.id.iv_button)
            ivSelection = itemView.findViewById(R.id.iv_selection)

            txButtonLabel = itemView.findViewById(R.id.tx_button_name)

        }
    }

}
