/*
 * Reads and writes MaterialeRigaRapportino as a JSON object with keys descrizione, quantita and
 * unita. fromJson collects the values, requires the two non-null strings and tracks in mask0
 * whether unita was present. It then builds the object directly or, when unita was absent, through
 * the cached Kotlin defaults constructor. toJson writes all three keys back.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MaterialeRigaRapportinoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<MaterialeRigaRapportino>() {
  private val options: JsonReader.Options = JsonReader.Options.of("descrizione", "quantita",
      "unita")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "descrizione")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "unita")

  @Volatile
  private var constructorRef: Constructor<MaterialeRigaRapportino>? = null

  /**
   * 45 is the exact length of the resulting string: 21 + 23 + 1 characters.
   */
  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("MaterialeRigaRapportino").append(')')
  }

  override fun fromJson(reader: JsonReader): MaterialeRigaRapportino {
    var descrizione: String? = null
    var quantita: String? = null
    var unita: String? = null
    // Bits 0 and 1 stand for the required descrizione and quantita and are never cleared; only bit
    // 2, for unita, is cleared when its key appears.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for descrizione throws at once; a missing key throws only after the loop.
        0 -> {
            // descrizione
            descrizione = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("descrizione",
                "descrizione", reader)
        }
        1 -> {
            // quantita
            quantita = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("quantita",
                "quantita", reader)
        }
        2 -> {
            // unita
            unita = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xFFFFFFFB.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xFFFFFFFB means unita was present, even as null, so the plain constructor is enough; if
    // unita was absent, mask0 stays -1 and the reflective path applies unita's declared default of
    // null.
    if (mask0 == 0xFFFFFFFB.toInt()) {
      return MaterialeRigaRapportino(
        descrizione = descrizione ?: throw Util.missingProperty("descrizione", "descrizione",
            reader),
        quantita = quantita ?: throw Util.missingProperty("quantita", "quantita", reader),
        unita = unita
      )
    }
    val localConstructor: Constructor<MaterialeRigaRapportino> = run {
      var cached = constructorRef
      if (cached == null) {
        // Parameters are the three strings, the Int mask and the marker type, and they must match
        // MaterialeRigaRapportino's constructor order.
        cached = MaterialeRigaRapportino::class.java.getDeclaredConstructor(String::class.java,
            String::class.java, String::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = cached
      }
      cached
    }
    return localConstructor.newInstance(
      descrizione ?: throw Util.missingProperty("descrizione", "descrizione", reader),
      quantita ?: throw Util.missingProperty("quantita", "quantita", reader),
      unita,
      mask0,
      /* DefaultConstructorMarker */ null
    )
  }

  override fun toJson(writer: JsonWriter, value_: MaterialeRigaRapportino?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("descrizione")
    stringAdapter.toJson(writer, value_.descrizione)
    writer.name("quantita")
    stringAdapter.toJson(writer, value_.quantita)
    writer.name("unita")
    nullableStringAdapter.toJson(writer, value_.unita)
    writer.endObject()
  }
}
