/*
 * Converts SegnalazioneCategoria to and from JSON objects for Moshi. fromJson reads fields by name
 * into locals and records in a bit mask which defaulted parameters arrived. It then builds the
 * object through the primary constructor, or through a reflected synthetic constructor cached in
 * constructorRef if a default is still needed. toJson writes codice, then etichetta.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SegnalazioneCategoriaJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SegnalazioneCategoria>() {
  /**
   * Indices 0 and 1 match the selectName branches below, and unmatched names give -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("codice", "etichetta")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "codice")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "etichetta")

  @Volatile
  private var constructorRef: Constructor<SegnalazioneCategoria>? = null

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("SegnalazioneCategoria").append(')') }

  override fun fromJson(reader: JsonReader): SegnalazioneCategoria {
    var codice: String? = null
    var etichetta: String? = null
    // All bits start set. Clearing bit 1 marks etichetta as read, while codice has no default and
    // needs no bit.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null for codice fails here, while a missing key fails only after the
          // loop.
          codice = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("codice", "codice",
              reader)
        }
        1 -> {
          etichetta = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000002.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffd is -1 with only bit 1 cleared, so etichetta was present and no default applies.
    if (mask0 == 0xfffffffd.toInt()) {
      return SegnalazioneCategoria(
        codice = codice ?: throw Util.missingProperty("codice", "codice", reader),
        etichetta = etichetta
      )
    } else {
      // Otherwise the synthetic constructor receives the mask and a null marker, and fills the
      // Kotlin default for each parameter whose bit is still set.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<SegnalazioneCategoria> = this.constructorRef ?:
          SegnalazioneCategoria::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { this.constructorRef = it }
      return localConstructor.newInstance(
          codice ?: throw Util.missingProperty("codice", "codice", reader),
          etichetta,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: SegnalazioneCategoria?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("codice")
    stringAdapter.toJson(writer, value_.codice)
    writer.name("etichetta")
    nullableStringAdapter.toJson(writer, value_.etichetta)
    writer.endObject()
  }
}
