/*
 * Turns one JSON object into a DetailField for Gson: the name and type are read first, optional
 * keys become null when absent, and the type then decides which DetailValue variant the value key
 * is parsed into. Any failure along the way is printed and rethrown as a JsonParseException
 * wrapping the cause. Gson uses this class only for the types it has been registered for.
 */
package com.tallanix.gpt.digitalassistant.session.data.network

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class DetailFieldDeserializer : JsonDeserializer<DetailField> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): DetailField {
        try {
            val jsonObject = json.asJsonObject

            // A missing name key makes asString throw, which ends in the catch below.
            val name = jsonObject.get(NAME).asString
            // Going through the context applies the SerializedName strings from DetailType, so
            // "table" maps to DetailType.Table.
            val type = context.deserialize<DetailType>(jsonObject.getAsJsonPrimitive(TYPE), DetailType::class.java)

            val section = if (jsonObject.has(SECTION)) jsonObject.get(SECTION).asString else DetailField.DEFAULT_SECTION
            val userInfo = jsonObject.get(USER_INFO)?.let { context.deserialize<User>(it, User::class.java) }
            val link = jsonObject.get(LINK)?.asString
            val attachment = jsonObject.get(ATTACHMENT)?.let { context.deserialize<Attachment>(it, Attachment::class.java) }
            val inputInfo = jsonObject.get(INPUT_INFO)?.let { context.deserialize<InputInfo>(it, InputInfo::class.java) }
            val categories = jsonObject.get(CATEGORIES)?.let {
                // The anonymous TypeToken keeps the generic arguments, so Gson knows to build
                // Category values for the map entries.
                context.deserialize<Map<String, Category>>(it, object : TypeToken<Map<String, Category>>() {}.type)
            }

            // Five types carry structured values; every other type, including date, number and
            // bool, reads the value as text, so a JSON number 5 becomes "5".
            val valueElement = when(type) {
                DetailType.List -> {
                    val comments = context.deserialize<List<Comment>>(jsonObject.get(VALUE), object : TypeToken<List<Comment>>() {}.type)
                    DetailValue.CommentValue(comments)
                }
                DetailType.LeaveDetails -> {
                    val leaveDetails = context.deserialize<List<LeaveDetail>>(jsonObject.get(VALUE), object : TypeToken<List<LeaveDetail>>() {}.type)
                    DetailValue.LeaveDetailsValue(leaveDetails)
                }
                DetailType.Link->{
                    val linkDetails = context.deserialize<LinkDetails>(jsonObject.get(VALUE), LinkDetails::class.java)
                    DetailValue.LinkDetailsValue(linkDetails)
                }
                DetailType.Checkbox -> {
                    val checkboxDetails = context.deserialize<List<CheckboxDetails>>(
                        jsonObject.get(VALUE),
                        object : TypeToken<List<CheckboxDetails>>() {}.type
                    )
                    DetailValue.CheckboxDetailsValue(checkboxDetails) // Use Checkbox value variant
                }
                DetailType.Table -> {
                    val tableDetails = context.deserialize<TableDetails>(jsonObject.get(VALUE), TableDetails::class.java)
                    DetailValue.TableValue(tableDetails)
                }
                else -> {
                    val value = jsonObject.get(VALUE).asString
                    DetailValue.StringValue(value)
                }
            }
            return DetailField(name, type, valueElement, section, userInfo, link, attachment, inputInfo, categories)
        } catch (e: Exception) {
            // Wrapping keeps the original exception as the cause for whoever catches the parse
            // failure.
            e.printStackTrace()
            throw JsonParseException("Failed to deserialize DetailField", e)
        }
    }

    companion object {
        /**
         * NAME is the only key left public; the rest are used only inside this class.
         */
        const val NAME = "name"
        private const val TYPE = "type"
        private const val SECTION = "section"
        private const val USER_INFO = "userInfo"
        private const val VALUE = "value"
        private const val ATTACHMENT = "attachment"
        private const val LINK = "link"
        private const val INPUT_INFO = "inputInfo"
        private const val CATEGORIES = "categories"
    }
}
