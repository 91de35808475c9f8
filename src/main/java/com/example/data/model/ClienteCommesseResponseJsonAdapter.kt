/*
 * Reads and writes ClienteCommesseResponse as a JSON object with keys commesse, total and client,
 * passing each value to an adapter obtained from Moshi. fromJson records in a bitmask which keys
 * appeared. When all three appeared it calls the constructor directly. Otherwise it calls Kotlin's
 * default-argument constructor, which is looked up by reflection once and then cached, so absent
 * keys take their declared defaults. toJson always writes all three keys in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ClienteCommesseResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ClienteCommesseResponse>() {
    /**
     * This order fixes the indices selectName returns: 0 for commesse, 1 for total, 2 for client.
     * The when branches and the mask bits depend on it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("commesse", "total",
        "client")

    private val listOfCommessaItemAdapter: JsonAdapter<List<CommessaItem>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, CommessaItem::class.java),
        emptySet(), "commesse")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "total")

    private val nullableClienteInfoAdapter: JsonAdapter<ClienteInfo?> =
        moshi.adapter(ClienteInfo::class.java, emptySet(), "client")

    @Volatile
    private var constructorRef: Constructor<ClienteCommesseResponse>? = null

    /**
     * Capacity 45 is exactly the length of the built text: 21 characters of prefix, 23 for the
     * class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("ClienteCommesseResponse").append(')') }

    override fun fromJson(reader: JsonReader): ClienteCommesseResponse {
        var commesse: List<CommessaItem>? = null
        var total: Int? = 0
        var client: ClienteInfo? = null
        // Starts with every bit set, and each key read clears its bit: bit 0 for commesse, bit 1
        // for total, bit 2 for client. A bit still set marks a parameter that should take its
        // default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null here throws instead of falling back to the default.
                    commesse = listOfCommessaItemAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("commesse", "commesse", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    total = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("total", "total", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    client = nullableClienteInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This is equal only when bits 0 to 2 are all cleared. For example, if client is absent
        // the mask is 0xfffffffc, so the default-argument path runs.
        if (mask0 == 0xfffffff8.toInt()) {
            return ClienteCommesseResponse(
                commesse = commesse as List<CommessaItem>,
                total = total!!,
                client = client,
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?:
                ClienteCommesseResponse::class.java.getDeclaredConstructor(List::class.java,
                    Int::class.javaPrimitiveType, ClienteInfo::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it }
            return localConstructor.newInstance(
                commesse,
                total,
                client,
                mask0,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, `value`: ClienteCommesseResponse?) {
        if (`value` == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("commesse")
        listOfCommessaItemAdapter.toJson(writer, `value`.commesse)
        writer.name("total")
        intAdapter.toJson(writer, `value`.total)
        writer.name("client")
        nullableClienteInfoAdapter.toJson(writer, `value`.client)
        writer.endObject()
    }
}
