/*
 * Converts PatchLead to and from a JSON object with the keys stage and prossima_azione, both
 * nullable strings that share one adapter. fromJson clears bit 0 or bit 1 of a mask for each key
 * it meets, whether the value is a string or null. It calls the constructor directly when both
 * keys were seen and the reflective defaults constructor otherwise.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Generated JsonAdapter for DTO [PatchLead].
 */
public class PatchLeadJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PatchLead>() {
  private val options: JsonReader.Options = JsonReader.Options.of("stage", "prossima_azione")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "stage")

  @Volatile
  private var constructorRef: Constructor<PatchLead>? = null

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("PatchLead").append(')')
      }

  override fun fromJson(reader: JsonReader): PatchLead {
    var stage: String? = null
    var prossimaAzione: String? = null
    // Example: an input with only stage gives -1 with bit 0 cleared, 0xfffffffe, which does not
    // take the direct path below.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          stage = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          prossimaAzione = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc is -1 with bits 0 and 1 cleared, reached only when both keys appeared.
    if (mask0 == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return PatchLead(
        stage = stage,
        prossimaAzione = prossimaAzione
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<PatchLead> = this.constructorRef ?:
          PatchLead::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      return localConstructor.newInstance(
        stage,
        prossimaAzione,
        mask0,
        null
      )
    }
  }

  /**
   * Both fields are handed to the writer on every call, null ones included; whether a null pair
   * appears in the output is left to the writer.
   */
  override fun toJson(writer: JsonWriter, value_: PatchLead?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("stage")
    nullableStringAdapter.toJson(writer, value_.stage)
    writer.name("prossima_azione")
    nullableStringAdapter.toJson(writer, value_.prossimaAzione)
    writer.endObject()
  }
}
