/*
 * Mutable entry for one file or directory with its name, path, selection flag and an optional
 * last-modified time. The two constructors differ only in whether that time is supplied.
 */
package com.dorroria.wipe.model

class FileModel {

    var id = 0
    var fileName = ""
    var filePath = ""
    var isFileDirectory = false
    var isSelected = false
    /**
     * Stays 0 when the five-argument constructor is used.
     */
    var fileLastModifiedDate = 0L

    constructor(id: Int, fileName: String, filePath: String, isFileDirectory: Boolean, isSelected: Boolean) {
        this.id = id
        this.fileName = fileName
        this.filePath = filePath
        this.isFileDirectory = isFileDirectory
        this.isSelected = isSelected
    }

    constructor(id: Int, fileName: String, filePath: String,fileLastModifiedDate:Long, isFileDirectory: Boolean, isSelected: Boolean) {
        this.id = id
        this.fileName = fileName
        this.filePath = filePath
        this.fileLastModifiedDate = fileLastModifiedDate
        this.isFileDirectory = isFileDirectory
        this.isSelected = isSelected
    }
}
