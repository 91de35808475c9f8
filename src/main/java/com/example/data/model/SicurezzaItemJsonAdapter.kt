/*
 * Converts SicurezzaItem to and from a JSON object, mapping snake_case keys such as data_scadenza
 * onto the Kotlin properties. fromJson reads keys in any order into locals and tracks in a bit
 * mask which optional keys appeared. It then calls either the plain constructor or a cached
 * reflective constructor that fills in class defaults. toJson writes the keys in a fixed order,
 * sharing the same Int and String adapters taken from Moshi.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

// Moshi adapter for SicurezzaItem.
class SicurezzaItemJsonAdapter(moshi: Moshi) : JsonAdapter<SicurezzaItem>() {

    /**
     * The order of these names fixes the indices selectName returns in fromJson, so adding or
     * moving a key means renumbering the when branches and the mask bits.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "titolo", "categoria", "data_scadenza", "stato", "assegnato_a")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "titolo")

    /**
     * Filled on the first read that misses an optional key; volatile so other threads see the
     * constructor once it is stored.
     */
    @Volatile
    private var constructorRef: Constructor<SicurezzaItem>? = null

    override fun toString(): String = "GeneratedJsonAdapter(${"SicurezzaItem"})"

    override fun fromJson(reader: JsonReader): SicurezzaItem {
        var id: Int? = null
        var titolo: String? = null
        var categoria: String? = null
        var dataScadenza: String? = null
        var stato: String? = null
        var assegnatoA: String? = null
        // Bits 1 to 5 stand for the optional parameters, and a set bit asks the defaults
        // constructor to use the default. The mask starts with every bit set, and each key found
        // clears its bit, even when its value is an explicit null, so that null is kept rather
        // than replaced by the default.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = intAdapter.fromJson(reader)
                    if (id == null) throw Util.unexpectedNull("id", "id", reader)
                }

                1 -> {
                    titolo = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }

                2 -> {
                    categoria = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }

                3 -> {
                    dataScadenza = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }

                4 -> {
                    stato = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 16.inv()
                }

                5 -> {
                    assegnatoA = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 32.inv()
                }

                -1 -> {
                    // selectName leaves an unknown name unconsumed, so both the name and its value
                    // are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // All nullable string fields happened to be present → use the non-default ctor.
        if (mask0 == -63) {
            // -63 is -1 with bits 1 to 5 cleared (2+4+8+16+32 = 62), reached only when every
            // optional key was read.
            return SicurezzaItem(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                titolo = titolo,
                categoria = categoria,
                dataScadenza = dataScadenza,
                stato = stato,
                assegnatoA = assegnatoA,
            )
        }

        // Some nullable fields were absent → fall back to the default-args synthetic ctor.
        var ctor = constructorRef
        if (ctor == null) {
            ctor = SicurezzaItem::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            )
            constructorRef = ctor
        }

        // Arguments follow the declared parameter order, then the mask and null for the marker
        // slot; a missing id throws only now, after the whole object was consumed.
        return ctor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            titolo,
            categoria,
            dataScadenza,
            stato,
            assegnatoA,
            mask0,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value: SicurezzaItem?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("titolo")
        nullableStringAdapter.toJson(writer, value.titolo)
        writer.name("categoria")
        nullableStringAdapter.toJson(writer, value.categoria)
        writer.name("data_scadenza")
        nullableStringAdapter.toJson(writer, value.dataScadenza)
        writer.name("stato")
        nullableStringAdapter.toJson(writer, value.stato)
        writer.name("assegnato_a")
        nullableStringAdapter.toJson(writer, value.assegnatoA)
        writer.endObject()
    }
}
