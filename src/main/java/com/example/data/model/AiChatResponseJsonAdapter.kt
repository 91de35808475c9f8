/*
 * Reads and writes AiChatResponse, whose "reply" and "response" keys are both optional strings.
 * fromJson clears bit 0 or bit 1 of mask0 as it meets each key. When both keys are present it
 * calls the constructor directly; otherwise it passes the mask to the synthetic defaults
 * constructor, which is cached in constructorRef. toJson always writes both keys through the one
 * nullable string adapter.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AiChatResponseJsonAdapter(moshi: Moshi) : JsonAdapter<AiChatResponse>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "reply",
        "response"
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(), "reply"
    )

    @Volatile
    private var constructorRef: Constructor<AiChatResponse>? = null

    override fun toString(): String = "GeneratedJsonAdapter(AiChatResponse)"

    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): AiChatResponse {
        var reply: String? = null
        var response: String? = null

        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    reply = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0.inv() and 1.inv()
                }
                1 -> {
                    response = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0.inv() and 2.inv()
                }
            }
        }
        reader.endObject()

        // The right side evaluates to -4. Example: {"reply":"ok"} leaves mask0 at -3 with bit 1
        // still set, so the reflective path runs and response takes its default, null; an empty
        // object leaves -1.
        if (mask0 == 0.inv() and 1.inv() and 2.inv()) {
            return AiChatResponse(
                reply = reply,
                response = response
            )
        } else {
            // Looked up on first use with two String parameters, the int mask and the marker type,
            // then cached for later reads.
            val localConstructor = constructorRef ?: AiChatResponse::class.java
                .getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { constructorRef = it }
            // The trailing null fills the DefaultConstructorMarker slot; each parameter whose bit
            // is still set gets its declared default of null.
            return localConstructor.newInstance(
                reply,
                response,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: AiChatResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("reply")
        // With serializeNulls off, a null reply or response leaves its key out of the output.
        nullableStringAdapter.toJson(writer, value.reply)

        writer.name("response")
        nullableStringAdapter.toJson(writer, value.response)

        writer.endObject()
    }
}
