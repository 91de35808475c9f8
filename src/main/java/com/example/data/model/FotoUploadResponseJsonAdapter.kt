/*
 * Reads and writes FotoUploadResponse as a JSON object with six optional keys, among them both
 * file_id and fileId. Every field is nullable, so fromJson accepts JSON nulls and missing keys
 * alike. A bit mask of the keys seen picks either the plain constructor or the cached reflective
 * defaults constructor. toJson writes all six keys in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FotoUploadResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<FotoUploadResponse>() {
  /**
   * Index order matches the when branches below: file_id is 0, fileId is 1, and so on up to url at
   * 5.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("file_id", "fileId",
      "nome_originale", "mime_type", "size", "url")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "fileIdSnake")

  /**
   * Uses the boxed Long type so that a JSON null becomes a null size instead of failing.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "size")

  @Volatile
  private var constructorRef: Constructor<FotoUploadResponse>? = null

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("FotoUploadResponse").append(')')
    }

  override fun fromJson(reader: JsonReader): FotoUploadResponse {
    var fileIdSnake: String? = null
    var fileId: String? = null
    var nomeOriginale: String? = null
    var mimeType: String? = null
    var size: Long? = null
    var url: String? = null
    // Bits 0 to 5 follow the six option indexes, and each read clears its bit even when the value
    // read is null.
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
          fileIdSnake = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          fileId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          nomeOriginale = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          mimeType = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          size = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          url = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x20.inv()
        }
        else -> {
          // Unknown name, skip it.
        }
      }
    }
    reader.endObject()
    // 0xFFFFFFC0 means bits 0 to 5 are all cleared. A reply with only file_id and url leaves mask0
    // at 0xFFFFFFDE, so bits 1 to 4 stay set and fileId, nomeOriginale, mimeType and size come
    // from their defaults.
    if (mask0 == 0xFFFFFFC0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return FotoUploadResponse(
        fileIdSnake = fileIdSnake,
        fileId = fileId,
        nomeOriginale = nomeOriginale,
        mimeType = mimeType,
        size = size,
        url = url
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      @Suppress("UNCHECKED_CAST") val localConstructor: Constructor<FotoUploadResponse> =
        this.constructorRef ?:
          FotoUploadResponse::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, String::class.java, Long::class.javaObjectType,
          String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Argument order must match the parameter types given to getDeclaredConstructor above: the
      // six properties, then the Int mask, then null for the marker parameter.
      return localConstructor.newInstance(
          fileIdSnake,
          fileId,
          nomeOriginale,
          mimeType,
          size,
          url,
          mask0,
          null
      )
    }
  }

  /**
   * A null response object is rejected here; wrapping with nullSafe lets it be written as JSON
   * null instead.
   */
  override fun toJson(writer: JsonWriter, value_: FotoUploadResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("file_id")
    // Null properties go through the writer's null handling, so whether their keys appear depends
    // on the writer's serializeNulls setting.
    nullableStringAdapter.toJson(writer, value_.fileIdSnake)
    writer.name("fileId")
    nullableStringAdapter.toJson(writer, value_.fileId)
    writer.name("nome_originale")
    nullableStringAdapter.toJson(writer, value_.nomeOriginale)
    writer.name("mime_type")
    nullableStringAdapter.toJson(writer, value_.mimeType)
    writer.name("size")
    nullableLongAdapter.toJson(writer, value_.size)
    writer.name("url")
    nullableStringAdapter.toJson(writer, value_.url)
    writer.endObject()
  }
}
