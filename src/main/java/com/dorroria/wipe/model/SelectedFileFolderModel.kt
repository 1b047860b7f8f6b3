/*
 * Serializable record of a chosen file or folder path with a creation time, selection and
 * directory flags, and a list of SubSelectedFileFolderModel entries. The no-argument primary
 * constructor supplies the defaults. Each secondary constructor delegates to it first and then
 * overwrites a larger subset of the fields.
 */
package com.dorroria.wipe.model

import java.io.Serializable
import java.util.ArrayList

class SelectedFileFolderModel() : Serializable {

    var id = 0
    var fileStr = ""
    var fileCreateDate = 0L
    var isSelected = false
    var isFileDirectory = false
    /**
     * Each instance starts with its own empty list. The six-argument constructor replaces it with
     * the caller's list, so that list object is then shared with the caller.
     */
    var filePathList = ArrayList<SubSelectedFileFolderModel>()

    constructor(id: Int, fileStr: String) : this() {
        this.id = id
        this.fileStr = fileStr
    }

    constructor(id: Int, fileStr: String, isSelected: Boolean,isFileDirectory:Boolean) : this() {
        this.id = id
        this.fileStr = fileStr
        this.isSelected = isSelected
        this.isFileDirectory = isFileDirectory
    }
    constructor(id: Int, fileStr: String, fileCreateDate:Long,isSelected: Boolean,isFileDirectory:Boolean) : this() {
        this.id = id
        this.fileStr = fileStr
        this.fileCreateDate = fileCreateDate
        this.isSelected = isSelected
        this.isFileDirectory = isFileDirectory
    }

    constructor(id: Int, fileStr: String,fileCreateDate :Long,isSelected: Boolean,isFileDirectory:Boolean,filePathList : ArrayList<SubSelectedFileFolderModel>) : this() {
        this.id = id
        this.fileStr = fileStr
        this.fileCreateDate = fileCreateDate
        this.isSelected = isSelected
        this.isFileDirectory = isFileDirectory
        this.filePathList = filePathList
    }


    /**
     * filePathList is left out of the text.
     */
    override fun toString(): String {
        return "SelectedFileFolderModel(id=$id, fileStr='$fileStr', fileCreateDate='$fileCreateDate', isSelected=$isSelected, isFileDirectory=$isFileDirectory)"
    }


}
