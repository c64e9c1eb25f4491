/*
 * Gson deserializer that reads a structured answer and picks its payload by the structureType
 * string. The value textTranslate selects the text branch, which accepts an array or a single
 * object and always yields a list. Every other value is treated as a document answer read from the
 * docTranslate member.
 */
package com.tallanix.gpt.digitalassistant.translate.domain

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.tallanix.gpt.digitalassistant.translate.model.DocTranslate
import com.tallanix.gpt.digitalassistant.translate.model.TextTranslate
import java.lang.reflect.Type

class StructuredAnswerDeserializer : JsonDeserializer<StructuredAnswer> {
    override fun deserialize(
        jsonElement: JsonElement,
        type: Type,
        jsonDeserializationContext: JsonDeserializationContext
    ): StructuredAnswer {
        val jsonObject = jsonElement.asJsonObject
        // A missing structureType throws here, so no StructuredAnswer is produced.
        val structureType = jsonObject["structureType"].asString

        return if (structureType == "textTranslate") {
            val textTranslateJson = jsonObject["textTranslate"]
            // The server sends either a single object or an array of them
            val textTranslate: List<TextTranslate> = if (textTranslateJson.isJsonArray) {
                jsonDeserializationContext.deserialize(
                    textTranslateJson,
                    object : TypeToken<List<TextTranslate>>() {}.type
                )
            } else {
                // Wrapping the lone object keeps the list shape, so a single object gives a list
                // of size 1.
                listOf(jsonDeserializationContext.deserialize<TextTranslate>(textTranslateJson, TextTranslate::class.java))
            }
            StructuredAnswer(structureType, textTranslate, null)
        } else {
            val docTranslateJson = jsonObject["docTranslate"]
            val docTranslate: DocTranslate =
                jsonDeserializationContext.deserialize(docTranslateJson, DocTranslate::class.java)
            StructuredAnswer(structureType, emptyList(), docTranslate)
        }
    }
}
