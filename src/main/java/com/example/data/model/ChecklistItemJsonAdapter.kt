/*
 * Converts ChecklistItem to and from JSON objects with snake_case keys, using one shared Moshi
 * adapter per value type. fromJson reads keys in any order into local variables and records in a
 * bit mask which optional keys were seen. It then builds the item through the primary constructor,
 * or through the Kotlin defaults constructor, found by reflection and cached in constructorRef,
 * when any optional key was absent. id and template_id are required; the other four properties may
 * be null.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi adapter for [ChecklistItem], mapping the JSON field names
 * (like "richiede_foto") to the Kotlin properties (like "richiedeFoto").
 */
class ChecklistItemJsonAdapter(moshi: Moshi) : JsonAdapter<ChecklistItem>() {
    /**
     * selectName returns a key's index in this list, so this order fixes the numbers used by the
     * when branches in fromJson.
     */
    private val options = JsonReader.Options.of(
        "id", "template_id", "ordine", "testo", "richiede_foto", "richiede_foto_termocamera"
    )
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet<Annotation>(), "id")
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet<Annotation>(), "ordine")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet<Annotation>(), "testo")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet<Annotation>(), "richiedeFoto")

    /**
     * Cached reflective constructor, looked up on the first call that needs defaults; volatile so
     * a reference stored by one thread is visible to others.
     */
    @Volatile
    private var constructorRef: Constructor<ChecklistItem>? = null

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("ChecklistItem").append(')')
    }

    override fun fromJson(reader: JsonReader): ChecklistItem {
        var id: Int? = null
        var templateId: Int? = null
        var ordine: Int? = null
        var testo: String? = null
        var richiedeFoto: Boolean? = null
        var richiedeFotoTermocamera: Boolean? = null

        // Starts with every bit set; bit n stands for constructor parameter n, and clearing it
        // means the key was read. Bits 0 and 1 are never cleared because id and templateId have no
        // defaults.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields do not
                    // fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                // A repeated key overwrites the earlier value; an explicit JSON null for a
                // required key throws here.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> templateId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("templateId", "template_id", reader)
                2 -> {
                    // An explicit null still clears the bit, so null is passed instead of the
                    // property's default.
                    ordine = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x00000004.inv()
                }
                3 -> {
                    testo = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x00000008.inv()
                }
                4 -> {
                    richiedeFoto = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and 0x00000010.inv()
                }
                5 -> {
                    richiedeFotoTermocamera = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and 0x00000020.inv()
                }
            }
        }
        reader.endObject()

        // Every optional property was present: the primary constructor can be used directly
        if (mask == 0xffffffc3.toInt()) {
            return ChecklistItem(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                templateId = templateId ?: throw Util.missingProperty("templateId", "template_id", reader),
                ordine = ordine,
                testo = testo,
                richiedeFoto = richiedeFoto,
                richiedeFotoTermocamera = richiedeFotoTermocamera
            )
        }

        // Otherwise go through the synthetic defaults constructor so absent properties get their default values
        val localConstructor: Constructor<ChecklistItem> = this.constructorRef
            ?: ChecklistItem::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaObjectType,
                String::class.java,
                Boolean::class.javaObjectType,
                Boolean::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // The two trailing arguments are the mask and a null marker; the constructor applies the
        // default for each parameter whose bit is still set.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            templateId ?: throw Util.missingProperty("templateId", "template_id", reader),
            ordine,
            testo,
            richiedeFoto,
            richiedeFotoTermocamera,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: ChecklistItem?) {
        // Null items are rejected; callers that may pass null need the nullSafe wrapper.
        if (value == null) { throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.") }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("template_id")
        intAdapter.toJson(writer, value.templateId)
        // Whether a null entry appears in the output depends on the writer's serializeNulls
        // setting.
        writer.name("ordine")
        nullableIntAdapter.toJson(writer, value.ordine)
        writer.name("testo")
        nullableStringAdapter.toJson(writer, value.testo)
        writer.name("richiede_foto")
        nullableBooleanAdapter.toJson(writer, value.richiedeFoto)
        writer.name("richiede_foto_termocamera")
        nullableBooleanAdapter.toJson(writer, value.richiedeFotoTermocamera)
        writer.endObject()
    }
}
