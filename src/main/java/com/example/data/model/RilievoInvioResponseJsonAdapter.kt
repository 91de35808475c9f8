/*
 * Reads and writes RilievoInvioResponse as a JSON object with the keys id, uuidClient, stato and
 * totali, using one Moshi adapter per value type. fromJson collects values and skips unknown keys.
 * It tracks in a bit mask which of the three defaultable properties appeared. If all three
 * appeared it calls the primary constructor; otherwise it uses the cached synthetic defaults
 * constructor and passes the mask. toJson always writes all four keys in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RilievoInvioResponseJsonAdapter(moshi: Moshi) : JsonAdapter<RilievoInvioResponse>() {

    private val options: JsonReader.Options = JsonReader.Options.of("id", "uuidClient", "stato", "totali")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "uuidClient")

    private val nullableListOfTotaleVoceAdapter: JsonAdapter<List<TotaleVoce>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, TotaleVoce::class.java), emptySet(), "totali")

    @Volatile
    private var constructorRef: Constructor<RilievoInvioResponse>? = null

    /**
     * 42 is the output length: 21 for the prefix, 20 for the class name and 1 for the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("RilievoInvioResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): RilievoInvioResponse {
        var id: Int? = null
        var uuidClient: String? = null
        var stato: String? = null
        var totali: List<TotaleVoce>? = null

        // Reading key n clears bit n for keys 1 to 3; bit 0 for id is never cleared because id has
        // no default.
        var mask0 = 0xffffffff.toInt()

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> { uuidClient = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 0xfffffffd.toInt() }
                2 -> { stato = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 0xfffffffb.toInt() }
                // An explicit "totali": null keeps null, while a missing key leaves bit 3 set so
                // the constructor substitutes emptyList(); for uuidClient and stato both cases
                // give null, since their default is null.
                3 -> { totali = nullableListOfTotaleVoceAdapter.fromJson(reader); mask0 = mask0 and 0xfffffff7.toInt() }
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()

        // All properties with defaults were present: the primary constructor can be used directly
        if (mask0 == 0xfffffff1.toInt()) {
            return RilievoInvioResponse(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                uuidClient = uuidClient,
                stato = stato,
                totali = totali
            )
        }

        // Primitive int for id, three object parameters, then the Int mask and the marker type;
        // looked up once and cached in constructorRef.
        val constructor = constructorRef ?: RilievoInvioResponse::class.java.getDeclaredConstructor(
            Int::class.javaPrimitiveType,
            String::class.java,
            String::class.java,
            List::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }

        // Example: {"id":5,"stato":"X"} leaves mask 0xfffffffb, so stato is "X", uuidClient takes
        // null and totali takes emptyList(); a missing id throws missingProperty.
        return constructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            uuidClient,
            stato,
            totali,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: RilievoInvioResponse?) {
        // A null input throws; callers that need null support wrap this adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("uuidClient")
        nullableStringAdapter.toJson(writer, value_.uuidClient)
        writer.name("stato")
        nullableStringAdapter.toJson(writer, value_.stato)
        writer.name("totali")
        nullableListOfTotaleVoceAdapter.toJson(writer, value_.totali)
        writer.endObject()
    }
}
