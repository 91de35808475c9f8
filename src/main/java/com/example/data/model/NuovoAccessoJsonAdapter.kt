/*
 * Converts NuovoAccesso to and from JSON using the snake_case keys declared on its properties.
 * fromJson reads the keys in any order, skips unknown ones and clears a bit of mask0 for each
 * optional key it finds; titolo is required and has no bit. A non-null field that arrives as JSON
 * null throws at once, and a missing titolo throws after the object ends. When every optional key
 * is present the plain constructor is used; otherwise the cached defaults constructor receives the
 * mask. toJson writes all eight keys in declaration order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
class NuovoAccessoJsonAdapter(moshi: Moshi) : JsonAdapter<NuovoAccesso>() {
    private val options = JsonReader.Options.of(
        "titolo", "destinatario", "destinatario_tipo", "messaggio",
        "durata_ore", "permessi", "risorsa_tipo", "risorsa_id"
    )
    private val stringAdapter: JsonAdapter<String>          = moshi.adapter(String::class.java, emptySet(), "titolo")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "destinatario")
    /**
     * This is a primitive int adapter because durataOre is non-null, while risorsaId needs the
     * boxed nullableIntAdapter below.
     */
    private val intAdapter: JsonAdapter<Int>                = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "durataOre")
    private val permessiAccessoAdapter: JsonAdapter<PermessiAccesso> = moshi.adapter(PermessiAccesso::class.java, emptySet(), "permessi")
    private val nullableIntAdapter: JsonAdapter<Int?>       = moshi.adapter(Int::class.javaObjectType, emptySet(), "risorsaId")

    @Volatile private var constructorRef: Constructor<NuovoAccesso>? = null

    override fun fromJson(reader: JsonReader): NuovoAccesso {
        var titolo: String? = null; var destinatario: String? = null
        var destinatarioTipo: String? = null; var messaggio: String? = null
        // durataOre starts at 0 rather than null because the defaults constructor takes it as a
        // primitive int. When durata_ore is absent, bit 0x10 stays set and the declared default of
        // 168 replaces the 0.
        var durataOre: Int? = 0; var permessi: PermessiAccesso? = null
        var risorsaTipo: String? = null; var risorsaId: Int? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // titolo clears no mask bit because it has no default, and its absence is caught
                // only after endObject.
                0 -> { titolo = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("titolo", "titolo", reader) }
                1 -> { destinatario = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 0x2.inv() }
                2 -> { destinatarioTipo = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("destinatarioTipo", "destinatario_tipo", reader); mask0 = mask0 and 0x4.inv() }
                3 -> { messaggio = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 0x8.inv() }
                4 -> { durataOre = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("durataOre", "durata_ore", reader); mask0 = mask0 and 0x10.inv() }
                5 -> { permessi = permessiAccessoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("permessi", "permessi", reader); mask0 = mask0 and 0x20.inv() }
                6 -> { risorsaTipo = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 0x40.inv() }
                7 -> { risorsaId = nullableIntAdapter.fromJson(reader); mask0 = mask0 and 0x80.inv() }
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()
        // -0xff is 0xffffff01, meaning bits 1 to 7 are cleared and bit 0 for titolo is still set.
        // This branch therefore runs only when all seven optional keys were present, and the !!
        // below hold because a cleared bit means the value was read and passed its null check.
        if (mask0 == -0xff) {
            return NuovoAccesso(
                titolo ?: throw Util.missingProperty("titolo", "titolo", reader),
                destinatario, destinatarioTipo!!, messaggio, durataOre!!, permessi!!, risorsaTipo, risorsaId
            )
        }
        // The parameter list mirrors the properties in order, followed by the mask int and the
        // marker; any mismatch makes getDeclaredConstructor throw NoSuchMethodException.
        val ctor = constructorRef ?: NuovoAccesso::class.java.getDeclaredConstructor(
            String::class.java, String::class.java, String::class.java,
            String::class.java, Int::class.javaPrimitiveType!!, PermessiAccesso::class.java,
            String::class.java, Int::class.javaObjectType, Int::class.javaPrimitiveType!!,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }
        return ctor.newInstance(
            titolo ?: throw Util.missingProperty("titolo", "titolo", reader),
            destinatario, destinatarioTipo, messaggio, durataOre, permessi, risorsaTipo, risorsaId, mask0, null
        )
    }

    override fun toJson(writer: JsonWriter, value: NuovoAccesso?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("titolo"); stringAdapter.toJson(writer, value.titolo)
        writer.name("destinatario"); nullableStringAdapter.toJson(writer, value.destinatario)
        writer.name("destinatario_tipo"); stringAdapter.toJson(writer, value.destinatarioTipo)
        writer.name("messaggio"); nullableStringAdapter.toJson(writer, value.messaggio)
        writer.name("durata_ore"); intAdapter.toJson(writer, value.durataOre)
        writer.name("permessi"); permessiAccessoAdapter.toJson(writer, value.permessi)
        writer.name("risorsa_tipo"); nullableStringAdapter.toJson(writer, value.risorsaTipo)
        writer.name("risorsa_id"); nullableIntAdapter.toJson(writer, value.risorsaId)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(NuovoAccesso)"
}
