/*
 * Converts CommessaCosti to and from a JSON object with sixteen numeric fields, each a Double or
 * an Int and each allowed to be null. fromJson matches each incoming name against options and
 * reads its value through one of two shared nullable adapters. It also clears that field's bit in
 * mask0, and the mask then decides between the plain constructor and the Kotlin defaults
 * constructor, which is reached by reflection and cached in constructorRef. toJson writes the same
 * sixteen names back in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class CommessaCostiJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CommessaCosti>() {
  /**
   * Name order is the contract with fromJson: selectName returns the matched name's position, so
   * budgetMateriali is 0 and marginePercent is 15. The when branches and the mask bits follow that
   * position, so inserting a name shifts every later index.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("budgetMateriali",
      "budgetManodopera", "budgetTotale", "costiMateriali", "movimentiCount", "costiSubappalti",
      "subappaltiCount", "oreManodopera", "oreTrasferimento", "costoOrario", "manodoperaCosto",
      "giorniTrasferta", "pernottiCosto", "totaleCosti", "residuo", "marginePercent")

  /**
   * One boxed-Double adapter serves all thirteen Double fields; the last argument names a field
   * only for Moshi's error messages.
   */
  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "budgetMateriali")

  /**
   * Shared by movimentiCount, subappaltiCount and giorniTrasferta; the boxed type lets a JSON null
   * read as null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "movimentiCount")

  @Volatile
  private var constructorRef: Constructor<CommessaCosti>? = null

  /**
   * Capacity 35 is the exact length of GeneratedJsonAdapter(CommessaCosti).
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("CommessaCosti").append(')') }

  override fun fromJson(reader: JsonReader): CommessaCosti {
    var budgetMateriali: Double? = null
    var budgetManodopera: Double? = null
    var budgetTotale: Double? = null
    var costiMateriali: Double? = null
    var movimentiCount: Int? = null
    var costiSubappalti: Double? = null
    var subappaltiCount: Int? = null
    var oreManodopera: Double? = null
    var oreTrasferimento: Double? = null
    var costoOrario: Double? = null
    var manodoperaCosto: Double? = null
    var giorniTrasferta: Int? = null
    var pernottiCosto: Double? = null
    var totaleCosti: Double? = null
    var residuo: Double? = null
    var marginePercent: Double? = null
    // All bits start set, and reading field i clears bit 1 shl i, so a low bit still set after the
    // loop marks a name absent from the JSON. An explicit JSON null also clears its bit, so that
    // field gets null rather than its declared default. A repeated name overwrites the earlier
    // value.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // On -1 selectName has not consumed the name, so both the name and its value must be
          // skipped before the next hasNext.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          budgetMateriali = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and (0x00000001).inv()
        }
        1 -> {
          budgetManodopera = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and (0x00000002).inv()
        }
        2 -> {
          budgetTotale = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and (0x00000004).inv()
        }
        3 -> {
          costiMateriali = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and (0x00000008).inv()
        }
        4 -> {
          movimentiCount = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (0x00000010).inv()
        }
        5 -> {
          costiSubappalti = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and (0x00000020).inv()
        }
        6 -> {
          subappaltiCount = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (0x00000040).inv()
        }
        7 -> {
          oreManodopera = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and (0x00000080).inv()
        }
        8 -> {
          oreTrasferimento = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and (0x00000100).inv()
        }
        9 -> {
          costoOrario = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and (0x00000200).inv()
        }
        10 -> {
          manodoperaCosto = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and (0x00000400).inv()
        }
        11 -> {
          giorniTrasferta = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (0x00000800).inv()
        }
        12 -> {
          pernottiCosto = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and (0x00001000).inv()
        }
        13 -> {
          totaleCosti = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and (0x00002000).inv()
        }
        14 -> {
          residuo = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and (0x00004000).inv()
        }
        15 -> {
          marginePercent = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and (0x00008000).inv()
        }
        else -> {
          // Unknown name, skip it.
        }
      }
    }
    reader.endObject()
    // 0xffff0000 means all 16 field bits were cleared. Example: JSON with only budgetMateriali and
    // residuo gives -1 and not 0x1 and not 0x4000, that is 0xffffbffe, so bits 1 to 13 and 15 stay
    // set and the reflective path runs.
    if (mask0 == 0xffff0000.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return CommessaCosti(
        budgetMateriali = budgetMateriali,
        budgetManodopera = budgetManodopera,
        budgetTotale = budgetTotale,
        costiMateriali = costiMateriali,
        movimentiCount = movimentiCount,
        costiSubappalti = costiSubappalti,
        subappaltiCount = subappaltiCount,
        oreManodopera = oreManodopera,
        oreTrasferimento = oreTrasferimento,
        costoOrario = costoOrario,
        manodoperaCosto = manodoperaCosto,
        giorniTrasferta = giorniTrasferta,
        pernottiCosto = pernottiCosto,
        totaleCosti = totaleCosti,
        residuo = residuo,
        marginePercent = marginePercent
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      var localConstructor = constructorRef
      if (localConstructor == null) {
        // The signature must match the defaults constructor exactly: the sixteen boxed field types
        // in declaration order, then a primitive int mask, then the marker class. A mismatch
        // throws NoSuchMethodException here.
        localConstructor = CommessaCosti::class.java.getDeclaredConstructor(
            Double::class.javaObjectType, Double::class.javaObjectType, Double::class.javaObjectType,
            Double::class.javaObjectType, Int::class.javaObjectType, Double::class.javaObjectType,
            Int::class.javaObjectType, Double::class.javaObjectType, Double::class.javaObjectType,
            Double::class.javaObjectType, Double::class.javaObjectType, Int::class.javaObjectType,
            Double::class.javaObjectType, Double::class.javaObjectType, Double::class.javaObjectType,
            Double::class.javaObjectType, Int::class.javaPrimitiveType,  Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = localConstructor
      }
      // The set bits in mask0 select which parameters take their defaults, and the trailing null
      // fills the marker parameter.
      return localConstructor.newInstance(
      budgetMateriali,
      budgetManodopera,
      budgetTotale,
      costiMateriali,
      movimentiCount,
      costiSubappalti,
      subappaltiCount,
      oreManodopera,
      oreTrasferimento,
      costoOrario,
      manodoperaCosto,
      giorniTrasferta,
      pernottiCosto,
      totaleCosti,
      residuo,
      marginePercent,
      mask0,
      null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: CommessaCosti?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every field is written in options order, nulls included; whether a null pair reaches the
    // output depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("budgetMateriali")
    nullableDoubleAdapter.toJson(writer, value_.budgetMateriali)
    writer.name("budgetManodopera")
    nullableDoubleAdapter.toJson(writer, value_.budgetManodopera)
    writer.name("budgetTotale")
    nullableDoubleAdapter.toJson(writer, value_.budgetTotale)
    writer.name("costiMateriali")
    nullableDoubleAdapter.toJson(writer, value_.costiMateriali)
    writer.name("movimentiCount")
    nullableIntAdapter.toJson(writer, value_.movimentiCount)
    writer.name("costiSubappalti")
    nullableDoubleAdapter.toJson(writer, value_.costiSubappalti)
    writer.name("subappaltiCount")
    nullableIntAdapter.toJson(writer, value_.subappaltiCount)
    writer.name("oreManodopera")
    nullableDoubleAdapter.toJson(writer, value_.oreManodopera)
    writer.name("oreTrasferimento")
    nullableDoubleAdapter.toJson(writer, value_.oreTrasferimento)
    writer.name("costoOrario")
    nullableDoubleAdapter.toJson(writer, value_.costoOrario)
    writer.name("manodoperaCosto")
    nullableDoubleAdapter.toJson(writer, value_.manodoperaCosto)
    writer.name("giorniTrasferta")
    nullableIntAdapter.toJson(writer, value_.giorniTrasferta)
    writer.name("pernottiCosto")
    nullableDoubleAdapter.toJson(writer, value_.pernottiCosto)
    writer.name("totaleCosti")
    nullableDoubleAdapter.toJson(writer, value_.totaleCosti)
    writer.name("residuo")
    nullableDoubleAdapter.toJson(writer, value_.residuo)
    writer.name("marginePercent")
    nullableDoubleAdapter.toJson(writer, value_.marginePercent)
    writer.endObject()
  }
}
