/*
 * Converts SostaConfermata to and from a JSON object with the keys tipo, commessaId, etichetta and
 * rapportinoId. Each field type gets its own delegate adapter from the Moshi instance. fromJson
 * reads keys in any order, skips unknown ones, and records in a bitmask which optional keys
 * appeared. It calls the primary constructor only when all of them appeared; otherwise it uses a
 * cached defaults-aware constructor found by reflection. toJson writes all four keys in a fixed
 * order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

class SostaConfermataJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SostaConfermata>() {
  /**
   * The position of each name here is the index selectName returns, which matches the when
   * branches 0 to 3.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("tipo", "commessaId",
      "etichetta", "rapportinoId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "tipo")

  /**
   * Both commessaId and rapportinoId use this adapter.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "commessaId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "etichetta")

  /**
   * Filled the first time an object is missing an optional key, then reused; volatile makes the
   * stored value visible across threads, and a race only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<SostaConfermata>? = null

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("SostaConfermata").append(')') }

  override fun fromJson(reader: JsonReader): SostaConfermata {
    var tipo: String? = null
    var commessaId: Int? = null
    var etichetta: String? = null
    var rapportinoId: Int? = null
    // All bits start set; clearing bit n marks constructor parameter n as supplied, and bit 0
    // (tipo) is never cleared because tipo has no default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // An explicit JSON null for tipo fails here, while an absent tipo fails later as a missing
        // property.
        0 -> tipo = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tipo", "tipo",
            reader)
        1 -> {
          commessaId = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          etichetta = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          rapportinoId = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
      }
    }
    reader.endObject()
    // This value is -1 with bits 1 to 3 cleared, meaning every optional key was present; for
    // example, only tipo and etichetta give 0xfffffffb, so commessaId and rapportinoId take their
    // defaults in the else branch.
    if (mask0 == 0xfffffff1.toInt()) {
      return SostaConfermata(
        tipo = tipo ?: throw Util.missingProperty("tipo", "tipo", reader),
        commessaId = commessaId,
        etichetta = etichetta,
        rapportinoId = rapportinoId
      )
    } else {
      // The parameter list is the four fields plus an Int mask and a DefaultConstructorMarker, the
      // shape Kotlin gives a constructor that has default arguments.
      @Suppress("UNCHECKED_CAST") // Will succeed or return this instance, we know the type.
      val localConstructor: Constructor<SostaConfermata> = this.constructorRef ?:
          SostaConfermata::class.java.getDeclaredConstructor(
          String::class.java,
          Int::class.javaObjectType,
          String::class.java,
          Int::class.javaObjectType,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
          }
        return localConstructor.newInstance(
        tipo ?: throw Util.missingProperty("tipo", "tipo", reader),
        commessaId,
        etichetta,
        rapportinoId,
        mask0,
        null as? DefaultConstructorMarker
        )
    }
  }

  override fun toJson(writer: JsonWriter, value_: SostaConfermata?) {
    // A null SostaConfermata can only be written through a nullSafe wrapper around this adapter.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("tipo")
    stringAdapter.toJson(writer, value_.tipo)
    writer.name("commessaId")
    nullableIntAdapter.toJson(writer, value_.commessaId)
    writer.name("etichetta")
    nullableStringAdapter.toJson(writer, value_.etichetta)
    writer.name("rapportinoId")
    nullableIntAdapter.toJson(writer, value_.rapportinoId)
    writer.endObject()
  }
}
