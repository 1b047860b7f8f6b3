/*
 * Mutable record of an entry's id, label, type, icon, directory flag and status, all set at once
 * by its single constructor.
 */
package com.dorroria.wipe.model

import android.graphics.drawable.Drawable

class ActionStatusModel {

    var id = 0
    var nameStr = ""
    var type = ""
    /**
     * Has no initializer, so the constructor must assign it.
     */
    var drawable: Drawable
    var isFileDirectory = false
    var status = false

    constructor(
        id: Int,
        nameStr: String,
        type: String,
        drawable: Drawable,
        isFileDirectory: Boolean,
        status: Boolean
    ) {
        this.id = id
        this.nameStr = nameStr
        this.type = type
        this.drawable = drawable
        this.isFileDirectory = isFileDirectory
        this.status = status
    }
}
