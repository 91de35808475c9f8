/*
 * Converts VeicoloItem to and from a JSON object with Moshi. fromJson reads each known key by its
 * index in the option table and records in a bit mask which optional fields appeared. It then
 * builds the object with the plain constructor when every optional key was present, or else
 * through a cached reflective constructor that fills the absent fields with their defaults. toJson
 * writes all nine keys in a fixed order, and the JSON key nome maps to the modello property.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class VeicoloItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<VeicoloItem>() {
    /**
     * The position of each name here is the index that selectName returns, so the when branches
     * below depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "targa", "nome", "tipo",
            "autista", "stato", "latitude", "longitude", "ultimo_aggiornamento")

    /**
     * Reads and writes the primitive id, which has no nullable form.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "targa")

    private val nullableDoubleAdapter: JsonAdapter<Double?> =
            moshi.adapter(Double::class.javaObjectType, emptySet(), "latitude")

    /**
     * Holds the defaults constructor after its first reflective lookup; volatile so a value stored
     * by one thread is visible to others.
     */
    @Volatile
    private var constructorRef: Constructor<VeicoloItem>? = null

    override fun toString(): String = buildString(33) {
            append("GeneratedJsonAdapter(").append("VeicoloItem").append(')') }

    override fun fromJson(reader: JsonReader): VeicoloItem {
        var id: Int? = null
        var targa: String? = null
        var modello: String? = null
        var tipo: String? = null
        var autista: String? = null
        var stato: String? = null
        var latitude: Double? = null
        var longitude: Double? = null
        var ultimoAggiornamento: String? = null
        // Starts with every bit set, and each optional field that is read clears its own bit
        // (targa bit 1 through ultimo_aggiornamento bit 8), so a bit still set later means that
        // key was absent.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for id throws here, while the other fields accept null; if a key
                    // repeats, the later value overwrites the earlier one.
                    id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                            reader)
                }
                1 -> {
                    targa = nullableStringAdapter.fromJson(reader)
                    // The bit is cleared even when the value read is null, so an explicit null
                    // counts as given and replaces the default.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    // The JSON key nome fills the modello property.
                    modello = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    tipo = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    autista = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    stato = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    latitude = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    longitude = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    ultimoAggiornamento = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffe01 is the mask with bits 1 to 8 cleared, meaning all eight optional keys were
        // present; a body with only id and targa leaves 0xfffffffd and goes to the reflective
        // branch.
        if (mask0 == 0xfffffe01.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return VeicoloItem(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                targa = targa,
                modello = modello,
                tipo = tipo,
                autista = autista,
                stato = stato,
                latitude = latitude,
                longitude = longitude,
                ultimoAggiornamento = ultimoAggiornamento
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<VeicoloItem> = this.constructorRef ?:
                    VeicoloItem::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, Double::class.javaObjectType, Double::class.javaObjectType,
                    String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Passing the mask lets the constructor apply defaults to the parameters whose bits
            // are still set; a missing id throws before this call is made.
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                targa,
                modello,
                tipo,
                autista,
                stato,
                latitude,
                longitude,
                ultimoAggiornamento,
                mask0,
                /* DefaultConstructorMarker */ null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: VeicoloItem?) {
        // A null value throws rather than being written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Keys go out in the same order as the option table, and null optional values are handed
        // to the adapters rather than skipped.
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("targa")
        nullableStringAdapter.toJson(writer, value_.targa)
        writer.name("nome")
        nullableStringAdapter.toJson(writer, value_.modello)
        writer.name("tipo")
        nullableStringAdapter.toJson(writer, value_.tipo)
        writer.name("autista")
        nullableStringAdapter.toJson(writer, value_.autista)
        writer.name("stato")
        nullableStringAdapter.toJson(writer, value_.stato)
        writer.name("latitude")
        nullableDoubleAdapter.toJson(writer, value_.latitude)
        writer.name("longitude")
        nullableDoubleAdapter.toJson(writer, value_.longitude)
        writer.name("ultimo_aggiornamento")
        nullableStringAdapter.toJson(writer, value_.ultimoAggiornamento)
        writer.endObject()
    }
}
