/*
 * Converts ChecklistCompilazione to and from JSON with Moshi. fromJson reads each known key into a
 * local variable and clears a bit in a mask for every property with a default that it finds. If
 * all eight such keys were present, it calls the plain constructor. Otherwise it calls a reflected
 * Kotlin defaults constructor and passes the mask, so that absent properties take their declared
 * defaults. That constructor is looked up on first use and cached in a volatile field, and toJson
 * writes all ten keys in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class ChecklistCompilazioneJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ChecklistCompilazione>() {
  /**
   * Each name's position here is the index that selectName returns, so the when branches in
   * fromJson rely on this exact order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id",
      "rapportino_id", "template_id", "user_id", "data_compilazione", "stato", "note",
      "foto_urls", "template_name", "risposte")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "id")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "rapportinoId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "dataCompilazione")

  private val nullableListOfChecklistFotoEntryAdapter:
      JsonAdapter<List<ChecklistFotoEntry>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ChecklistFotoEntry::class.java),
      emptySet(), "fotoUrls")

  private val nullableListOfChecklistRispostaAdapter:
      JsonAdapter<List<ChecklistRisposta>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ChecklistRisposta::class.java),
      emptySet(), "risposte")

  @Volatile
  private var constructorRef: Constructor<ChecklistCompilazione>? = null

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("ChecklistCompilazione").append(')') }

  public override fun fromJson(reader: JsonReader): ChecklistCompilazione {
    var id: Int? = null
    var rapportinoId: Int? = null
    var templateId: Int? = null
    var userId: Int? = null
    var dataCompilazione: String? = null
    var stato: String? = null
    var note: String? = null
    var fotoUrls: List<ChecklistFotoEntry>? = null
    var templateName: String? = null
    var risposte: List<ChecklistRisposta>? = null
    // Each cleared bit marks a defaulted property that was present in the JSON
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      // If a key appears twice, it is read again and the last value wins, while a name not listed
      // in options gives -1.
      when (reader.selectName(options)) {
        0 -> {
          // id (nullable, default null)
          id = nullableIntAdapter.fromJson(reader)
          // Bit 0 matches the first constructor parameter, and an explicit JSON null still clears
          // it, so id keeps that null instead of taking a default.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        // rapportinoId has no default, so this branch clears no bit.
        1 -> {
          // rapportinoId (NON nullable)
          rapportinoId = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("rapportinoId", "rapportino_id", reader)
        }
        2 -> {
          // templateId (NON nullable)
          templateId = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("templateId", "template_id", reader)
        }
        3 -> {
          // userId (nullable, default null)
          userId = nullableIntAdapter.fromJson(reader)
          // Bits follow parameter positions, so userId, the fourth parameter, clears bit 3, while
          // bits 1 and 2 belong to the two required ids and are never cleared.
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          // dataCompilazione (nullable, default null)
          dataCompilazione = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          // stato (nullable, default "compilata")
          stato = nullableStringAdapter.fromJson(reader)
          // A present "stato": null clears bit 5 and gives null, not "compilata", because only an
          // absent key gets the default.
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          // note (nullable, default null)
          note = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          // fotoUrls (nullable, default empty list)
          fotoUrls = nullableListOfChecklistFotoEntryAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          // templateName (nullable, default null)
          templateName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          // risposte (nullable, default empty list)
          risposte = nullableListOfChecklistRispostaAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // The value 0xfffffc06 has bits 0 and 3 to 9 cleared, which means every defaulted key was
    // seen. For example, JSON with only rapportino_id and template_id leaves mask0 at -1, so the
    // reflection branch runs and gives stato "compilata" and two empty lists.
    if (mask0 == 0xfffffc06.toInt()) {
      // Either required id throws missingProperty here if its key never appeared.
      return ChecklistCompilazione(
        id = id,
        rapportinoId = rapportinoId ?: throw Util.missingProperty("rapportinoId", "rapportino_id", reader),
        templateId = templateId ?: throw Util.missingProperty("templateId", "template_id", reader),
        userId = userId,
        dataCompilazione = dataCompilazione,
        stato = stato,
        note = note,
        fotoUrls = fotoUrls,
        templateName = templateName,
        risposte = risposte
      )
    } else {
      // Reflection fallback for defaults
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<ChecklistCompilazione> =
          this.constructorRef ?: ChecklistCompilazione::class.java.getDeclaredConstructor(
              Int::class.javaObjectType,
              Int::class.javaPrimitiveType,
              Int::class.javaPrimitiveType,
              Int::class.javaObjectType,
              String::class.java,
              String::class.java,
              String::class.java,
              List::class.java,
              String::class.java,
              List::class.java,
              Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it }
      // The trailing mask tells the synthetic constructor which parameters to replace with their
      // defaults, and the required ids are checked before the call.
      val result = localConstructor.newInstance(
          id,
          rapportinoId ?: throw Util.missingProperty("rapportinoId", "rapportino_id", reader),
          templateId ?: throw Util.missingProperty("templateId", "template_id", reader),
          userId,
          dataCompilazione,
          stato,
          note,
          fotoUrls,
          templateName,
          risposte,
          mask0,
          /* DefaultConstructorMarker */ null
      )
      return result
    }
  }

  public override fun toJson(writer: JsonWriter, value_: ChecklistCompilazione?) {
    // A null value is refused here instead of being written as JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    // All keys are written, including null ones, but with Moshi's default writer settings a null
    // value drops its name. So for stato = null the "stato" key is left out, and reading the
    // result back gives "compilata".
    writer.beginObject()
    writer.name("id")
    nullableIntAdapter.toJson(writer, value_.id)
    writer.name("rapportino_id")
    intAdapter.toJson(writer, value_.rapportinoId)
    writer.name("template_id")
    intAdapter.toJson(writer, value_.templateId)
    writer.name("user_id")
    nullableIntAdapter.toJson(writer, value_.userId)
    writer.name("data_compilazione")
    nullableStringAdapter.toJson(writer, value_.dataCompilazione)
    writer.name("stato")
    nullableStringAdapter.toJson(writer, value_.stato)
    writer.name("note")
    nullableStringAdapter.toJson(writer, value_.note)
    writer.name("foto_urls")
    nullableListOfChecklistFotoEntryAdapter.toJson(writer, value_.fotoUrls)
    writer.name("template_name")
    nullableStringAdapter.toJson(writer, value_.templateName)
    writer.name("risposte")
    nullableListOfChecklistRispostaAdapter.toJson(writer, value_.risposte)
    writer.endObject()
  }
}
