/*
 * Converts LeadDettaglio to and from JSON objects keyed by snake_case names. fromJson matches each
 * key against options by index, reads its value with one of four delegate adapters, and clears one
 * bit in mask0 for every defaulted property it finds. The final mask decides between calling the
 * primary constructor and a cached reflective constructor that fills absent properties with their
 * Kotlin defaults. toJson writes the same sixteen names in the same order. The only mutable state
 * is constructorRef, which is shared across calls.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LeadDettaglioJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LeadDettaglio>() {
    /**
     * The position of each name here is the index selectName returns and the when branch that
     * handles it; for defaulted properties it is also the mask0 bit that branch clears, so
     * reordering this list means renumbering both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
            "first_name", "last_name", "phone", "email", "comune", "provincia", "indirizzo",
            "source", "stage", "notes", "tipo_impianto", "incaricato_nome", "commerciale_nome",
            "ultimo_contatto_at", "eventi")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "id")

    /**
     * Shared by firstName, lastName and stage; a JSON null read through it yields null, which the
     * branches for those three properties reject with unexpectedNull.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "firstName")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "phone")

    private val listOfLeadEventoAdapter: JsonAdapter<List<LeadEvento>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, LeadEvento::class.java),
            emptySet(), "eventi")

    @Volatile
    private var constructorRef: Constructor<LeadDettaglio>? = null

    override fun toString(): String = buildString(35) {
            append("GeneratedJsonAdapter(").append("LeadDettaglio").append(')') }

    override fun fromJson(reader: JsonReader): LeadDettaglio {
        var id: Int? = null
        var firstName: String? = null
        var lastName: String? = null
        var phone: String? = null
        var email: String? = null
        var comune: String? = null
        var provincia: String? = null
        var indirizzo: String? = null
        var source: String? = null
        var stage: String? = null
        var notes: String? = null
        var tipoImpianto: String? = null
        var incaricatoNome: String? = null
        var commercialeNome: String? = null
        var ultimoContattoAt: String? = null
        var eventi: List<LeadEvento>? = null
        // One bit per defaulted property, with bit n for option index n (firstName is bit 1,
        // eventi is bit 15); starting at -1 marks every property as absent until its branch clears
        // the bit. Bit 0 belongs to id, which has no default, so no branch clears it.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key runs its branch again, so the last value wins.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // id is required: a JSON null throws here, and a missing key throws
                    // missingProperty when the object is built.
                    id = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    firstName = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("firstName", "first_name", reader)
                    // 0xfffffffd has every bit set except bit 1, so this marks firstName as
                    // present.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    lastName = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("lastName", "last_name", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    // An explicit JSON null is kept as null and still clears the bit, so the key
                    // counts as present rather than falling back to the default.
                    phone = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    email = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    comune = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    provincia = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    indirizzo = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    source = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    // A JSON null for stage throws instead of falling back to "nuovo"; only a
                    // missing key gets the default.
                    stage = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("stage", "stage", reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    notes = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    tipoImpianto = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
                12 -> {
                    incaricatoNome = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffefff.toInt()
                }
                13 -> {
                    commercialeNome = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffdfff.toInt()
                }
                14 -> {
                    ultimoContattoAt = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffbfff.toInt()
                }
                15 -> {
                    // A JSON null list throws; omitting the key yields the default emptyList().
                    eventi = listOfLeadEventoAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("eventi", "eventi", reader)
                    mask0 = mask0 and 0xffff7fff.toInt()
                }
            }
        }
        reader.endObject()
        // 0xffff0001 means bits 1 to 15 are all cleared, so every defaulted property was present:
        // the primary constructor can be called directly, and the casts below never meet null. Bit
        // 0 and the upper sixteen bits stay set from the initial -1.
        if (mask0 == 0xffff0001.toInt()) {
            return LeadDettaglio(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                firstName = firstName as String,
                lastName = lastName as String,
                phone = phone,
                email = email,
                comune = comune,
                provincia = provincia,
                indirizzo = indirizzo,
                source = source,
                stage = stage as String,
                notes = notes,
                tipoImpianto = tipoImpianto,
                incaricatoNome = incaricatoNome,
                commercialeNome = commercialeNome,
                ultimoContattoAt = ultimoContattoAt,
                eventi = eventi as List<LeadEvento>
            )
        } else {
            // The parameter types mirror the sixteen properties in order, followed by an Int for
            // the mask and the DefaultConstructorMarker, matching the Kotlin constructor that
            // applies default values.
            val localConstructor = this.constructorRef ?:
                LeadDettaglio::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                String::class.java, String::class.java, String::class.java, String::class.java,
                String::class.java, String::class.java, String::class.java, String::class.java,
                String::class.java, String::class.java, String::class.java, String::class.java,
                String::class.java, String::class.java, List::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Each set bit in mask0 tells this constructor to use that property's default in place
            // of the passed value. For JSON with only id and first_name the mask is 0xfffffffd, so
            // lastName gets "", stage gets "nuovo" and eventi gets an empty list.
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                firstName,
                lastName,
                phone,
                email,
                comune,
                provincia,
                indirizzo,
                source,
                stage,
                notes,
                tipoImpianto,
                incaricatoNome,
                commercialeNome,
                ultimoContattoAt,
                eventi,
                mask0,
                /* DefaultConstructorMarker */ null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: LeadDettaglio?) {
        // A null value is rejected rather than written as JSON null; per the message, the adapter
        // must be wrapped with nullSafe() to write one.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes all sixteen names in the order of options; the nullable properties go through
        // nullableStringAdapter.
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("first_name")
        stringAdapter.toJson(writer, value_.firstName)
        writer.name("last_name")
        stringAdapter.toJson(writer, value_.lastName)
        writer.name("phone")
        nullableStringAdapter.toJson(writer, value_.phone)
        writer.name("email")
        nullableStringAdapter.toJson(writer, value_.email)
        writer.name("comune")
        nullableStringAdapter.toJson(writer, value_.comune)
        writer.name("provincia")
        nullableStringAdapter.toJson(writer, value_.provincia)
        writer.name("indirizzo")
        nullableStringAdapter.toJson(writer, value_.indirizzo)
        writer.name("source")
        nullableStringAdapter.toJson(writer, value_.source)
        writer.name("stage")
        stringAdapter.toJson(writer, value_.stage)
        writer.name("notes")
        nullableStringAdapter.toJson(writer, value_.notes)
        writer.name("tipo_impianto")
        nullableStringAdapter.toJson(writer, value_.tipoImpianto)
        writer.name("incaricato_nome")
        nullableStringAdapter.toJson(writer, value_.incaricatoNome)
        writer.name("commerciale_nome")
        nullableStringAdapter.toJson(writer, value_.commercialeNome)
        writer.name("ultimo_contatto_at")
        nullableStringAdapter.toJson(writer, value_.ultimoContattoAt)
        writer.name("eventi")
        listOfLeadEventoAdapter.toJson(writer, value_.eventi)
        writer.endObject()
    }
}
