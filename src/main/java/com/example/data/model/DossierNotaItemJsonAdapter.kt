/*
 * Converts DossierNotaItem to and from JSON with Moshi. fromJson reads known keys into locals,
 * skips others, and clears one bit of mask0 for each of the five defaulted fields it sees. When
 * all five were present it calls the constructor directly; otherwise it reflects the defaults
 * constructor once, caches it in constructorRef and passes mask0 so missing fields take their
 * declared defaults. toJson writes all seven keys in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class DossierNotaItemJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DossierNotaItem>() {
  /**
   * Each key's position is the index selectName returns, and indexes 2 to 6 match mask bits 2 to
   * 6.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("canale", "dipendente", "data",
      "attivita", "nota", "cantiere", "approvato")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "canale")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "data")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "approvato")

  @Volatile
  private var constructorRef: Constructor<DossierNotaItem>? = null

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("DossierNotaItem").append(')') }

  override fun fromJson(reader: JsonReader): DossierNotaItem {
    var canale: String? = null
    var dipendente: String? = null
    var data: String? = null
    var attivita: String? = null
    var nota: String? = null
    var cantiere: String? = null
    // Starts as false rather than null so the reflective call always gets a non-null value for the
    // primitive boolean parameter, even when bit 6 makes the constructor ignore it.
    var approvato: Boolean? = false
    // Reading data, attivita, nota, cantiere or approvato clears bit 0x04, 0x08, 0x10, 0x20 or
    // 0x40 respectively, even when an optional string is null.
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
          canale = stringAdapter.fromJson(reader)
          if (canale == null) {
            throw Util.unexpectedNull("canale", "canale", reader)
          }

        }
        1 -> {
          dipendente = stringAdapter.fromJson(reader)
          if (dipendente == null) {
            throw Util.unexpectedNull("dipendente", "dipendente", reader)
          }

        }
        2 -> {
          data = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          attivita = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          nota = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          cantiere = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          approvato = booleanAdapter.fromJson(reader)
          if (approvato == null) {
            throw Util.unexpectedNull("approvato", "approvato", reader)
          }
          // Reached only after a non-null boolean, so a JSON null for approvato throws instead of
          // falling back to false.
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        else -> {
        }
      }
    }
    reader.endObject()
    // 0xffffff83 is -1 with bits 0x7c cleared, meaning all five defaulted keys were read;
    // approvato was then read non-null, which the !! depends on.
    if (mask0 == 0xffffff83.toInt()) {
      return DossierNotaItem(
          canale = canale ?: throw Util.missingProperty("canale", "canale", reader),
          dipendente = dipendente ?: throw Util.missingProperty("dipendente", "dipendente", reader),
          data = data,
          attivita = attivita,
          nota = nota,
          cantiere = cantiere,
          approvato = approvato!!
      )
    } else {
      // Example: JSON with only canale, dipendente and nota leaves mask0 at 0xffffffef, so bits 2,
      // 3, 5 and 6 stay set and data, attivita and cantiere become null while approvato becomes
      // false.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<DossierNotaItem> = this.constructorRef ?:
          DossierNotaItem::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          canale ?: throw Util.missingProperty("canale", "canale", reader),
          dipendente ?: throw Util.missingProperty("dipendente", "dipendente", reader),
          data,
          attivita,
          nota,
          cantiere,
          approvato,
          mask0,
          null
      )
    }
  }

  /**
   * Null optional strings are still passed to the writer; its serializeNulls setting decides
   * whether those keys appear.
   */
  override fun toJson(writer: JsonWriter, value_: DossierNotaItem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("canale")
    stringAdapter.toJson(writer, value_.canale)
    writer.name("dipendente")
    stringAdapter.toJson(writer, value_.dipendente)
    writer.name("data")
    nullableStringAdapter.toJson(writer, value_.data)
    writer.name("attivita")
    nullableStringAdapter.toJson(writer, value_.attivita)
    writer.name("nota")
    nullableStringAdapter.toJson(writer, value_.nota)
    writer.name("cantiere")
    nullableStringAdapter.toJson(writer, value_.cantiere)
    writer.name("approvato")
    booleanAdapter.toJson(writer, value_.approvato)
    writer.endObject()
  }
}
