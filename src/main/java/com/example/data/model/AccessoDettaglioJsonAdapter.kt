/*
 * Maps JSON objects with keys "accesso", "file" and "eventi" to AccessoDettaglio and back, handing
 * each value to the Moshi adapter for its type. While reading, a bit mask records which optional
 * lists arrived. "accesso" has no default and must be present. A missing "file" or "eventi"
 * becomes an empty list through Kotlin's default-argument constructor, which is fetched by
 * reflection and cached. Writing emits all three keys in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AccessoDettaglioJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AccessoDettaglio>() {
  /**
   * The order of these names fixes the indexes 0, 1 and 2 that selectName returns to the when
   * branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("accesso", "file", "eventi")

  private val accessoTemporaneoAdapter: JsonAdapter<AccessoTemporaneo> =
      moshi.adapter(AccessoTemporaneo::class.java, emptySet(), "accesso")

  private val listOfFileCondivisoAdapter: JsonAdapter<List<FileCondiviso>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, FileCondiviso::class.java),
      emptySet(), "file")

  private val listOfEventoAccessoAdapter: JsonAdapter<List<EventoAccesso>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, EventoAccesso::class.java),
      emptySet(), "eventi")

  @Volatile
  private var constructorRef: Constructor<AccessoDettaglio>? = null

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("AccessoDettaglio").append(')')
  }

  public override fun fromJson(reader: JsonReader): AccessoDettaglio {
    var accesso: AccessoTemporaneo? = null
    var file_: List<FileCondiviso>? = null
    var eventi: List<EventoAccesso>? = null
    // Bit 1 tracks "file" and bit 2 tracks "eventi". Bit 0 belongs to "accesso" but is never
    // cleared, since that parameter has no default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // accesso
        0 -> accesso = accessoTemporaneoAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("accesso", "accesso", reader)
        // file
        1 -> {
          // A literal null for "file" (or "eventi" below) fails with unexpectedNull instead of
          // taking the empty-list default.
          file_ = listOfFileCondivisoAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("file_", "file", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        // eventi
        2 -> {
          eventi = listOfEventoAccessoAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("eventi", "eventi", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff9 means bits 1 and 2 were both cleared, so both lists came from the JSON. With only
    // "file" present the mask is 0xfffffffd, so bit 2 stays set and the reflective path supplies
    // the empty default for "eventi".
    if (mask0 == 0xfffffff9.toInt()) {
      // Non-null value `file_` was initialized with `fromJson`.
      // Non-null value `eventi` was initialized with `fromJson`.
      return AccessoDettaglio(
        accesso = accesso ?: throw Util.missingProperty("accesso", "accesso", reader),
        file = file_!!,
        eventi = eventi!!,
      )
    }
    val localConstructor: Constructor<AccessoDettaglio> = this.constructorRef ?:
        AccessoDettaglio::class.java.getDeclaredConstructor(AccessoTemporaneo::class.java,
        List::class.java, List::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // A missing "accesso" fails before the reflective call. file_ and eventi may be null here, and
    // their set mask bits make the constructor substitute defaults.
    return localConstructor.newInstance(
      accesso ?: throw Util.missingProperty("accesso", "accesso", reader),
      file_,
      eventi,
      mask0,
      null,
    )
  }

  public override fun toJson(writer: JsonWriter, value_: AccessoDettaglio?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("accesso")
    accessoTemporaneoAdapter.toJson(writer, value_.accesso)
    writer.name("file")
    listOfFileCondivisoAdapter.toJson(writer, value_.file)
    writer.name("eventi")
    listOfEventoAccessoAdapter.toJson(writer, value_.eventi)
    writer.endObject()
  }
}
