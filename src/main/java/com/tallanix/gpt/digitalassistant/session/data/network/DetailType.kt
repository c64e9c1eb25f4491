/*
 * Lists the kinds a detail field can have, with each SerializedName giving the JSON type string
 * Gson matches when reading. Attachment has no annotation, so its JSON string is just its constant
 * name.
 */
package com.tallanix.gpt.digitalassistant.session.data.network

import com.google.gson.annotations.SerializedName

enum class DetailType {
    @SerializedName("string")
    String,
    @SerializedName("comments")
    List,
    @SerializedName("user")
    User,
    @SerializedName("date")
    Date,
    @SerializedName("date-interval")
    DateInterval,
    @SerializedName("number")
    Int,
    @SerializedName("bool")
    Bool,
    @SerializedName("input")
    Input,
    @SerializedName("time_off_details")
    LeaveDetails,
    @SerializedName("inputRadio")
    InputRadio,
    @SerializedName("link")
    Link,
    @SerializedName("categories")
    Categories,
    @SerializedName("checkbox")
    Checkbox,
    @SerializedName("table")
    Table,
    Attachment
}
