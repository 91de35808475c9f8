/*
 * Converts LeadRiepilogo to and from JSON objects with perStage and code keys, each holding a map
 * from string to integer. Reading tracks the received keys in a two-bit mask. It uses the primary
 * constructor when both keys arrived and otherwise a cached reflective default-argument
 * constructor. Writing emits both keys in order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LeadRiepilogoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LeadRiepilogo>() {
    /**
     * Index 0 is perStage and index 1 is code, matching the when branches and mask bits 0 and 1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("perStage", "code")

    /**
     * Uses the boxed Integer type because generic map values cannot be primitives. Both properties
     * share this adapter.
     */
    private val mapOfStringIntAdapter: JsonAdapter<Map<String, Int>> =
            moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            Int::class.javaObjectType), emptySet(), "perStage")

    @Volatile
    private var constructorRef: Constructor<LeadRiepilogo>? = null

    override fun toString(): String = buildString(35) {
            append("GeneratedJsonAdapter(").append("LeadRiepilogo").append(')') }

    override fun fromJson(reader: JsonReader): LeadRiepilogo {
        var perStage: Map<String, Int>? = null
        var code: Map<String, Int>? = null
        // All bits are set at first; reading perStage clears bit 0 and reading code clears bit 1.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for either map throws via Util.unexpectedNull instead of taking
                    // the empty default.
                    perStage = mapOfStringIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull("perStage", "perStage", reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    code = mapOfStringIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
                    mask0 = mask0 and 2.inv()
                }
            }
        }
        reader.endObject()
        // Every property was present, so the primary constructor can be used directly.
        if (mask0 == 0xfffffffc.toInt()) {
            // Reading both keys gives 0xfffffffc, so both values are non-null and the casts hold.
            return LeadRiepilogo(
                perStage = perStage as Map<String, Int>,
                code = code as Map<String, Int>
            )
        } else {
            // Example: with only perStage present, mask0 stays at 0xfffffffe. Bit 1 remains set,
            // so code becomes emptyMap. After the first lookup the reflected constructor is cached
            // in constructorRef.
            val localConstructor = constructorRef ?:
                    LeadRiepilogo::class.java.getDeclaredConstructor(Map::class.java, Map::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        constructorRef = it }
            return localConstructor.newInstance(
                perStage,
                code,
                mask0,
                null
            )
        }
    }

    /**
     * A null value throws; wrap the adapter with nullSafe to allow it.
     */
    override fun toJson(writer: JsonWriter, value_: LeadRiepilogo?) {
        if (value_ == null) {
                throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("perStage")
        mapOfStringIntAdapter.toJson(writer, value_.perStage)
        writer.name("code")
        mapOfStringIntAdapter.toJson(writer, value_.code)
        writer.endObject()
    }
}
