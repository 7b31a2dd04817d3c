/*
 * Holds a response's optional status code, which Gson reads from the status field.
 */
package com.ss.android.application.app.football.cards.viewholder

import com.google.gson.annotations.SerializedName

class StatusResponse(
    @field:SerializedName("status") val status: Int? = 0
)
