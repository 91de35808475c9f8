/*
 * Converts BookingItem to and from a JSON object with Moshi, mapping the snake_case keys
 * requested_date and service_type to their camelCase properties. fromJson records in mask0 which
 * of the five optional keys appeared. If any key is missing, it builds the object through a cached
 * reflective constructor so that BookingItem's defaults fill the gaps. toJson writes all six
 * properties back under the JSON key names.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BookingItemJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<BookingItem>() {
    /**
     * Positions in this list are the numbers used in fromJson's when branches, so the two must
     * change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "requested_date",
        "service_type", "description", "urgency", "stato")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "requestedDate")

    @Volatile
    private var constructorRef: Constructor<BookingItem>? = null

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("BookingItem").append(')')
    }

    override fun fromJson(reader: JsonReader): BookingItem {
        var id: Int? = null
        var requestedDate: String? = null
        var serviceType: String? = null
        var description: String? = null
        var urgency: String? = null
        var stato: String? = null
        // Bits 1 to 5 track requestedDate through stato in declaration order; a bit still set
        // after reading means that parameter takes its default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = intAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    requestedDate = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    serviceType = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    description = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> {
                    // An explicit null urgency also clears the bit, which gives null rather than
                    // the default "normal".
                    urgency = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000010.inv()
                }
                5 -> {
                    stato = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000020.inv()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFC1 has bits 1 to 5 clear, so this holds only when all optional keys were
        // present. For {"id":3,"urgency":"alta"}, mask0 ends as 0xFFFFFFEF, so the reflective path
        // runs. It yields requestedDate "", serviceType "", description null, urgency "alta" and
        // stato "confermato".
        if (mask0 == 0xFFFFFFC1.toInt()) {
            return BookingItem(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                requestedDate = requestedDate,
                serviceType = serviceType,
                description = description,
                urgency = urgency,
                stato = stato,
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            var localConstructor = constructorRef
            if (localConstructor == null) {
                // The parameters are the six properties, the Int mask and the marker type, in this
                // exact order, or the lookup throws.
                localConstructor = BookingItem::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                        String::class.java, String::class.java, String::class.java, String::class.java,
                        String::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER)!!
                this.constructorRef = localConstructor
            }
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                requestedDate,
                serviceType,
                description,
                urgency,
                stato,
                mask0,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: BookingItem?) {
        // Rejects null instead of writing JSON null; nullable references need this adapter
        // wrapped.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("requested_date")
        nullableStringAdapter.toJson(writer, value_.requestedDate)
        writer.name("service_type")
        nullableStringAdapter.toJson(writer, value_.serviceType)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.name("urgency")
        nullableStringAdapter.toJson(writer, value_.urgency)
        writer.name("stato")
        nullableStringAdapter.toJson(writer, value_.stato)
        writer.endObject()
    }
}
