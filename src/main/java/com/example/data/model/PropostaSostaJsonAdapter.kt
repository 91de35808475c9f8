/*
 * Reads and writes PropostaSosta as a JSON object through Moshi, matching keys against a fixed
 * options table and handing each value to a type-specific adapter. While reading, fromJson notes
 * in a bit mask which optional keys appeared. If all three optional keys appeared, it calls the
 * plain constructor. Otherwise it passes the mask to a reflectively found constructor, which is
 * cached in constructorRef after its first lookup.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PropostaSostaJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PropostaSosta>() {

    /**
     * selectName returns an index into this list, so the order here must match the branches in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "tipo", "commessaId", "etichetta", "fonte"
    )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "tipo")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "commessaId")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "etichetta")

    /**
     * Volatile so that a constructor cached by one thread is visible to others; a race only
     * repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<PropostaSosta>? = null

    override fun toString(): String {
        return "GeneratedJsonAdapter(${"PropostaSosta"})"
    }

    override fun fromJson(reader: JsonReader): PropostaSosta {
        var tipo: String? = null
        var commessaId: Int? = null
        var etichetta: String? = null
        var fonte: String? = null

        // Starts with every bit set; keys 1 to 3 clear bits 1, 2 and 3 (values 2, 4, 8), and tipo
        // has no bit because it is required.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    tipo = stringAdapter.fromJson(reader)
                    // An explicit JSON null for tipo fails here, while a missing tipo is caught
                    // after the loop.
                    if (tipo == null) {
                        throw Util.unexpectedNull("tipo", "tipo", reader)
                    }
                }
                1 -> {
                    commessaId = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    etichetta = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    fonte = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
            }
        }
        reader.endObject()
        // Matches only when commessaId, etichetta and fonte were all read; with only etichetta
        // seen, for example, the mask is -5 and the reflective path is taken.
        if (mask0 == 0xFFFFFFF1L.toInt()) { // 0xFFFFFFF1L is -15
            if (tipo == null) {
                throw Util.missingProperty("tipo", "tipo", reader)
            }
            return PropostaSosta(
                tipo = tipo,
                commessaId = commessaId,
                etichetta = etichetta,
                fonte = fonte
            )
        }

        // Synthetic defaults constructor: parameters, then the mask and the marker
        val localConstructor: Constructor<PropostaSosta> = this.constructorRef
            ?: PropostaSosta::class.java.getDeclaredConstructor(
                String::class.java, Int::class.javaObjectType,
                String::class.java, String::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        if (tipo == null) {
            throw Util.missingProperty("tipo", "tipo", reader)
        }
        // The trailing null fills the marker parameter, and mask0 tells the constructor which
        // arguments were not supplied.
        return localConstructor.newInstance(
            tipo, commessaId, etichetta, fonte, mask0, null
        )
    }

    override fun toJson(writer: JsonWriter, value_: PropostaSosta?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("tipo")
        stringAdapter.toJson(writer, value_.tipo)
        writer.name("commessaId")
        // Null fields still go through the nullable adapters; the writer's serializeNulls setting
        // decides whether the name is kept.
        nullableIntAdapter.toJson(writer, value_.commessaId)
        writer.name("etichetta")
        nullableStringAdapter.toJson(writer, value_.etichetta)
        writer.name("fonte")
        nullableStringAdapter.toJson(writer, value_.fonte)
        writer.endObject()
    }
}
