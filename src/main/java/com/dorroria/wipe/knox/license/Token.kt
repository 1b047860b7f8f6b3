/*
 * Gson model that holds the value of the JSON "token" field.
 */
package com.dorroria.wipe.knox.license

import com.google.gson.annotations.SerializedName

class Token {

    @SerializedName("token")
    var token: String? = null
}
