/*
 * Converts between a JSON object and a Segnalazione, reading the thirteen known names and writing
 * them back in a fixed order. fromJson gathers each value into a local and uses an Int bitmask to
 * record which defaulted properties arrived. When all of them arrived, it calls the normal
 * constructor. Otherwise it calls, through reflection, the Kotlin default-arguments constructor,
 * which takes the mask and fills in the missing properties. That constructor is looked up once and
 * kept in constructorRef, and toJson writes every property with the same per-type adapters that
 * fromJson reads with.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Adapter Moshi per [Segnalazione], con JsonReader/JsonWriter.
 */
class SegnalazioneJsonAdapter(moshi: Moshi) : JsonAdapter<Segnalazione>() {

    /**
     * The position of each name is the index selectName returns, so the when branches in fromJson
     * depend on this order; a new name needs a new branch with its own bit.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "titolo", "testo", "categoria", "stato",
        "condivisa", "risposta", "rispostaAt", "rispostaLetta",
        "ancheIo", "hoVotato", "mia", "createdAt",
    )

    /**
     * Looked up as the primitive int type, unlike ancheIo below, which uses the boxed Integer and
     * so allows null.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "id")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "titolo")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "condivisa")
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "ancheIo")

    override fun fromJson(reader: JsonReader): Segnalazione {
        var id: Int? = null
        var titolo: String? = null
        var testo: String? = null
        var categoria: String? = null
        var stato: String? = null
        var condivisa: Boolean? = null
        var risposta: String? = null
        var rispostaAt: String? = null
        var rispostaLetta: Boolean? = null
        var ancheIo: Int? = null
        var hoVotato: Boolean? = null
        var mia: Boolean? = null
        var createdAt: String? = null

        // Bitmask dei parametri con default: bit=1 → il campo non è arrivato e resta il default.
        // "id" non ha default (è obbligatorio), gestito a parte sotto.
        var mask: Int = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // Names not listed in options give -1 and are skipped together with their value, so
            // extra JSON fields do not stop parsing.
            when (reader.selectName(options)) {
                // An explicit null id is rejected here through Util.unexpectedNull; an absent id
                // is only caught after the loop, when the object is built.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                // Each branch clears its own bit even when the value is JSON null, so {"titolo":
                // null} passes null to the constructor instead of letting the default apply.
                1 -> { titolo = nullableStringAdapter.fromJson(reader); mask = mask and 0x0002.inv() }
                2 -> { testo = nullableStringAdapter.fromJson(reader); mask = mask and 0x0004.inv() }
                3 -> { categoria = nullableStringAdapter.fromJson(reader); mask = mask and 0x0008.inv() }
                4 -> { stato = nullableStringAdapter.fromJson(reader); mask = mask and 0x0010.inv() }
                5 -> { condivisa = nullableBooleanAdapter.fromJson(reader); mask = mask and 0x0020.inv() }
                6 -> { risposta = nullableStringAdapter.fromJson(reader); mask = mask and 0x0040.inv() }
                7 -> { rispostaAt = nullableStringAdapter.fromJson(reader); mask = mask and 0x0080.inv() }
                8 -> { rispostaLetta = nullableBooleanAdapter.fromJson(reader); mask = mask and 0x0100.inv() }
                9 -> { ancheIo = nullableIntAdapter.fromJson(reader); mask = mask and 0x0200.inv() }
                10 -> { hoVotato = nullableBooleanAdapter.fromJson(reader); mask = mask and 0x0400.inv() }
                11 -> { mia = nullableBooleanAdapter.fromJson(reader); mask = mask and 0x0800.inv() }
                12 -> { createdAt = nullableStringAdapter.fromJson(reader); mask = mask and 0x1000.inv() }
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()

        // Tutti i campi con default sono presenti: costruttore diretto.
        if (mask == -8191) {
            // -8191 is -1 with bits 1 through 12 cleared (0x1FFE = 8190): every defaulted property
            // was read, and only bit 0, which no branch clears, remains set.
            return Segnalazione(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                titolo = titolo,
                testo = testo,
                categoria = categoria,
                stato = stato,
                condivisa = condivisa,
                risposta = risposta,
                rispostaAt = rispostaAt,
                rispostaLetta = rispostaLetta,
                ancheIo = ancheIo,
                hoVotato = hoVotato,
                mia = mia,
                createdAt = createdAt,
            )
        }

        // For {"id": 5, "titolo": "x"} the mask is -1 with only 0x0002 cleared, that is -3, so
        // this path runs and testo through createdAt get the constructor's defaults.
        val constructor: Constructor<Segnalazione> = this.constructorRef ?: run {
            // The types must match the default-arguments constructor exactly: the thirteen
            // parameter types, then the Int mask, then the DefaultConstructorMarker class; any
            // mismatch makes getDeclaredConstructor throw NoSuchMethodException.
            val paramTypes = arrayOf<Class<*>>(
                Int::class.javaPrimitiveType!!, // id
                String::class.java, // titolo?
                String::class.java, // testo?
                String::class.java, // categoria?
                String::class.java, // stato?
                Boolean::class.javaObjectType, // condivisa?
                String::class.java, // risposta?
                String::class.java, // rispostaAt?
                Boolean::class.javaObjectType, // rispostaLetta?
                Int::class.javaObjectType, // ancheIo?
                Boolean::class.javaObjectType, // hoVotato?
                Boolean::class.javaObjectType, // mia?
                String::class.java, // createdAt?
                Int::class.javaPrimitiveType!!, // bitmask
                Util.DEFAULT_CONSTRUCTOR_MARKER!!,
            )
            // Stored in the volatile field so later calls skip the reflective lookup; two threads
            // arriving together may both look it up and store the same constructor.
            Segnalazione::class.java.getDeclaredConstructor(*paramTypes).also { this.constructorRef = it }
        }

        // The marker argument is always null; id is checked again here because an absent id leaves
        // it null on this path too.
        return constructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            titolo, testo, categoria, stato, condivisa, risposta, rispostaAt,
            rispostaLetta, ancheIo, hoVotato, mia, createdAt,
            mask,
            null // DefaultConstructorMarker
        )
    }

    override fun toJson(writer: JsonWriter, value: Segnalazione?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Properties are written in declaration order, with nulls handed to the nullable adapters;
        // whether null-valued names then appear depends on the writer's serializeNulls setting.
        writer.name("id"); intAdapter.toJson(writer, value.id)
        writer.name("titolo"); nullableStringAdapter.toJson(writer, value.titolo)
        writer.name("testo"); nullableStringAdapter.toJson(writer, value.testo)
        writer.name("categoria"); nullableStringAdapter.toJson(writer, value.categoria)
        writer.name("stato"); nullableStringAdapter.toJson(writer, value.stato)
        writer.name("condivisa"); nullableBooleanAdapter.toJson(writer, value.condivisa)
        writer.name("risposta"); nullableStringAdapter.toJson(writer, value.risposta)
        writer.name("rispostaAt"); nullableStringAdapter.toJson(writer, value.rispostaAt)
        writer.name("rispostaLetta"); nullableBooleanAdapter.toJson(writer, value.rispostaLetta)
        writer.name("ancheIo"); nullableIntAdapter.toJson(writer, value.ancheIo)
        writer.name("hoVotato"); nullableBooleanAdapter.toJson(writer, value.hoVotato)
        writer.name("mia"); nullableBooleanAdapter.toJson(writer, value.mia)
        writer.name("createdAt"); nullableStringAdapter.toJson(writer, value.createdAt)
        writer.endObject()
    }

    /**
     * The capacity 34 equals the length of the resulting text.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("Segnalazione").append(')')
    }

    @Volatile
    private var constructorRef: Constructor<Segnalazione>? = null
}
