/*
 * Converts LeadOpzioni to and from JSON objects with the keys stages, esiti, motivi, azioni and
 * ruolo. Reading matches each name against the options table and records in a bitmask which
 * properties arrived. If every key arrived, it calls the primary constructor. If any key was
 * missing, it calls the Kotlin default-argument constructor, which it finds by reflection and then
 * caches. Writing emits all five keys in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LeadOpzioniJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LeadOpzioni>() {
    /**
     * The order here fixes the indices selectName returns, from 0 for stages to 4 for ruolo, and
     * the when branches and mask bits follow the same numbering.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("stages", "esiti",
            "motivi", "azioni", "ruolo")

    /**
     * One adapter serves all four list properties, because they share the element type.
     */
    private val listOfLeadStageAdapter: JsonAdapter<List<LeadStage>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, LeadStage::class.java),
            emptySet(), "stages")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "ruolo")

    /**
     * Caches the reflected default-argument constructor. Volatile makes a stored value visible to
     * other threads; concurrent first calls may each look it up, and the last write wins.
     */
    @Volatile
    private var constructorRef: Constructor<LeadOpzioni>? = null

    /**
     * Capacity 33 is the exact length of the resulting text.
     */
    override fun toString(): String = buildString(33) {
            append("GeneratedJsonAdapter(").append("LeadOpzioni").append(')') }

    override fun fromJson(reader: JsonReader): LeadOpzioni {
        var stages: List<LeadStage>? = null
        var esiti: List<LeadStage>? = null
        var motivi: List<LeadStage>? = null
        var azioni: List<LeadStage>? = null
        var ruolo: String? = null
        // Starts with all 32 bits set. Each key read clears its own bit, from bit 0 for stages to
        // bit 4 for ruolo, so a bit still set afterwards means that property takes its default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and the value keeps the reader aligned on the next
                    // key, so unrecognised fields are tolerated.
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for a list is rejected with the exception from
                    // Util.unexpectedNull rather than falling back to the default. A repeated key
                    // overwrites the earlier value.
                    stages = listOfLeadStageAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stages",
                            "stages", reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    esiti = listOfLeadStageAdapter.fromJson(reader) ?: throw Util.unexpectedNull("esiti", "esiti", reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    motivi = listOfLeadStageAdapter.fromJson(reader) ?: throw Util.unexpectedNull("motivi", "motivi", reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    azioni = listOfLeadStageAdapter.fromJson(reader) ?: throw Util.unexpectedNull("azioni", "azioni", reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    // Unlike the lists, ruolo accepts JSON null, and its bit is still cleared, so
                    // the property is set to null explicitly.
                    ruolo = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
            }
        }
        reader.endObject()
        // Every property was present, so the primary constructor can be used directly.
        if (mask0 == 0xffffffe0.toInt()) {
            // These casts cannot fail: a cleared bit means the value was read, and a null list
            // would already have thrown.
            return LeadOpzioni(
                stages = stages as List<LeadStage>,
                esiti = esiti as List<LeadStage>,
                motivi = motivi as List<LeadStage>,
                azioni = azioni as List<LeadStage>,
                ruolo = ruolo
            )
        } else {
            // Example: JSON with only stages and ruolo leaves mask0 at 0xffffffee. Bits 1 to 3
            // stay set, so the constructor substitutes emptyList for esiti, motivi and azioni. The
            // set bits above bit 4 match no parameter.
            val localConstructor = constructorRef ?:
                    LeadOpzioni::class.java.getDeclaredConstructor(List::class.java,
                    List::class.java, List::class.java, List::class.java, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        constructorRef = it }
            // Passing mask0 lets the constructor choose, for each parameter, between the given
            // value and its default, so the nulls held for unset properties are never used. The
            // trailing null fills the default-constructor marker parameter.
            return localConstructor.newInstance(
                stages,
                esiti,
                motivi,
                azioni,
                ruolo,
                mask0,
                null
            )
        }
    }

    /**
     * A null value throws instead of being written; wrapping with nullSafe is the route for
     * nullable values. Keys go out in the same order as the options table, each list through the
     * shared list adapter.
     */
    override fun toJson(writer: JsonWriter, value_: LeadOpzioni?) {
        if (value_ == null) {
                throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("stages")
        listOfLeadStageAdapter.toJson(writer, value_.stages)
        writer.name("esiti")
        listOfLeadStageAdapter.toJson(writer, value_.esiti)
        writer.name("motivi")
        listOfLeadStageAdapter.toJson(writer, value_.motivi)
        writer.name("azioni")
        listOfLeadStageAdapter.toJson(writer, value_.azioni)
        writer.name("ruolo")
        nullableStringAdapter.toJson(writer, value_.ruolo)
        writer.endObject()
    }
}
