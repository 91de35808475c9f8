/*
 * Moshi adapter that converts UpdateRapportinoStatusRequest to and from a JSON object with a
 * single required status field. fromJson matches names by index and skips unknown ones. It rejects
 * the object when status is null or absent, because the class has no default for it.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UpdateRapportinoStatusRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UpdateRapportinoStatusRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("status")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "status")

    override fun toString(): String = "GeneratedJsonAdapter(UpdateRapportinoStatusRequest)"

    override fun fromJson(reader: JsonReader): UpdateRapportinoStatusRequest {
        var status: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null value fails at once; if the status key is repeated, the last value wins.
                0 -> status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status",
                        "status", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If status is still null here, the key never appeared, and this is reported as a missing
        // property.
        return UpdateRapportinoStatusRequest(
            status = status ?: throw Util.missingProperty("status", "status", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: UpdateRapportinoStatusRequest?) {
        // Null is refused; callers that want null output must wrap this adapter with nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("status")
        stringAdapter.toJson(writer, value_.status)
        writer.endObject()
    }
}
