/*
 * Converts CreateRapportinoRequest to and from JSON objects with Moshi. Reading matches each known
 * key by its position in a fixed name list and decodes it with an adapter for its value type. It
 * also clears a bit in an int mask for every optional field that appears, and skips unknown keys.
 * The mask then picks either the plain constructor, used when every optional field appeared, or a
 * defaults constructor that is found by reflection and cached across calls. Writing emits all
 * fourteen properties in a fixed order, and description is the only field that must be present and
 * non-null when reading.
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
 * Adattatore Moshi per [CreateRapportinoRequest].
 */
class CreateRapportinoRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CreateRapportinoRequest>() {

    /**
     * The order here is what fromJson relies on: selectName returns the index of the matched name,
     * and each when branch from 0 to 13 assumes that index, so reordering or inserting a name
     * would send values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "commessaId",
        "description",
        "hoursWorked",
        "date",
        "status",
        "notes",
        "latitude",
        "longitude",
        "luogoCantiere",
        "materiali",
        "mezzo",
        "oreTrasferimento",
        "trasferta",
        "pausaPranzo"
    )

    /**
     * Each adapter serves every field of its value type, not just the field named in the call;
     * nullableStringAdapter, for example, decodes date, status, notes, luogoCantiere, mezzo and
     * pausaPranzo.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "commessaId")
    /**
     * Used only for description; a JSON null still comes back as null here, and fromJson turns
     * that into an unexpectedNull error.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "description")
    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "hoursWorked")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "date")
    private val nullableListOfMaterialeRigaRapportinoAdapter:
        JsonAdapter<List<MaterialeRigaRapportino>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, MaterialeRigaRapportino::class.java),
            emptySet(),
            "materiali"
        )
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "trasferta")

    /**
     * The defaults constructor is looked up once and reused by later reads; two first reads
     * running at once may each look it up, and the later write just replaces the reference with an
     * equivalent one.
     */
    @Volatile
    private var constructorRef: Constructor<CreateRapportinoRequest>? = null

    override fun toString(): String =
        "GeneratedJsonAdapter(CreateRapportinoRequest)"

    override fun fromJson(reader: JsonReader): CreateRapportinoRequest {
        var commessaId: Int? = null
        var description: String? = null
        var hoursWorked: Double? = null
        var date: String? = null
        var status: String? = null
        var notes: String? = null
        var latitude: Double? = null
        var longitude: Double? = null
        var luogoCantiere: String? = null
        var materiali: List<MaterialeRigaRapportino>? = null
        var mezzo: String? = null
        var oreTrasferimento: Double? = null
        var trasferta: Boolean? = null
        var pausaPranzo: String? = null
        // All 32 bits start set, meaning every parameter should take its default; each optional
        // field that is read clears its own bit, from 0x1 for commessaId to 0x2000 for
        // pausaPranzo.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are dropped together with their whole value, including nested
                    // objects or arrays, so extra server fields do not cause an error.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    commessaId = nullableIntAdapter.fromJson(reader)
                    // The bit is cleared even when the JSON value is null, so an explicit null
                    // reaches the constructor as null instead of being replaced by the declared
                    // default.
                    mask = mask and 0x00000001.inv()
                }

                1 -> {
                    // Description never clears a mask bit, so bit 0x2 stays set; a missing
                    // description is caught later by missingProperty, and an explicit null fails
                    // here.
                    description = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("description", "description", reader)
                }

                2 -> {
                    hoursWorked = nullableDoubleAdapter.fromJson(reader)
                    mask = mask and 0x00000004.inv()
                }

                3 -> {
                    date = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x00000008.inv()
                }

                4 -> {
                    status = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x00000010.inv()
                }

                5 -> {
                    notes = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x00000020.inv()
                }

                6 -> {
                    latitude = nullableDoubleAdapter.fromJson(reader)
                    mask = mask and 0x00000040.inv()
                }

                7 -> {
                    longitude = nullableDoubleAdapter.fromJson(reader)
                    mask = mask and 0x00000080.inv()
                }

                8 -> {
                    luogoCantiere = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x00000100.inv()
                }

                9 -> {
                    materiali = nullableListOfMaterialeRigaRapportinoAdapter.fromJson(reader)
                    mask = mask and 0x00000200.inv()
                }

                10 -> {
                    mezzo = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x00000400.inv()
                }

                11 -> {
                    oreTrasferimento = nullableDoubleAdapter.fromJson(reader)
                    mask = mask and 0x00000800.inv()
                }

                12 -> {
                    trasferta = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and 0x00001000.inv()
                }

                13 -> {
                    pausaPranzo = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x00002000.inv()
                }
            }
        }
        reader.endObject()

        // The optional bits add up to 0x3FFD, so the target is -1 minus 0x3FFD, which is
        // 0xFFFFC002. It is reached only when all 13 optional keys were read. If a body has only
        // description and commessaId, mask is 0xFFFFFFFE and the else branch runs.
        if (mask == 0xFFFFFFFF.toInt() - (0x00000001 or 0x00000004 or 0x00000008 or 0x00000010 or 0x00000020 or 0x00000040 or 0x00000080 or 0x00000100 or 0x00000200 or 0x00000400 or 0x00000800 or 0x00001000 or 0x00002000)) {
            return CreateRapportinoRequest(
                commessaId = commessaId,
                description = description
                    ?: throw Util.missingProperty("description", "description", reader),
                hoursWorked = hoursWorked,
                date = date,
                status = status,
                notes = notes,
                latitude = latitude,
                longitude = longitude,
                luogoCantiere = luogoCantiere,
                materiali = materiali,
                mezzo = mezzo,
                oreTrasferimento = oreTrasferimento,
                trasferta = trasferta,
                pausaPranzo = pausaPranzo
            )
        } else {
            // The parameter list is the 14 property types, then an int mask and a marker type, in
            // that order; this is Kotlin's constructor that fills in default values, and changing
            // the data class's properties means updating this list to match.
            val constructor = constructorRef ?: CreateRapportinoRequest::class.java.getDeclaredConstructor(
                Int::class.javaObjectType,
                String::class.java,
                Double::class.javaObjectType,
                String::class.java,
                String::class.java,
                String::class.java,
                Double::class.javaObjectType,
                Double::class.javaObjectType,
                String::class.java,
                List::class.java,
                String::class.java,
                Double::class.javaObjectType,
                Boolean::class.javaObjectType,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
            // Arguments must follow the lookup's order. Each set bit in mask makes the constructor
            // use that parameter's default and ignore the passed value. The final null fills the
            // marker parameter.
            return constructor.newInstance(
                commessaId,
                description
                    ?: throw Util.missingProperty("description", "description", reader),
                hoursWorked,
                date,
                status,
                notes,
                latitude,
                longitude,
                luogoCantiere,
                materiali,
                mezzo,
                oreTrasferimento,
                trasferta,
                pausaPranzo,
                mask,
                null
            )
        }
    }

    /**
     * A null value is rejected instead of being written as JSON null; callers that need null must
     * use nullSafe on this adapter.
     */
    override fun toJson(writer: JsonWriter, value_: CreateRapportinoRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Every property name is written in this fixed order. Null values go through the nullable
        // adapters, so whether their keys appear depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("commessaId")
        nullableIntAdapter.toJson(writer, value_.commessaId)
        writer.name("description")
        stringAdapter.toJson(writer, value_.description)
        writer.name("hoursWorked")
        nullableDoubleAdapter.toJson(writer, value_.hoursWorked)
        writer.name("date")
        nullableStringAdapter.toJson(writer, value_.date)
        writer.name("status")
        nullableStringAdapter.toJson(writer, value_.status)
        writer.name("notes")
        nullableStringAdapter.toJson(writer, value_.notes)
        writer.name("latitude")
        nullableDoubleAdapter.toJson(writer, value_.latitude)
        writer.name("longitude")
        nullableDoubleAdapter.toJson(writer, value_.longitude)
        writer.name("luogoCantiere")
        nullableStringAdapter.toJson(writer, value_.luogoCantiere)
        writer.name("materiali")
        nullableListOfMaterialeRigaRapportinoAdapter.toJson(writer, value_.materiali)
        writer.name("mezzo")
        nullableStringAdapter.toJson(writer, value_.mezzo)
        writer.name("oreTrasferimento")
        nullableDoubleAdapter.toJson(writer, value_.oreTrasferimento)
        writer.name("trasferta")
        nullableBooleanAdapter.toJson(writer, value_.trasferta)
        writer.name("pausaPranzo")
        nullableStringAdapter.toJson(writer, value_.pausaPranzo)
        writer.endObject()
    }
}
