/*
 * Holds a user record that Gson can fill, with the mudid key read into mudId, and that Java can
 * serialize.
 */
package com.tallanix.gpt.digitalassistant.session.data.network

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * manager nests another User, so a chain of managers ends at null.
 */
data class User(

        val name: String,

        val email: String?,

        @SerializedName("mudid")
        val mudId: String,

        val manager: User?,

        val organisation: String?,

        val department: String?) : Serializable
