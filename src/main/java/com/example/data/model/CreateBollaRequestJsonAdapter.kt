/*
 * Converts CreateBollaRequest to and from JSON with Moshi. fromJson reads keys in any order, skips
 * unknown ones and notes in a bitmask whether fornitoreId and note appeared. toJson writes all
 * three fields in a fixed order. The adapters are obtained once at construction and reused.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class CreateBollaRequestJsonAdapter(moshi: Moshi) :
    JsonAdapter<CreateBollaRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("commessaId", "fornitoreId",
      "note")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "commessaId")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "fornitoreId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "note")

  @Volatile
  private var constructorRef: Constructor<CreateBollaRequest>? = null

  /**
   * Capacity 40 = 21 for the prefix + 18 for the class name + 1 for the parenthesis.
   */
  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("CreateBollaRequest").append(')') }

  public override fun fromJson(reader: JsonReader): CreateBollaRequest {
    var commessaId: Int? = null
    var fornitoreId: Int? = null
    var note: String? = null
    // Bit 1 tracks fornitoreId and bit 2 tracks note; a bit still set means that parameter takes
    // its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // An explicit null fails here; an absent commessaId fails after the loop via
        // missingProperty.
        0 -> commessaId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("commessaId",
            "commessaId", reader)
        1 -> {
          fornitoreId = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          note = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 4.inv()
        }
        else -> Unit
      }
    }
    reader.endObject()
    // 0xfffffff9 means both optional bits were cleared. Example: a body with only commessaId keeps
    // -1, so the else path is taken.
    if (mask0 == 0xfffffff9.toInt()) {
      return CreateBollaRequest(commessaId = commessaId ?: throw Util.missingProperty("commessaId",
          "commessaId", reader), fornitoreId = fornitoreId, note = note)
    } else {
      // The defaults constructor takes the three values plus the mask and the marker; it is looked
      // up once, then held in the volatile constructorRef.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<CreateBollaRequest> = this.constructorRef ?:
          CreateBollaRequest::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          Int::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(commessaId ?: throw Util.missingProperty("commessaId",
          "commessaId", reader), fornitoreId, note, mask0, null)
    }
  }

  /**
   * Null input throws. A null fornitoreId or note is written as JSON null or omitted, depending on
   * the writer's serializeNulls setting.
   */
  public override fun toJson(writer: JsonWriter, value_: CreateBollaRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("commessaId")
    intAdapter.toJson(writer, value_.commessaId)
    writer.name("fornitoreId")
    nullableIntAdapter.toJson(writer, value_.fornitoreId)
    writer.name("note")
    nullableStringAdapter.toJson(writer, value_.note)
    writer.endObject()
  }
}
