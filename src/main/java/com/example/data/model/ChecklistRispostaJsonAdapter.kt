/*
 * Converts ChecklistRisposta to and from JSON with snake_case keys in the same way as the item
 * adapter. Keys are read into local variables, and the five optional keys that are seen are
 * recorded in a mask. The result comes from the primary constructor when all five were present,
 * otherwise from the cached defaults constructor. Only compilazione_id and item_id are required,
 * and toJson writes all seven keys in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ChecklistRispostaJsonAdapter(moshi: Moshi) : JsonAdapter<ChecklistRisposta>() {
    /**
     * Indices 0 to 6 match the when branches below and the constructor parameter order.
     */
    private val options = JsonReader.Options.of(
        "id", "compilazione_id", "item_id", "esito", "nota", "foto_url", "foto_termo_url"
    )
    /**
     * One String adapter serves all four string properties; the Int adapters are split by
     * nullability because id may be null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet<Annotation>(), "id")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet<Annotation>(), "compilazioneId")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet<Annotation>(), "esito")

    @Volatile
    private var constructorRef: Constructor<ChecklistRisposta>? = null

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("ChecklistRisposta").append(')')
    }

    override fun fromJson(reader: JsonReader): ChecklistRisposta {
        var id: Int? = null
        var compilazioneId: Int? = null
        var itemId: Int? = null
        var esito: String? = null
        var nota: String? = null
        var fotoUrl: String? = null
        var fotoTermoUrl: String? = null

        // Bits 1 and 2 stay set because the required ids have no defaults; bit 0 tracks id, and
        // bits 3 to 6 track the string properties.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = nullableIntAdapter.fromJson(reader)
                    // Reading id, even as null, clears bit 0 so the value read overrides the
                    // default.
                    mask = mask and 0x00000001.inv()
                }
                1 -> compilazioneId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("compilazioneId", "compilazione_id", reader)
                2 -> itemId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("itemId", "item_id", reader)
                3 -> {
                    // An explicit null esito stays null; only an absent esito takes the default
                    // "ok".
                    esito = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x00000008.inv()
                }
                4 -> {
                    nota = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x00000010.inv()
                }
                5 -> {
                    fotoUrl = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x00000020.inv()
                }
                6 -> {
                    fotoTermoUrl = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x00000040.inv()
                }
            }
        }
        reader.endObject()

        // Every optional property was present: the primary constructor can be used directly
        if (mask == 0xffffff86.toInt()) {
            return ChecklistRisposta(
                id = id,
                compilazioneId = compilazioneId ?: throw Util.missingProperty("compilazioneId", "compilazione_id", reader),
                itemId = itemId ?: throw Util.missingProperty("itemId", "item_id", reader),
                esito = esito,
                nota = nota,
                fotoUrl = fotoUrl,
                fotoTermoUrl = fotoTermoUrl
            )
        }

        // Otherwise go through the synthetic defaults constructor so absent properties get their default values
        val localConstructor: Constructor<ChecklistRisposta> = this.constructorRef
            ?: ChecklistRisposta::class.java.getDeclaredConstructor(
                Int::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Required properties are checked only after the whole object is read, so a missing one is
        // reported through missingProperty.
        return localConstructor.newInstance(
            id,
            compilazioneId ?: throw Util.missingProperty("compilazioneId", "compilazione_id", reader),
            itemId ?: throw Util.missingProperty("itemId", "item_id", reader),
            esito,
            nota,
            fotoUrl,
            fotoTermoUrl,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: ChecklistRisposta?) {
        // A null item throws instead of being written as JSON null.
        if (value == null) { throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.") }
        writer.beginObject()
        // Keys are written in the same order as the options list, whatever the values are.
        writer.name("id")
        nullableIntAdapter.toJson(writer, value.id)
        writer.name("compilazione_id")
        intAdapter.toJson(writer, value.compilazioneId)
        writer.name("item_id")
        intAdapter.toJson(writer, value.itemId)
        writer.name("esito")
        nullableStringAdapter.toJson(writer, value.esito)
        writer.name("nota")
        nullableStringAdapter.toJson(writer, value.nota)
        writer.name("foto_url")
        nullableStringAdapter.toJson(writer, value.fotoUrl)
        writer.name("foto_termo_url")
        nullableStringAdapter.toJson(writer, value.fotoTermoUrl)
        writer.endObject()
    }
}
