/*
 * Converts SpostamentiRisposta to and from a JSON object with the keys giorno, segmenti, riepilogo
 * and nota. fromJson gathers values by key index into local variables and tracks the keys it saw
 * in a bitmask. It then builds the object directly or through the cached reflective defaults
 * constructor, so absent keys take the data class defaults. Nested values go through adapters
 * obtained from moshi: a list adapter for Segmento elements and an adapter for
 * SpostamentiRiepilogo. toJson always writes all four keys.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class SpostamentiRispostaJsonAdapter(moshi: Moshi) :
    JsonAdapter<SpostamentiRisposta>() {

    /**
     * The index of each name drives the matching branch in fromJson, so this order and those
     * branches must agree.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "giorno",
            "segmenti",
            "riepilogo",
            "nota",
        )

    /**
     * Shared by giorno and nota, and both of them accept a JSON null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "giorno",
    )

    /**
     * The parameterized List<Segmento> type makes moshi build a list adapter that hands each
     * element to its Segmento adapter.
     */
    private val listOfSegmentoAdapter: JsonAdapter<List<Segmento>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, Segmento::class.java),
        emptySet(),
        "segmenti",
    )

    private val nullableSpostamentiRiepilogoAdapter: JsonAdapter<SpostamentiRiepilogo?> =
        moshi.adapter(
            SpostamentiRiepilogo::class.java,
            emptySet(),
            "riepilogo",
        )

    @Volatile
    private var constructorRef: Constructor<SpostamentiRisposta>? = null

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("SpostamentiRisposta").append(')')
    }

    override fun fromJson(reader: JsonReader): SpostamentiRisposta {
        var giorno: String? = null
        var segmenti: List<Segmento>? = null
        var riepilogo: SpostamentiRiepilogo? = null
        var nota: String? = null
        // Bit 0 is giorno, 1 segmenti, 2 riepilogo and 3 nota. A bit is cleared once its key is
        // read, even when the value is JSON null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // An explicit null is kept and clears the bit, which here gives the same
                    // result as the null default.
                    giorno = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                1 -> {
                    // segmenti is the only non-null property, so a JSON null for it throws instead
                    // of falling back to the empty list.
                    segmenti = listOfSegmentoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("segmenti",
                            "segmenti", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                2 -> {
                    riepilogo = nullableSpostamentiRiepilogoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }

                3 -> {
                    nota = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }

                else -> {
                }
            }
        }
        reader.endObject()
        // Here all four keys were seen, and segmenti is non-null because its bit is cleared only
        // after a non-null read, which makes the !! below hold. Example:
        // {"giorno":"x","segmenti":[]} leaves 0xfffffffc, so riepilogo and nota take their null
        // defaults through the other branch.
        if (mask0 == 0xfffffff0.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return SpostamentiRisposta(
                giorno = giorno,
                segmenti = segmenti!!,
                riepilogo = riepilogo,
                nota = nota,
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<SpostamentiRisposta> = this.constructorRef ?:
                SpostamentiRisposta::class.java.getDeclaredConstructor(
                    String::class.java,
                    List::class.java,
                    SpostamentiRiepilogo::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
            // When segmenti was absent it is passed as null here, and its set bit makes the
            // constructor substitute emptyList.
            return localConstructor.newInstance(
                giorno,
                segmenti,
                riepilogo,
                nota,
                mask0,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: SpostamentiRisposta?) {
        if (value == null) {
            // Null is refused; callers that must write null wrap this adapter with nullSafe.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // A null giorno, riepilogo or nota still goes through its adapter, so every key appears in
        // the output, with a JSON null value where the property is null.
        writer.beginObject()
        writer.name("giorno")
        nullableStringAdapter.toJson(writer, value.giorno)
        writer.name("segmenti")
        listOfSegmentoAdapter.toJson(writer, value.segmenti)
        writer.name("riepilogo")
        nullableSpostamentiRiepilogoAdapter.toJson(writer, value.riepilogo)
        writer.name("nota")
        nullableStringAdapter.toJson(writer, value.nota)
        writer.endObject()
    }
}
