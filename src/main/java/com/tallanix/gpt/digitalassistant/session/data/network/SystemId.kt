/*
 * Lists the source systems that tasks and widgets belong to, which Gson matches against exact JSON
 * strings. The Kotlin constant name, not the serialized one, shapes the link text in
 * appendingLink.
 */
package com.tallanix.gpt.digitalassistant.session.data.network

import com.google.gson.annotations.SerializedName

enum class SystemId {

    All,

    @SerializedName("MY_HOSTING")
    MY_HOSTING,

    @SerializedName("MY_LEARNING")
    MY_LEARNING,

    @SerializedName("SERVICE_NOW")
    SERVICE_NOW,

    @SerializedName("SAIL_POINT")
    SAIL_POINT,

    @SerializedName("SHAREPOINT")
    SHAREPOINT,

    @SerializedName("SAIL_POINT_CERT")
    SAIL_POINT_CERT,

    @SerializedName("SAIL_POINT_CERT_DETAILS")
    SAIL_POINT_CERT_DETAILS,

    @SerializedName("SAIL_POINT_CERT_DECISION")
    SAIL_POINT_CERT_DECISION,

    /**
     * appendingLink gives this and MY_LEARNING_RO fixed link text, while every other system gets
     * text built from its name.
     */
    @SerializedName("SERVICE_NOW_CHANGES")
    SERVICE_NOW_CHANGES,

    @SerializedName("SCHEDULED_CHANGE_REQUESTS")
    SCHEDULED_CHANGE_REQUESTS,

    @SerializedName("WORKDAY_LEAVE_TASKS")
    WORKDAY_LEAVE_TASKS,

    @SerializedName("WORKDAY_LEAVE_REQUESTS")
    WORKDAY_LEAVE_REQUESTS,

    @SerializedName("FIELDGLASS_TIMESHEET")
    FIELDGLASS_TIMESHEET,

    @SerializedName("FIELDGLASS_COMPLEMENTARY_WORKER")
    FIELDGLASS_COMPLEMENTARY_WORKER,

    @SerializedName("TNE")
    TNE,

    @SerializedName("GRP")
    GRP,

    /**
     * Matching is case-sensitive, so these mixed-case entries expect exactly Invoices, Ariba,
     * Contract_Expiry and Fieldglass.
     */
    @SerializedName("Invoices")
    Invoices,

    @SerializedName("Ariba")
    Ariba,

    @SerializedName("Contract_Expiry")
    Contract_Expiry,

    @SerializedName("Fieldglass")
    Fieldglass,

    @SerializedName("SAP_GRC_ACCESS_REQUEST")
    SAP_GRC_ACCESS_REQUEST,

    @SerializedName("SAP_GRC_ACCESS_REQUEST_DETAILS")
    SAP_GRC_ACCESS_REQUEST_DETAILS,

    @SerializedName("MY_LEARNING_RO")
    MY_LEARNING_RO,
}
