/*
 * Converts AnalisiFotoRequest to and from a JSON object with the keys tipo and forza. Each value
 * is handled by a nullable String or Boolean adapter taken from Moshi at construction. fromJson
 * records in a bitmask which keys appeared, then picks a constructor: the plain one when both keys
 * appeared, otherwise a reflective one that fills the missing properties from their Kotlin
 * defaults. toJson always writes both keys in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class AnalisiFotoRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AnalisiFotoRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("tipo", "forza")


  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "tipo")


  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "forza")


  @Volatile
  private var constructorRef: Constructor<AnalisiFotoRequest>? = null
  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("AnalisiFotoRequest").append(')') }

  public override fun fromJson(reader: JsonReader): AnalisiFotoRequest? {
    var tipo: String? = null
    var forza: Boolean? = null
    // Every bit starts set, and a set bit means the property was absent and must take its default.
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
          tipo = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1.inv())
        }
        1 -> {
          forza = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and (2.inv())
        }
      }
    }
    reader.endObject()
    // If both keys were seen, bits 0 and 1 are cleared, which leaves 0xfffffffc. If only tipo
    // came, the mask is 0xfffffffe and forza gets false, but an explicit JSON null for forza stays
    // null.
    if (mask0 == 0xfffffffc.toInt()) {
       return AnalisiFotoRequest(
          tipo = tipo,
          forza = forza
      )
    }
    @Suppress("UNCHECKED_CAST") var constructorRef = this.constructorRef
    if (constructorRef == null) {
      // The constructor is looked up once and cached. Its parameters follow the property order,
      // then the Int mask and the marker.
      constructorRef = AnalisiFotoRequest::class.java.getDeclaredConstructor(String::class.java,
          Boolean::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
    }
    return constructorRef.newInstance(
        tipo,
        forza,
        mask0,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, value_: AnalisiFotoRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("tipo")
    nullableStringAdapter.toJson(writer, value_.tipo)

    writer.name("forza")
    nullableBooleanAdapter.toJson(writer, value_.forza)

    writer.endObject()
  }
}
