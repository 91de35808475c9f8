/*
 * Converts NuovoEventoLead to and from a JSON object with the keys tipo, contenuto and titolo.
 * fromJson reads the keys in any order and records in mask0 which optional keys were present. It
 * then calls the plain constructor or a reflective one that fills in defaults, cached in
 * constructorRef.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class NuovoEventoLeadJsonAdapter(moshi: Moshi) : JsonAdapter<NuovoEventoLead>() {
  /**
   * selectName returns the position of a key in this list, and the when branches in fromJson match
   * on it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("tipo", "contenuto", "titolo")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "tipo")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "contenuto")

  @Volatile
  private var constructorRef: Constructor<NuovoEventoLead>? = null

  /**
   * The capacity 37 is the exact length of the result: 21 characters of prefix, 15 of name and 1
   * parenthesis.
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("NuovoEventoLead").append(')') }

  override fun fromJson(reader: JsonReader): NuovoEventoLead {
    var tipo: String? = null
    var contenuto: String? = null
    var titolo: String? = null
    // Each bit that stays set tells the synthetic constructor to use a parameter's default. The
    // value -1 starts with every bit set; bit 1 is contenuto and bit 2 is titolo.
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
          tipo = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tipo", "tipo",
              reader)
        }
        1 -> {
          contenuto = nullableStringAdapter.fromJson(reader)
          // The bit is cleared even when the JSON value is null, so an explicit null is kept
          // rather than replaced by a default.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          titolo = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
      }
    }
    reader.endObject()
    // 0xfffffff9 means bits 1 and 2 are both cleared. Example: {"tipo":"a","contenuto":"x"} leaves
    // 0xfffffffd, so the reflective path runs and titolo gets its default.
    if (mask0 == 0xfffffff9.toInt()) {
      // All parameters with defaults are set, we can call the constructor
      return NuovoEventoLead(
        tipo = tipo ?: throw Util.missingProperty("tipo", "tipo", reader),
        contenuto = contenuto,
        titolo = titolo
      )
    }

    // Some parameters with defaults are missing, so we need to use the constructor with the mask
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<NuovoEventoLead> =
        this.constructorRef ?:
        NuovoEventoLead::class.java.getDeclaredConstructor(String::class.java, String::class.java,
            String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(
        tipo ?: throw Util.missingProperty("tipo", "tipo", reader),
        contenuto,
        titolo,
        mask0,
        /* DefaultConstructorMarker */ null
    )
  }

  override fun toJson(writer: JsonWriter, `value`: NuovoEventoLead?) {
    if (`value` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("tipo")
    stringAdapter.toJson(writer, `value`.tipo)
    writer.name("contenuto")
    nullableStringAdapter.toJson(writer, `value`.contenuto)
    writer.name("titolo")
    nullableStringAdapter.toJson(writer, `value`.titolo)
    writer.endObject()
  }
}
