/*
 * Converts CommessaItem to and from JSON with Moshi. fromJson reads each recognised key into a
 * local variable and clears one bit of a mask for every optional key it meets. It then builds the
 * item in one of two ways. When every optional key was present, it calls the primary constructor.
 * Otherwise it calls a reflected synthetic constructor that fills in declared defaults for the
 * missing keys. toJson writes every property back under the same key names, and both directions
 * share the delegate adapters, while fromJson also keeps the cached constructor across calls.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CommessaItemJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CommessaItem>() {
    /**
     * A key's position in this list is the index selectName returns, so the when branches in
     * fromJson depend on this order. The keys cliente_nome, cliente_id and created_at feed the
     * clienteNomeSnake, clienteId and createdAtSnake properties.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "id",
            "codice",
            "code",
            "descrizione",
            "description",
            "titolo",
            "nome",
            "name",
            "cliente_nome",
            "clienteNome",
            "client",
            "clientName",
            "cliente_id",
            "clientId",
            "stato",
            "status",
            "indirizzo",
            "address",
            "commessaName",
            "createdAt",
            "created_at",
            "isFavorite",
            "clientIsFavorite",
        )

    /**
     * The third argument only names the property in Moshi's error messages. Each delegate serves
     * every property of its type, so that name matches just one of them.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "codice")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "clienteId")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "isFavorite")

    @Volatile
    private var constructorRef: Constructor<CommessaItem>? = null

    /**
     * 34 is the exact length of the resulting text, GeneratedJsonAdapter(CommessaItem).
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("CommessaItem").append(')')
    }

    override fun fromJson(reader: JsonReader): CommessaItem {
        var id: Int? = null
        var codice: String? = null
        var code: String? = null
        var descrizione: String? = null
        var description: String? = null
        var titolo: String? = null
        var nome: String? = null
        var name: String? = null
        var clienteNomeSnake: String? = null
        var clienteNome: String? = null
        var client: String? = null
        var clientName: String? = null
        var clienteId: Int? = null
        var clientId: Int? = null
        var stato: String? = null
        var status: String? = null
        var indirizzo: String? = null
        var address: String? = null
        var commessaName: String? = null
        var createdAt: String? = null
        var createdAtSnake: String? = null
        // The flags start at false rather than null so they can go to the synthetic constructor as
        // primitives when their keys are absent. For absent keys the constructor ignores these
        // values and uses the declared defaults.
        var isFavorite: Boolean? = false
        var clientIsFavorite: Boolean? = false
        // All bits start set, and a set bit means that property's key was not seen. Bits 1 to 22
        // belong to the 22 optional properties in options order, and bit 0, for id, is never
        // cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped along with their values, so extra fields in the
                    // payload do not cause an error.
                    reader.skipName()
                    reader.skipValue()
                }

                // id is required, so a JSON null throws here, while a missing id key is caught
                // only when the item is built. A repeated key overwrites the earlier value, in
                // this branch and in every other one.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> {
                    codice = nullableStringAdapter.fromJson(reader)
                    // Clearing bit 1 (value 2) marks codice as present even when its value is
                    // null, so an explicit null replaces the declared default.
                    mask0 = mask0 and 2.inv()
                }

                2 -> {
                    code = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }

                3 -> {
                    descrizione = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }

                4 -> {
                    description = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 16.inv()
                }

                5 -> {
                    titolo = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 32.inv()
                }

                6 -> {
                    nome = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 64.inv()
                }

                7 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 128.inv()
                }

                8 -> {
                    clienteNomeSnake = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 256.inv()
                }

                9 -> {
                    clienteNome = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 512.inv()
                }

                10 -> {
                    client = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 1024.inv()
                }

                11 -> {
                    clientName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2048.inv()
                }

                12 -> {
                    clienteId = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 4096.inv()
                }

                13 -> {
                    clientId = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 8192.inv()
                }

                14 -> {
                    stato = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 16384.inv()
                }

                15 -> {
                    status = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 32768.inv()
                }

                16 -> {
                    indirizzo = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 65536.inv()
                }

                17 -> {
                    address = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 131072.inv()
                }

                18 -> {
                    commessaName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 262144.inv()
                }

                19 -> {
                    createdAt = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 524288.inv()
                }

                20 -> {
                    createdAtSnake = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 1048576.inv()
                }

                21 -> {
                    // JSON null is rejected for the flags even though their keys are optional;
                    // only an absent key falls back to the default.
                    isFavorite =
                        booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "isFavorite",
                            "isFavorite",
                            reader,
                        )
                    mask0 = mask0 and 2097152.inv()
                }

                22 -> {
                    clientIsFavorite =
                        booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "clientIsFavorite",
                            "clientIsFavorite",
                            reader,
                        )
                    mask0 = mask0 and 4194304.inv()
                }

                else -> Unit
            }
        }
        reader.endObject()
        // Every parameter with a default value was present in the JSON
        if (mask0 == -8388607) {
            @Suppress("UNCHECKED_CAST")
            return CommessaItem(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                codice = codice,
                code = code,
                descrizione = descrizione,
                description = description,
                titolo = titolo,
                nome = nome,
                name = name,
                clienteNomeSnake = clienteNomeSnake,
                clienteNome = clienteNome,
                client = client,
                clientName = clientName,
                clienteId = clienteId,
                clientId = clientId,
                stato = stato,
                status = status,
                indirizzo = indirizzo,
                address = address,
                commessaName = commessaName,
                createdAt = createdAt,
                createdAtSnake = createdAtSnake,
                isFavorite = isFavorite as Boolean,
                clientIsFavorite = clientIsFavorite as Boolean,
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            var localConstructor: Constructor<CommessaItem>? = constructorRef
            if (localConstructor == null) {
                // The parameter types must match CommessaItem's property order and nullability
                // exactly. Integer is used for the nullable ints and primitives for id and the
                // flags; any mismatch makes getDeclaredConstructor throw NoSuchMethodException.
                localConstructor =
                    CommessaItem::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, Integer::class.java, Integer::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                constructorRef = localConstructor
            }
            // id is checked again here, so a missing id fails with missingProperty on both
            // construction paths.
            return localConstructor!!.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                codice,
                code,
                descrizione,
                description,
                titolo,
                nome,
                name,
                clienteNomeSnake,
                clienteNome,
                client,
                clientName,
                clienteId,
                clientId,
                stato,
                status,
                indirizzo,
                address,
                commessaName,
                createdAt,
                createdAtSnake,
                isFavorite,
                clientIsFavorite,
                mask0,
                null
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: CommessaItem?,
    ) {
        // A null item is refused here; wrapping the adapter with nullSafe() handles null before
        // this method is reached.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Properties are written in options order under the keys fromJson recognises, so reading
        // the output back restores each value to the same property. If the writer serializes
        // nulls, all 23 keys appear and fromJson takes the primary-constructor path. Otherwise
        // null properties are dropped, and reading them back gives them their declared defaults.
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("codice")
        nullableStringAdapter.toJson(writer, value_.codice)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value_.code)
        writer.name("descrizione")
        nullableStringAdapter.toJson(writer, value_.descrizione)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.name("titolo")
        nullableStringAdapter.toJson(writer, value_.titolo)
        writer.name("nome")
        nullableStringAdapter.toJson(writer, value_.nome)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        // The snake_case key goes with clienteNomeSnake, as on the read side, and likewise
        // cliente_id and created_at below.
        writer.name("cliente_nome")
        nullableStringAdapter.toJson(writer, value_.clienteNomeSnake)
        writer.name("clienteNome")
        nullableStringAdapter.toJson(writer, value_.clienteNome)
        writer.name("client")
        nullableStringAdapter.toJson(writer, value_.client)
        writer.name("clientName")
        nullableStringAdapter.toJson(writer, value_.clientName)
        writer.name("cliente_id")
        nullableIntAdapter.toJson(writer, value_.clienteId)
        writer.name("clientId")
        nullableIntAdapter.toJson(writer, value_.clientId)
        writer.name("stato")
        nullableStringAdapter.toJson(writer, value_.stato)
        writer.name("status")
        nullableStringAdapter.toJson(writer, value_.status)
        writer.name("indirizzo")
        nullableStringAdapter.toJson(writer, value_.indirizzo)
        writer.name("address")
        nullableStringAdapter.toJson(writer, value_.address)
        writer.name("commessaName")
        nullableStringAdapter.toJson(writer, value_.commessaName)
        writer.name("createdAt")
        nullableStringAdapter.toJson(writer, value_.createdAt)
        writer.name("created_at")
        nullableStringAdapter.toJson(writer, value_.createdAtSnake)
        writer.name("isFavorite")
        booleanAdapter.toJson(writer, value_.isFavorite)
        writer.name("clientIsFavorite")
        booleanAdapter.toJson(writer, value_.clientIsFavorite)
        writer.endObject()
    }
}
