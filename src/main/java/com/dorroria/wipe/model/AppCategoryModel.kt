/*
 * Serializable pair of a package name and its category, both nullable, created empty or filled by
 * the two-argument constructor.
 */
package com.dorroria.wipe.model

import java.io.Serializable

class AppCategoryModel : Serializable {

    var packageName: String? = null
    var appCategory: String? = null

    /**
     * Leaves both fields null.
     */
    constructor()
    constructor(packageName: String?, appCategory: String?) {
        this.packageName = packageName
        this.appCategory = appCategory
    }

    override fun toString(): String {
        return "Employee [packageName=$packageName, appCategory=$appCategory]"
    }


}
