/*
 * Converts PreventivoItem to and from JSON objects through Moshi, reading each of 21 JSON keys
 * into its own constructor argument and writing the same 21 keys back. fromJson collects values
 * into locals and records in a bit mask which optional keys appeared. It then calls either the
 * primary constructor, when all of them were present, or a reflective defaults constructor that
 * receives the mask. That reflective constructor is kept in a volatile field shared across calls.
 * Value decoding is delegated to four adapters obtained from the Moshi instance at construction
 * time, and toJson writes every property in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PreventivoItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PreventivoItem>() {

    /**
     * Defaults constructor cache: null until a fromJson call finds some optional key absent, then
     * reused by later calls once stored.
     */
    @Volatile
    private var constructorRef: Constructor<PreventivoItem>? = null

    /**
     * A key's position here is the index selectName returns, so the when branches in fromJson must
     * keep this order; for example "cliente_id" is 11. Pairs such as "cliente_nome"/"clienteNome",
     * "data"/"date", "stato"/"status" and "importo"/"totale" are distinct keys filling distinct
     * properties, not aliases.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "numero",
        "codice",
        "numeroPreventivo",
        "oggetto",
        "descrizione",
        "titolo",
        "cliente_nome",
        "clienteNome",
        "cliente",
        "commessa",
        "cliente_id",
        "data",
        "date",
        "stato",
        "status",
        "importo",
        "totale",
        "note",
        "source",
        "tipologiaServizio"
    )

    /**
     * Primitive int adapter, so a JSON null for id is turned into an error by fromJson rather than
     * stored.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "numero")

    /**
     * Boxed Integer type so that a JSON null for the client id yields null instead of failing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "clienteId")

    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "importo")

    override fun toString(): String =
        "GeneratedJsonAdapter(PreventivoItem)"

    override fun fromJson(reader: JsonReader): PreventivoItem {
        var id: Int? = null
        var numero: String? = null
        var codice: String? = null
        var numeroPreventivo: String? = null
        var oggetto: String? = null
        var descrizione: String? = null
        var titolo: String? = null
        var clienteNomeSnake: String? = null
        var clienteNome: String? = null
        var clienteStr: String? = null
        var commessaStr: String? = null
        var clienteId: Int? = null
        var data: String? = null
        var dateStr: String? = null
        var stato: String? = null
        var status: String? = null
        var importo: Double? = null
        var totale: Double? = null
        var note: String? = null
        var source: String? = null
        var tipologiaServizio: String? = null
        // Each cleared bit marks an optional property that was present in the JSON
        var mask0 = -1

        reader.beginObject()

        // Keys may arrive in any order; a repeated key simply overwrites the value read earlier.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null for id throws here at once; an absent id is only detected
                    // after the object has been closed.
                    id = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("id", "id", reader)
                }

                1 -> {
                    numero = nullableStringAdapter.fromJson(reader)
                    // The bit is cleared even when the value read is null, so an explicit JSON
                    // null replaces the constructor default with null; only an absent key keeps
                    // the default.
                    mask0 = mask0 and (1 shl 1).inv()
                }

                2 -> {
                    codice = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }

                3 -> {
                    numeroPreventivo = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 3).inv()
                }

                4 -> {
                    oggetto = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 4).inv()
                }

                5 -> {
                    descrizione = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 5).inv()
                }

                6 -> {
                    titolo = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 6).inv()
                }

                7 -> {
                    clienteNomeSnake = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 7).inv()
                }

                8 -> {
                    clienteNome = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 8).inv()
                }

                9 -> {
                    clienteStr = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 9).inv()
                }

                10 -> {
                    commessaStr = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 10).inv()
                }

                11 -> {
                    clienteId = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 11).inv()
                }

                12 -> {
                    data = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 12).inv()
                }

                13 -> {
                    dateStr = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 13).inv()
                }

                14 -> {
                    stato = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 14).inv()
                }

                15 -> {
                    status = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 15).inv()
                }

                16 -> {
                    importo = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 16).inv()
                }

                17 -> {
                    totale = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 17).inv()
                }

                18 -> {
                    note = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 18).inv()
                }

                19 -> {
                    source = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 19).inv()
                }

                20 -> {
                    tipologiaServizio = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 20).inv()
                }

                -1 -> {
                    // Keys not listed in options are consumed together with their value so the
                    // reader stays positioned at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // All optional properties present: use the primary constructor
        if (mask0 == -2097151) {
            // Reached only when mask0 is -2097151, which is -1 with bits 1 to 20 cleared (2097150
            // removed), meaning all twenty optional keys appeared; id has no bit, so its presence
            // is checked separately here.
            if (id == null) {
                throw Util.missingProperty("id", "id", reader)
            }

            // Direct call with no reflection, since every argument came from the JSON.
            return PreventivoItem(
                id = id,
                numero = numero,
                codice = codice,
                numeroPreventivo = numeroPreventivo,
                oggetto = oggetto,
                descrizione = descrizione,
                titolo = titolo,
                clienteNomeSnake = clienteNomeSnake,
                clienteNome = clienteNome,
                clienteStr = clienteStr,
                commessaStr = commessaStr,
                clienteId = clienteId,
                data = data,
                dateStr = dateStr,
                stato = stato,
                status = status,
                importo = importo,
                totale = totale,
                note = note,
                source = source,
                tipologiaServizio = tipologiaServizio
            )
        }

        // Otherwise use the synthetic defaults constructor so missing properties keep their defaults
        val localConstructor: Constructor<PreventivoItem> = constructorRef
            ?: PreventivoItem::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaObjectType,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Double::class.javaObjectType,
                Double::class.javaObjectType,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }

        // The constructor lookup above runs before this check, so even a call missing id leaves
        // the constructor cached. The type list in that lookup must match PreventivoItem's
        // parameters in order, followed by the Int mask and the marker, or getDeclaredConstructor
        // throws NoSuchMethodException.
        if (id == null) {
            throw Util.missingProperty("id", "id", reader)
        }

        // Arguments are the 21 values, then mask0, then null for the marker parameter; each set
        // bit makes the constructor use that parameter's declared default. For example
        // {"id":5,"numero":"A1"} clears only bit 1, so the nineteen other optional properties take
        // their defaults.
        return localConstructor.newInstance(
            id,
            numero,
            codice,
            numeroPreventivo,
            oggetto,
            descrizione,
            titolo,
            clienteNomeSnake,
            clienteNome,
            clienteStr,
            commessaStr,
            clienteId,
            data,
            dateStr,
            stato,
            status,
            importo,
            totale,
            note,
            source,
            tipologiaServizio,
            mask0,
            null
        )
    }

    /**
     * A null value is rejected; the message points to nullSafe() for callers that need null
     * handled.
     */
    override fun toJson(writer: JsonWriter, value: PreventivoItem?) {
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }

        // Every property is passed to its adapter even when null; whether a null entry appears in
        // the output follows the writer's serializeNulls setting. The keys mirror options, so
        // output read back by fromJson fills the same properties.
        writer.beginObject()

        writer.name("id")
        intAdapter.toJson(writer, value.id)

        writer.name("numero")
        nullableStringAdapter.toJson(writer, value.numero)

        writer.name("codice")
        nullableStringAdapter.toJson(writer, value.codice)

        writer.name("numeroPreventivo")
        nullableStringAdapter.toJson(writer, value.numeroPreventivo)

        writer.name("oggetto")
        nullableStringAdapter.toJson(writer, value.oggetto)

        writer.name("descrizione")
        nullableStringAdapter.toJson(writer, value.descrizione)

        writer.name("titolo")
        nullableStringAdapter.toJson(writer, value.titolo)

        writer.name("cliente_nome")
        // Written under the snake-case key, so clienteNomeSnake and clienteNome round-trip as
        // separate entries.
        nullableStringAdapter.toJson(writer, value.clienteNomeSnake)

        writer.name("clienteNome")
        nullableStringAdapter.toJson(writer, value.clienteNome)

        writer.name("cliente")
        nullableStringAdapter.toJson(writer, value.clienteStr)

        writer.name("commessa")
        nullableStringAdapter.toJson(writer, value.commessaStr)

        writer.name("cliente_id")
        // The property clienteId goes under "cliente_id", matching index 11 of options.
        nullableIntAdapter.toJson(writer, value.clienteId)

        writer.name("data")
        nullableStringAdapter.toJson(writer, value.data)

        writer.name("date")
        nullableStringAdapter.toJson(writer, value.dateStr)

        writer.name("stato")
        nullableStringAdapter.toJson(writer, value.stato)

        writer.name("status")
        nullableStringAdapter.toJson(writer, value.status)

        writer.name("importo")
        nullableDoubleAdapter.toJson(writer, value.importo)

        writer.name("totale")
        nullableDoubleAdapter.toJson(writer, value.totale)

        writer.name("note")
        nullableStringAdapter.toJson(writer, value.note)

        writer.name("source")
        nullableStringAdapter.toJson(writer, value.source)

        writer.name("tipologiaServizio")
        nullableStringAdapter.toJson(writer, value.tipologiaServizio)

        writer.endObject()
    }
}
