/*
 * Converts DossierFotoItem to and from JSON objects with Moshi. fromJson reads each known key into
 * a local, skips unknown keys, and records in mask0 whether the optional data key was seen. After
 * the object closes it either calls the constructor directly or, when data was absent, calls the
 * Kotlin defaults constructor by reflection so data takes its declared default. That reflected
 * constructor is looked up once and kept in constructorRef.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class DossierFotoItemJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DossierFotoItem>() {
  /**
   * Each key's position is the index selectName returns below, so index 4 must stay data for the
   * mask bit to line up.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "fonte", "nomeFile",
      "dipendente", "data", "url")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "data")

  @Volatile
  private var constructorRef: Constructor<DossierFotoItem>? = null

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("DossierFotoItem").append(')') }

  override fun fromJson(reader: JsonReader): DossierFotoItem {
    var id: String? = null
    var fonte: String? = null
    var nomeFile: String? = null
    var dipendente: String? = null
    var data: String? = null
    var url: String? = null
    // Each set bit marks a constructor parameter that should take its default; starting at -1 sets
    // every bit, and only bit 4 (0x10, data) is ever cleared.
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
          id = stringAdapter.fromJson(reader)
          if (id == null) {
            // A key present with a JSON null fails here at once, while an absent key fails after
            // endObject through missingProperty.
            throw Util.unexpectedNull("id", "id", reader)
          }

        }
        1 -> {
          fonte = stringAdapter.fromJson(reader)
          if (fonte == null) {
            throw Util.unexpectedNull("fonte", "fonte", reader)
          }

        }
        2 -> {
          nomeFile = stringAdapter.fromJson(reader)
          if (nomeFile == null) {
            throw Util.unexpectedNull("nomeFile", "nomeFile", reader)
          }

        }
        3 -> {
          dipendente = stringAdapter.fromJson(reader)
          if (dipendente == null) {
            throw Util.unexpectedNull("dipendente", "dipendente", reader)
          }

        }
        4 -> {
          data = nullableStringAdapter.fromJson(reader)
          // Cleared even when the value read is null, so an explicit "data": null takes the direct
          // path and data stays null.
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          url = stringAdapter.fromJson(reader)
          if (url == null) {
            throw Util.unexpectedNull("url", "url", reader)
          }

        }
        else -> {
        }
      }
    }
    reader.endObject()
    // True only when data was read, since -1 and 0xffffffef gives exactly 0xffffffef.
    if (mask0 == 0xffffffef.toInt()) {
      return DossierFotoItem(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          fonte = fonte ?: throw Util.missingProperty("fonte", "fonte", reader),
          nomeFile = nomeFile ?: throw Util.missingProperty("nomeFile", "nomeFile", reader),
          dipendente = dipendente ?: throw Util.missingProperty("dipendente", "dipendente", reader),
          data = data,
          url = url ?: throw Util.missingProperty("url", "url", reader)
      )
    } else {
      // Reached when data was absent: mask0 is still -1, its set bit 4 makes the defaults
      // constructor use null for data, and the trailing null fills the marker parameter.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<DossierFotoItem> = this.constructorRef ?:
          DossierFotoItem::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          fonte ?: throw Util.missingProperty("fonte", "fonte", reader),
          nomeFile ?: throw Util.missingProperty("nomeFile", "nomeFile", reader),
          dipendente ?: throw Util.missingProperty("dipendente", "dipendente", reader),
          data,
          url ?: throw Util.missingProperty("url", "url", reader),
          mask0,
          null
      )
    }
  }

  /**
   * data is written through nullableStringAdapter, so a null value goes to the writer, whose
   * serializeNulls setting decides whether the key appears.
   */
  override fun toJson(writer: JsonWriter, value_: DossierFotoItem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("fonte")
    stringAdapter.toJson(writer, value_.fonte)
    writer.name("nomeFile")
    stringAdapter.toJson(writer, value_.nomeFile)
    writer.name("dipendente")
    stringAdapter.toJson(writer, value_.dipendente)
    writer.name("data")
    nullableStringAdapter.toJson(writer, value_.data)
    writer.name("url")
    stringAdapter.toJson(writer, value_.url)
    writer.endObject()
  }
}
