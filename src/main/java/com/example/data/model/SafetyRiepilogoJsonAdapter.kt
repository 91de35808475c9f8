/*
 * Converts SafetyRiepilogo to and from a JSON object with the keys totali, inScadenza and scaduti.
 * Reading hands totali to a SafetyTotali adapter and both lists to one shared list adapter, and
 * tracks in a bitmask which keys appeared. If every key appeared, the normal constructor is
 * called; otherwise a reflective constructor that applies defaults is used, and it is cached after
 * the first lookup.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SafetyRiepilogoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SafetyRiepilogo>() {
    /**
     * The key order sets the indices that selectName returns: 0 is totali, 1 is inScadenza and 2
     * is scaduti, so changing the order means changing the when branches too.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("totali", "inScadenza", "scaduti")

    private val nullableSafetyTotaliAdapter: JsonAdapter<SafetyTotali?> =
        moshi.adapter(SafetyTotali::class.java, emptySet(), "totali")

    /**
     * Both inScadenza and scaduti are List<SafetyScadenzaItem>?, so this one adapter serves both.
     */
    private val nullableListOfSafetyScadenzaItemAdapter: JsonAdapter<List<SafetyScadenzaItem>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, SafetyScadenzaItem::class.java),
            emptySet(), "inScadenza")

    /**
     * Volatile so a constructor stored by one thread is visible to others; if two threads race,
     * each looks it up and either result works.
     */
    @Volatile
    private var constructorRef: Constructor<SafetyRiepilogo>? = null

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("SafetyRiepilogo").append(')')
    }

    override fun fromJson(reader: JsonReader): SafetyRiepilogo {
        var totali: SafetyTotali? = null
        var inScadenza: List<SafetyScadenzaItem>? = null
        var scaduti: List<SafetyScadenzaItem>? = null

        // Starts with all bits set, and each key that is read clears its bit, so a bit still set
        // means that parameter was absent.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values instead of causing an
                    // error.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    totali = this.nullableSafetyTotaliAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 0).inv()
                }
                1 -> {
                    inScadenza = this.nullableListOfSafetyScadenzaItemAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    scaduti = this.nullableListOfSafetyScadenzaItemAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }
            }
        }
        reader.endObject()
        // If all three keys were read, -1 has bits 0 to 2 cleared, which gives -8. An explicit
        // JSON null still clears its bit and stays null.
        if (mask0 == -8) {
            return SafetyRiepilogo(
                totali = totali,
                inScadenza = inScadenza,
                scaduti = scaduti
            )
        } else {
            // Example: if only totali is present, mask0 is -2, so bits 1 and 2 make Kotlin fill
            // inScadenza and scaduti with their defaults. The marker argument is passed as null.
            val localConstructor: Constructor<SafetyRiepilogo> = this.constructorRef ?:
                SafetyRiepilogo::class.java.getDeclaredConstructor(SafetyTotali::class.java, List::class.java,
                    List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(
                totali,
                inScadenza,
                scaduti,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: SafetyRiepilogo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("totali")
        this.nullableSafetyTotaliAdapter.toJson(writer, value.totali)
        writer.name("inScadenza")
        this.nullableListOfSafetyScadenzaItemAdapter.toJson(writer, value.inScadenza)
        writer.name("scaduti")
        this.nullableListOfSafetyScadenzaItemAdapter.toJson(writer, value.scaduti)
        writer.endObject()
    }
}
