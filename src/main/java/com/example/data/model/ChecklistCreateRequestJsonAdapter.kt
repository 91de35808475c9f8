/*
 * Moshi adapter that reads and writes ChecklistCreateRequest as a JSON object with rapportinoId,
 * templateId, stato and note. fromJson gathers each key into a local and records in mask0 which of
 * stato and note arrived. It then calls the constructor directly, or calls a cached synthetic
 * constructor that fills the absent ones from their defaults. toJson always writes all four keys
 * in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ChecklistCreateRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ChecklistCreateRequest>() {

    /**
     * The index of each name here is what selectName returns below, so this order must match the
     * when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "rapportinoId",
        "templateId",
        "stato",
        "note"
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "rapportinoId")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "stato")

    /**
     * Looked up on the first object that lacks stato or note, then reused; concurrent first calls
     * may each look it up, and the last write is kept.
     */
    @Volatile
    private var constructorRef: Constructor<ChecklistCreateRequest>? = null

    override fun toString(): String {
        // 44 is the exact length: 21 for the prefix, 22 for the class name and 1 for the
        // parenthesis.
        return buildString(44) {
            append("GeneratedJsonAdapter(").append("ChecklistCreateRequest").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): ChecklistCreateRequest {
        var rapportinoId: Int? = null
        var templateId: Int? = null
        var stato: String? = null
        var note: String? = null
        // All bits start set; clearing bit 2 (value 4) for stato and bit 3 (value 8) for note
        // marks the key as present, even when its value is null.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are dropped with their value; a repeated known key overwrites
                    // the earlier value.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    rapportinoId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "rapportinoId",
                        "rapportinoId",
                        reader
                    )
                }
                1 -> {
                    templateId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "templateId",
                        "templateId",
                        reader
                    )
                }
                2 -> {
                    stato = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    note = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
            }
        }
        reader.endObject()

        // Tutti i parametri con default sono presenti: costruzione diretta senza riflessione
        if (mask0 == -13) {
            // -1 with 4 and 8 cleared is -13, so both stato and note were read here; an absent
            // rapportinoId or templateId still throws.
            return ChecklistCreateRequest(
                rapportinoId = rapportinoId ?: throw Util.missingProperty("rapportinoId", "rapportinoId", reader),
                templateId = templateId ?: throw Util.missingProperty("templateId", "templateId", reader),
                stato = stato,
                note = note
            )
        }

        // With only stato sent, mask0 is -5: bit 3 stays set, so the synthetic constructor uses
        // note's default instead of the null passed here.
        val localConstructor = constructorRef ?: ChecklistCreateRequest::class.java.getDeclaredConstructor(
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            String::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }

        return localConstructor.newInstance(
            rapportinoId ?: throw Util.missingProperty("rapportinoId", "rapportinoId", reader),
            templateId ?: throw Util.missingProperty("templateId", "templateId", reader),
            stato,
            note,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: ChecklistCreateRequest?) {
        // Null is refused rather than written; nullSafe() wraps the adapter to emit JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("rapportinoId")
        intAdapter.toJson(writer, value_.rapportinoId)
        writer.name("templateId")
        intAdapter.toJson(writer, value_.templateId)
        writer.name("stato")
        // A null stato or note reaches the writer as JSON null, and the writer's serializeNulls
        // setting decides whether the key appears.
        nullableStringAdapter.toJson(writer, value_.stato)
        writer.name("note")
        nullableStringAdapter.toJson(writer, value_.note)
        writer.endObject()
    }
}
