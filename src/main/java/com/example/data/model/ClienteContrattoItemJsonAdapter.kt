/*
 * Reads and writes ClienteContrattoItem as a JSON object. It uses one int adapter for id and one
 * shared nullable string adapter for the eight text fields. fromJson records in a bitmask which
 * optional keys appeared and requires id. If every key is present it calls the primary
 * constructor; otherwise it calls the reflected default-argument constructor, so absent keys
 * receive the data class defaults. That constructor is looked up on first need and kept in
 * constructorRef for later calls.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ClienteContrattoItemJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ClienteContrattoItem>() {
    /**
     * The indices 0 to 8 that selectName returns follow this order, and they match the when
     * branches and the mask bits below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "numero_contratto",
        "oggetto", "data_inizio", "data_fine", "stato", "clientName", "clientEmail",
        "clientPhone")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "numeroContratto")

    @Volatile
    private var constructorRef: Constructor<ClienteContrattoItem>? = null

    /**
     * Capacity 42 matches the built text: 21 prefix characters, 20 for the class name and 1 for
     * the parenthesis.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("ClienteContrattoItem").append(')') }

    override fun fromJson(reader: JsonReader): ClienteContrattoItem {
        var id: Int? = null
        var numeroContratto: String? = null
        var oggetto: String? = null
        var dataInizio: String? = null
        var dataFine: String? = null
        var stato: String? = null
        var clientName: String? = null
        var clientEmail: String? = null
        var clientPhone: String? = null
        // Bit n is cleared when the key at index n is read. Bit 0 is never cleared, because id has
        // no default and is checked separately.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // Unlike the optional fields, id clears no mask bit. An explicit null throws
                    // here, and an absent id throws later, at construction.
                    id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                            reader)
                }
                1 -> {
                    numeroContratto = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    oggetto = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    dataInizio = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    dataFine = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    // An explicit null clears the bit too, so "stato": null yields null rather
                    // than the default "attivo".
                    stato = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    clientName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    clientEmail = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    clientPhone = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This holds only when bits 1 to 8 are cleared and bit 0 is still set. If only stato is
        // missing, the mask is 0xfffffe21, so the default path supplies "attivo".
        if (mask0 == 0xfffffe01.toInt()) {
            return ClienteContrattoItem(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                numeroContratto = numeroContratto,
                oggetto = oggetto,
                dataInizio = dataInizio,
                dataFine = dataFine,
                stato = stato,
                clientName = clientName,
                clientEmail = clientEmail,
                clientPhone = clientPhone,
            )
        } else {
            // The reflected signature lists the nine properties, then the int mask and the marker,
            // which is passed as null below.
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?:
                ClienteContrattoItem::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it }
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                numeroContratto,
                oggetto,
                dataInizio,
                dataFine,
                stato,
                clientName,
                clientEmail,
                clientPhone,
                mask0,
                null,
            )
        }
    }

    /**
     * Writes all nine keys in declaration order, and null values also go through the nullable
     * adapter. A null value object throws unless the adapter is wrapped with nullSafe.
     */
    override fun toJson(writer: JsonWriter, `value`: ClienteContrattoItem?) {
        if (`value` == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, `value`.id)
        writer.name("numero_contratto")
        nullableStringAdapter.toJson(writer, `value`.numeroContratto)
        writer.name("oggetto")
        nullableStringAdapter.toJson(writer, `value`.oggetto)
        writer.name("data_inizio")
        nullableStringAdapter.toJson(writer, `value`.dataInizio)
        writer.name("data_fine")
        nullableStringAdapter.toJson(writer, `value`.dataFine)
        writer.name("stato")
        nullableStringAdapter.toJson(writer, `value`.stato)
        writer.name("clientName")
        nullableStringAdapter.toJson(writer, `value`.clientName)
        writer.name("clientEmail")
        nullableStringAdapter.toJson(writer, `value`.clientEmail)
        writer.name("clientPhone")
        nullableStringAdapter.toJson(writer, `value`.clientPhone)
        writer.endObject()
    }
}
