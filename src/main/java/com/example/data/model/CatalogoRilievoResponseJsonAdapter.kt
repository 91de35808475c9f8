/*
 * Moshi adapter turning JSON objects into CatalogoRilievoResponse and back, with keys identical to
 * the property names. fromJson records which of the three keys it met in the bitmask mask0. It
 * calls the primary constructor when all were present, or otherwise the reflective defaults
 * constructor cached in constructorRef. Absent keys therefore get the data class defaults while
 * explicit nulls stay null. toJson writes all three keys in declaration order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CatalogoRilievoResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CatalogoRilievoResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("aggiornato",
            "versione",
            "tipologie")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "aggiornato")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "versione")

    /**
     * The parameterized List<TipologiaCatalogo> type lets each element be decoded by the element
     * type's own adapter.
     */
    private val nullableListOfTipologiaCatalogoAdapter: JsonAdapter<List<TipologiaCatalogo>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            TipologiaCatalogo::class.java), emptySet(), "tipologie")

    @Volatile
    private var constructorRef: Constructor<CatalogoRilievoResponse>? = null

    override fun toString(): String = buildString(45) { append("GeneratedJsonAdapter(").append("CatalogoRilievoResponse").append(')') }

    override fun fromJson(reader: JsonReader): CatalogoRilievoResponse {
        var aggiornato: Boolean? = null
        var versione: String? = null
        var tipologie: List<TipologiaCatalogo>? = null
        // Bits 0, 1 and 2 track aggiornato, versione and tipologie; each starts set and is cleared
        // when its key is read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    aggiornato = nullableBooleanAdapter.fromJson(reader)
                    // The bit is cleared even when the value is JSON null, so {"aggiornato": null}
                    // yields null rather than the default false.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    versione = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    tipologie = nullableListOfTipologiaCatalogoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffff8 is -1 with the low three bits cleared, reached only when all three keys
        // appeared.
        if (mask0 == 0xfffffff8.toInt()) {
            return CatalogoRilievoResponse(
                aggiornato = aggiornato,
                versione = versione,
                tipologie = tipologie
            )
        } else {
            var localConstructor = constructorRef
            if (localConstructor == null) {
                localConstructor = CatalogoRilievoResponse::class.java.getDeclaredConstructor(
                    Boolean::class.javaObjectType,
                    String::class.java,
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                constructorRef = localConstructor
            }
            // Example: {"versione":"2"} clears only bit 1, giving 0xfffffffd; bits 0 and 2 stay
            // set, so aggiornato becomes false and tipologie an empty list. The null fills the
            // marker argument.
            val localInstance = localConstructor.newInstance(aggiornato, versione, tipologie, mask0, null)
            return localInstance
        }
    }

    override fun toJson(writer: JsonWriter, value_: CatalogoRilievoResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("aggiornato")
        nullableBooleanAdapter.toJson(writer, value_.aggiornato)
        writer.name("versione")
        nullableStringAdapter.toJson(writer, value_.versione)
        writer.name("tipologie")
        nullableListOfTipologiaCatalogoAdapter.toJson(writer, value_.tipologie)
        writer.endObject()
    }
}
