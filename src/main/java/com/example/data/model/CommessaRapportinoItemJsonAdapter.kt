/*
 * Reads and writes CommessaRapportinoItem as a JSON object through Moshi. fromJson matches each
 * key against options and decodes its value with one of four delegate adapters. For each optional
 * property it sees, it clears a bit in mask0, and the final mask picks either the plain
 * constructor or a reflective one that fills unseen properties from their declared defaults. That
 * reflective constructor is looked up once and cached in constructorRef. toJson writes all fifteen
 * keys in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class CommessaRapportinoItemJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CommessaRapportinoItem>() {
  /**
   * Index order here must match the when branches in fromJson, and selectName returns -1 for a
   * name that is not listed.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "source", "data",
      "dipendente", "cliente", "cantiere", "oreLavorate", "oreTrasferimento", "oraInizio",
      "oraFine", "attivitaSvolta", "materiali", "note", "status", "trasferta")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "source")

  /**
   * Boxed Double and Boolean types let these adapters return null for a JSON null.
   */
  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "oreLavorate")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "trasferta")

  /**
   * Caches the reflective constructor used when a default is needed; it is volatile so that one
   * thread's lookup becomes visible to others.
   */
  @Volatile
  private var constructorRef: Constructor<CommessaRapportinoItem>? = null

  /**
   * Capacity 44 equals the label length: 21 characters for the prefix, 22 for the class name and 1
   * for the parenthesis.
   */
  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("CommessaRapportinoItem").append(')')
    }

  override fun fromJson(reader: JsonReader): CommessaRapportinoItem {
    var id: String? = null
    var source: String? = null
    var data: String? = null
    var dipendente: String? = null
    var cliente: String? = null
    var cantiere: String? = null
    var oreLavorate: Double? = null
    var oreTrasferimento: Double? = null
    var oraInizio: String? = null
    var oraFine: String? = null
    var attivitaSvolta: String? = null
    var materiali: String? = null
    var note: String? = null
    var status: String? = null
    var trasferta: Boolean? = null
    // Bit n stands for constructor parameter n, and a cleared bit marks that property as read; bit
    // 0 (id) stays set because id has no default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // A key repeated in the object is decoded again, and the later value overwrites the earlier
      // one.
      when (reader.selectName(options)) {
        // An explicit JSON null for id throws at once, while an absent id is caught later by
        // missingProperty.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> {
          source = nullableStringAdapter.fromJson(reader)
          // Clears bit 1 for source; each later branch clears the next bit, doubling the constant.
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          data = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          dipendente = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 8.inv()
        }
        4 -> {
          cliente = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 16.inv()
        }
        5 -> {
          cantiere = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 32.inv()
        }
        6 -> {
          oreLavorate = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 64.inv()
        }
        7 -> {
          oreTrasferimento = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 128.inv()
        }
        8 -> {
          oraInizio = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 256.inv()
        }
        9 -> {
          oraFine = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 512.inv()
        }
        10 -> {
          attivitaSvolta = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 1024.inv()
        }
        11 -> {
          materiali = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 2048.inv()
        }
        12 -> {
          note = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 4096.inv()
        }
        13 -> {
          status = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 8192.inv()
        }
        14 -> {
          trasferta = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 16384.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value as well keeps the reader on the next key, so unknown keys are
          // ignored instead of failing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -32767 has bits 1 to 14 clear and bit 0 set, which happens only when all fourteen optional
    // keys appeared, so the ordinary constructor suffices. For example, an object with just id and
    // source gives mask0 = -1 and 2.inv() = -3, which takes the else branch.
    if (mask0 == -32767) {
      return CommessaRapportinoItem(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        source = source,
        data = data,
        dipendente = dipendente,
        cliente = cliente,
        cantiere = cantiere,
        oreLavorate = oreLavorate,
        oreTrasferimento = oreTrasferimento,
        oraInizio = oraInizio,
        oraFine = oraFine,
        attivitaSvolta = attivitaSvolta,
        materiali = materiali,
        note = note,
        status = status,
        trasferta = trasferta
      )
    } else {
      // The signature is the fifteen property types plus an int mask and the default-constructor
      // marker; set bits in that int make the constructor use the declared default for that
      // parameter.
      val localConstructor: Constructor<CommessaRapportinoItem> = this.constructorRef ?:
          CommessaRapportinoItem::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, Double::class.javaObjectType, Double::class.javaObjectType,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, Boolean::class.javaObjectType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Unread properties are passed as null, but their set mask bits make the defaults apply; the
      // trailing null fills the marker parameter.
      return localConstructor.newInstance(
        id ?: throw Util.missingProperty("id", "id", reader),
        source,
        data,
        dipendente,
        cliente,
        cantiere,
        oreLavorate,
        oreTrasferimento,
        oraInizio,
        oraFine,
        attivitaSvolta,
        materiali,
        note,
        status,
        trasferta,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: CommessaRapportinoItem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written even for null properties, but Moshi's writer drops a null value and its
    // name unless serializeNulls is enabled, so the output depends on the caller's writer
    // settings.
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("source")
    nullableStringAdapter.toJson(writer, value_.source)
    writer.name("data")
    nullableStringAdapter.toJson(writer, value_.data)
    writer.name("dipendente")
    nullableStringAdapter.toJson(writer, value_.dipendente)
    writer.name("cliente")
    nullableStringAdapter.toJson(writer, value_.cliente)
    writer.name("cantiere")
    nullableStringAdapter.toJson(writer, value_.cantiere)
    writer.name("oreLavorate")
    nullableDoubleAdapter.toJson(writer, value_.oreLavorate)
    writer.name("oreTrasferimento")
    nullableDoubleAdapter.toJson(writer, value_.oreTrasferimento)
    writer.name("oraInizio")
    nullableStringAdapter.toJson(writer, value_.oraInizio)
    writer.name("oraFine")
    nullableStringAdapter.toJson(writer, value_.oraFine)
    writer.name("attivitaSvolta")
    nullableStringAdapter.toJson(writer, value_.attivitaSvolta)
    writer.name("materiali")
    nullableStringAdapter.toJson(writer, value_.materiali)
    writer.name("note")
    nullableStringAdapter.toJson(writer, value_.note)
    writer.name("status")
    nullableStringAdapter.toJson(writer, value_.status)
    writer.name("trasferta")
    nullableBooleanAdapter.toJson(writer, value_.trasferta)
    writer.endObject()
  }
}
