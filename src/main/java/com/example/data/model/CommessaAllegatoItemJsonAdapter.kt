/*
 * Reads and writes a CommessaAllegatoItem as a JSON object with Moshi. fromJson fills locals from
 * matching keys, skips unknown ones, and then builds the object. It calls the constructor directly
 * when both optional keys, mime_type and dimensione, were present; otherwise it uses Kotlin's
 * default-argument constructor, found by reflection and cached. On either path id, nome and url
 * are required, and an absent or null value raises an error.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CommessaAllegatoItemJsonAdapter(moshi: Moshi) : JsonAdapter<CommessaAllegatoItem>() {
  /**
   * Index order here matches the when branches and the bit positions in mask0: mime_type sits at 3
   * and dimensione at 4.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "nome", "url", "mime_type",
      "dimensione")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "nome")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "mimeType")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "dimensione")

  /**
   * Written without locking, so concurrent first calls may each look the constructor up; any of
   * those results serves equally.
   */
  @Volatile
  private var constructorRef: Constructor<CommessaAllegatoItem>? = null

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("CommessaAllegatoItem").append(')') }

  override fun fromJson(reader: JsonReader): CommessaAllegatoItem {
    var id: Int? = null
    var nome: String? = null
    var url: String? = null
    var mimeType: String? = null
    var dimensione: Long? = null
    // Only bits 3 and 4 are ever cleared, because the first three parameters have no defaults and
    // are checked directly. Reading only mime_type, for example, leaves 0xfffffff7.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Required keys leave mask0 untouched. A JSON null throws here, while an absent key is
        // caught after the loop by missingProperty.
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> nome = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nome", "nome",
            reader)
        2 -> url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)
        3 -> {
          mimeType = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          dimensione = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffe7 is -1 with bits 3 and 4 cleared, which means both optional keys appeared, even if
    // their values were null.
    if (mask0 == 0xffffffe7.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return CommessaAllegatoItem(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          nome = nome ?: throw Util.missingProperty("nome", "nome", reader),
          url = url ?: throw Util.missingProperty("url", "url", reader),
          mimeType = mimeType,
          dimensione = dimensione
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<CommessaAllegatoItem> = this.constructorRef ?:
          CommessaAllegatoItem::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          String::class.java, String::class.java, String::class.java, Long::class.javaObjectType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
      // Any parameter whose bit is still set falls back to the data class default of null, so the
      // result matches passing null directly. The last null fills the marker parameter.
      return localConstructor.newInstance(
          /* p0.id = */ id ?: throw Util.missingProperty("id", "id", reader),
          /* p1.nome = */ nome ?: throw Util.missingProperty("nome", "nome", reader),
          /* p2.url = */ url ?: throw Util.missingProperty("url", "url", reader),
          /* p3.mimeType = */ mimeType,
          /* p4.dimensione = */ dimensione,
          /* p5 = */ mask0,
          /* p6 = */ null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: CommessaAllegatoItem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // mime_type is written under its snake-case name, the same one fromJson matches, so the output
    // reads back unchanged. Null values follow the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("nome")
    stringAdapter.toJson(writer, value_.nome)
    writer.name("url")
    stringAdapter.toJson(writer, value_.url)
    writer.name("mime_type")
    nullableStringAdapter.toJson(writer, value_.mimeType)
    writer.name("dimensione")
    nullableLongAdapter.toJson(writer, value_.dimensione)
    writer.endObject()
  }
}
