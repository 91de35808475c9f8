/*
 * Converts booking request JSON to and from CreateBookingRequest with Moshi. fromJson reads known
 * keys into locals, records in mask0 whether urgency appeared, then builds the object directly or
 * through a cached reflective constructor that supplies urgency's default. requestedDate,
 * serviceType and description must be present and non-null, and toJson always writes all four keys
 * in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class CreateBookingRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CreateBookingRequest>() {
  /**
   * Index order must match the when branches in fromJson: 0 requestedDate, 1 serviceType, 2
   * description, 3 urgency.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("requestedDate", "serviceType",
      "description", "urgency")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "requestedDate")

  /**
   * Looked up on the first object without urgency and reused afterwards; volatile so other threads
   * see the stored value, and concurrent first calls may each look it up and store an equal
   * result.
   */
  @Volatile
  private var constructorRef: Constructor<CreateBookingRequest>? = null

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("CreateBookingRequest").append(')') }

  override fun fromJson(reader: JsonReader): CreateBookingRequest {
    var requestedDate: String? = null
    var serviceType: String? = null
    var description: String? = null
    var urgency: String? = null
    // All bits start set; clearing bit 3 (0x8) records that urgency was read, and a bit still set
    // tells the defaults constructor to use that parameter's declared default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          requestedDate = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("requestedDate",
              "requestedDate", reader)
        }
        1 -> {
          serviceType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("serviceType",
              "serviceType", reader)
        }
        2 -> {
          description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description",
              "description", reader)
        }
        3 -> {
          urgency = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("urgency", "urgency",
              reader)
          mask0 = mask0 and 0x00000008.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // True only when urgency was read (0xffffffff with bit 3 cleared is 0xfffffff7), so every
    // value is known; JSON without urgency leaves mask0 at -1 and takes the else branch.
    if (mask0 == 0xfffffff7.toInt()) {
      @Suppress("UNCHECKED_CAST")
      return CreateBookingRequest(
        requestedDate = requestedDate ?: throw Util.missingProperty("requestedDate", "requestedDate",
            reader),
        serviceType = serviceType ?: throw Util.missingProperty("serviceType", "serviceType",
            reader),
        description = description ?: throw Util.missingProperty("description", "description",
            reader),
        urgency = urgency as String,
      )
    } else {
      // Synthetic constructor taking the four values, the mask and a marker; urgency goes in as
      // null and is replaced by its default because bit 3 is still set.
      val localConstructor: Constructor<CreateBookingRequest> = this.constructorRef ?:
          CreateBookingRequest::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          requestedDate ?: throw Util.missingProperty("requestedDate", "requestedDate", reader),
          serviceType ?: throw Util.missingProperty("serviceType", "serviceType", reader),
          description ?: throw Util.missingProperty("description", "description", reader),
          urgency,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, `value`: CreateBookingRequest?) {
    if (`value` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("requestedDate")
    stringAdapter.toJson(writer, `value`.requestedDate)
    writer.name("serviceType")
    stringAdapter.toJson(writer, `value`.serviceType)
    writer.name("description")
    stringAdapter.toJson(writer, `value`.description)
    writer.name("urgency")
    stringAdapter.toJson(writer, `value`.urgency)
    writer.endObject()
  }
}
