/*
 * Converts RigaInvio to and from a JSON object whose keys match the property names. voceCodice is
 * required and non-null, while the other four fields accept null. fromJson clears one mask bit for
 * each optional key it sees. It then picks the plain constructor when all four keys appeared, or
 * else a reflected mask-taking constructor so that absent fields take their declared defaults.
 * toJson always writes all five keys in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JSON adapter for [RigaInvio] matching the Moshi codegen structure.
 */
class RigaInvioJsonAdapter(moshi: Moshi) : JsonAdapter<RigaInvio>() {
    private val options: JsonReader.Options = JsonReader.Options.of("voceCodice", "qta", "valoreTesto", "valoreScelta", "note")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "voceCodice")
    /**
     * The boxed Double type lets this adapter yield null for qta.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType, emptySet(), "qta")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "valoreTesto")

    @Volatile
    private var constructorRef: Constructor<RigaInvio>? = null

    override fun toString(): String = "GeneratedJsonAdapter(RigaInvio)"

    override fun fromJson(reader: JsonReader): RigaInvio {
        var voceCodice: String? = null
        var qta: Double? = null
        var valoreTesto: String? = null
        var valoreScelta: String? = null
        var note: String? = null
        // Bits 1 to 4 track qta, valoreTesto, valoreScelta and note. Bit 0 is never cleared,
        // because voceCodice has no default.
        var constructorMask = -1
        reader.beginObject()
        loop@ while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                0 -> { voceCodice = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("voceCodice", "voceCodice", reader) }
                // An explicit JSON null still clears the bit and gives the same null that the
                // default would.
                1 -> { qta = nullableDoubleAdapter.fromJson(reader); constructorMask = constructorMask and 2.inv() }
                2 -> { valoreTesto = nullableStringAdapter.fromJson(reader); constructorMask = constructorMask and 4.inv() }
                3 -> { valoreScelta = nullableStringAdapter.fromJson(reader); constructorMask = constructorMask and 8.inv() }
                4 -> { note = nullableStringAdapter.fromJson(reader); constructorMask = constructorMask and 0x10.inv() }
            }
        }
        reader.endObject()
        return when {
            // Clearing bits 2, 4, 8 and 16 from -1 gives -31, which means every optional key was
            // seen. If only qta came, the mask is -3 and the branch below applies, leaving the
            // other three fields at their null defaults.
            constructorMask == -31 -> RigaInvio(voceCodice ?: throw Util.missingProperty("voceCodice", "voceCodice", reader), qta, valoreTesto, valoreScelta, note)
            else -> {
                constructorRef = constructorRef ?: RigaInvio::class.java.getDeclaredConstructor(String::class.java, Double::class.javaObjectType, String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType!!, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
                constructorRef!!.newInstance(voceCodice ?: throw Util.missingProperty("voceCodice", "voceCodice", reader), qta, valoreTesto, valoreScelta, note, constructorMask, null)
            }
        }
    }

    override fun toJson(writer: JsonWriter, value: RigaInvio?) {
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("voceCodice")
        stringAdapter.toJson(writer, value.voceCodice)
        writer.name("qta")
        // Nullable values reach the writer as null; whether they show up in the output depends on
        // the writer's serializeNulls setting.
        nullableDoubleAdapter.toJson(writer, value.qta)
        writer.name("valoreTesto")
        nullableStringAdapter.toJson(writer, value.valoreTesto)
        writer.name("valoreScelta")
        nullableStringAdapter.toJson(writer, value.valoreScelta)
        writer.name("note")
        nullableStringAdapter.toJson(writer, value.note)
        writer.endObject()
    }
}
