/*
 * Mutable pair of header and details text with an id, all set by its single constructor.
 */
package com.dorroria.wipe.model

class HelpDetailsModel {

    var id = 0
    var functionHeader = ""
    var functionDetails = ""

    constructor(id: Int, functionHeader: String, functionDetails: String) {
        this.id = id
        this.functionHeader = functionHeader
        this.functionDetails = functionDetails
    }
}
