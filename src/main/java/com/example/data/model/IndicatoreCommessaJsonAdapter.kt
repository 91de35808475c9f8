/*
 * Maps a JSON object to an IndicatoreCommessa and back with Moshi. Reading matches each name
 * against a fixed option table and decodes integers and booleans through two delegate adapters. It
 * also records in a bitmask which defaulted fields arrived, and the mask decides between the plain
 * constructor and a cached reflective defaults constructor. Writing always emits all six fields in
 * a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class IndicatoreCommessaJsonAdapter(moshi: Moshi) : JsonAdapter<IndicatoreCommessa>() {
  /**
   * selectName returns a position in this list, so the when branches below depend on this exact
   * order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("commessaId", "foto", "note",
      "documenti", "haLayout", "haProgetto")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "commessaId")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "haLayout")

  /**
   * Cached after the first reflective lookup; volatile so other threads see the stored
   * constructor, and a race only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<IndicatoreCommessa>? = null

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("IndicatoreCommessa").append(')') }

  override fun fromJson(reader: JsonReader): IndicatoreCommessa {
    var commessaId: Int? = null
    var foto: Int? = 0
    var note: Int? = 0
    var documenti: Int? = 0
    var haLayout: Boolean? = false
    var haProgetto: Boolean? = false
    // Starts with every bit set, and bits 1 to 5 are cleared as foto, note, documenti, haLayout
    // and haProgetto are read, so a set bit means that field was absent. commessaId has no bit
    // because it has no default.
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
          // A JSON null fails at once here rather than counting as absent, and the same holds for
          // every field.
          commessaId = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("commessaId", "commessaId", reader)
        }
        1 -> {
          foto = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("foto", "foto", reader)
          mask0 = mask0 and 0x00000002.inv()
        }
        2 -> {
          note = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("note", "note", reader)
          mask0 = mask0 and 0x00000004.inv()
        }
        3 -> {
          documenti = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("documenti", "documenti", reader)
          mask0 = mask0 and 0x00000008.inv()
        }
        4 -> {
          haLayout = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("haLayout", "haLayout", reader)
          mask0 = mask0 and 0x00000010.inv()
        }
        5 -> {
          haProgetto = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("haProgetto", "haProgetto", reader)
          mask0 = mask0 and 0x00000020.inv()
        }
      }
    }
    reader.endObject()
    // 0xffffffc1 is every bit set except bits 1 through 5, so it matches only when all five
    // defaulted fields were read. With only commessaId and foto present, the mask is 0xfffffffd
    // and the reflective path runs.
    if (mask0 == 0xffffffc1.toInt()) {
      // All parameters with defaults are non-null, actual call to the primary constructor.
      return IndicatoreCommessa(
          commessaId = commessaId ?: throw Util.missingProperty("commessaId", "commessaId", reader),
          foto = foto!!,
          note = note!!,
          documenti = documenti!!,
          haLayout = haLayout!!,
          haProgetto = haProgetto!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<IndicatoreCommessa> = this.constructorRef ?:
          IndicatoreCommessa::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // The synthetic constructor applies the class default for each set mask bit, so the
      // placeholder 0 or false passed for an absent field is ignored. A missing commessaId throws
      // before construction.
      return localConstructor.newInstance(
          commessaId ?: throw Util.missingProperty("commessaId", "commessaId", reader),
          foto,
          note,
          documenti,
          haLayout,
          haProgetto,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: IndicatoreCommessa?) {
    // Null is rejected here; writing nullable values needs the nullSafe wrapper.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("commessaId")
    intAdapter.toJson(writer, value_.commessaId)
    writer.name("foto")
    intAdapter.toJson(writer, value_.foto)
    writer.name("note")
    intAdapter.toJson(writer, value_.note)
    writer.name("documenti")
    intAdapter.toJson(writer, value_.documenti)
    writer.name("haLayout")
    booleanAdapter.toJson(writer, value_.haLayout)
    writer.name("haProgetto")
    booleanAdapter.toJson(writer, value_.haProgetto)
    writer.endObject()
  }
}
