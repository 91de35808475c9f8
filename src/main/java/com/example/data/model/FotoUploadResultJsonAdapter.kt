/*
 * Converts FotoUploadResult to and from a JSON object with eight keys. fromJson reads keys in any
 * order and skips unknown ones, recording in a bit mask which keys it saw. If all eight were seen
 * it calls the constructor directly; otherwise it calls the synthetic defaults constructor by
 * reflection, so missing keys take their defaults. toJson writes every key in a fixed order, using
 * member adapters taken once from the Moshi instance.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FotoUploadResultJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<FotoUploadResult>() {
    /**
     * selectName returns the position in this list, so the order here must match the when branches
     * in fromJson, where 0 is id and 7 is messaggio.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "caricate", "fallite",
        "cliente", "commessa", "giorno", "status", "messaggio")

    /**
     * This is the boxed Integer adapter, so a JSON null for id is accepted and stored as null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "id")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "caricate")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "cliente")

    /**
     * The constructor is cached after the first reflective lookup and reused. Concurrent first
     * calls may each look it up, and whichever write lands last is kept.
     */
    @Volatile
    private var constructorRef: Constructor<FotoUploadResult>? = null

    /**
     * Capacity 38 is the exact length: 21 for the prefix, 16 for FotoUploadResult and 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("FotoUploadResult").append(')')
    }

    override fun fromJson(reader: JsonReader): FotoUploadResult {
        var id: Int? = null
        var caricate: Int? = 0
        var fallite: Int? = 0
        var cliente: String? = null
        var commessa: String? = null
        var giorno: String? = null
        var status: String? = null
        var messaggio: String? = null
        // Bits 0 to 7 start set, and each is cleared when its key is read. A repeated key
        // overwrites the value and clears the same bit again.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null still clears bit 0, so it replaces any default with
                    // null.
                    id = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    // A null here raises the exception from Util.unexpectedNull, which names the
                    // field and the reader's path, instead of storing null.
                    caricate = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("caricate",
                        "caricate", reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    fallite = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fallite",
                        "fallite", reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    cliente = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    commessa = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 16.inv()
                }
                5 -> {
                    giorno = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 32.inv()
                }
                6 -> {
                    status = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 64.inv()
                }
                7 -> {
                    messaggio = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 128.inv()
                }
            }
        }
        reader.endObject()
        // Example: {"id":5,"caricate":3} clears bits 0 and 1, leaving 0xfffffffc. That differs
        // from 0xffffff00, so the reflective path runs and bits 2 to 7 make fallite through
        // messaggio take their defaults.
        if (mask0 == 0xffffff00.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return FotoUploadResult(
                id = id,
                caricate = caricate!!,
                fallite = fallite!!,
                cliente = cliente,
                commessa = commessa,
                giorno = giorno,
                status = status,
                messaggio = messaggio,
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<FotoUploadResult> = this.constructorRef ?:
                FotoUploadResult::class.java.getDeclaredConstructor(Int::class.javaObjectType,
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // The last two arguments are the mask, whose set bits select the defaulted parameters,
            // and null for the constructor marker.
            return localConstructor.newInstance(
                id,
                caricate,
                fallite,
                cliente,
                commessa,
                giorno,
                status,
                messaggio,
                mask0,
                null,
            )
        }
    }

    /**
     * Every key is written even when its value is null. Whether a null key actually appears in the
     * output depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: FotoUploadResult?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableIntAdapter.toJson(writer, value_.id)
        writer.name("caricate")
        intAdapter.toJson(writer, value_.caricate)
        writer.name("fallite")
        intAdapter.toJson(writer, value_.fallite)
        writer.name("cliente")
        nullableStringAdapter.toJson(writer, value_.cliente)
        writer.name("commessa")
        nullableStringAdapter.toJson(writer, value_.commessa)
        writer.name("giorno")
        nullableStringAdapter.toJson(writer, value_.giorno)
        writer.name("status")
        nullableStringAdapter.toJson(writer, value_.status)
        writer.name("messaggio")
        nullableStringAdapter.toJson(writer, value_.messaggio)
        writer.endObject()
    }
}
