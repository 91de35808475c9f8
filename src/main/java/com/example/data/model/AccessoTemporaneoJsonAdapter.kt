/*
 * Converts AccessoTemporaneo to and from JSON objects with Moshi, matching the snake_case keys in
 * options to constructor arguments by position. fromJson reads keys in any order into local
 * variables, skips unknown keys, and clears one bit of mask0 for each defaulted property it meets.
 * When every such property was present it calls the primary constructor; otherwise it calls
 * Kotlin's synthetic defaults constructor by reflection and caches it in constructorRef. toJson
 * writes all 22 properties in the options order through the same shared adapters, so fromJson can
 * read its output back.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * The adapters for Int, String and PermessiAccesso are resolved once from the given Moshi instance
 * and reused by every fromJson and toJson call.
 */
class AccessoTemporaneoJsonAdapter(moshi: Moshi) : JsonAdapter<AccessoTemporaneo>() {

    /**
     * selectName returns the index of the matched key in this list, and both the when branches in
     * fromJson and each field's mask bit depend on that index, so reordering means updating both;
     * for every field but id the bit is 1 shl n, e.g. "url" at 19 clears 524288.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        // 0
        "id",
        // 1
        "token",
        // 2
        "codice",
        // 3
        "titolo",
        // 4
        "messaggio",
        // 5
        "destinatario",
        // 6
        "destinatario_tipo",
        // 7
        "risorsa_tipo",
        // 8
        "risorsa_id",
        // 9
        "risorsa_titolo",
        // 10
        "permessi",
        // 11
        "scade_il",
        // 12
        "revocato_il",
        // 13
        "usi",
        // 14
        "tentativi_falliti",
        // 15
        "ultimo_accesso_il",
        // 16
        "creato_da_nome",
        // 17
        "created_at",
        // 18
        "stato",
        // 19
        "url",
        // 20
        "file_uscita",
        // 21
        "file_entrata"
    )

    /**
     * Primitive int adapter for id, the only property that clears no mask bit and must always be
     * present.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType!!, emptySet(), "id"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "token"
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(), "messaggio"
    )

    /**
     * Looked up by the boxed Integer type rather than the primitive one, for the integer fields
     * that accept null: risorsa_id, usi, tentativi_falliti, file_uscita and file_entrata.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType, emptySet(), "risorsaId"
    )

    private val nullablePermessiAccessoAdapter: JsonAdapter<PermessiAccesso?> = moshi.adapter(
        PermessiAccesso::class.java, emptySet(), "permessi"
    )

    @Volatile
    private var constructorRef: Constructor<AccessoTemporaneo>? = null

    override fun toString(): String = "GeneratedJsonAdapter(AccessoTemporaneo)"

    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): AccessoTemporaneo? {
        // For nullable fields, an explicit JSON null and an absent key both leave the local null;
        // only the mask bit tells the two cases apart.
        var id: Int? = null
        var token: String? = null
        var codice: String? = null
        var titolo: String? = null
        var messaggio: String? = null
        var destinatario: String? = null
        var destinatarioTipo: String? = null
        var risorsaTipo: String? = null
        var risorsaId: Int? = null
        var risorsaTitolo: String? = null
        var permessi: PermessiAccesso? = null
        var scadeIl: String? = null
        var revocatoIl: String? = null
        var usi: Int? = null
        var tentativiFalliti: Int? = null
        var ultimoAccessoIl: String? = null
        var creatoDaNome: String? = null
        var createdAt: String? = null
        var stato: String? = null
        var url: String? = null
        var fileUscita: Int? = null
        var fileEntrata: Int? = null

        // All bits start set, and a set bit n means the constructor parameter at index n was not
        // read and should take its Kotlin default. Bit 0 is never cleared because reading id
        // touches no bit.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys outside options are consumed together with their values, nested ones
                    // included, so extra fields do not fail the parse.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // id non-nullable
                    id = intAdapter.fromJson(reader)
                    if (id == null) {
                        // A JSON null for a non-nullable property is rejected at once, with the
                        // reader's path, instead of falling back to a default.
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    // token non-nullable
                    token = stringAdapter.fromJson(reader)
                    if (token == null) {
                        throw Util.unexpectedNull("token", "token", reader)
                    }
                    // The and 0.inv() term is an and with -1 and changes nothing; the effect is
                    // clearing bit 1 (value 2), token's parameter index. A repeated key clears the
                    // same bit again and its later value replaces the earlier one.
                    mask0 = mask0 and 0.inv() and 2.inv()
                }
                2 -> {
                    // codice non-nullable
                    codice = stringAdapter.fromJson(reader)
                    if (codice == null) {
                        throw Util.unexpectedNull("codice", "codice", reader)
                    }
                    mask0 = mask0 and 0.inv() and 4.inv()
                }
                3 -> {
                    // titolo non-nullable
                    titolo = stringAdapter.fromJson(reader)
                    if (titolo == null) {
                        throw Util.unexpectedNull("titolo", "titolo", reader)
                    }
                    mask0 = mask0 and 0.inv() and 8.inv()
                }
                4 -> {
                    // Nullable fields accept JSON null and still clear their bit, so an explicit
                    // null is passed on instead of the default.
                    messaggio = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0.inv() and 16.inv()
                }
                5 -> {
                    destinatario = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0.inv() and 32.inv()
                }
                6 -> {
                    destinatarioTipo = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0.inv() and 64.inv()
                }
                7 -> {
                    risorsaTipo = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0.inv() and 128.inv()
                }
                8 -> {
                    risorsaId = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0.inv() and 256.inv()
                }
                9 -> {
                    risorsaTitolo = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0.inv() and 512.inv()
                }
                10 -> {
                    permessi = nullablePermessiAccessoAdapter.fromJson(reader)
                    mask0 = mask0 and 0.inv() and 1024.inv()
                }
                11 -> {
                    scadeIl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0.inv() and 2048.inv()
                }
                12 -> {
                    revocatoIl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0.inv() and 4096.inv()
                }
                13 -> {
                    usi = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0.inv() and 8192.inv()
                }
                14 -> {
                    tentativiFalliti = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0.inv() and 16384.inv()
                }
                15 -> {
                    ultimoAccessoIl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0.inv() and 32768.inv()
                }
                16 -> {
                    creatoDaNome = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0.inv() and 65536.inv()
                }
                17 -> {
                    createdAt = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0.inv() and 131072.inv()
                }
                18 -> {
                    stato = stringAdapter.fromJson(reader)
                    if (stato == null) {
                        throw Util.unexpectedNull("stato", "stato", reader)
                    }
                    // stato and url are non-nullable like token but sit at indices 18 and 19, so
                    // they clear 262144 and 524288.
                    mask0 = mask0 and 0.inv() and 262144.inv()
                }
                19 -> {
                    url = stringAdapter.fromJson(reader)
                    if (url == null) {
                        throw Util.unexpectedNull("url", "url", reader)
                    }
                    mask0 = mask0 and 0.inv() and 524288.inv()
                }
                20 -> {
                    fileUscita = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0.inv() and 1048576.inv()
                }
                21 -> {
                    fileEntrata = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0.inv() and 2097152.inv()
                }
            }
        }
        reader.endObject()

        // Every field with a default value was present: call the primary constructor directly
        if (mask0 == -4194303) {
            // id sets no mask bit, so its absence is caught here; the casts below hold because
            // each non-nullable branch throws on null, and a cleared bit proves that branch ran.
            if (id == null) throw Util.missingProperty("id", "id", reader)
            return AccessoTemporaneo(
                id,
                token as String,
                codice as String,
                titolo as String,
                messaggio,
                destinatario,
                destinatarioTipo,
                risorsaTipo,
                risorsaId,
                risorsaTitolo,
                permessi,
                scadeIl,
                revocatoIl,
                usi,
                tentativiFalliti,
                ultimoAccessoIl,
                creatoDaNome,
                createdAt,
                stato as String,
                url as String,
                fileUscita,
                fileEntrata
            )
        }

        // The 22 property types followed by the int mask and the DefaultConstructorMarker type,
        // the shape Kotlin gives its synthetic defaults constructor; any mismatch makes
        // getDeclaredConstructor throw NoSuchMethodException.
        val localConstructor = constructorRef ?: AccessoTemporaneo::class.java.getDeclaredConstructor(
            Int::class.javaPrimitiveType,   // id
            String::class.java,              // token
            String::class.java,              // codice
            String::class.java,              // titolo
            String::class.java,              // messaggio
            String::class.java,              // destinatario
            String::class.java,              // destinatarioTipo
            String::class.java,              // risorsaTipo
            Int::class.javaObjectType,       // risorsaId
            String::class.java,              // risorsaTitolo
            PermessiAccesso::class.java,     // permessi
            String::class.java,              // scadeIl
            String::class.java,              // revocatoIl
            Int::class.javaObjectType,       // usi
            Int::class.javaObjectType,       // tentativiFalliti
            String::class.java,              // ultimoAccessoIl
            String::class.java,              // creatoDaNome
            String::class.java,              // createdAt
            String::class.java,              // stato
            String::class.java,              // url
            Int::class.javaObjectType,       // fileUscita
            Int::class.javaObjectType,       // fileEntrata
            Int::class.javaPrimitiveType,    // mask0
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }

        // Absent values go in as null together with mask0, and the synthetic constructor
        // substitutes the declared default for each parameter whose bit is still set.
        if (id == null) throw Util.missingProperty("id", "id", reader)

        // The trailing null fills the marker parameter, which only keeps this constructor's
        // signature distinct.
        return localConstructor.newInstance(
            id,
            token,
            codice,
            titolo,
            messaggio,
            destinatario,
            destinatarioTipo,
            risorsaTipo,
            risorsaId,
            risorsaTitolo,
            permessi,
            scadeIl,
            revocatoIl,
            usi,
            tentativiFalliti,
            ultimoAccessoIl,
            creatoDaNome,
            createdAt,
            stato,
            url,
            fileUscita,
            fileEntrata,
            mask0,
            null
        )
    }

    /**
     * Only non-null objects are written; a nullSafe() wrapper has to handle null before this
     * method is reached.
     */
    override fun toJson(writer: JsonWriter, value: AccessoTemporaneo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys go out in the same order and spelling as options. Null properties pass through the
        // nullable adapters, and when serializeNulls is off the writer drops those keys entirely.
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)

        writer.name("token")
        stringAdapter.toJson(writer, value.token)

        writer.name("codice")
        stringAdapter.toJson(writer, value.codice)

        writer.name("titolo")
        stringAdapter.toJson(writer, value.titolo)

        writer.name("messaggio")
        nullableStringAdapter.toJson(writer, value.messaggio)

        writer.name("destinatario")
        nullableStringAdapter.toJson(writer, value.destinatario)

        writer.name("destinatario_tipo")
        nullableStringAdapter.toJson(writer, value.destinatarioTipo)

        writer.name("risorsa_tipo")
        nullableStringAdapter.toJson(writer, value.risorsaTipo)

        writer.name("risorsa_id")
        nullableIntAdapter.toJson(writer, value.risorsaId)

        writer.name("risorsa_titolo")
        nullableStringAdapter.toJson(writer, value.risorsaTitolo)

        writer.name("permessi")
        nullablePermessiAccessoAdapter.toJson(writer, value.permessi)

        writer.name("scade_il")
        nullableStringAdapter.toJson(writer, value.scadeIl)

        writer.name("revocato_il")
        nullableStringAdapter.toJson(writer, value.revocatoIl)

        writer.name("usi")
        nullableIntAdapter.toJson(writer, value.usi)

        writer.name("tentativi_falliti")
        nullableIntAdapter.toJson(writer, value.tentativiFalliti)

        writer.name("ultimo_accesso_il")
        nullableStringAdapter.toJson(writer, value.ultimoAccessoIl)

        writer.name("creato_da_nome")
        nullableStringAdapter.toJson(writer, value.creatoDaNome)

        writer.name("created_at")
        nullableStringAdapter.toJson(writer, value.createdAt)

        writer.name("stato")
        stringAdapter.toJson(writer, value.stato)

        writer.name("url")
        stringAdapter.toJson(writer, value.url)

        writer.name("file_uscita")
        nullableIntAdapter.toJson(writer, value.fileUscita)

        writer.name("file_entrata")
        nullableIntAdapter.toJson(writer, value.fileEntrata)

        writer.endObject()
    }
}
