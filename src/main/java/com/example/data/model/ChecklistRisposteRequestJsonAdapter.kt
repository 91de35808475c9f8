/*
 * Converts ChecklistRisposteRequest to and from a JSON object whose only recognized key is
 * "risposte", and hands the list contents to a Moshi adapter for List<ChecklistRisposta>.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class ChecklistRisposteRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ChecklistRisposteRequest>() {
  /**
   * selectName returns 0 for "risposte" and -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("risposte")

  private val listOfChecklistRispostaAdapter: JsonAdapter<List<ChecklistRisposta>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ChecklistRisposta::class.java),
      emptySet(), "risposte")

  public override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("ChecklistRisposteRequest").append(')') }

  public override fun fromJson(reader: JsonReader): ChecklistRisposteRequest {
    var risposte: List<ChecklistRisposta>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null for risposte is rejected here rather than stored.
          risposte = listOfChecklistRispostaAdapter.fromJson(reader) ?: throw Util.unexpectedNull("risposte", "risposte", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If the key never appeared, risposte is still null here, so construction fails; an empty
    // object {} throws.
    return ChecklistRisposteRequest(
      risposte = risposte ?: throw Util.missingProperty("risposte", "risposte", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ChecklistRisposteRequest?) {
    if (value_ == null) {
      // Null is not written as JSON null; a caller that needs that must wrap the adapter with
      // nullSafe().
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("risposte")
    listOfChecklistRispostaAdapter.toJson(writer, value_.risposte)
    writer.endObject()
  }
}
