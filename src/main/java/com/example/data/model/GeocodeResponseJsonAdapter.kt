/*
 * Converts GeocodeResponse to and from JSON with the keys results and status. fromJson clears one
 * mask bit for each known key it reads and skips all other keys. With both keys present it calls
 * the constructor directly; otherwise the synthetic defaults constructor fills in the missing
 * fields. toJson always writes both keys.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GeocodeResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<GeocodeResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("results", "status")

    /**
     * The adapter is built from the parameterized List<GeocodeResult> type, so Moshi uses the
     * GeocodeResult adapter for each list element.
     */
    private val listOfGeocodeResultAdapter: JsonAdapter<List<GeocodeResult>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, GeocodeResult::class.java),
        emptySet(), "results")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "status")

    /**
     * The lookup result is cached here, so later partial objects skip getDeclaredConstructor.
     */
    @Volatile
    private var constructorRef: Constructor<GeocodeResponse>? = null

    /**
     * Capacity 37 matches the text: 21 prefix characters, 15 for GeocodeResponse and 1 closing
     * parenthesis.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("GeocodeResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): GeocodeResponse {
        var results: List<GeocodeResult>? = null
        var status: String? = null
        // Bit 0 tracks results and bit 1 tracks status; both start set.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for results is rejected, because the field is a non-null list.
                    results = listOfGeocodeResultAdapter.fromJson(reader) ?: throw Util.unexpectedNull("results",
                        "results", reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    status = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
            }
        }
        reader.endObject()
        // Example: {"status":"OK"} clears only bit 1, leaving 0xfffffffd. The reflective path then
        // runs, and results becomes the emptyList() default.
        if (mask0 == 0xfffffffc.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return GeocodeResponse(
                results = results!!,
                status = status,
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<GeocodeResponse> = this.constructorRef ?:
                GeocodeResponse::class.java.getDeclaredConstructor(List::class.java, String::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            return localConstructor.newInstance(results, status, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: GeocodeResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("results")
        listOfGeocodeResultAdapter.toJson(writer, value_.results)
        writer.name("status")
        nullableStringAdapter.toJson(writer, value_.status)
        writer.endObject()
    }
}
