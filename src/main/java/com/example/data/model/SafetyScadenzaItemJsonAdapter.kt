/*
 * Converts SafetyScadenzaItem to and from a JSON object with the keys tipo, nome and scadenza,
 * reading all three through one nullable string adapter. A bitmask records which keys were read. A
 * complete object goes to the plain constructor, and a partial one goes to a cached reflective
 * constructor so that missing fields get their empty-string defaults. Writing always emits the
 * three keys in the same order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SafetyScadenzaItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SafetyScadenzaItem>() {
    /**
     * The position of each name here must match the numbered when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("tipo", "nome", "scadenza")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "tipo")

    @Volatile
    private var constructorRef: Constructor<SafetyScadenzaItem>? = null

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("SafetyScadenzaItem").append(')')
    }

    override fun fromJson(reader: JsonReader): SafetyScadenzaItem {
        var tipo: String? = null
        var nome: String? = null
        var scadenza: String? = null

        // Bits 0, 1 and 2 stand for tipo, nome and scadenza; reading a key clears its bit.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null is accepted and kept as null, unlike a missing key,
                    // which ends up as an empty string.
                    tipo = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 0).inv()
                }
                1 -> {
                    nome = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    scadenza = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }
            }
        }
        reader.endObject()
        // -8 is -1 with the three low bits cleared, so every key was present.
        if (mask0 == -8) {
            return SafetyScadenzaItem(
                tipo = tipo,
                nome = nome,
                scadenza = scadenza
            )
        } else {
            // Example: with tipo and nome present, mask0 is -4, and bit 2 makes scadenza default
            // to an empty string; the locals still null for missing fields are ignored for those
            // positions.
            val localConstructor: Constructor<SafetyScadenzaItem> = this.constructorRef ?:
                SafetyScadenzaItem::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(
                tipo,
                nome,
                scadenza,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: SafetyScadenzaItem?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("tipo")
        this.nullableStringAdapter.toJson(writer, value.tipo)
        writer.name("nome")
        this.nullableStringAdapter.toJson(writer, value.nome)
        writer.name("scadenza")
        this.nullableStringAdapter.toJson(writer, value.scadenza)
        writer.endObject()
    }
}
