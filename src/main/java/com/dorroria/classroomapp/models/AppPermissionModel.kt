/*
 * Holds one permission's id, display name and granted flag, which the adapter reads when drawing
 * and clicking rows.
 */
package com.dorroria.classroomapp.models

class AppPermissionModel {
    var id = 0
    var permissionName: String
    var isPermissionGiven = false
    var firstTime = 0


    constructor(id: Int, permissionName: String, isPermissionGiven: Boolean) {
        this.id = id
        this.permissionName = permissionName
        this.isPermissionGiven = isPermissionGiven
    }
}
