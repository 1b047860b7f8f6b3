/*
 * Mutable row for one call-log entry: name, number, type, duration and a display date, plus
 * selection state, all set by the single constructor.
 */
package com.dorroria.wipe.model

class CallLogsModel {

    var id = 0
    var name = ""
    var number = ""
    var type = ""
    var duration = ""
    var date = ""
    /**
     * Numeric counterpart of date, kept apart from the display string.
     */
    var dateLong = 0L
    var isSelected = false

    constructor(
        id: Int,
        name: String,
        number: String,
        type: String,
        duration: String,
        date: String,
        dateLong: Long,
        isSelected: Boolean
    ) {
        this.id = id
        this.name = name
        this.number = number
        this.type = type
        this.duration = duration
        this.date = date
        this.dateLong = dateLong
        this.isSelected = isSelected
    }
}
