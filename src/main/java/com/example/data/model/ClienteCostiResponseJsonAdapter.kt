/*
 * Converts ClienteCostiResponse objects to and from JSON objects with 18 named properties, one of
 * them a nullable Int and the rest non-null Int or Double values. Reading goes through a name
 * table, three value adapters and a bit mask that records which properties were absent. When none
 * were absent, the primary constructor is used; otherwise the Kotlin defaults constructor is found
 * by reflection and cached. Writing always emits the same 18 names in the table's order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ClienteCostiResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ClienteCostiResponse>() {
  /**
   * The position of each name here is the index that selectName returns, so the branch numbers in
   * fromJson and the mask bit numbers depend on this order; inserting or reordering a name means
   * renumbering both.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("clienteId", "commesseTotali",
      "commesseConCosti", "budgetTotale", "budgetMateriali", "budgetManodopera", "totaleCosti",
      "costiMateriali", "costiSubappalti", "manodoperaCosto", "pernottiCosto", "oreManodopera",
      "oreTrasferimento", "giorniTrasferta", "movimentiCount", "subappaltiCount", "residuo",
      "marginePercent")

  /**
   * The boxed Integer type gives an adapter whose result may be null, which is the only way
   * clienteId can hold null; the last argument only names the property in error messages.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "clienteId")

  /**
   * Shared by the five Int properties, while doubleAdapter is shared by the twelve Double
   * properties, so the property names passed here appear only in their error messages.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "commesseTotali")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
      emptySet(), "budgetTotale")

  @Volatile
  private var constructorRef: Constructor<ClienteCostiResponse>? = null

  /**
   * Builds a fixed label for debugging; the buffer capacity of 42 is only a sizing hint.
   */
  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("ClienteCostiResponse").append(')')
    }

  override fun fromJson(reader: JsonReader): ClienteCostiResponse {
    var clienteId: Int? = null
    // These zeros are placeholders: when a property is absent, its bit stays set and the defaults
    // constructor uses the class default instead of the value passed.
    var commesseTotali: Int = 0
    var commesseConCosti: Int = 0
    var budgetTotale: Double = 0.0
    var budgetMateriali: Double = 0.0
    var budgetManodopera: Double = 0.0
    var totaleCosti: Double = 0.0
    var costiMateriali: Double = 0.0
    var costiSubappalti: Double = 0.0
    var manodoperaCosto: Double = 0.0
    var pernottiCosto: Double = 0.0
    var oreManodopera: Double = 0.0
    var oreTrasferimento: Double = 0.0
    var giorniTrasferta: Int = 0
    var movimentiCount: Int = 0
    var subappaltiCount: Int = 0
    var residuo: Double = 0.0
    var marginePercent: Double = 0.0
    // Each bit still set marks a property absent from the JSON.
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      // Returns the matched index in options, or -1 for a name not in the table. A repeated key
      // runs its branch again, so the last value wins.
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null still clears bit 0, so it overrides any default for clienteId;
          // only a missing key keeps that default.
          clienteId = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 0).inv()
        }
        1 -> {
          // If the adapter yields null, the elvis throws the exception built by
          // Util.unexpectedNull for this property instead of storing a value.
          commesseTotali = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("commesseTotali", "commesseTotali", reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          commesseConCosti = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("commesseConCosti", "commesseConCosti", reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          budgetTotale = doubleAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("budgetTotale", "budgetTotale", reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        4 -> {
          budgetMateriali = doubleAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("budgetMateriali", "budgetMateriali", reader)
          mask0 = mask0 and (1 shl 4).inv()
        }
        5 -> {
          budgetManodopera = doubleAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("budgetManodopera", "budgetManodopera", reader)
          mask0 = mask0 and (1 shl 5).inv()
        }
        6 -> {
          totaleCosti = doubleAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("totaleCosti", "totaleCosti", reader)
          mask0 = mask0 and (1 shl 6).inv()
        }
        7 -> {
          costiMateriali = doubleAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("costiMateriali", "costiMateriali", reader)
          mask0 = mask0 and (1 shl 7).inv()
        }
        8 -> {
          costiSubappalti = doubleAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("costiSubappalti", "costiSubappalti", reader)
          mask0 = mask0 and (1 shl 8).inv()
        }
        9 -> {
          manodoperaCosto = doubleAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("manodoperaCosto", "manodoperaCosto", reader)
          mask0 = mask0 and (1 shl 9).inv()
        }
        10 -> {
          pernottiCosto = doubleAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("pernottiCosto", "pernottiCosto", reader)
          mask0 = mask0 and (1 shl 10).inv()
        }
        11 -> {
          oreManodopera = doubleAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("oreManodopera", "oreManodopera", reader)
          mask0 = mask0 and (1 shl 11).inv()
        }
        12 -> {
          oreTrasferimento = doubleAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("oreTrasferimento", "oreTrasferimento", reader)
          mask0 = mask0 and (1 shl 12).inv()
        }
        13 -> {
          giorniTrasferta = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("giorniTrasferta", "giorniTrasferta", reader)
          mask0 = mask0 and (1 shl 13).inv()
        }
        14 -> {
          movimentiCount = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("movimentiCount", "movimentiCount", reader)
          mask0 = mask0 and (1 shl 14).inv()
        }
        15 -> {
          subappaltiCount = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("subappaltiCount", "subappaltiCount", reader)
          mask0 = mask0 and (1 shl 15).inv()
        }
        16 -> {
          residuo = doubleAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("residuo", "residuo", reader)
          mask0 = mask0 and (1 shl 16).inv()
        }
        17 -> {
          marginePercent = doubleAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("marginePercent", "marginePercent", reader)
          mask0 = mask0 and (1 shl 17).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both skips are needed: skipName drops the unmatched key and skipValue drops its whole
          // value, nested objects included, so the loop resumes at the next key.
          reader.skipValue()
        }
      }
    }
    // Fails if the object is not properly closed, so a truncated document is rejected before any
    // instance is built.
    reader.endObject()
    // Bits 0 to 17 belong to the 18 properties and start set in -1; clearing all of them leaves
    // 0xfffc0000. If only residuo is missing, bit 16 stays set, the mask is 0xfffd0000, and the
    // else branch runs.
    if (mask0 == 0xfffc0000.toInt()) {
      // All properties present: use the primary constructor.
      return ClienteCostiResponse(
          clienteId = clienteId,
          commesseTotali = commesseTotali,
          commesseConCosti = commesseConCosti,
          budgetTotale = budgetTotale,
          budgetMateriali = budgetMateriali,
          budgetManodopera = budgetManodopera,
          totaleCosti = totaleCosti,
          costiMateriali = costiMateriali,
          costiSubappalti = costiSubappalti,
          manodoperaCosto = manodoperaCosto,
          pernottiCosto = pernottiCosto,
          oreManodopera = oreManodopera,
          oreTrasferimento = oreTrasferimento,
          giorniTrasferta = giorniTrasferta,
          movimentiCount = movimentiCount,
          subappaltiCount = subappaltiCount,
          residuo = residuo,
          marginePercent = marginePercent
      )
    } else {
      // Some properties missing: use the synthetic defaults constructor with the mask.
      val localConstructor: Constructor<ClienteCostiResponse> = this.constructorRef
          ?: ClienteCostiResponse::class.java.getDeclaredConstructor(Int::class.javaObjectType,
              Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
              Double::class.javaPrimitiveType, Double::class.javaPrimitiveType,
              Double::class.javaPrimitiveType, Double::class.javaPrimitiveType,
              Double::class.javaPrimitiveType, Double::class.javaPrimitiveType,
              Double::class.javaPrimitiveType, Double::class.javaPrimitiveType,
              Double::class.javaPrimitiveType, Double::class.javaPrimitiveType,
              Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
              Int::class.javaPrimitiveType, Double::class.javaPrimitiveType,
              Double::class.javaPrimitiveType, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Arguments follow the declared parameter order, then the mask telling the constructor which
      // parameters take their defaults, then null for the marker parameter; exceptions thrown
      // inside the constructor come back wrapped by reflection.
      return localConstructor.newInstance(
          clienteId,
          commesseTotali,
          commesseConCosti,
          budgetTotale,
          budgetMateriali,
          budgetManodopera,
          totaleCosti,
          costiMateriali,
          costiSubappalti,
          manodoperaCosto,
          pernottiCosto,
          oreManodopera,
          oreTrasferimento,
          giorniTrasferta,
          movimentiCount,
          subappaltiCount,
          residuo,
          marginePercent,
          mask0,
          null
      )
    }
  }

  /**
   * A null value is rejected rather than written as JSON null; callers needing nulls must wrap
   * this adapter with nullSafe.
   */
  override fun toJson(writer: JsonWriter, value_: ClienteCostiResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every property is written whether or not it was present when read, so reading then writing
    // fills absent keys with the values the object ended up holding.
    writer.beginObject()
    writer.name("clienteId")
    // A null clienteId goes to the writer as a null value; whether the key then appears depends on
    // the writer's serializeNulls setting.
    nullableIntAdapter.toJson(writer, value_.clienteId)
    writer.name("commesseTotali")
    intAdapter.toJson(writer, value_.commesseTotali)
    writer.name("commesseConCosti")
    intAdapter.toJson(writer, value_.commesseConCosti)
    writer.name("budgetTotale")
    doubleAdapter.toJson(writer, value_.budgetTotale)
    writer.name("budgetMateriali")
    doubleAdapter.toJson(writer, value_.budgetMateriali)
    writer.name("budgetManodopera")
    doubleAdapter.toJson(writer, value_.budgetManodopera)
    writer.name("totaleCosti")
    doubleAdapter.toJson(writer, value_.totaleCosti)
    writer.name("costiMateriali")
    doubleAdapter.toJson(writer, value_.costiMateriali)
    writer.name("costiSubappalti")
    doubleAdapter.toJson(writer, value_.costiSubappalti)
    writer.name("manodoperaCosto")
    doubleAdapter.toJson(writer, value_.manodoperaCosto)
    writer.name("pernottiCosto")
    doubleAdapter.toJson(writer, value_.pernottiCosto)
    writer.name("oreManodopera")
    doubleAdapter.toJson(writer, value_.oreManodopera)
    writer.name("oreTrasferimento")
    doubleAdapter.toJson(writer, value_.oreTrasferimento)
    writer.name("giorniTrasferta")
    intAdapter.toJson(writer, value_.giorniTrasferta)
    writer.name("movimentiCount")
    intAdapter.toJson(writer, value_.movimentiCount)
    writer.name("subappaltiCount")
    intAdapter.toJson(writer, value_.subappaltiCount)
    writer.name("residuo")
    doubleAdapter.toJson(writer, value_.residuo)
    writer.name("marginePercent")
    doubleAdapter.toJson(writer, value_.marginePercent)
    writer.endObject()
  }
}
