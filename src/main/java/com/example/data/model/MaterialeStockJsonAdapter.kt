/*
 * Converts MaterialeStock to and from a JSON object with the keys id, prodotto_id, sito_id,
 * quantita and ubicazione. fromJson matches each key against options and hands the value to a
 * per-type Moshi adapter. It also clears a bit in mask0 for each optional field it sees. When all
 * four optional fields are present, it calls the constructor directly. Otherwise it looks up the
 * Kotlin defaults constructor once, caches it in constructorRef and passes the mask so that absent
 * fields take their declared defaults. toJson writes all five keys in a fixed order, nulls
 * included.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MaterialeStockJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<MaterialeStock>() {
    /**
     * Each key's position in this list is the number selectName returns, so the when branches in
     * fromJson depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "prodotto_id", "sito_id",
        "quantita", "ubicazione")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
        "prodottoId")

    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
        emptySet(), "quantita")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "ubicazione")

    @Volatile
    private var constructorRef: Constructor<MaterialeStock>? = null

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("MaterialeStock").append(')')
    }

    override fun fromJson(reader: JsonReader): MaterialeStock {
        var id: Int? = null
        var prodottoId: Int? = null
        var sitoId: Int? = null
        var quantita: Double? = null
        var ubicazione: String? = null
        // All bits start set. Bits 1 to 4 track prodottoId, sitoId, quantita and ubicazione, and a
        // bit still set tells the defaults constructor to use that field's declared default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for id fails here, while a missing id fails later when the
                    // object is built.
                    id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                }
                1 -> {
                    prodottoId = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    sitoId = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }
                3 -> {
                    quantita = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 3).inv()
                }
                4 -> {
                    ubicazione = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 4).inv()
                }
            }
        }
        reader.endObject()
        // 0xffffffe1 has only bits 1 to 4 clear, so this holds only when all four optional keys
        // appeared; for example, an object without sito_id leaves bit 2 set and takes the
        // reflective path.
        if (mask0 == 0xffffffe1.toInt()) {
            return MaterialeStock(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                prodottoId = prodottoId,
                sitoId = sitoId,
                quantita = quantita,
                ubicazione = ubicazione,
            )
        }
        // Threads that race here may each look up the constructor, but each stores an equivalent
        // one.
        val constructor = this.constructorRef ?:
                MaterialeStock::class.java
                .getDeclaredConstructor(Int::class.javaPrimitiveType, Int::class.javaObjectType, Int::class.javaObjectType,
                 Double::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType,
                 Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
        return constructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            prodottoId,
            sitoId,
            quantita,
            ubicazione,
            mask0,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value_: MaterialeStock?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("prodotto_id")
        nullableIntAdapter.toJson(writer, value_.prodottoId)
        writer.name("sito_id")
        nullableIntAdapter.toJson(writer, value_.sitoId)
        writer.name("quantita")
        nullableDoubleAdapter.toJson(writer, value_.quantita)
        writer.name("ubicazione")
        nullableStringAdapter.toJson(writer, value_.ubicazione)
        writer.endObject()
    }
}
