/*
 * Converts PreventivoRiga values to and from JSON objects with Moshi, using eight fixed field
 * names. fromJson reads fields in any order through per-type delegate adapters and records in a
 * bitmask which fields appeared. When every field appeared it calls the plain constructor;
 * otherwise it calls a defaults constructor found by reflection and cached in constructorRef.
 * toJson writes all eight names in one fixed order. Of the fields, only descrizione is rejected
 * when null.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PreventivoRigaJsonAdapter(moshi: Moshi) : JsonAdapter<PreventivoRiga>() {
  /**
   * The position in this list is the index selectName returns, so it must match the when branches
   * in fromJson: 0 for id up to 7 for totale.
   */
  private val options = JsonReader.Options.of(
      "id", "codice", "descrizione", "qta", "unitaMisura", "prezzoUnitario", "vatPercent", "totale")

  /**
   * There is one delegate per Kotlin type, not per field: the nullable string adapter also serves
   * unitaMisura, and the double adapter serves qta, prezzoUnitario, vatPercent and totale.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "id")
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "codice")
  /**
   * This adapter is typed as non-null String, but fromJson still checks its result for null before
   * using it.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "descrizione")
  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType, emptySet(), "qta")

  /**
   * This caches the defaults constructor after the first lookup. Volatile makes a reference stored
   * by one thread visible to the others; threads that race on the first call each do the lookup
   * and store the same constructor.
   */
  @Volatile
  private var constructorRef: Constructor<PreventivoRiga>? = null

  /**
   * This yields "GeneratedJsonAdapter(PreventivoRiga)", which is exactly 36 characters, the
   * capacity given to the builder.
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("PreventivoRiga").append(')')
  }

  @Suppress("UNCHECKED_CAST")
  override fun fromJson(reader: JsonReader): PreventivoRiga {
      var id: Long? = null
      var codice: String? = null
      var descrizione: String? = null
      var qta: Double? = null
      var unitaMisura: String? = null
      var prezzoUnitario: Double? = null
      var vatPercent: Double? = null
      var totale: Double? = null
      // All bits start set, and each field that is read clears its own bit. Afterwards, a set bit
      // among the low eight marks a field absent from the JSON. For example, JSON with only
      // descrizione leaves -1 and 0x4.inv(), which is -5.
      var mask0 = -1
      reader.beginObject()
      while (reader.hasNext()) {
          when (reader.selectName(options)) {
              0 -> {
                  id = nullableLongAdapter.fromJson(reader)
                  mask0 = mask0 and (0x1.inv())
              }
              1 -> {
                  codice = nullableStringAdapter.fromJson(reader)
                  mask0 = mask0 and (0x2.inv())
              }
              2 -> {
                  descrizione = stringAdapter.fromJson(reader)
                  // A JSON null for descrizione fails here with a JsonDataException that names the
                  // field, instead of reaching the non-null constructor parameter.
                  if (descrizione == null) {
                      throw Util.unexpectedNull("descrizione", "descrizione", reader)
                  }
                  mask0 = mask0 and (0x4.inv())
              }
              3 -> {
                  qta = nullableDoubleAdapter.fromJson(reader)
                  mask0 = mask0 and (0x8.inv())
              }
              4 -> {
                  unitaMisura = nullableStringAdapter.fromJson(reader)
                  mask0 = mask0 and (0x10.inv())
              }
              5 -> {
                  prezzoUnitario = nullableDoubleAdapter.fromJson(reader)
                  mask0 = mask0 and (0x20.inv())
              }
              6 -> {
                  vatPercent = nullableDoubleAdapter.fromJson(reader)
                  mask0 = mask0 and (0x40.inv())
              }
              7 -> {
                  totale = nullableDoubleAdapter.fromJson(reader)
                  mask0 = mask0 and (0x80.inv())
              }
              -1 -> {
                  // An unknown name is consumed together with its value, so the reader stays
                  // positioned on the next name.
                  reader.skipName()
                  reader.skipValue()
              }
          }
      }
      reader.endObject()
      // The value -0x100 means exactly the low eight bits were cleared, so every field appeared.
      // In that case descrizione has passed its null check and the plain constructor can be used.
      if (mask0 == -0x100) {
          return PreventivoRiga(id, codice, descrizione!!, qta, unitaMisura, prezzoUnitario, vatPercent, totale)
      } else {
          // Otherwise the Kotlin defaults constructor is used; it takes the eight values plus the
          // int mask and a marker. Each set mask bit makes it use that parameter's declared
          // default instead of the value passed in.
          val localConstructor: Constructor<PreventivoRiga> = this.constructorRef ?:
              PreventivoRiga::class.java.getDeclaredConstructor(
                  Long::class.javaObjectType, String::class.java, String::class.java,
                  Double::class.javaObjectType, String::class.java, Double::class.javaObjectType,
                  Double::class.javaObjectType, Double::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
              ).also { this.constructorRef = it }
          // Absent fields are passed as null but replaced by their defaults. The trailing null
          // fills the marker slot.
          return localConstructor.newInstance(id, codice, descrizione, qta, unitaMisura, prezzoUnitario, vatPercent, totale, mask0, null)
      }
  }

  override fun toJson(writer: JsonWriter, value_: PreventivoRiga?) {
      if (value_ == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      // The names are written in the same order as options. Whether a null nullable property
      // appears as JSON null or is dropped depends on the writer's serializeNulls setting.
      writer.beginObject()
      writer.name("id")
      nullableLongAdapter.toJson(writer, value_.id)
      writer.name("codice")
      nullableStringAdapter.toJson(writer, value_.codice)
      writer.name("descrizione")
      stringAdapter.toJson(writer, value_.descrizione)
      writer.name("qta")
      nullableDoubleAdapter.toJson(writer, value_.qta)
      writer.name("unitaMisura")
      nullableStringAdapter.toJson(writer, value_.unitaMisura)
      writer.name("prezzoUnitario")
      nullableDoubleAdapter.toJson(writer, value_.prezzoUnitario)
      writer.name("vatPercent")
      nullableDoubleAdapter.toJson(writer, value_.vatPercent)
      writer.name("totale")
      nullableDoubleAdapter.toJson(writer, value_.totale)
      writer.endObject()
  }
}
