/*
 * Converts GeocodeResult to and from JSON, mapping the key formatted_address to formattedAddress
 * and keeping geometry as is. Both fields are nullable, so no key is mandatory and a JSON null is
 * stored as given. Missing keys are left to the class defaults through the synthetic constructor.
 * toJson writes both keys and hands geometry to the adapter Moshi supplies for PlaceGeometry.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GeocodeResultJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<GeocodeResult>() {
    private val options: JsonReader.Options = JsonReader.Options.of("formatted_address",
        "geometry")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "formattedAddress")

    /**
     * This adapter is resolved from the Moshi instance, so PlaceGeometry's own adapter decides how
     * the nested object is read and written.
     */
    private val nullablePlaceGeometryAdapter: JsonAdapter<PlaceGeometry?> =
        moshi.adapter(PlaceGeometry::class.java, emptySet(), "geometry")

    @Volatile
    private var constructorRef: Constructor<GeocodeResult>? = null

    /**
     * Capacity 35 matches the text: 21 prefix characters, 13 for GeocodeResult and 1 closing
     * parenthesis.
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("GeocodeResult").append(')')
    }

    override fun fromJson(reader: JsonReader): GeocodeResult {
        var formattedAddress: String? = null
        var geometry: PlaceGeometry? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    formattedAddress = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    geometry = nullablePlaceGeometryAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
            }
        }
        reader.endObject()
        // Example: {"formatted_address":"x"} leaves 0xfffffffe, with bit 1 still set, so the
        // reflective call gives geometry its null default.
        if (mask0 == 0xfffffffc.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return GeocodeResult(
                formattedAddress = formattedAddress,
                geometry = geometry,
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<GeocodeResult> = this.constructorRef ?:
                GeocodeResult::class.java.getDeclaredConstructor(String::class.java,
                PlaceGeometry::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // mask0 is passed through unchanged, so the constructor knows which of the two
            // arguments to ignore.
            return localConstructor.newInstance(formattedAddress, geometry, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: GeocodeResult?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("formatted_address")
        nullableStringAdapter.toJson(writer, value_.formattedAddress)
        writer.name("geometry")
        nullablePlaceGeometryAdapter.toJson(writer, value_.geometry)
        writer.endObject()
    }
}
