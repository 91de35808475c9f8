/*
 * Converts RapportinoRemote to and from JSON with Moshi, giving each of 47 JSON keys its own
 * constructor parameter, so snake_case, camelCase and Italian spellings of one datum stay side by
 * side and are not merged. fromJson matches keys by index against the options table, stores each
 * value in a local and clears one bit per key in two Int masks. When every optional key was seen
 * it calls the primary constructor; otherwise it passes the masks to a reflectively found defaults
 * constructor cached in constructorRef. toJson writes the same keys back in table order, so
 * options, locals, mask bits and parameter order must change together.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * GeneratedJsonAdapter per [RapportinoRemote].
 */
class RapportinoRemoteJsonAdapter(moshi: Moshi) : JsonAdapter<RapportinoRemote>() {

    /**
     * selectName returns a key's position in this table, or -1, and each position is hard-wired
     * into a branch of fromJson and into a mask bit, so inserting or reordering a name shifts
     * every later branch. Matching is exact: "commessa_id" and "commessaId" are separate keys that
     * fill separate properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        // id (0)
        "id",
        // source, commessaId (1-3)
        "source",
        "commessa_id",
        "commessaId",
        // commessaCodice (4-5)
        "commessa_codice",
        "commessaCodice",
        // commessaDescrizione (6-7)
        "commessa_descrizione",
        "commessaDescrizione",
        // clienteNome (8-9)
        "cliente_nome",
        "clienteNome",
        // luogoCantiere (10-11)
        "luogo_cantiere",
        "luogoCantiere",
        // description (12-13)
        "description",
        "descrizione",
        // contenuto_originale (14)
        "contenuto_originale",
        // hoursWorked (15-17)
        "hours_worked",
        "ore",
        "hoursWorked",
        // date (18-19)
        "date",
        "data",
        // status (20-21)
        "status",
        "stato",
        // notes (22-23)
        "notes",
        "note",
        // latitude / longitude (24-25)
        "latitude",
        "longitude",
        // fotoUrls (26-27)
        "foto_urls",
        "fotoUrls",
        // createdAt (28-29)
        "created_at",
        "createdAt",
        // userId (30-31)
        "user_id",
        "userId",
        // userName e alias (32-39)
        "user_name",
        "utente_nome",
        "utente",
        "tecnico",
        "dipendente",
        "operatore",
        "cliente",
        "cantiere",
        // altri campi (40-46)
        "userName",
        "utenteNome",
        "user",
        "mezzo",
        "ore_trasferimento",
        "oreTrasferimento",
        "trasferta"
    )

    /**
     * Non-null Int adapter for id; the third argument of each moshi.adapter call names a property
     * for Moshi's error output, and one adapter instance serves every property of its type, so
     * some labels name only one of those properties.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "source")
    /**
     * The boxed Int::class.javaObjectType lets the adapter yield null; it is shared by
     * commessaIdSnake, commessaId, userIdSnake and userId.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "commessaIdSnake")
    /**
     * Boxed Double adapter shared by ore, latitude and longitude; hoursWorked and hoursWorkedSnake
     * are read as strings instead.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "ore")
    /**
     * Types.newParameterizedType keeps the FotoMetaData element type, so list items are decoded as
     * FotoMetaData objects and not as maps; used for both foto_urls and fotoUrls.
     */
    private val nullableListOfFotoMetaDataAdapter: JsonAdapter<List<FotoMetaData>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, FotoMetaData::class.java),
            emptySet(), "fotoUrlsSnake"
        )
    private val nullableUserProfileAdapter: JsonAdapter<UserProfile?> =
        moshi.adapter(UserProfile::class.java, emptySet(), "user")
    /**
     * Boxed Boolean so that trasferta can hold null.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "trasferta")

    @Volatile
    private var constructorRef: Constructor<RapportinoRemote>? = null

    /**
     * The capacity 38 equals the length of "GeneratedJsonAdapter(RapportinoRemote)", so the
     * builder never has to grow.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter").append('(').append("RapportinoRemote").append(')')
    }

    /**
     * Reads one JSON object in a single pass: each recognised key overwrites its local and clears
     * its mask bit, unknown keys are skipped, and a repeated key keeps its last value. A missing
     * id is reported only after the whole object has been consumed.
     */
    override fun fromJson(reader: JsonReader): RapportinoRemote {
        // All 32 bits start set; a key at options index k, for k from 1 to 31, clears bit k. Bit 0
        // is never touched, because id has no mask bit, so mask0 is exactly 1 once all 31 of those
        // keys have appeared.
        var mask0 = -1
        // Same scheme for indices 32 to 46, which clear bits 0 to 14; bits 15 to 31 stay set, so
        // mask1 is 0xFFFF8000, that is -32768, when all 15 keys appeared.
        var mask1 = -1

        // id
        var id: Int? = null
        // commessaId backing fields
        var source: String? = null
        var commessaIdSnake: Int? = null
        var commessaId: Int? = null
        // backing fields extra
        var commessaCodiceSnake: String? = null
        var commessaCodice: String? = null
        var commessaDescrizioneSnake: String? = null
        var commessaDescrizione: String? = null
        var clienteNomeSnake: String? = null
        var clienteNome: String? = null
        var luogoCantiereSnake: String? = null
        var luogoCantiere: String? = null
        // description
        var description: String? = null
        var descrizione: String? = null
        // contenuto_originale
        var contenutoOriginale: String? = null
        // hoursWorked
        var hoursWorkedSnake: String? = null
        // ore holds the numeric value under key "ore", while hoursWorkedSnake and hoursWorked keep
        // string values; the three are never reconciled here.
        var ore: Double? = null
        var hoursWorked: String? = null
        // date
        var date: String? = null
        var dataStr: String? = null
        // status
        var status: String? = null
        var stato: String? = null
        // notes (alias)
        var notes: String? = null
        var noteStr: String? = null
        // lat/lng
        var latitude: Double? = null
        var longitude: Double? = null
        // fotoUrls
        var fotoUrlsSnake: List<FotoMetaData>? = null
        var fotoUrls: List<FotoMetaData>? = null
        // createdAt
        var createdAtSnake: String? = null
        var createdAt: String? = null
        // userId
        var userIdSnake: Int? = null
        var userId: Int? = null
        // userName + nuovi alias
        var userNameSnake: String? = null
        var utenteNomeSnake: String? = null
        var utenteStr: String? = null
        var tecnicoStr: String? = null
        var dipendenteStr: String? = null
        var operatoreStr: String? = null
        var clienteStr: String? = null
        var cantiereStr: String? = null
        // altri campi
        var userName: String? = null
        var utenteNome: String? = null
        var user: UserProfile? = null
        var mezzo: String? = null
        var oreTrasferimentoSnake: String? = null
        var oreTrasferimento: String? = null
        var trasferta: Boolean? = null

        // beginObject fails if the next token is not an object, for example a top-level array or
        // null.
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName does not consume an unmatched name, so skipName must run before
                    // skipValue, which discards the value together with any nested object or
                    // array.
                    reader.skipName()
                    reader.skipValue()
                }
                // The id branch clears no mask bit; its absence is detected later through the
                // still-null local instead.
                0 -> { id = intAdapter.fromJson(reader)
                    // An id key present with a JSON null is rejected here with unexpectedNull,
                    // separately from the missing-key error thrown at construction.
                    if (id == null) throw Util.unexpectedNull("id", "id", reader) }
                // ── commessaId backing fields ────────────────────────────────────
                1 -> { source = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 2.inv() }  // bit1
                // Bits are cleared whether the value is JSON null or not, so an explicit null
                // reaches the constructor as null instead of being replaced by the property
                // default.
                2 -> { commessaIdSnake = nullableIntAdapter.fromJson(reader); mask0 = mask0 and 4.inv() }  // bit2
                3 -> { commessaId = nullableIntAdapter.fromJson(reader); mask0 = mask0 and 8.inv() }  // bit3
                // ── commessaCodice ──────────────────────────────────────────────
                4 -> { commessaCodiceSnake = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 0x10.inv() }
                5 -> { commessaCodice = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 0x20.inv() }
                // ── commessaDescrizione ─────────────────────────────────────────
                6 -> { commessaDescrizioneSnake = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 0x40.inv() }
                7 -> { commessaDescrizione = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 0x80.inv() }
                // ── clienteNome ────────────────────────────────────────────────
                8 -> { clienteNomeSnake = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 0x100.inv() }
                9 -> { clienteNome = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 0x200.inv() }
                // ── luogoCantiere ──────────────────────────────────────────────
                10 -> { luogoCantiereSnake = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 0x400.inv() }
                11 -> { luogoCantiere = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 0x800.inv() }
                // ── description ────────────────────────────────────────────────
                12 -> { description = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 0x1000.inv() }
                13 -> { descrizione = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 0x2000.inv() }
                // ── contenuto_originale ────────────────────────────────────────
                14 -> { contenutoOriginale = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 0x4000.inv() }
                // ── hoursWorked ────────────────────────────────────────────────
                15 -> { hoursWorkedSnake = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 0x8000.inv() }
                16 -> { ore = nullableDoubleAdapter.fromJson(reader); mask0 = mask0 and 0x10000.inv() }
                17 -> { hoursWorked = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 0x20000.inv() }
                // ── date ───────────────────────────────────────────────────────
                18 -> { date = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 0x40000.inv() }
                19 -> { dataStr = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 0x80000.inv() }
                // ── status ─────────────────────────────────────────────────────
                20 -> { status = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 0x100000.inv() }
                21 -> { stato = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 0x200000.inv() }
                // ── notes ──────────────────────────────────────────────────────
                22 -> { notes = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 0x400000.inv() }
                23 -> { noteStr = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 0x800000.inv() }
                // ── lat/lng ────────────────────────────────────────────────────
                24 -> { latitude = nullableDoubleAdapter.fromJson(reader); mask0 = mask0 and 0x1000000.inv() }
                25 -> { longitude = nullableDoubleAdapter.fromJson(reader); mask0 = mask0 and 0x2000000.inv() }
                // ── fotoUrls ───────────────────────────────────────────────────
                26 -> { fotoUrlsSnake = nullableListOfFotoMetaDataAdapter.fromJson(reader); mask0 = mask0 and 0x4000000.inv() }
                27 -> { fotoUrls = nullableListOfFotoMetaDataAdapter.fromJson(reader); mask0 = mask0 and 0x8000000.inv() }
                // ── createdAt ──────────────────────────────────────────────────
                28 -> { createdAtSnake = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 0x10000000.inv() }
                29 -> { createdAt = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 0x20000000.inv() }
                // ── userId ─────────────────────────────────────────────────────
                30 -> { userIdSnake = nullableIntAdapter.fromJson(reader); mask0 = mask0 and 0x40000000.inv() }
                // 0x80000000 does not fit in Int and is a Long literal in Kotlin, so toInt() turns
                // it into Int.MIN_VALUE before inv() yields 0x7FFFFFFF, clearing bit 31.
                31 -> { userId = nullableIntAdapter.fromJson(reader); mask0 = mask0 and 0x80000000.toInt().inv() }
                // ── userName + TUTTI gli alias (bit0 di mask1) ───────────────────
                32 -> { userNameSnake = nullableStringAdapter.fromJson(reader); mask1 = mask1 and 1.inv() }  // bit0
                33 -> { utenteNomeSnake = nullableStringAdapter.fromJson(reader); mask1 = mask1 and 2.inv() }  // bit1
                34 -> { utenteStr = nullableStringAdapter.fromJson(reader); mask1 = mask1 and 4.inv() }  // bit2
                35 -> { tecnicoStr = nullableStringAdapter.fromJson(reader); mask1 = mask1 and 8.inv() }
                36 -> { dipendenteStr = nullableStringAdapter.fromJson(reader); mask1 = mask1 and 0x10.inv() }
                37 -> { operatoreStr = nullableStringAdapter.fromJson(reader); mask1 = mask1 and 0x20.inv() }
                38 -> { clienteStr = nullableStringAdapter.fromJson(reader); mask1 = mask1 and 0x40.inv() }
                39 -> { cantiereStr = nullableStringAdapter.fromJson(reader); mask1 = mask1 and 0x80.inv() }
                // ── altri campi ────────────────────────────────────────────────
                40 -> { userName = nullableStringAdapter.fromJson(reader); mask1 = mask1 and 0x100.inv() }
                41 -> { utenteNome = nullableStringAdapter.fromJson(reader); mask1 = mask1 and 0x200.inv() }
                42 -> { user = nullableUserProfileAdapter.fromJson(reader); mask1 = mask1 and 0x400.inv() }
                43 -> { mezzo = nullableStringAdapter.fromJson(reader); mask1 = mask1 and 0x800.inv() }
                44 -> { oreTrasferimentoSnake = nullableStringAdapter.fromJson(reader); mask1 = mask1 and 0x1000.inv() }
                45 -> { oreTrasferimento = nullableStringAdapter.fromJson(reader); mask1 = mask1 and 0x2000.inv() }
                // Index 46 clears bit 14 (0x4000), the highest bit used in mask1.
                46 -> { trasferta = nullableBooleanAdapter.fromJson(reader); mask1 = mask1 and 0x4000.inv() }
            }
        }
        // Consumes the closing brace, leaving the reader positioned after this object for any
        // enclosing structure.
        reader.endObject()

        // Worked case: with all 46 keys other than id present, mask0 is 1 and mask1 is -32768, and
        // the primary constructor runs without reflection. For {"id":5,"ore":8.0}, mask0 becomes
        // -1 and not 0x10000, which is -65537, while mask1 stays -1, so the slow path runs and
        // every property with a declared default other than ore takes that default.
        return if (mask0 == 1 && mask1 == -32768) {
            // Caso fast-path: tutti i campi presenti
            RapportinoRemote(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                source = source,
                commessaIdSnake = commessaIdSnake,
                commessaId = commessaId,
                commessaCodiceSnake = commessaCodiceSnake,
                commessaCodice = commessaCodice,
                commessaDescrizioneSnake = commessaDescrizioneSnake,
                commessaDescrizione = commessaDescrizione,
                clienteNomeSnake = clienteNomeSnake,
                clienteNome = clienteNome,
                luogoCantiereSnake = luogoCantiereSnake,
                luogoCantiere = luogoCantiere,
                description = description,
                descrizione = descrizione,
                contenutoOriginale = contenutoOriginale,
                hoursWorkedSnake = hoursWorkedSnake,
                ore = ore,
                hoursWorked = hoursWorked,
                date = date,
                dataStr = dataStr,
                status = status,
                stato = stato,
                notes = notes,
                noteStr = noteStr,
                latitude = latitude,
                longitude = longitude,
                fotoUrlsSnake = fotoUrlsSnake,
                fotoUrls = fotoUrls,
                createdAtSnake = createdAtSnake,
                createdAt = createdAt,
                userIdSnake = userIdSnake,
                userId = userId,
                userNameSnake = userNameSnake,
                utenteNomeSnake = utenteNomeSnake,
                utenteStr = utenteStr,
                tecnicoStr = tecnicoStr,
                dipendenteStr = dipendenteStr,
                operatoreStr = operatoreStr,
                clienteStr = clienteStr,
                cantiereStr = cantiereStr,
                userName = userName,
                utenteNome = utenteNome,
                user = user,
                mezzo = mezzo,
                oreTrasferimentoSnake = oreTrasferimentoSnake,
                oreTrasferimento = oreTrasferimento,
                trasferta = trasferta
            )
        } else {
            // Caso slow-path: costruttore con valori di default tramite le maschere
            var localConstructor = constructorRef
            // Only the first slow-path call, or racing first calls, pays for the reflective
            // lookup.
            if (localConstructor == null) {
                // Types must match the synthetic defaults constructor exactly: the 47 property
                // types in declaration order, with id as primitive int and nullable numbers and
                // Boolean as boxed classes, then the two mask ints and the marker class. List is
                // raw because generics are erased, and !! throws if Moshi could not load the
                // marker class.
                val cs: Array<Class<*>> = arrayOf(
                    Int::class.java,        // id
                    String::class.java,     // source
                    Int::class.javaObjectType,    // commessaIdSnake
                    Int::class.javaObjectType,    // commessaId
                    String::class.java,     // commessaCodiceSnake
                    String::class.java,     // commessaCodice
                    String::class.java,     // commessaDescrizioneSnake
                    String::class.java,     // commessaDescrizione
                    String::class.java,     // clienteNomeSnake
                    String::class.java,     // clienteNome
                    String::class.java,     // luogoCantiereSnake
                    String::class.java,     // luogoCantiere
                    String::class.java,     // description
                    String::class.java,     // descrizione
                    String::class.java,     // contenutoOriginale
                    String::class.java,     // hoursWorkedSnake
                    Double::class.javaObjectType, // ore
                    String::class.java,     // hoursWorked
                    String::class.java,     // date
                    String::class.java,     // dataStr
                    String::class.java,     // status
                    String::class.java,     // stato
                    String::class.java,     // notes
                    String::class.java,     // noteStr
                    Double::class.javaObjectType, // latitude
                    Double::class.javaObjectType, // longitude
                    List::class.java,       // fotoUrlsSnake
                    List::class.java,       // fotoUrls
                    String::class.java,     // createdAtSnake
                    String::class.java,     // createdAt
                    Int::class.javaObjectType,    // userIdSnake
                    Int::class.javaObjectType,    // userId
                    String::class.java,     // userNameSnake
                    String::class.java,     // utenteNomeSnake
                    String::class.java,     // utenteStr
                    String::class.java,     // tecnicoStr
                    String::class.java,     // dipendenteStr
                    String::class.java,     // operatoreStr
                    String::class.java,     // clienteStr
                    String::class.java,     // cantiereStr
                    String::class.java,     // userName
                    String::class.java,     // utenteNome
                    UserProfile::class.java,        // user
                    String::class.java,             // mezzo
                    String::class.java,             // oreTrasferimentoSnake
                    String::class.java,             // oreTrasferimento
                    Boolean::class.javaObjectType,  // trasferta
                    Int::class.java,                // mask0
                    Int::class.java,                // mask1
                    Util.DEFAULT_CONSTRUCTOR_MARKER!!
                )
                // getDeclaredConstructor throws NoSuchMethodException if no constructor has
                // exactly this signature, for example after a property is added to
                // RapportinoRemote without updating the array.
                localConstructor = RapportinoRemote::class.java.getDeclaredConstructor(*cs)
                // Cached only after a successful lookup, so a failed lookup is retried on the next
                // call.
                constructorRef = localConstructor
            }
            // Arguments follow the same order as the type array: id is unboxed by reflection, the
            // masks tell the constructor which slots take defaults, and the marker slot gets null.
            // An exception thrown inside the constructor arrives wrapped in
            // InvocationTargetException.
            localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                source, commessaIdSnake, commessaId,
                commessaCodiceSnake, commessaCodice,
                commessaDescrizioneSnake, commessaDescrizione,
                clienteNomeSnake, clienteNome,
                luogoCantiereSnake, luogoCantiere,
                description, descrizione,
                contenutoOriginale,
                hoursWorkedSnake, ore, hoursWorked,
                date, dataStr,
                status, stato,
                notes, noteStr,
                latitude, longitude,
                fotoUrlsSnake, fotoUrls,
                createdAtSnake, createdAt,
                userIdSnake, userId,
                userNameSnake, utenteNomeSnake,
                utenteStr, tecnicoStr, dipendenteStr, operatoreStr, clienteStr, cantiereStr,
                userName, utenteNome,
                user, mezzo,
                oreTrasferimentoSnake, oreTrasferimento,
                trasferta,
                mask0, mask1,
                null // DefaultConstructorMarker
            )
        }
    }

    /**
     * Writes all 47 keys in options order, each property under the key it is read from. With
     * serializeNulls on, each null comes back from fromJson as null; with it off, Moshi drops null
     * pairs, and on reading those properties fall back to their defaults.
     */
    override fun toJson(writer: JsonWriter, value_: RapportinoRemote?) {
        // A null value is refused rather than written as JSON null; callers that need null output
        // must use the nullSafe() wrapper named in the message.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()

        // id is non-null, so it is always written as a number.
        writer.name("id"); intAdapter.toJson(writer, value_.id)

        writer.name("source"); nullableStringAdapter.toJson(writer, value_.source)
        // commessaIdSnake goes out under "commessa_id" and commessaId under "commessaId"; both
        // keys are written even when they hold the same number.
        writer.name("commessa_id"); nullableIntAdapter.toJson(writer, value_.commessaIdSnake)
        writer.name("commessaId"); nullableIntAdapter.toJson(writer, value_.commessaId)

        writer.name("commessa_codice"); nullableStringAdapter.toJson(writer, value_.commessaCodiceSnake)
        writer.name("commessaCodice"); nullableStringAdapter.toJson(writer, value_.commessaCodice)

        writer.name("commessa_descrizione"); nullableStringAdapter.toJson(writer, value_.commessaDescrizioneSnake)
        writer.name("commessaDescrizione"); nullableStringAdapter.toJson(writer, value_.commessaDescrizione)

        writer.name("cliente_nome"); nullableStringAdapter.toJson(writer, value_.clienteNomeSnake)
        writer.name("clienteNome"); nullableStringAdapter.toJson(writer, value_.clienteNome)

        writer.name("luogo_cantiere"); nullableStringAdapter.toJson(writer, value_.luogoCantiereSnake)
        writer.name("luogoCantiere"); nullableStringAdapter.toJson(writer, value_.luogoCantiere)

        writer.name("description"); nullableStringAdapter.toJson(writer, value_.description)
        writer.name("descrizione"); nullableStringAdapter.toJson(writer, value_.descrizione)

        writer.name("contenuto_originale"); nullableStringAdapter.toJson(writer, value_.contenutoOriginale)

        writer.name("hours_worked"); nullableStringAdapter.toJson(writer, value_.hoursWorkedSnake)
        // ore is written as a JSON number, while the hours_worked and hoursWorked values next to
        // it are strings.
        writer.name("ore"); nullableDoubleAdapter.toJson(writer, value_.ore)
        writer.name("hoursWorked"); nullableStringAdapter.toJson(writer, value_.hoursWorked)

        writer.name("date"); nullableStringAdapter.toJson(writer, value_.date)
        writer.name("data"); nullableStringAdapter.toJson(writer, value_.dataStr)

        writer.name("status"); nullableStringAdapter.toJson(writer, value_.status)
        writer.name("stato"); nullableStringAdapter.toJson(writer, value_.stato)

        writer.name("notes"); nullableStringAdapter.toJson(writer, value_.notes)
        writer.name("note"); nullableStringAdapter.toJson(writer, value_.noteStr)

        writer.name("latitude"); nullableDoubleAdapter.toJson(writer, value_.latitude)
        writer.name("longitude"); nullableDoubleAdapter.toJson(writer, value_.longitude)

        writer.name("foto_urls"); nullableListOfFotoMetaDataAdapter.toJson(writer, value_.fotoUrlsSnake)
        writer.name("fotoUrls"); nullableListOfFotoMetaDataAdapter.toJson(writer, value_.fotoUrls)

        writer.name("created_at"); nullableStringAdapter.toJson(writer, value_.createdAtSnake)
        writer.name("createdAt"); nullableStringAdapter.toJson(writer, value_.createdAt)

        writer.name("user_id"); nullableIntAdapter.toJson(writer, value_.userIdSnake)
        writer.name("userId"); nullableIntAdapter.toJson(writer, value_.userId)

        // userName + TUTTI gli alias nell'output
        writer.name("user_name"); nullableStringAdapter.toJson(writer, value_.userNameSnake)
        // Each alias key is written as its own pair from its own property, with no attempt to
        // choose among them.
        writer.name("utente_nome"); nullableStringAdapter.toJson(writer, value_.utenteNomeSnake)
        writer.name("utente"); nullableStringAdapter.toJson(writer, value_.utenteStr)
        writer.name("tecnico"); nullableStringAdapter.toJson(writer, value_.tecnicoStr)
        writer.name("dipendente"); nullableStringAdapter.toJson(writer, value_.dipendenteStr)
        writer.name("operatore"); nullableStringAdapter.toJson(writer, value_.operatoreStr)
        writer.name("cliente"); nullableStringAdapter.toJson(writer, value_.clienteStr)
        writer.name("cantiere"); nullableStringAdapter.toJson(writer, value_.cantiereStr)

        writer.name("userName"); nullableStringAdapter.toJson(writer, value_.userName)
        writer.name("utenteNome"); nullableStringAdapter.toJson(writer, value_.utenteNome)
        // user is nested as a full object through the UserProfile adapter.
        writer.name("user"); nullableUserProfileAdapter.toJson(writer, value_.user)
        writer.name("mezzo"); nullableStringAdapter.toJson(writer, value_.mezzo)
        writer.name("ore_trasferimento"); nullableStringAdapter.toJson(writer, value_.oreTrasferimentoSnake)
        writer.name("oreTrasferimento"); nullableStringAdapter.toJson(writer, value_.oreTrasferimento)
        writer.name("trasferta"); nullableBooleanAdapter.toJson(writer, value_.trasferta)

        writer.endObject()
    }
}
