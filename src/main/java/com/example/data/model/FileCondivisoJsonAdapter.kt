/*
 * Reads and writes FileCondiviso as JSON by hand. fromJson matches each key to an index in the
 * options table, hands the value to a per-type adapter, and records in a bit mask which defaulted
 * properties were read. If all of them were read, the primary constructor is called. Otherwise a
 * reflective constructor that takes the mask fills in the data class defaults. toJson writes all
 * six keys in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi adapter for [FileCondiviso]. When some fields are missing from the JSON,
 * the synthetic defaults constructor is used so the data class defaults apply.
 */
class FileCondivisoJsonAdapter(moshi: Moshi) : JsonAdapter<FileCondiviso>() {
    /**
     * The key order fixes the indices that selectName returns, so it must match the branches of
     * the when in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "nome_file", "direzione", "dimensione", "caricato_da", "created_at"
    )

    /**
     * These adapters reject JSON null, which makes fromJson throw for id, nome_file and direzione;
     * the nullable pair below accepts null.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "id")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "nomeFile")
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "dimensione")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "caricatoDa")

    /**
     * Caches the defaults-constructor lookup; volatile makes a stored value visible across
     * threads, though concurrent first calls may each do the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<FileCondiviso>? = null

    override fun toString(): String = "GeneratedJsonAdapter(${"FileCondiviso"})"

    override fun fromJson(reader: JsonReader): FileCondiviso {
        var id: Int? = null
        var nomeFile: String? = null
        var direzione: String? = null
        var dimensione: Int? = null
        var caricatoDa: String? = null
        var createdAt: String? = null
        // Every bit starts set, and reading a defaulted property clears 1 shl its parameter index;
        // bit 1 belongs to id, which has no default, so it is never cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key is skipped along with its value, so extra fields are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
                // A null id throws here, and a missing id throws later through missingProperty.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> {
                    nomeFile = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nomeFile", "nome_file", reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    direzione = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("direzione", "direzione", reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    dimensione = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    caricatoDa = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 16.inv()
                }
                5 -> {
                    createdAt = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 32.inv()
                }
            }
        }
        reader.endObject()
        // -63 is -1 with bits 2, 4, 8, 16 and 32 cleared; if only id and nome_file are read, mask0
        // is -3 and the else branch runs.
        if (mask0 == -63) {
            // Every field with a default was present, so the primary constructor can be used directly.
            return FileCondiviso(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                nomeFile = nomeFile as String,
                direzione = direzione as String,
                dimensione = dimensione,
                caricatoDa = caricatoDa,
                createdAt = createdAt
            )
        } else {
            // The parameter list is the six properties, then the int mask, then the marker.
            val localConstructor = constructorRef ?: FileCondiviso::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType, String::class.java, String::class.java, Int::class.javaObjectType,
                String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).apply { constructorRef = this }
            // Unread properties arrive as null here; their mask bits stay set, so the constructor
            // substitutes their defaults.
            val result = localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                nomeFile,
                direzione,
                dimensione,
                caricatoDa,
                createdAt,
                mask0,
                null
            )
            return result
        }
    }

    /**
     * The key names match those fromJson reads, so the output can be read back by this adapter.
     */
    override fun toJson(writer: JsonWriter, value: FileCondiviso?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("nome_file")
        stringAdapter.toJson(writer, value.nomeFile)
        writer.name("direzione")
        stringAdapter.toJson(writer, value.direzione)
        writer.name("dimensione")
        nullableIntAdapter.toJson(writer, value.dimensione)
        writer.name("caricato_da")
        nullableStringAdapter.toJson(writer, value.caricatoDa)
        writer.name("created_at")
        nullableStringAdapter.toJson(writer, value.createdAt)
        writer.endObject()
    }
}
