/*
 * Mutable folder entry holding an id, a folder name and an Int drawableId, all set by one
 * constructor.
 */
package com.dorroria.wipe.model

class PredefineFoldersModel {

    var id = 0
    var drawableId = 0
    var folderName = ""

    constructor(id: Int, drawableId: Int, folderName: String) {
        this.id = id
        this.drawableId = drawableId
        this.folderName = folderName
    }
}
