/*
 * Converts TrattativeElenco to and from JSON with Moshi. fromJson reads the object field by field
 * and hands the list and the count to child adapters. A bitmask records which fields appeared.
 * When both appeared, it calls the primary constructor; otherwise it calls the defaults
 * constructor through reflection so that Kotlin defaults fill the gaps. toJson always writes both
 * names.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TrattativeElencoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TrattativeElenco>() {
    /**
     * The order matters: selectName returns 0 for trattative and 1 for totale_domande, which
     * matches the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("trattative",
            "totale_domande")

    private val listOfTrattativaRigaAdapter: JsonAdapter<List<TrattativaRiga>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, TrattativaRiga::class.java),
            emptySet(), "trattative")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "totaleDomande")

    /**
     * Caches the defaults constructor found by reflection. It is volatile so a lookup on one
     * thread becomes visible to others, and a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<TrattativeElenco>? = null

    override fun toString(): String = "GeneratedJsonAdapter(TrattativeElenco)"

    override fun fromJson(reader: JsonReader): TrattativeElenco {
        var trattative: List<TrattativaRiga>? = null
        var totaleDomande: Int? = null
        // Every bit starts set, meaning "use the default"; bit 0 is trattative and bit 1 is
        // totaleDomande. A repeated key just overwrites the value and clears the same bit again.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null list is rejected with an error rather than replaced by the
                    // empty default.
                    trattative = listOfTrattativaRigaAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("trattative", "trattative", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    totaleDomande = nullableIntAdapter.fromJson(reader)
                    // An explicit null here still clears the bit, so the object gets null instead
                    // of the default 0.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // When both bits are cleared, mask0 is 0xfffffffc, so every field was read and the primary
        // constructor can be called directly.
        return if (mask0 == 0xfffffffc.toInt()) {
            TrattativeElenco(
                trattative = trattative!!,
                totaleDomande = totaleDomande
            )
        } else {
            // Example: if only trattative is present, mask0 is 0xfffffffe; bit 1 is still set, so
            // the constructor substitutes 0 for the null totaleDomande passed in.
            val localConstructor: Constructor<TrattativeElenco> = this.constructorRef ?:
                TrattativeElenco::class.java.getDeclaredConstructor(List::class.java,
                Int::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            localConstructor.newInstance(
                trattative,
                totaleDomande,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: TrattativeElenco?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("trattative")
        listOfTrattativaRigaAdapter.toJson(writer, value_.trattative)
        writer.name("totale_domande")
        nullableIntAdapter.toJson(writer, value_.totaleDomande)
        writer.endObject()
    }
}
