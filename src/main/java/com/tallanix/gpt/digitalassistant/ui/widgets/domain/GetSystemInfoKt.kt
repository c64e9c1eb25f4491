/*
 * Builds a fixed list of two Compliance entries by parsing an inline JSON array with Gson, with no
 * network call. Each entry carries system identity, widget link and title, and four boolean flags.
 */
@file:JvmName("GetSystemInfoKt")

package com.tallanix.gpt.digitalassistant.ui.widgets.domain

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tallanix.gpt.digitalassistant.session.data.network.Compliance

private fun dummyData(): List<Compliance> {
    // The \/ escapes in the URLs are read by JSON as plain slashes.
    val jsonString = "[\n" +
            "    {\n" +
            "        \"system\":\"MY_HOSTING\",\n" +
            "        \"system_name\":\"MyHosting\",\n" +
            "        \"system_type\":\"approval\",\n" +
            "        \"widget_url\":\"https:\\/\\/hosting-portal.example\\/my-activities\\/my-tasks\",\n" +
            "        \"widget_title\":\"MyHosting\",\n" +
            "        \"active\":true,\n" +
            "        \"has_direct_reports\":false,\n" +
            "        \"under_maintenance\":false,\n" +
            "        \"hide_widget\":false\n" +
            "    },\n" +
            "    {\n" +
            "        \"system\":\"SERVICE_NOW\",\n" +
            "        \"system_name\":\"ServiceNow\",\n" +
            "        \"system_type\":\"approval\",\n" +
            "        \"widget_url\":\"https:\\/\\/helpdesk-portal.example\\/home?id=hrm_todos_page\",\n" +
            "        \"widget_title\":\"ServiceNow\",\n" +
            "        \"active\":true,\n" +
            "        \"has_direct_reports\":false,\n" +
            "        \"under_maintenance\":false,\n" +
            "        \"hide_widget\":false\n" +
            "    }\n" +
            "]"
    // The anonymous TypeToken subclass keeps the generic List<Compliance> type at runtime, so Gson
    // builds Compliance objects.
    val myType = object : TypeToken<List<Compliance>>() {}.type
    // Gson skips JSON keys with no matching field rather than failing.
    return Gson().fromJson(jsonString, myType)
}
