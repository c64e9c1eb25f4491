/*
 * Ratifier name, ID and email read from the ratifier_ JSON keys, where each of them may be null.
 */
package com.tallanix.gpt.digitalassistant.session.data.network

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Ratifier(
    @SerializedName("ratifier_name")
    val name: String?,
    @SerializedName("ratifier_mudid")
    val mudId: String?,
    @SerializedName("ratifier_email")
    val email: String?
) : Serializable
