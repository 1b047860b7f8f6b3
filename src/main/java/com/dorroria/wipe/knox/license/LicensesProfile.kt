/*
 * Holds one license record that Gson fills from the license list JSON, with each field bound to
 * its snake_case key; a missing key leaves the numbers at 0 and the strings null.
 */
package com.dorroria.wipe.knox.license

import com.google.gson.annotations.SerializedName

class LicensesProfile {
  @SerializedName("created_at")
  var created_at: String? = null

  @SerializedName("id")
  var id = 0

  @SerializedName("licence_code")
  var licence_code: String? = null

  @SerializedName("licence_name")
  var licence_name: String? = null

  @SerializedName("maximum_quantity")
  var maximum_quantity = 0

  @SerializedName("profile_id")
  var profile_id: String? = null

  @SerializedName("updated_at")
  var updated_at: String? = null

  @SerializedName("used_quantity")
  var used_quantity = 0


}
