/*
 * Wraps a nullable integer as an OK response that counts as empty when the value is null.
 */
package com.briravik.android.calling.data.model.patient_info

import com.briravik.android.calling.data.model.OkResponse

class CreatePatientResponse(
  data: Int?,
) : OkResponse<Int?>(data) {
  override fun isEmpty(): Boolean {
    return data == null
  }
}
