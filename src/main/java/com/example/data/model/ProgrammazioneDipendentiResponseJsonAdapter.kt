/*
 * Converts ProgrammazioneDipendentiResponse values to and from JSON objects with Moshi. fromJson
 * reads the seven known names in any order, skips unknown ones, and marks each name it reads by
 * clearing a bit in a mask. A complete object goes through the plain constructor. Any missing name
 * sends construction through a cached defaults constructor, which fills the gaps with the data
 * class defaults. toJson writes all seven names in a fixed order through the same delegate
 * adapters.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProgrammazioneDipendentiResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<ProgrammazioneDipendentiResponse>() {
  /**
   * The order of these names sets the selectName indexes 0 to 6 handled in fromJson.
   */
  private val options = JsonReader.Options.of(
      "success", "weekStart", "weekEnd", "weekLabel", "employees", "schedule",
      "totalAssignments")

  /**
   * This is the adapter for primitive boolean; fromJson still guards its result against null.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(),
      "success")

  /**
   * A single delegate is shared by weekStart, weekEnd and weekLabel.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "weekStart")

  /**
   * The parameterized type is built at runtime so that Moshi knows the list holds strings.
   */
  private val nullableListOfStringAdapter =
      moshi.adapter<List<String>?>(Types.newParameterizedType(List::class.java, String::class.java),
      emptySet(), "employees")

  /**
   * The nested type Map<String, List<DipendenteGiornata>> is described explicitly; the map keys
   * come from JSON object names.
   */
  private val nullableMapOfStringListOfDipendenteGiornataAdapter =
      moshi.adapter<Map<String, List<DipendenteGiornata>>?>(Types.newParameterizedType(
      Map::class.java, String::class.java, Types.newParameterizedType(List::class.java,
      DipendenteGiornata::class.java)), emptySet(), "schedule")

  /**
   * Int is boxed here so that a JSON null for totalAssignments decodes to null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "totalAssignments")

  /**
   * This is filled on the first fromJson call that has a missing name, and reused on every later
   * call.
   */
  @Volatile
  private var constructorRef: Constructor<ProgrammazioneDipendentiResponse>? = null

  /**
   * This yields "GeneratedJsonAdapter(ProgrammazioneDipendentiResponse)", which is exactly 54
   * characters.
   */
  override fun toString(): String = buildString(54) {
      append("GeneratedJsonAdapter(").append("ProgrammazioneDipendentiResponse").append(')')
  }

  @Suppress("UNCHECKED_CAST")
  override fun fromJson(reader: JsonReader): ProgrammazioneDipendentiResponse {
      // The initial false never reaches the result. If success is absent, its mask bit stays set
      // and the constructor uses the declared default of true.
      var success: Boolean? = false
      var weekStart: String? = null
      var weekEnd: String? = null
      var weekLabel: String? = null
      var employees: List<String>? = null
      var schedule: Map<String, List<DipendenteGiornata>>? = null
      var totalAssignments: Int? = null
      // Seven fields are tracked. For example, reading only success and schedule leaves -1 and
      // 0x21.inv(), which is -34, and that value leads to the defaults constructor.
      var mask0 = -1
      reader.beginObject()
      while (reader.hasNext()) {
          when (reader.selectName(options)) {
              0 -> {
                  success = booleanAdapter.fromJson(reader)
                  // A null result here becomes a JsonDataException that names success.
                  if (success == null) {
                      throw Util.unexpectedNull("success", "success", reader)
                  }
                  mask0 = mask0 and (0x1.inv())
              }
              1 -> {
                  weekStart = nullableStringAdapter.fromJson(reader)
                  mask0 = mask0 and (0x2.inv())
              }
              2 -> {
                  weekEnd = nullableStringAdapter.fromJson(reader)
                  mask0 = mask0 and (0x4.inv())
              }
              3 -> {
                  weekLabel = nullableStringAdapter.fromJson(reader)
                  mask0 = mask0 and (0x8.inv())
              }
              4 -> {
                  employees = nullableListOfStringAdapter.fromJson(reader)
                  mask0 = mask0 and (0x10.inv())
              }
              5 -> {
                  schedule = nullableMapOfStringListOfDipendenteGiornataAdapter.fromJson(reader)
                  mask0 = mask0 and (0x20.inv())
              }
              6 -> {
                  totalAssignments = nullableIntAdapter.fromJson(reader)
                  mask0 = mask0 and (0x40.inv())
              }
              -1 -> {
                  // Unknown names and their values are both consumed so that the object keeps
                  // parsing.
                  reader.skipName()
                  reader.skipValue()
              }
          }
      }
      reader.endObject()
      // The value -0x80 means all seven low bits were cleared, which happens only when every name
      // appeared at least once.
      if (mask0 == -0x80) {
          return ProgrammazioneDipendentiResponse(success!!, weekStart, weekEnd, weekLabel,
              employees, schedule, totalAssignments)
      } else {
          // List and Map are the raw classes that match the parameters' runtime types. The extra
          // Int parameter takes the mask, and the marker type follows it.
          val localConstructor: Constructor<ProgrammazioneDipendentiResponse> =
              this.constructorRef ?:
              ProgrammazioneDipendentiResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
              String::class.java, String::class.java, String::class.java,
              List::class.java, Map::class.java, Int::class.javaObjectType,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
          // For an empty JSON object the mask stays -1, so every property takes its default:
          // success becomes true and the rest become null.
          return localConstructor.newInstance(success, weekStart, weekEnd, weekLabel, employees,
              schedule, totalAssignments, mask0, null)
      }
  }

  override fun toJson(writer: JsonWriter, value_: ProgrammazioneDipendentiResponse?) {
      if (value_ == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      // The output order matches options, and null values follow the writer's serializeNulls
      // setting.
      writer.beginObject()
      writer.name("success")
      booleanAdapter.toJson(writer, value_.success)
      writer.name("weekStart")
      nullableStringAdapter.toJson(writer, value_.weekStart)
      writer.name("weekEnd")
      nullableStringAdapter.toJson(writer, value_.weekEnd)
      writer.name("weekLabel")
      nullableStringAdapter.toJson(writer, value_.weekLabel)
      writer.name("employees")
      nullableListOfStringAdapter.toJson(writer, value_.employees)
      writer.name("schedule")
      nullableMapOfStringListOfDipendenteGiornataAdapter.toJson(writer, value_.schedule)
      writer.name("totalAssignments")
      nullableIntAdapter.toJson(writer, value_.totalAssignments)
      writer.endObject()
  }
}
