/*
 * Reads and writes AiChatRequest as a JSON object holding one required string, "message", and
 * skips any other key while reading. The request has no defaulted properties, so this adapter
 * needs no mask and no reflective constructor.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AiChatRequestJsonAdapter(moshi: Moshi) : JsonAdapter<AiChatRequest>() {

    private val options: JsonReader.Options = JsonReader.Options.of("message")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "message"
    )

    override fun toString(): String = "GeneratedJsonAdapter(AiChatRequest)"

    override fun fromJson(reader: JsonReader): AiChatRequest {
        var message: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null fails immediately; when the key repeats, the last value wins.
                    message = stringAdapter.fromJson(reader)
                    if (message == null) {
                        throw Util.unexpectedNull("message", "message", reader)
                    }
                }
            }
        }
        reader.endObject()

        // An absent key raises a missing-property error, which is distinct from the null error
        // thrown during reading.
        return AiChatRequest(
            message = message ?: throw Util.missingProperty("message", "message", reader)
        )
    }

    /**
     * Refuses a null request; otherwise always writes the single message key.
     */
    override fun toJson(writer: JsonWriter, value: AiChatRequest?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("message")
        stringAdapter.toJson(writer, value.message)
        writer.endObject()
    }
}
