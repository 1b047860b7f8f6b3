/*
 * Mutable description of one selectable button: name, detail text, icon and selection flag, all
 * set through the single constructor.
 */
package com.dorroria.wipe.model

class CleanButtonsModel {

    var id = 0
    var buttonName = ""
    var buttonDetails = ""
    /**
     * Held as an Int, not as a Drawable object.
     */
    var buttonDrawable = 0
    var isSelected = false

    constructor(
        id: Int,
        buttonName: String,
        buttonDetails: String,
        buttonDrawable: Int,
        isSelected: Boolean
    ) {
        this.id = id
        this.buttonName = buttonName
        this.buttonDetails = buttonDetails
        this.buttonDrawable = buttonDrawable
        this.isSelected = isSelected
    }
}
