/*
 * Converts CreaSegnalazioneRequest to and from JSON with Moshi. fromJson accepts keys in any
 * order, skips unknown ones and records in a bitmask which optional fields appeared. toJson writes
 * every field in a fixed order. The field adapters are fetched once at construction and shared by
 * both directions.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class CreaSegnalazioneRequestJsonAdapter(moshi: Moshi) : JsonAdapter<CreaSegnalazioneRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("testo", "titolo", "categoria",
      "anonima")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "testo")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "titolo")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "anonima")

  @Volatile
  private var constructorRef: Constructor<CreaSegnalazioneRequest>? = null

  /**
   * Capacity 45 = 21 for the prefix + 23 for the class name + 1 for the parenthesis.
   */
  public override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("CreaSegnalazioneRequest").append(')') }

  public override fun fromJson(reader: JsonReader): CreaSegnalazioneRequest {
    var testo: String? = null
    var titolo: String? = null
    var categoria: String? = null
    var anonima: Boolean = false
    // All bits start set. Reading titolo, categoria or anonima clears bit 1, 2 or 3, and a bit
    // still set later tells the constructor to use that parameter's default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // An explicit null fails here; an absent testo fails later via missingProperty.
        0 -> testo = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("testo", "testo",
            reader)
        1 -> {
          titolo = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          categoria = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          anonima = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("anonima",
              "anonima", reader)
          mask0 = mask0 and 8.inv()
        }
        else -> Unit
      }
    }
    reader.endObject()
    // 0xfffffff1 means bits 1 to 3 were all cleared, so every optional field was present. Example:
    // a body with only testo and anonima leaves 0xfffffff7 and takes the else path.
    if (mask0 == 0xfffffff1.toInt()) {
      return CreaSegnalazioneRequest(testo = testo ?: throw Util.missingProperty("testo", "testo",
          reader), titolo = titolo, categoria = categoria, anonima = anonima)
    } else {
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<CreaSegnalazioneRequest> = this.constructorRef ?:
          CreaSegnalazioneRequest::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Passing mask0 makes an absent titolo or categoria become null and an absent anonima become
      // false; the trailing null fills the marker parameter.
      return localConstructor.newInstance(testo ?: throw Util.missingProperty("testo", "testo",
          reader), titolo, categoria, anonima, mask0, null)
    }
  }

  public override fun toJson(writer: JsonWriter, value_: CreaSegnalazioneRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("testo")
    stringAdapter.toJson(writer, value_.testo)
    writer.name("titolo")
    nullableStringAdapter.toJson(writer, value_.titolo)
    writer.name("categoria")
    nullableStringAdapter.toJson(writer, value_.categoria)
    writer.name("anonima")
    booleanAdapter.toJson(writer, value_.anonima)
    writer.endObject()
  }
}
