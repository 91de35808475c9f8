/*
 * Converts ConfermaSostaRichiesta to and from JSON objects through Moshi, handing each field to
 * one of five type-specific adapters built once from the supplied Moshi instance. Reading collects
 * keys in any order into local variables, throws when a required string is null or absent, and
 * records in a bitmask which defaultable fields appeared. When all six defaultable fields
 * appeared, the data class constructor is called directly. Otherwise a defaults constructor found
 * by reflection is called with that mask, and the constructor lookup is cached in constructorRef.
 * Writing emits all nine keys in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE", "REDUNDANT_ELSE_IN_WHEN",
        "RedundantVisibilityModifier", "UNCHECKED_CAST", "UNUSED_ANONYMOUS_PARAMETER",
        "USELESS_CAST", "MemberVisibilityCanBePrivate")
internal class ConfermaSostaRichiestaJsonAdapter(moshi: Moshi) :
        JsonAdapter<ConfermaSostaRichiesta>() {
    /**
     * The order of names here fixes the index that selectName returns, so the when branches in
     * fromJson must keep the same numbering; a new field needs both a name here and a matching
     * branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("inizio", "fine", "lat", "lng",
            "tipo", "commessaId", "etichetta", "nota", "aggiornaCoordinateCommessa")

    /**
     * Shared by the three required strings inizio, fine and tipo.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "inizio")

    /**
     * The boxed Double type lets a JSON null come back as null; this adapter serves both lat and
     * lng.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> =
            moshi.adapter(Double::class.javaObjectType, emptySet(), "lat")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "commessaId")

    /**
     * Serves both etichetta and nota.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "etichetta")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "aggiornaCoordinateCommessa")

    /**
     * Holds the reflective constructor after its first lookup. Concurrent first calls may each
     * perform the lookup, and the last write is kept.
     */
    @Volatile
    private var constructorRef: Constructor<ConfermaSostaRichiesta>? = null

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("ConfermaSostaRichiesta").append(')')
    }

    override fun fromJson(reader: JsonReader): ConfermaSostaRichiesta? {
        var inizio: String? = null
        var fine: String? = null
        var lat: Double? = null
        var lng: Double? = null
        var tipo: String? = null
        var commessaId: Int? = null
        var etichetta: String? = null
        var nota: String? = null
        // Starts at false rather than null, so the reflective path still passes a non-null Boolean
        // when the key is absent; the mask bit that stays set then makes the constructor apply its
        // own default.
        var aggiornaCoordinateCommessa: Boolean? = false

        // Starts with every bit set. Each defaultable parameter has a bit at its constructor
        // position, cleared once its key is read; any bit still set tells the defaults constructor
        // to use that parameter's default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // inizio
                    inizio = stringAdapter.fromJson(reader)
                    // An explicit JSON null for a required string fails here, while an absent key
                    // fails later with missingProperty.
                    if (inizio == null) {
                        throw Util.unexpectedNull("inizio", "inizio", reader)
                    }
                }
                1 -> {
                    // fine
                    fine = stringAdapter.fromJson(reader)
                    if (fine == null) {
                        throw Util.unexpectedNull("fine", "fine", reader)
                    }
                }
                2 -> {
                    // lat
                    lat = nullableDoubleAdapter.fromJson(reader)
                    // The bit is cleared even when the value read is null, so an explicit null is
                    // passed through rather than replaced by the default.
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    // lng
                    lng = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> {
                    // tipo
                    tipo = stringAdapter.fromJson(reader)
                    if (tipo == null) {
                        throw Util.unexpectedNull("tipo", "tipo", reader)
                    }
                }
                5 -> {
                    // commessaId
                    commessaId = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000020.inv()
                }
                6 -> {
                    // etichetta
                    etichetta = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000040.inv()
                }
                7 -> {
                    // nota
                    nota = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000080.inv()
                }
                8 -> {
                    // aggiornaCoordinateCommessa
                    aggiornaCoordinateCommessa = booleanAdapter.fromJson(reader)
                    // Unlike the other defaultable fields, a JSON null is rejected here because
                    // the property is a non-null Boolean.
                    if (aggiornaCoordinateCommessa == null) {
                        throw Util.unexpectedNull("aggiornaCoordinateCommessa",
                                "aggiornaCoordinateCommessa", reader)
                    }
                    mask0 = mask0 and 0x00000100.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and the value leaves the reader positioned on the
                    // next key, so unknown keys are ignored instead of failing the parse.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffe13 is -1 with bits 2, 3, 5, 6, 7 and 8 cleared, which means every defaultable
        // key was present. For example, a body lacking only nota leaves bit 7 set, giving
        // 0xfffffe93, so the reflective branch runs.
        if (mask0 == 0xfffffe13.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return ConfermaSostaRichiesta(
                inizio = inizio ?: throw Util.missingProperty("inizio", "inizio", reader),
                fine = fine ?: throw Util.missingProperty("fine", "fine", reader),
                lat = lat,
                lng = lng,
                tipo = tipo ?: throw Util.missingProperty("tipo", "tipo", reader),
                commessaId = commessaId,
                etichetta = etichetta,
                nota = nota,
                aggiornaCoordinateCommessa = aggiornaCoordinateCommessa!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<ConfermaSostaRichiesta> =
                this.constructorRef ?: ConfermaSostaRichiesta::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java, Double::class.javaObjectType,
                    Double::class.javaObjectType, String::class.java, Int::class.javaObjectType,
                    String::class.java, String::class.java, Boolean::class.java, Int::class.java,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Arguments follow the declared parameter order, then the mask, and the trailing null
            // fills the marker parameter.
            return localConstructor.newInstance(
                inizio ?: throw Util.missingProperty("inizio", "inizio", reader),
                fine ?: throw Util.missingProperty("fine", "fine", reader),
                lat,
                lng,
                tipo ?: throw Util.missingProperty("tipo", "tipo", reader),
                commessaId,
                etichetta,
                nota,
                aggiornaCoordinateCommessa,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: ConfermaSostaRichiesta?) {
        // Null input throws before anything is written, so the writer is left unchanged.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All nine keys are written on every call, including those holding null or default values,
        // in the same order as the options list.
        writer.beginObject()
        writer.name("inizio")
        stringAdapter.toJson(writer, value_.inizio)
        writer.name("fine")
        stringAdapter.toJson(writer, value_.fine)
        writer.name("lat")
        nullableDoubleAdapter.toJson(writer, value_.lat)
        writer.name("lng")
        nullableDoubleAdapter.toJson(writer, value_.lng)
        writer.name("tipo")
        stringAdapter.toJson(writer, value_.tipo)
        writer.name("commessaId")
        nullableIntAdapter.toJson(writer, value_.commessaId)
        writer.name("etichetta")
        nullableStringAdapter.toJson(writer, value_.etichetta)
        writer.name("nota")
        nullableStringAdapter.toJson(writer, value_.nota)
        writer.name("aggiornaCoordinateCommessa")
        booleanAdapter.toJson(writer, value_.aggiornaCoordinateCommessa)
        writer.endObject()
    }
}
