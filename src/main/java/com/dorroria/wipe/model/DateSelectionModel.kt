/*
 * Selectable option whose toString returns just selectedType, so converting it to a string shows
 * only that text.
 */
package com.dorroria.wipe.model

class DateSelectionModel {

    var id = 0
    var selectedType = ""
    var isSelected = false

    constructor(id: Int, selectedType: String, isSelected: Boolean) {
        this.id = id
        this.selectedType = selectedType
        this.isSelected = isSelected
    }

    override fun toString(): String {
        return selectedType
    }
}
