/*
 * Converts RilievoInvioRequest to and from a JSON object with ten fixed keys, using Moshi adapters
 * obtained once per adapter instance for each value type. fromJson reads each known key into a
 * local variable and skips unknown keys. It also records in a bit mask which defaultable
 * properties (constructor parameters 3 to 9) appeared. When all of them appeared it calls the
 * primary constructor; otherwise it looks up Kotlin's synthetic defaults constructor once, caches
 * it in constructorRef, and passes the mask so absent properties take their declared defaults.
 * toJson writes all ten keys in the same order as the options list.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RilievoInvioRequestJsonAdapter(moshi: Moshi) : JsonAdapter<RilievoInvioRequest>() {

    /**
     * selectName returns a key's position in this list, so the when branches in fromJson depend on
     * this order; any key not listed yields -1.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("uuidClient", "tipologia", "commessaId", "preventivoId", "stato", "note", "iniziatoAt", "completatoAt", "versioneCatalogo", "zone")

    /**
     * Shared by every non-null string key; a null it returns for JSON null is turned into
     * unexpectedNull in fromJson.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "uuidClient")

    /**
     * Int::class.java is the primitive int type, used for commessaId, which cannot be null; the
     * nullable Ints below use the boxed type.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "commessaId")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "preventivoId")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "note")

    private val listOfZonaInvioAdapter: JsonAdapter<List<ZonaInvio>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ZonaInvio::class.java), emptySet(), "zone")

    @Volatile
    private var constructorRef: Constructor<RilievoInvioRequest>? = null

    /**
     * The capacity 41 equals the length of the output: 21 characters for the prefix, 19 for the
     * class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("RilievoInvioRequest").append(')')
    }

    override fun fromJson(reader: JsonReader): RilievoInvioRequest {
        var uuidClient: String? = null
        var tipologia: String? = null
        var commessaId: Int? = null
        var preventivoId: Int? = null
        var stato: String? = null
        var note: String? = null
        var iniziatoAt: String? = null
        var completatoAt: String? = null
        var versioneCatalogo: Int? = null
        var zone: List<ZonaInvio>? = null

        // All 32 bits start set, and reading key n clears bit n for keys 3 to 9, so bits still set
        // afterwards mark parameters that should take defaults; bits 0 to 2 stay set because
        // uuidClient, tipologia and commessaId have no default.
        var mask0 = 0xffffffff.toInt()

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // For required keys an explicit JSON null fails here at once, while an absent key
                // is reported only after the object ends.
                0 -> uuidClient = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uuidClient", "uuidClient", reader)
                1 -> tipologia = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tipologia", "tipologia", reader)
                2 -> commessaId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("commessaId", "commessaId", reader)
                // A nullable property keeps an explicit JSON null and still clears its bit, so
                // null overrides the default instead of falling back to it.
                3 -> { preventivoId = nullableIntAdapter.fromJson(reader); mask0 = mask0 and 0xfffffff7.toInt() }
                4 -> { stato = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stato", "stato", reader); mask0 = mask0 and 0xffffffef.toInt() }
                5 -> { note = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 0xffffffdf.toInt() }
                6 -> { iniziatoAt = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 0xffffffbf.toInt() }
                7 -> { completatoAt = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 0xffffff7f.toInt() }
                8 -> { versioneCatalogo = nullableIntAdapter.fromJson(reader); mask0 = mask0 and 0xfffffeff.toInt() }
                // stato and zone are non-null but defaultable: a null throws, and presence clears
                // bits 4 and 9.
                9 -> { zone = listOfZonaInvioAdapter.fromJson(reader) ?: throw Util.unexpectedNull("zone", "zone", reader); mask0 = mask0 and 0xfffffdff.toInt() }
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()

        // All properties with defaults were present: the primary constructor can be used directly
        if (mask0 == 0xfffffc07.toInt()) {
            // The casts of stato and zone hold here because their cleared bits mean each was read
            // through a branch that throws on null.
            return RilievoInvioRequest(
                uuidClient = uuidClient ?: throw Util.missingProperty("uuidClient", "uuidClient", reader),
                tipologia = tipologia ?: throw Util.missingProperty("tipologia", "tipologia", reader),
                commessaId = commessaId ?: throw Util.missingProperty("commessaId", "commessaId", reader),
                preventivoId = preventivoId,
                stato = stato as String,
                note = note,
                iniziatoAt = iniziatoAt,
                completatoAt = completatoAt,
                versioneCatalogo = versioneCatalogo,
                zone = zone as List<ZonaInvio>
            )
        }

        // The parameter list is the ten declared parameters followed by an Int mask and the marker
        // type, with commessaId as primitive int and nullable Ints boxed.
        val constructor = constructorRef ?: RilievoInvioRequest::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            Int::class.javaObjectType,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            Int::class.javaObjectType,
            List::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }

        // Example: JSON with only uuidClient, tipologia, commessaId and stato leaves mask
        // 0xffffffef, so stato is used and preventivoId through zone (except stato) take their
        // defaults, ignoring the nulls passed in those slots; the final null fills the marker
        // parameter.
        return constructor.newInstance(
            uuidClient ?: throw Util.missingProperty("uuidClient", "uuidClient", reader),
            tipologia ?: throw Util.missingProperty("tipologia", "tipologia", reader),
            commessaId ?: throw Util.missingProperty("commessaId", "commessaId", reader),
            preventivoId,
            stato,
            note,
            iniziatoAt,
            completatoAt,
            versioneCatalogo,
            zone,
            mask0,
            null
        )
    }

    /**
     * Nullable properties go through the nullable adapters, so a null value is handed to the
     * writer as JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: RilievoInvioRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uuidClient")
        stringAdapter.toJson(writer, value_.uuidClient)
        writer.name("tipologia")
        stringAdapter.toJson(writer, value_.tipologia)
        writer.name("commessaId")
        intAdapter.toJson(writer, value_.commessaId)
        writer.name("preventivoId")
        nullableIntAdapter.toJson(writer, value_.preventivoId)
        writer.name("stato")
        stringAdapter.toJson(writer, value_.stato)
        writer.name("note")
        nullableStringAdapter.toJson(writer, value_.note)
        writer.name("iniziatoAt")
        nullableStringAdapter.toJson(writer, value_.iniziatoAt)
        writer.name("completatoAt")
        nullableStringAdapter.toJson(writer, value_.completatoAt)
        writer.name("versioneCatalogo")
        nullableIntAdapter.toJson(writer, value_.versioneCatalogo)
        writer.name("zone")
        listOfZonaInvioAdapter.toJson(writer, value_.zone)
        writer.endObject()
    }
}
