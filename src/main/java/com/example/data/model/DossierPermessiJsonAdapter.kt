/*
 * Converts DossierPermessi to and from a JSON object with Moshi. fromJson reads the two known
 * names, skips others and rejects explicit nulls. It records in a bit mask which fields appeared,
 * and that mask chooses between the ordinary constructor and Kotlin's default-filling synthetic
 * one. toJson always writes both fields.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

// Adapter Moshi per DossierPermessi: se mancano campi nel JSON usa il costruttore
// con la maschera dei valori di default.
internal class DossierPermessiJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DossierPermessi>() {
    /**
     * selectName returns the index in this list, so 0 is vedeCosti and 1 is
     * documentiRiservatiNascosti, matching the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("vedeCosti",
        "documentiRiservatiNascosti")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "vedeCosti")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "documentiRiservatiNascosti")

    /**
     * The default-argument constructor, looked up by reflection the first time a field is missing
     * and reused afterwards.
     */
    @Volatile
    private var constructorRef: Constructor<DossierPermessi>? = null

    /**
     * 37 is the exact length of the text built, GeneratedJsonAdapter(DossierPermessi).
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("DossierPermessi").append(')')
    }

    override fun fromJson(reader: JsonReader): DossierPermessi {
        var vedeCosti: Boolean? = false
        var documentiRiservatiNascosti: Int? = 0
        // All bits start set. Reading vedeCosti clears bit 0 and reading
        // documentiRiservatiNascosti clears bit 1, so any bit still set marks a field absent from
        // the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown name and its whole value, nested content included, are dropped
                    // without error.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    vedeCosti = booleanAdapter.fromJson(reader)
                    // A JSON null throws rather than falling back to the default.
                    if (vedeCosti == null) {
                        throw Util.unexpectedNull("vedeCosti", "vedeCosti", reader)
                    }
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    documentiRiservatiNascosti = intAdapter.fromJson(reader)
                    if (documentiRiservatiNascosti == null) {
                        throw Util.unexpectedNull("documentiRiservatiNascosti",
                                "documentiRiservatiNascosti", reader)
                    }
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        if (mask0 == 0xfffffffc.toInt()) {
            return DossierPermessi(
                 vedeCosti = vedeCosti!!,
                 documentiRiservatiNascosti = documentiRiservatiNascosti!!
            )
        } else {
            // Example: if the JSON holds only vedeCosti, mask0 is 0xfffffffe. Bit 1 is still set,
            // so the synthetic constructor ignores the placeholder passed for
            // documentiRiservatiNascosti and uses its default 0.
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?:
                DossierPermessi::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(
                 vedeCosti,
                 documentiRiservatiNascosti,
                 mask0,
                 null
            )
        }
    }

    /**
     * Null values are refused; nullSafe() wraps the adapter to allow them.
     */
    override fun toJson(writer: JsonWriter, value_: DossierPermessi?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("vedeCosti")
        booleanAdapter.toJson(writer, value_.vedeCosti)
        writer.name("documentiRiservatiNascosti")
        intAdapter.toJson(writer, value_.documentiRiservatiNascosti)
        writer.endObject()
    }
}
