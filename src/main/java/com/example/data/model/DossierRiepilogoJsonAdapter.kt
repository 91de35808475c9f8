/*
 * Converts DossierRiepilogo to and from a JSON object with Moshi. fromJson matches each name
 * against the option list and skips unknown ones. It reads the value with the adapter for its
 * type, throws on an explicit null and clears one bit of mask0 per field read. After the object
 * closes, mask0 tells whether every field was present. If all were, the plain constructor is used.
 * Otherwise the cached synthetic constructor is used, which fills defaults for the missing fields.
 * toJson writes all eight fields in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

// Adapter Moshi per DossierRiepilogo: se mancano campi nel JSON usa il costruttore
// con la maschera dei valori di default.
internal class DossierRiepilogoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DossierRiepilogo>() {
    /**
     * selectName returns the position in this list, from 0 for foto to 7 for haProgetto, and the
     * same position is the field's bit in mask0.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("foto", "fotoApp",
            "documenti", "note", "dipendenti", "giorni", "haLayout", "haProgetto")

    /**
     * Shared by all four integer fields, though only foto is named in the lookup.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "foto")

    /**
     * Built from the parameterized type List<String> so Moshi supplies a list adapter with String
     * elements; both dipendenti and giorni use it.
     */
    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
            "dipendenti")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "haLayout")

    /**
     * Default-argument constructor, found by reflection on the first input with a missing field
     * and reused afterwards.
     */
    @Volatile
    private var constructorRef: Constructor<DossierRiepilogo>? = null

    /**
     * 38 is the exact length of GeneratedJsonAdapter(DossierRiepilogo).
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("DossierRiepilogo").append(')')
    }

    override fun fromJson(reader: JsonReader): DossierRiepilogo {
        var foto: Int? = 0
        var fotoApp: Int? = 0
        var documenti: Int? = 0
        var note: Int? = 0
        // The lists start as null, not empty. If a list never appears, its bit stays set and the
        // synthetic constructor replaces the null with emptyList().
        var dipendenti: List<String>? = null
        var giorni: List<String>? = null
        var haLayout: Boolean? = false
        var haProgetto: Boolean? = false
        // Every bit starts set; each field read clears bit N, where N is its option index.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Skips the name and its entire value, so extra or newer fields in the JSON do
                    // no harm.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    foto = intAdapter.fromJson(reader)
                    if (foto == null) {
                        throw Util.unexpectedNull("foto", "foto", reader)
                    }
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    fotoApp = intAdapter.fromJson(reader)
                    if (fotoApp == null) {
                        throw Util.unexpectedNull("fotoApp", "fotoApp", reader)
                    }
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    documenti = intAdapter.fromJson(reader)
                    if (documenti == null) {
                        throw Util.unexpectedNull("documenti", "documenti", reader)
                    }
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    note = intAdapter.fromJson(reader)
                    if (note == null) {
                        throw Util.unexpectedNull("note", "note", reader)
                    }
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    dipendenti = listOfStringAdapter.fromJson(reader)
                    // An explicit JSON null for a list throws; only an absent list becomes empty.
                    if (dipendenti == null) {
                        throw Util.unexpectedNull("dipendenti", "dipendenti", reader)
                    }
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    giorni = listOfStringAdapter.fromJson(reader)
                    if (giorni == null) {
                        throw Util.unexpectedNull("giorni", "giorni", reader)
                    }
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    haLayout = booleanAdapter.fromJson(reader)
                    if (haLayout == null) {
                        throw Util.unexpectedNull("haLayout", "haLayout", reader)
                    }
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    haProgetto = booleanAdapter.fromJson(reader)
                    if (haProgetto == null) {
                        throw Util.unexpectedNull("haProgetto", "haProgetto", reader)
                    }
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
            }
        }
        reader.endObject()
        // 0xffffff00 means bits 0 to 7 were all cleared, so all eight fields came from the JSON
        // and the not-null assertions below hold.
        if (mask0 == 0xffffff00.toInt()) {
            return DossierRiepilogo(
                 foto = foto!!,
                 fotoApp = fotoApp!!,
                 documenti = documenti!!,
                 note = note!!,
                 dipendenti = dipendenti!!,
                 giorni = giorni!!,
                 haLayout = haLayout!!,
                 haProgetto = haProgetto!!
            )
        } else {
            // The signature is the eight property types in declaration order, then the Int mask,
            // then DefaultConstructorMarker; it must match exactly or the lookup throws.
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?:
                DossierRiepilogo::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, List::class.java, List::class.java,
                Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
            // Example: JSON with only foto and giorni leaves mask0 at 0xffffffde. Bits 1 to 4, 6
            // and 7 are still set, so fotoApp, documenti and note become 0, dipendenti becomes
            // emptyList() and both flags become false. The trailing null fills the marker
            // parameter.
            return localConstructor.newInstance(
                 foto,
                 fotoApp,
                 documenti,
                 note,
                 dipendenti,
                 giorni,
                 haLayout,
                 haProgetto,
                 mask0,
                 null
            )
        }
    }

    /**
     * Every field is written even when it equals its default, so output always has all eight
     * names. A null value throws unless the adapter is wrapped with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: DossierRiepilogo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("foto")
        intAdapter.toJson(writer, value_.foto)
        writer.name("fotoApp")
        intAdapter.toJson(writer, value_.fotoApp)
        writer.name("documenti")
        intAdapter.toJson(writer, value_.documenti)
        writer.name("note")
        intAdapter.toJson(writer, value_.note)
        writer.name("dipendenti")
        listOfStringAdapter.toJson(writer, value_.dipendenti)
        writer.name("giorni")
        listOfStringAdapter.toJson(writer, value_.giorni)
        writer.name("haLayout")
        booleanAdapter.toJson(writer, value_.haLayout)
        writer.name("haProgetto")
        booleanAdapter.toJson(writer, value_.haProgetto)
        writer.endObject()
    }
}
