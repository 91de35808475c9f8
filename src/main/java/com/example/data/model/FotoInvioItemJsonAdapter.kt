/*
 * Converts FotoInvioItem objects to and from JSON with Moshi, passing each field value to one
 * shared Int adapter and one shared nullable String adapter. Reading fills local variables keyed
 * by the names in options and records in a bit mask which defaulted fields were present. That mask
 * then decides between the class's primary constructor and a cached reflective constructor that
 * applies defaults. Writing emits all nine fields in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FotoInvioItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FotoInvioItem>() {
    /**
     * The index of each name here is the case number matched in fromJson and the bit position
     * cleared in mask0, so reordering these names means changing both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
            "giorno", "photoCount", "cliente", "commessa", "clienteIndicato",
            "commessaIndicata", "status", "createdAt")

    /**
     * Reused for both Int properties, id and photoCount.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            emptySet(), "id")

    /**
     * Reused for all seven String? properties; a JSON null comes back as null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "giorno")

    @Volatile
    private var constructorRef: Constructor<FotoInvioItem>? = null

    override fun toString(): String = buildString(35) {
            append("GeneratedJsonAdapter(").append("FotoInvioItem").append(')') }

    override fun fromJson(reader: JsonReader): FotoInvioItem {
        var id: Int? = null
        var giorno: String? = null
        // Starts at 0 rather than null because the reflective constructor takes a primitive int in
        // this slot and cannot receive null; when the key is absent its mask bit stays set, so the
        // class default replaces this 0.
        var photoCount: Int? = 0
        var cliente: String? = null
        var commessa: String? = null
        var clienteIndicato: String? = null
        var commessaIndicata: String? = null
        var status: String? = null
        var createdAt: String? = null
        // All 32 bits start set and each optional property clears its own bit when its key
        // appears; bit 0 for id is never cleared because id is required.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value; unknown names return -1 and are skipped
            // together with their values.
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for id or photoCount throws, while the String fields
                    // accept null.
                    id = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    giorno = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    photoCount = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("photoCount", "photoCount", reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    cliente = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> {
                    commessa = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000010.inv()
                }
                5 -> {
                    clienteIndicato = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000020.inv()
                }
                6 -> {
                    commessaIndicata = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000040.inv()
                }
                7 -> {
                    status = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000080.inv()
                }
                8 -> {
                    createdAt = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000100.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffe01 has bits 1 through 8 clear, meaning all eight optional keys appeared, so the
        // primary constructor gets every value directly. Example: {"id":3,"giorno":"x"} leaves
        // mask0 at 0xfffffffd, which fails this test and takes the reflective path.
        if (mask0 == 0xfffffe01.toInt()) {
            return FotoInvioItem(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                giorno = giorno,
                photoCount = photoCount as Int,
                cliente = cliente,
                commessa = commessa,
                clienteIndicato = clienteIndicato,
                commessaIndicata = commessaIndicata,
                status = status,
                createdAt = createdAt
            )
        } else {
            // The parameter list mirrors the primary constructor, followed by the int mask and the
            // marker type that identifies Kotlin's synthetic defaults constructor.
            val localConstructor = constructorRef ?:
                FotoInvioItem::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                String::class.java, Int::class.javaPrimitiveType, String::class.java,
                String::class.java, String::class.java, String::class.java, String::class.java,
                String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it }
            // mask0 tells that constructor which parameters to replace with their declared
            // defaults, and the trailing null fills the marker slot; a missing id still throws
            // before the call.
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                giorno,
                photoCount,
                cliente,
                commessa,
                clienteIndicato,
                commessaIndicata,
                status,
                createdAt,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: FotoInvioItem?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All nine names are always written in the same order; whether null String values appear
        // as null or are dropped depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("giorno")
        nullableStringAdapter.toJson(writer, value.giorno)
        writer.name("photoCount")
        intAdapter.toJson(writer, value.photoCount)
        writer.name("cliente")
        nullableStringAdapter.toJson(writer, value.cliente)
        writer.name("commessa")
        nullableStringAdapter.toJson(writer, value.commessa)
        writer.name("clienteIndicato")
        nullableStringAdapter.toJson(writer, value.clienteIndicato)
        writer.name("commessaIndicata")
        nullableStringAdapter.toJson(writer, value.commessaIndicata)
        writer.name("status")
        nullableStringAdapter.toJson(writer, value.status)
        writer.name("createdAt")
        nullableStringAdapter.toJson(writer, value.createdAt)
        writer.endObject()
    }
}
