/*
 * Converts LuogoVicino to and from JSON. fromJson reads nome and indirizzo in any order, skips
 * other keys, and clears bit 1 of a mask whenever indirizzo appears, even as an explicit null.
 * With indirizzo present the primary constructor is used; otherwise a cached, reflectively found
 * defaults constructor gets the mask. toJson writes both keys, indirizzo possibly as null.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LuogoVicinoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LuogoVicino>() {
    private val options: JsonReader.Options = JsonReader.Options.of("nome", "indirizzo")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "nome")

    /**
     * Unlike stringAdapter, this adapter may return null without an error, so an explicit JSON
     * null leaves indirizzo null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "indirizzo")

    @Volatile
    private var constructorRef: Constructor<LuogoVicino>? = null

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("LuogoVicino").append(')') }

    override fun fromJson(reader: JsonReader): LuogoVicino {
        var nome: String? = null
        var indirizzo: String? = null
        // Bit i cleared means the i-th constructor parameter was read and its default is not used
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for nome throws here, while a missing nome key throws only after the
                // loop.
                0 -> nome = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("nome", "nome", reader)
                1 -> {
                    indirizzo = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -3 has every bit set except bit 1, meaning indirizzo was read and its default is not
        // needed; nome still has to be present.
        if (mask0 == -3) {
            return LuogoVicino(
                nome = nome ?: throw Util.missingProperty("nome", "nome", reader),
                indirizzo = indirizzo
            )
        }
        // Defaults are applied through the synthetic constructor
        val localConstructor: Constructor<LuogoVicino> = constructorRef
            ?: LuogoVicino::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { constructorRef = it }
        // With mask0 at -1, the set bit 1 makes the constructor substitute the default null for
        // indirizzo.
        return localConstructor.newInstance(
            nome ?: throw Util.missingProperty("nome", "nome", reader),
            indirizzo,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: LuogoVicino?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("nome")
        stringAdapter.toJson(writer, value.nome)

        writer.name("indirizzo")
        nullableStringAdapter.toJson(writer, value.indirizzo)

        writer.endObject()
    }
}
