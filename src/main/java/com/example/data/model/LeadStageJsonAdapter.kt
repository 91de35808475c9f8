package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Reads and writes LeadStage. k and l are required, while gruppo and colore fall back to "" and
 * "slate" when their keys are absent.
 */
class LeadStageJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<LeadStage>() {
  private val options: JsonReader.Options = JsonReader.Options.of("k", "l", "gruppo", "colore")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "k")

  @Volatile
  private var constructorRef: Constructor<LeadStage>? = null

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("LeadStage").append(')')
  }

  override fun fromJson(reader: JsonReader): LeadStage? {
    var key: String? = null
    var label: String? = null
    var gruppo: String? = null
    var colore: String? = null
    // Only bit 2 (gruppo) and bit 3 (colore) are ever cleared. Bits 0 and 1 belong to k and l,
    // which have no default and throw missingProperty when absent.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // key != null on Kotlin non marked as nullable, so it certainly exist in the json input, no need
            // to affect the mask
            key = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("k", "k", reader)
        }

        1 -> {
            // label != null on Kotlin non marked as nullable, so it certainly exist in the json input, no
            // need to affect the mask
            label = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("l", "l", reader)
        }

        2 -> {
            // gruppo is non-null on Kotlin but has a default value, so it might be missing in the json
            // input
            gruppo = stringAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("gruppo", "gruppo", reader)
            mask0 = mask0 and 0xfffffffb.toInt()
        }


        3 -> {
            // colore is non-null on Kotlin but has a default value, so it might be missing in the json
            // input
            colore = stringAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("colore", "colore", reader)
            mask0 = mask0 and 0xfffffff7.toInt()
        }


        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff3 is -1 with bits 2 and 3 cleared, meaning both defaulted keys were present and the
    // plain constructor can be used.
    if (mask0 == 0xfffffff3.toInt()) {
      @Suppress("UNCHECKED_CAST")
      return LeadStage(
        k = key ?: throw Util.missingProperty("k", "k", reader),
        l = label ?: throw Util.missingProperty("l", "l", reader),
        gruppo = gruppo as String,
        colore = colore as String,
      )
    }
    // The mask is passed as a primitive int here. The expected signature is four Strings, then the
    // mask, then the marker.
    val localConstructor: Constructor<LeadStage> = this.constructorRef ?: LeadStage::class.java.getDeclaredConstructor(String::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
    }
    // For example, {"k":"a","l":"b"} leaves mask0 at -1, so bits 2 and 3 stay set and the
    // constructor supplies gruppo "" and colore "slate".
    return localConstructor.newInstance(
        key ?: throw Util.missingProperty("k", "k", reader),
        label ?: throw Util.missingProperty("l", "l", reader),
        gruppo,
        colore,
        mask0,
        null,
    )
  }

  override fun toJson(writer: JsonWriter, value_: LeadStage?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("k")
    stringAdapter.toJson(writer, value_.k)
    writer.name("l")
    stringAdapter.toJson(writer, value_.l)
    writer.name("gruppo")
    stringAdapter.toJson(writer, value_.gruppo)
    writer.name("colore")
    stringAdapter.toJson(writer, value_.colore)
    writer.endObject()
  }
}
