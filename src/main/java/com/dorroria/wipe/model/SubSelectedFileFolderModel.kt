/*
 * Serializable record of a file or folder path, with selection and directory flags and a creation
 * time that defaults to zero.
 */
package com.dorroria.wipe.model

import java.io.Serializable

class SubSelectedFileFolderModel(
    var id: Int,
    var fileStr: String,
    var isSelected: Boolean,
    var isFileDirectory: Boolean
) : Serializable {

    var fileCreateDate: Long = 0
}
