/*
 * Converts SolareItem to and from a JSON object whose nine keys include snake_case names and
 * camelCase aliases such as name and clientName, each kept in its own property for SolareItem's
 * effective getters to merge. fromJson collects values into locals and a bit mask of which
 * optional keys appeared. It then calls the constructor directly or through a cached reflective
 * defaults constructor. toJson writes the keys in options order, and both directions share the
 * Int, String and Double adapters obtained from Moshi.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

// Moshi adapter for SolareItem.
class SolareItemJsonAdapter(moshi: Moshi) : JsonAdapter<SolareItem>() {

    /**
     * Positions here must match the when branches in fromJson and the bit each branch clears
     * (branch n clears bit n).
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "nome_impianto",
        "name",
        "potenza_kw",
        "power",
        "cliente_nome",
        "clientName",
        "produzione_odierna_kwh",
        "stato",
    )

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "nomeImpianto")

    /**
     * Double is looked up as the boxed type, so JSON null can be read and written for potenza_kw
     * and produzione_odierna_kwh.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "potenzaKw")

    @Volatile
    private var constructorRef: Constructor<SolareItem>? = null

    override fun toString(): String = "GeneratedJsonAdapter(${"SolareItem"})"

    override fun fromJson(reader: JsonReader): SolareItem {
        var id: Int? = null
        var nomeImpianto: String? = null
        var name: String? = null
        var potenzaKw: Double? = null
        var power: String? = null
        var clienteNome: String? = null
        var clientName: String? = null
        var produzioneOdiernaKwh: Double? = null
        var stato: String? = null
        // Bits 1 to 8 track the eight optional keys, and a bit still set makes the defaults
        // constructor apply the class default. For example, an absent nome_impianto becomes an
        // empty string and an absent stato becomes attivo, while a key sent as explicit null
        // clears its bit and stays null.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = intAdapter.fromJson(reader)
                    if (id == null) throw Util.unexpectedNull("id", "id", reader)
                }

                1 -> {
                    nomeImpianto = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }

                2 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }

                3 -> {
                    potenzaKw = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }

                4 -> {
                    power = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 16.inv()
                }

                5 -> {
                    clienteNome = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 32.inv()
                }

                6 -> {
                    clientName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 64.inv()
                }

                7 -> {
                    produzioneOdiernaKwh = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 128.inv()
                }

                8 -> {
                    stato = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 256.inv()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // -511 is -1 minus 2+4+...+256 = 510, reached only when all eight optional keys were seen,
        // so every value is passed as read.
        if (mask0 == -511) {
            return SolareItem(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                nomeImpianto = nomeImpianto,
                name = name,
                potenzaKw = potenzaKw,
                power = power,
                clienteNome = clienteNome,
                clientName = clientName,
                produzioneOdiernaKwh = produzioneOdiernaKwh,
                stato = stato,
            )
        }

        var ctor = constructorRef
        if (ctor == null) {
            // Parameter types mirror SolareItem's constructor plus the trailing Int mask and
            // marker; the boxed Double entries must match the nullable Double properties or the
            // lookup throws.
            ctor = SolareItem::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                Double::class.javaObjectType,
                String::class.java,
                String::class.java,
                String::class.java,
                Double::class.javaObjectType,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            )
            constructorRef = ctor
        }

        // A missing id is reported only here, after the whole object was read and unknown keys
        // were already skipped.
        return ctor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            nomeImpianto,
            name,
            potenzaKw,
            power,
            clienteNome,
            clientName,
            produzioneOdiernaKwh,
            stato,
            mask0,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value: SolareItem?) {
        // A null item must go through a nullSafe wrapper; this adapter throws instead of writing
        // JSON null.
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("nome_impianto")
        nullableStringAdapter.toJson(writer, value.nomeImpianto)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("potenza_kw")
        nullableDoubleAdapter.toJson(writer, value.potenzaKw)
        writer.name("power")
        nullableStringAdapter.toJson(writer, value.power)
        writer.name("cliente_nome")
        nullableStringAdapter.toJson(writer, value.clienteNome)
        writer.name("clientName")
        nullableStringAdapter.toJson(writer, value.clientName)
        writer.name("produzione_odierna_kwh")
        nullableDoubleAdapter.toJson(writer, value.produzioneOdiernaKwh)
        writer.name("stato")
        nullableStringAdapter.toJson(writer, value.stato)
        writer.endObject()
    }
}
