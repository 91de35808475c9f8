/*
 * Converts ProgrammazioneItem objects to and from JSON objects using Moshi's streaming JsonReader
 * and JsonWriter. fromJson matches each key against a fixed options table and decodes its value
 * with one of four delegate adapters. It also records in two bitmasks which optional properties it
 * saw. The masks then decide the next step: either the primary constructor is called directly, or
 * Kotlin's default-argument constructor is found by reflection, cached and invoked, so that absent
 * properties keep their declared defaults. toJson writes every property back out under one fixed
 * key per property, so both the snake_case and camelCase variants appear.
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
 * Takes the Moshi instance only to resolve the delegate adapters once, at construction, and keeps
 * no reference to it afterwards.
 */
class ProgrammazioneItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ProgrammazioneItem>() {
    /**
     * A name's position in this list is the index selectName returns, and each index is tied to a
     * branch in fromJson and to a mask bit, so inserting or reordering names shifts every mapping
     * after it. Snake_case and camelCase spellings each feed their own property rather than a
     * shared one.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "data", "date", "ora_inizio",
            "oraInizio", "ora_fine", "oraFine", "commessa_id", "commessaId", "commessa_codice",
            "commessaCodice", "commessa_descrizione", "commessaDescrizione", "cliente_nome",
            "clienteNome", "descrizione_intervento", "descrizioneIntervento", "descrizione",
            "titolo", "indirizzo", "note", "stato", "status", "tipo_intervento", "tipoIntervento",
            "employeeName", "employee_name", "attivita", "mezzi", "orarioRitrovo", "rifCliente",
            "rifCommessa", "pernotto",
    )

    /**
     * Non-nullable Int adapter, used only for id, which is the one property without a default
     * value.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "id")

    /**
     * This single nullable String adapter serves every String property, whatever property name is
     * passed when it is created.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "data")

    /**
     * Boxed Int adapter for the two commessa id keys, so that a JSON null decodes to null instead
     * of failing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "commessaIdSnake")

    /**
     * The List<String> type is built at runtime because a generic type argument cannot be
     * expressed as a plain Class. A JSON null yields a null list.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "mezzi")

    @Volatile
    private var constructorRef: Constructor<ProgrammazioneItem>? = null

    /**
     * Returns a fixed label naming the target type; the 40 is only the builder's initial capacity.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("ProgrammazioneItem").append(')')
    }

    /**
     * Reads one JSON object into a ProgrammazioneItem. The reader must be positioned at the
     * object's start. Unknown keys are skipped, a repeated key keeps its last value, and a missing
     * or null id throws.
     */
    override fun fromJson(reader: JsonReader): ProgrammazioneItem {
        var id: Int? = null
        var data: String? = null
        var dateStr: String? = null
        var oraInizioSnake: String? = null
        var oraInizio: String? = null
        var oraFineSnake: String? = null
        var oraFine: String? = null
        var commessaIdSnake: Int? = null
        var commessaId: Int? = null
        var commessaCodiceSnake: String? = null
        var commessaCodice: String? = null
        var commessaDescrizioneSnake: String? = null
        var commessaDescrizione: String? = null
        var clienteNomeSnake: String? = null
        var clienteNome: String? = null
        var descrizioneInterventoSnake: String? = null
        var descrizioneIntervento: String? = null
        var descrizione: String? = null
        var titolo: String? = null
        var indirizzo: String? = null
        var note: String? = null
        var stato: String? = null
        var status: String? = null
        var tipoInterventoSnake: String? = null
        var tipoIntervento: String? = null
        var employeeName: String? = null
        var employeeNameSnake: String? = null
        var attivita: String? = null
        var mezzi: List<String>? = null
        var orarioRitrovo: String? = null
        var rifCliente: String? = null
        var rifCommessa: String? = null
        var pernotto: String? = null
        // _mask0 holds the bit for pernotto, the 33rd property, which does not fit in _mask1. It
        // starts at -1 (all bits set), and bit 0 is cleared when pernotto is read.
        var `_mask0` = -1
        // All 32 bits start set, meaning "use the default". Bit 0 belongs to id and is never
        // cleared. Bits 1 to 31 belong to options indexes 1 to 31 and are cleared when that key is
        // read, even if its value is null. So an explicit null overrides the default, while an
        // absent key does not.
        var `_mask1` = 0xffffffff.toInt()
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName compares the next key against the prepared options and returns its index,
            // or -1 for a key that is not in the list.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // id is required: a JSON null here throws unexpectedNull at once, while a missing
                // id is only detected after the object ends.
                0 -> {
                    id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                            reader)
                }
                // Each bit value is 2 raised to the options index, here 2 for index 1. A repeated
                // key simply overwrites the variable and clears the same bit again.
                1 -> {
                    data = nullableStringAdapter.fromJson(reader)
                    `_mask1` = `_mask1` and 2.inv()
                }
                2 -> {
                    dateStr = nullableStringAdapter.fromJson(reader)
                    `_mask1` = `_mask1` and 4.inv()
                }
                3 -> {
                    oraInizioSnake = nullableStringAdapter.fromJson(reader)
                    `_mask1` = `_mask1` and 8.inv()
                }
                4 -> {
                    oraInizio = nullableStringAdapter.fromJson(reader)
                    `_mask1` = `_mask1` and 16.inv()
                }
                5 -> {
                    oraFineSnake = nullableStringAdapter.fromJson(reader)
                    `_mask1` = `_mask1` and 32.inv()
                }
                6 -> {
                    oraFine = nullableStringAdapter.fromJson(reader)
                    `_mask1` = `_mask1` and 64.inv()
                }
                7 -> {
                    commessaIdSnake = nullableIntAdapter.fromJson(reader)
                    `_mask1` = `_mask1` and 128.inv()
                }
                8 -> {
                    commessaId = nullableIntAdapter.fromJson(reader)
                    `_mask1` = `_mask1` and 256.inv()
                }
                9 -> {
                    commessaCodiceSnake = nullableStringAdapter.fromJson(reader)
                    `_mask1` = `_mask1` and 512.inv()
                }
                10 -> {
                    commessaCodice = nullableStringAdapter.fromJson(reader)
                    `_mask1` = `_mask1` and 1024.inv()
                }
                11 -> {
                    commessaDescrizioneSnake = nullableStringAdapter.fromJson(reader)
                    `_mask1` = `_mask1` and 2048.inv()
                }
                12 -> {
                    commessaDescrizione = nullableStringAdapter.fromJson(reader)
                    `_mask1` = `_mask1` and 4096.inv()
                }
                13 -> {
                    clienteNomeSnake = nullableStringAdapter.fromJson(reader)
                    `_mask1` = `_mask1` and 8192.inv()
                }
                14 -> {
                    clienteNome = nullableStringAdapter.fromJson(reader)
                    `_mask1` = `_mask1` and 16384.inv()
                }
                15 -> {
                    descrizioneInterventoSnake = nullableStringAdapter.fromJson(reader)
                    `_mask1` = `_mask1` and 32768.inv()
                }
                16 -> {
                    descrizioneIntervento = nullableStringAdapter.fromJson(reader)
                    `_mask1` = `_mask1` and 65536.inv()
                }
                17 -> {
                    descrizione = nullableStringAdapter.fromJson(reader)
                    `_mask1` = `_mask1` and 131072.inv()
                }
                18 -> {
                    titolo = nullableStringAdapter.fromJson(reader)
                    `_mask1` = `_mask1` and 262144.inv()
                }
                19 -> {
                    indirizzo = nullableStringAdapter.fromJson(reader)
                    `_mask1` = `_mask1` and 524288.inv()
                }
                20 -> {
                    note = nullableStringAdapter.fromJson(reader)
                    `_mask1` = `_mask1` and 1048576.inv()
                }
                21 -> {
                    stato = nullableStringAdapter.fromJson(reader)
                    `_mask1` = `_mask1` and 2097152.inv()
                }
                22 -> {
                    status = nullableStringAdapter.fromJson(reader)
                    `_mask1` = `_mask1` and 4194304.inv()
                }
                23 -> {
                    tipoInterventoSnake = nullableStringAdapter.fromJson(reader)
                    `_mask1` = `_mask1` and 8388608.inv()
                }
                24 -> {
                    tipoIntervento = nullableStringAdapter.fromJson(reader)
                    // From bit 24 upward the masks are written in hex. 0xfeffffff equals
                    // 16777216.inv(), which clears bit 24 for index 24.
                    `_mask1` = `_mask1` and 0xfeffffff.toInt()
                }
                25 -> {
                    employeeName = nullableStringAdapter.fromJson(reader)
                    `_mask1` = `_mask1` and 0xfdffffff.toInt()
                }
                26 -> {
                    employeeNameSnake = nullableStringAdapter.fromJson(reader)
                    `_mask1` = `_mask1` and 0xfbffffff.toInt()
                }
                27 -> {
                    attivita = nullableStringAdapter.fromJson(reader)
                    `_mask1` = `_mask1` and 0xf7ffffff.toInt()
                }
                28 -> {
                    mezzi = nullableListOfStringAdapter.fromJson(reader)
                    `_mask1` = `_mask1` and 0xefffffff.toInt()
                }
                29 -> {
                    orarioRitrovo = nullableStringAdapter.fromJson(reader)
                    `_mask1` = `_mask1` and 0xdfffffff.toInt()
                }
                30 -> {
                    rifCliente = nullableStringAdapter.fromJson(reader)
                    `_mask1` = `_mask1` and 0xbfffffff.toInt()
                }
                31 -> {
                    rifCommessa = nullableStringAdapter.fromJson(reader)
                    // Clears bit 31, the sign bit, for index 31. 0x7fffffff is already an Int, so
                    // it needs no conversion.
                    `_mask1` = `_mask1` and 0x7fffffff
                }
                32 -> {
                    pernotto = nullableStringAdapter.fromJson(reader)
                    // Index 32 exceeds the 32 bits of _mask1, so pernotto uses bit 0 of _mask0
                    // instead.
                    `_mask0` = `_mask0` and 1.inv()
                }
                else -> {
                }
            }
        }
        // Consumes the closing brace, leaving the reader positioned after this object for whatever
        // reads next.
        reader.endObject()
        // All optional properties present: use the primary constructor directly.
        if (`_mask1` == 1 && `_mask0` == -2) {
            // Reached only when every key from index 1 to 32 was seen. _mask1 then has just bit 0
            // set (value 1) and _mask0 has bit 0 cleared (value -2), so no default is needed and
            // no reflection happens.
            return ProgrammazioneItem(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                data = data,
                dateStr = dateStr,
                oraInizioSnake = oraInizioSnake,
                oraInizio = oraInizio,
                oraFineSnake = oraFineSnake,
                oraFine = oraFine,
                commessaIdSnake = commessaIdSnake,
                commessaId = commessaId,
                commessaCodiceSnake = commessaCodiceSnake,
                commessaCodice = commessaCodice,
                commessaDescrizioneSnake = commessaDescrizioneSnake,
                commessaDescrizione = commessaDescrizione,
                clienteNomeSnake = clienteNomeSnake,
                clienteNome = clienteNome,
                descrizioneInterventoSnake = descrizioneInterventoSnake,
                descrizioneIntervento = descrizioneIntervento,
                descrizione = descrizione,
                titolo = titolo,
                indirizzo = indirizzo,
                note = note,
                stato = stato,
                status = status,
                tipoInterventoSnake = tipoInterventoSnake,
                tipoIntervento = tipoIntervento,
                employeeName = employeeName,
                employeeNameSnake = employeeNameSnake,
                attivita = attivita,
                mezzi = mezzi,
                orarioRitrovo = orarioRitrovo,
                rifCliente = rifCliente,
                rifCommessa = rifCommessa,
                pernotto = pernotto,
            )
        } else {
            // Looks up the constructor whose parameters are the 33 properties in declaration
            // order, then the two masks as primitive ints, then the marker type. This list must
            // match ProgrammazioneItem's parameters exactly, or getDeclaredConstructor throws
            // NoSuchMethodException.
            val localConstructor: Constructor<ProgrammazioneItem> =
                constructorRef ?:
                ProgrammazioneItem::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                        String::class.java, String::class.java, String::class.java, String::class.java,
                        String::class.java, String::class.java, Int::class.javaObjectType,
                        Int::class.javaObjectType, String::class.java, String::class.java,
                        String::class.java, String::class.java, String::class.java, String::class.java,
                        String::class.java, String::class.java, String::class.java, String::class.java,
                        String::class.java, String::class.java, String::class.java, String::class.java,
                        String::class.java, String::class.java, String::class.java, String::class.java,
                        String::class.java, List::class.java, String::class.java, String::class.java,
                        String::class.java, String::class.java, Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    // Stores the found constructor so that later calls skip the reflective lookup.
                    constructorRef = it
                }
            // Passes the masks so that the constructor substitutes the declared default for each
            // set bit. For example, an object with only id and data gives _mask1 = -1 and 2.inv()
            // = -3 and _mask0 = -1, so every property except id and data takes its default. The
            // trailing null fills the marker parameter.
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                data,
                dateStr,
                oraInizioSnake,
                oraInizio,
                oraFineSnake,
                oraFine,
                commessaIdSnake,
                commessaId,
                commessaCodiceSnake,
                commessaCodice,
                commessaDescrizioneSnake,
                commessaDescrizione,
                clienteNomeSnake,
                clienteNome,
                descrizioneInterventoSnake,
                descrizioneIntervento,
                descrizione,
                titolo,
                indirizzo,
                note,
                stato,
                status,
                tipoInterventoSnake,
                tipoIntervento,
                employeeName,
                employeeNameSnake,
                attivita,
                mezzi,
                orarioRitrovo,
                rifCliente,
                rifCommessa,
                pernotto,
                `_mask1`,
                `_mask0`,
                null,
            )
        }
    }

    /**
     * Writes all 33 properties in a fixed order. A null item throws NullPointerException unless
     * the adapter is wrapped with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: ProgrammazioneItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null property values are passed to the writer as JSON null; whether such a name is
        // emitted depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("data")
        nullableStringAdapter.toJson(writer, value_.data)
        writer.name("date")
        // dateStr is written under "date", the same key fromJson reads it from, so the value
        // survives a round trip.
        nullableStringAdapter.toJson(writer, value_.dateStr)
        writer.name("ora_inizio")
        nullableStringAdapter.toJson(writer, value_.oraInizioSnake)
        writer.name("oraInizio")
        nullableStringAdapter.toJson(writer, value_.oraInizio)
        writer.name("ora_fine")
        nullableStringAdapter.toJson(writer, value_.oraFineSnake)
        writer.name("oraFine")
        nullableStringAdapter.toJson(writer, value_.oraFine)
        writer.name("commessa_id")
        nullableIntAdapter.toJson(writer, value_.commessaIdSnake)
        writer.name("commessaId")
        nullableIntAdapter.toJson(writer, value_.commessaId)
        writer.name("commessa_codice")
        nullableStringAdapter.toJson(writer, value_.commessaCodiceSnake)
        writer.name("commessaCodice")
        nullableStringAdapter.toJson(writer, value_.commessaCodice)
        writer.name("commessa_descrizione")
        nullableStringAdapter.toJson(writer, value_.commessaDescrizioneSnake)
        writer.name("commessaDescrizione")
        nullableStringAdapter.toJson(writer, value_.commessaDescrizione)
        writer.name("cliente_nome")
        nullableStringAdapter.toJson(writer, value_.clienteNomeSnake)
        writer.name("clienteNome")
        nullableStringAdapter.toJson(writer, value_.clienteNome)
        writer.name("descrizione_intervento")
        nullableStringAdapter.toJson(writer, value_.descrizioneInterventoSnake)
        writer.name("descrizioneIntervento")
        nullableStringAdapter.toJson(writer, value_.descrizioneIntervento)
        writer.name("descrizione")
        nullableStringAdapter.toJson(writer, value_.descrizione)
        writer.name("titolo")
        nullableStringAdapter.toJson(writer, value_.titolo)
        writer.name("indirizzo")
        nullableStringAdapter.toJson(writer, value_.indirizzo)
        writer.name("note")
        nullableStringAdapter.toJson(writer, value_.note)
        writer.name("stato")
        nullableStringAdapter.toJson(writer, value_.stato)
        writer.name("status")
        nullableStringAdapter.toJson(writer, value_.status)
        writer.name("tipo_intervento")
        nullableStringAdapter.toJson(writer, value_.tipoInterventoSnake)
        writer.name("tipoIntervento")
        nullableStringAdapter.toJson(writer, value_.tipoIntervento)
        writer.name("employeeName")
        nullableStringAdapter.toJson(writer, value_.employeeName)
        writer.name("employee_name")
        nullableStringAdapter.toJson(writer, value_.employeeNameSnake)
        writer.name("attivita")
        nullableStringAdapter.toJson(writer, value_.attivita)
        writer.name("mezzi")
        // mezzi is written as a JSON array of strings, or as null when the list is null.
        nullableListOfStringAdapter.toJson(writer, value_.mezzi)
        writer.name("orarioRitrovo")
        nullableStringAdapter.toJson(writer, value_.orarioRitrovo)
        writer.name("rifCliente")
        nullableStringAdapter.toJson(writer, value_.rifCliente)
        writer.name("rifCommessa")
        nullableStringAdapter.toJson(writer, value_.rifCommessa)
        writer.name("pernotto")
        nullableStringAdapter.toJson(writer, value_.pernotto)
        writer.endObject()
    }
}
