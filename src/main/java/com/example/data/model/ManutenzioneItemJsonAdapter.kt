/*
 * Converts ManutenzioneItem objects to and from JSON with Moshi, mapping nine JSON names to
 * constructor arguments. Reading matches each name against a fixed option list and keeps the last
 * value seen for each property. It also records in a bit mask which optional properties appeared,
 * and that mask decides between the plain constructor and a reflectively looked-up constructor
 * that fills in defaults for the absent ones. Writing emits the same nine names in the same order,
 * so "cliente_nome" and "clienteName" stay separate properties on both paths.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Constructor

class ManutenzioneItemJsonAdapter(moshi: Moshi) : JsonAdapter<ManutenzioneItem>() {

    /**
     * The position in this list is the index selectName returns, so the order must match both the
     * when branches in fromJson and the bit each branch clears.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "impianto",
        "cliente_nome",
        "clienteName",
        "commessaName",
        "data",
        "tipo",
        "stato",
        "note"
    )

    /**
     * Used for the required id; a null result is turned into an error in fromJson rather than
     * accepted.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType!!,
        emptySet(),
        "id"
    )

    /**
     * One adapter serves all eight optional string properties, for both reading and writing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "impianto"
    )

    @Volatile
    private var constructorRef: Constructor<ManutenzioneItem>? = null

    override fun toString(): String {
        // The capacity of 38 is the exact length of the resulting text: 21 + 16 + 1 characters.
        return buildString(38) {
            append("GeneratedJsonAdapter(").append("ManutenzioneItem").append(')')
        }
    }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): ManutenzioneItem {
        var id: Int? = null
        var impianto: String? = null
        var clienteNome: String? = null
        var clienteName: String? = null
        var commessaName: String? = null
        var data: String? = null
        var tipo: String? = null
        var stato: String? = null
        var note: String? = null
        // All bits start set. Each optional property read clears its own bit, from 2 for impianto
        // up to 256 for note, and bit 1 is never cleared. An explicit JSON null still clears the
        // bit, so null is passed rather than the default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown names are dropped together with their whole value, even when that
                    // value is a nested object or array.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    id = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("id", "id", reader)
                }

                1 -> {
                    impianto = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }

                2 -> {
                    clienteNome = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }

                3 -> {
                    clienteName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }

                4 -> {
                    commessaName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 16.inv()
                }

                5 -> {
                    data = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 32.inv()
                }

                6 -> {
                    tipo = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 64.inv()
                }

                7 -> {
                    stato = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 128.inv()
                }

                8 -> {
                    note = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 256.inv()
                }
            }
        }
        reader.endObject()

        // All optional properties were present: use the primary constructor directly
        if (mask0 == -511) {
            // -511 is -1 with bits 2 through 256 cleared (they sum to 510), meaning all eight
            // optional names were read. id is checked only after the whole object: a missing id
            // throws missingProperty, while a null id has already thrown unexpectedNull.
            return ManutenzioneItem(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                impianto = impianto,
                clienteNome = clienteNome,
                clienteName = clienteName,
                commessaName = commessaName,
                data = data,
                tipo = tipo,
                stato = stato,
                note = note
            )
        }

        // Example: {"id":5,"impianto":"A"} leaves mask0 = -3, so this path runs. The bits still
        // set make the mask-taking constructor use the declared defaults for the seven absent
        // properties.
        var constructor = constructorRef
        if (constructor == null) {
            // The argument types are the nine properties followed by the Int mask and the marker
            // type. This list must change whenever ManutenzioneItem's constructor parameters
            // change.
            constructor = ManutenzioneItem::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            )
            constructorRef = constructor
        }
        // The trailing null fills the marker parameter.
        return constructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            impianto,
            clienteNome,
            clienteName,
            commessaName,
            data,
            tipo,
            stato,
            note,
            mask0,
            null
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: ManutenzioneItem?) {
        // Null items are rejected here; callers that need null support wrap the adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)

        writer.name("impianto")
        nullableStringAdapter.toJson(writer, value_.impianto)

        // Written under the same snake_case name that fromJson reads for clienteNome, so the
        // output reads back into that same property.
        writer.name("cliente_nome")
        nullableStringAdapter.toJson(writer, value_.clienteNome)

        writer.name("clienteName")
        nullableStringAdapter.toJson(writer, value_.clienteName)

        writer.name("commessaName")
        nullableStringAdapter.toJson(writer, value_.commessaName)

        writer.name("data")
        nullableStringAdapter.toJson(writer, value_.data)

        writer.name("tipo")
        nullableStringAdapter.toJson(writer, value_.tipo)

        writer.name("stato")
        nullableStringAdapter.toJson(writer, value_.stato)

        writer.name("note")
        nullableStringAdapter.toJson(writer, value_.note)

        writer.endObject()
    }
}
