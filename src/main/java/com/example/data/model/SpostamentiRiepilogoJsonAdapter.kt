/*
 * Converts SpostamentiRiepilogo to and from a JSON object with the keys soste, daConfermare,
 * kmTotali and minutiInMovimento. fromJson reads the keys in any order into local variables and
 * records in a bitmask which ones appeared. It then calls the constructor directly, or, when some
 * key was missing, calls the defaults constructor found by reflection and cached in
 * constructorRef. toJson writes all four properties back in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class SpostamentiRiepilogoJsonAdapter(moshi: Moshi) :
    JsonAdapter<SpostamentiRiepilogo>() {

    /**
     * The position of each name here fixes the index that selectName returns, so the when branches
     * in fromJson must follow this order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "soste",
            "daConfermare",
            "kmTotali",
            "minutiInMovimento",
        )

    /**
     * Shared by the three Int properties; a JSON null read through it is rejected in fromJson
     * rather than here.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType,
        emptySet(),
        "soste",
    )

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(
        Double::class.javaPrimitiveType,
        emptySet(),
        "kmTotali",
    )

    /**
     * Filled on the first call that needs the defaults path, so the reflective lookup happens
     * once; concurrent first calls may each look it up and store an equivalent constructor.
     */
    @Volatile
    private var constructorRef: Constructor<SpostamentiRiepilogo>? = null

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("SpostamentiRiepilogo").append(')')
    }

    override fun fromJson(reader: JsonReader): SpostamentiRiepilogo {
        var soste: Int = 0
        var daConfermare: Int = 0
        var kmTotali: Double = 0.0
        var minutiInMovimento: Int = 0
        // Starts with every bit set, and each read key clears its own low bit: bit 0 soste, 1
        // daConfermare, 2 kmTotali, 3 minutiInMovimento. Bits still set mark parameters that must
        // take their defaults.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their value, whatever its shape.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A JSON null for this key throws, and so does a null for any other numeric
                    // key, instead of keeping the zero initial value.
                    soste = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("soste", "soste", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                1 -> {
                    daConfermare = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("daConfermare",
                            "daConfermare", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                2 -> {
                    kmTotali = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("kmTotali",
                            "kmTotali", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }

                3 -> {
                    minutiInMovimento = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("minutiInMovimento",
                            "minutiInMovimento", reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }

                else -> {
                }
            }
        }
        reader.endObject()
        // mask0 equals 0xfffffff0 only when all four keys were present. Example: an object holding
        // only soste and kmTotali leaves mask0 at 0xfffffffa, so bits 1 and 3 ask for the defaults
        // of daConfermare and minutiInMovimento.
        if (mask0 == 0xfffffff0.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return SpostamentiRiepilogo(
                soste = soste,
                daConfermare = daConfermare,
                kmTotali = kmTotali,
                minutiInMovimento = minutiInMovimento,
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<SpostamentiRiepilogo> = this.constructorRef ?:
                SpostamentiRiepilogo::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Double::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
            // The placeholder zeros passed for missing keys are ignored because their mask bits
            // are set, and the trailing null fills the marker parameter.
            return localConstructor.newInstance(
                soste,
                daConfermare,
                kmTotali,
                minutiInMovimento,
                mask0,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: SpostamentiRiepilogo?) {
        if (value == null) {
            // Null is refused; callers that must write null wrap this adapter with nullSafe, as
            // the message says.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("soste")
        intAdapter.toJson(writer, value.soste)
        writer.name("daConfermare")
        intAdapter.toJson(writer, value.daConfermare)
        writer.name("kmTotali")
        doubleAdapter.toJson(writer, value.kmTotali)
        writer.name("minutiInMovimento")
        intAdapter.toJson(writer, value.minutiInMovimento)
        writer.endObject()
    }
}
