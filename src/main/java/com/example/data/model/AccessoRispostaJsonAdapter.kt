/*
 * Reads and writes the {"accesso": ...} wrapper as AccessoRisposta, passing the inner object to
 * Moshi's AccessoTemporaneo adapter. Its single property is required and has no default, so it
 * needs no mask or reflective constructor and calls AccessoRisposta directly.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AccessoRispostaJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AccessoRisposta>() {
  private val options: JsonReader.Options = JsonReader.Options.of("accesso")

  private val accessoTemporaneoAdapter: JsonAdapter<AccessoTemporaneo> =
      moshi.adapter(AccessoTemporaneo::class.java, emptySet(), "accesso")

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("AccessoRisposta").append(')')
  }

  public override fun fromJson(reader: JsonReader): AccessoRisposta {
    var accesso: AccessoTemporaneo? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // accesso
        0 -> accesso = accessoTemporaneoAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("accesso", "accesso", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are consumed name and value together, so extra fields in the response
          // never make parsing fail.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing key raises missingProperty here, while an explicit null was already rejected by
    // unexpectedNull inside the loop.
    return AccessoRisposta(
      accesso = accesso ?: throw Util.missingProperty("accesso", "accesso", reader),
    )
  }

  public override fun toJson(writer: JsonWriter, value_: AccessoRisposta?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("accesso")
    accessoTemporaneoAdapter.toJson(writer, value_.accesso)
    writer.endObject()
  }
}
