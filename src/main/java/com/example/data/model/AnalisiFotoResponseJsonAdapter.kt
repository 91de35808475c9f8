/*
 * Reads and writes AnalisiFotoResponse as a JSON object with seven keys. It uses one nullable
 * adapter per value type, and the three String properties share a single adapter. fromJson walks
 * the object once, skips unknown keys, and clears one mask bit for each key it finds. The mask
 * then decides between the direct constructor and the cached defaults constructor. Because every
 * property defaults to null, both paths give the same values. toJson writes all seven keys in
 * declaration order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class AnalisiFotoResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AnalisiFotoResponse>() {
  /**
   * Option indexes 0 to 6 match the when branches below and the mask bits 1, 2, 4 up to 64.
   * Reordering one of these without the others mixes up fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("fotoId", "tipo", "aiStato",
      "risultato", "confidence", "modello", "cache")


  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "fotoId")


  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "tipo")


  /**
   * Values inside risultato are decoded through Moshi's Any handling, so nested objects become
   * maps, arrays become lists, and numbers become Double.
   */
  private val nullableMapOfStringNullableAnyAdapter: JsonAdapter<Map<String, Any>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
      emptySet(), "risultato")


  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(), "confidence")


  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "cache")


  @Volatile
  private var constructorRef: Constructor<AnalisiFotoResponse>? = null
  public override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("AnalisiFotoResponse").append(')') }

  public override fun fromJson(reader: JsonReader): AnalisiFotoResponse? {
    var fotoId: Int? = null
    var tipo: String? = null
    var aiStato: String? = null
    var risultato: Map<String, Any>? = null
    var confidence: Double? = null
    var modello: String? = null
    var cache: Boolean? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // An unknown key is skipped along with its value, so extra fields in the payload do not make
      // parsing fail.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          fotoId = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (1.inv())
        }
        1 -> {
          tipo = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (2.inv())
        }
        2 -> {
          aiStato = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (4.inv())
        }
        3 -> {
          risultato = nullableMapOfStringNullableAnyAdapter.fromJson(reader)
          mask0 = mask0 and (8.inv())
        }
        4 -> {
          confidence = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and (16.inv())
        }
        5 -> {
          modello = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (32.inv())
        }
        6 -> {
          cache = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and (64.inv())
        }
      }
    }
    reader.endObject()
    // 0xffffff80 is -1 with the seven low bits cleared, which happens only when every key appeared
    // at least once. For example, a payload with only fotoId and aiStato gives 0xfffffffa, which
    // takes the reflective path.
    if (mask0 == 0xffffff80.toInt()) {
       return AnalisiFotoResponse(
          fotoId = fotoId,
          tipo = tipo,
          aiStato = aiStato,
          risultato = risultato,
          confidence = confidence,
          modello = modello,
          cache = cache
      )
    }
    @Suppress("UNCHECKED_CAST") var constructorRef = this.constructorRef
    if (constructorRef == null) {
      // The argument types must follow the property order, then the Int mask and
      // DefaultConstructorMarker. newInstance below passes null for the marker.
      constructorRef = AnalisiFotoResponse::class.java.getDeclaredConstructor(Int::class.javaObjectType,
          String::class.java, String::class.java, Map::class.java, Double::class.javaObjectType,
          String::class.java, Boolean::class.javaObjectType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    }
    return constructorRef.newInstance(
        fotoId,
        tipo,
        aiStato,
        risultato,
        confidence,
        modello,
        cache,
        mask0,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, value_: AnalisiFotoResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("fotoId")
    nullableIntAdapter.toJson(writer, value_.fotoId)

    writer.name("tipo")
    nullableStringAdapter.toJson(writer, value_.tipo)

    writer.name("aiStato")
    nullableStringAdapter.toJson(writer, value_.aiStato)

    writer.name("risultato")
    // Null properties are handed to the writer as nulls. Whether their keys appear in the output
    // depends on the writer's serializeNulls setting.
    nullableMapOfStringNullableAnyAdapter.toJson(writer, value_.risultato)

    writer.name("confidence")
    nullableDoubleAdapter.toJson(writer, value_.confidence)

    writer.name("modello")
    nullableStringAdapter.toJson(writer, value_.modello)

    writer.name("cache")
    nullableBooleanAdapter.toJson(writer, value_.cache)

    writer.endObject()
  }
}
