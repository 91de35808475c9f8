/*
 * Converts ModificaAccesso to and from a JSON object with four optional keys: revoca, riattiva,
 * nuovo_codice and durata_ore. fromJson reads the keys in any order, skips unknown ones and clears
 * one bit of mask0 for each key it sees. Only when all four keys appear does it call the plain
 * constructor; otherwise it passes the mask to the cached Kotlin defaults constructor. toJson
 * writes all four keys in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
class ModificaAccessoJsonAdapter(moshi: Moshi) : JsonAdapter<ModificaAccesso>() {
    /**
     * The key order here fixes the indexes that selectName returns in fromJson, so reordering
     * these keys needs matching when branches.
     */
    private val options = JsonReader.Options.of("revoca", "riattiva", "nuovo_codice", "durata_ore")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "revoca")
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "durataOre")

    /**
     * The constructor is looked up by reflection once and stored here, and volatile makes the
     * stored constructor visible to other threads.
     */
    @Volatile private var constructorRef: Constructor<ModificaAccesso>? = null

    override fun fromJson(reader: JsonReader): ModificaAccesso {
        var revoca: Boolean? = null
        var riattiva: Boolean? = null
        var nuovoCodice: Boolean? = null
        var durataOre: Int? = null
        // All bits start set, and bit i is cleared when option i is read, even if its value is
        // JSON null. A set bit therefore marks an absent key, and an explicit null is passed on as
        // null rather than replaced by a default.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> { revoca = nullableBooleanAdapter.fromJson(reader); mask0 = mask0 and 0x1.inv() }
                1 -> { riattiva = nullableBooleanAdapter.fromJson(reader); mask0 = mask0 and 0x2.inv() }
                2 -> { nuovoCodice = nullableBooleanAdapter.fromJson(reader); mask0 = mask0 and 0x4.inv() }
                3 -> { durataOre = nullableIntAdapter.fromJson(reader); mask0 = mask0 and 0x8.inv() }
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()

        // Example: {"revoca":true} leaves mask0 at 0xfffffffe, not 0xfffffff0, so the reflective
        // path runs and the three missing parameters take their declared defaults.
        if (mask0 == 0xfffffff0.toInt()) {
            return ModificaAccesso(revoca, riattiva, nuovoCodice, durataOre)
        }
        val ctor = constructorRef ?: ModificaAccesso::class.java.getDeclaredConstructor(
            Boolean::class.javaObjectType,
            Boolean::class.javaObjectType,
            Boolean::class.javaObjectType,
            Int::class.javaObjectType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }
        return ctor.newInstance(revoca, riattiva, nuovoCodice, durataOre, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: ModificaAccesso?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("revoca"); nullableBooleanAdapter.toJson(writer, value.revoca)
        writer.name("riattiva"); nullableBooleanAdapter.toJson(writer, value.riattiva)
        writer.name("nuovo_codice"); nullableBooleanAdapter.toJson(writer, value.nuovoCodice)
        writer.name("durata_ore"); nullableIntAdapter.toJson(writer, value.durataOre)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ModificaAccesso)"
}
