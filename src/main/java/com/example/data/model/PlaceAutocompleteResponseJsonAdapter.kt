/*
 * Converts PlaceAutocompleteResponse to and from JSON with Moshi. It passes the predictions array
 * to a list adapter and the status to a nullable string adapter. While reading, fromJson clears a
 * bit of mask0 for each of the two keys it sees. If both keys were seen, it builds the object
 * directly; otherwise it calls the constructor that takes the mask, which is found by reflection
 * and cached.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class PlaceAutocompleteResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<PlaceAutocompleteResponse>() {
  /**
   * Index 0 is predictions and index 1 is status, matching the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("predictions", "status")

  /**
   * The adapter is built for List of PlacePrediction, so each element is decoded by whatever
   * adapter Moshi has for PlacePrediction.
   */
  private val listOfPlacePredictionAdapter: JsonAdapter<List<PlacePrediction>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      PlacePrediction::class.java), emptySet(), "predictions")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "status")

  @Volatile
  private var constructorRef: Constructor<PlaceAutocompleteResponse>? = null

  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("PlaceAutocompleteResponse").append(')') }

  override fun fromJson(reader: JsonReader): PlaceAutocompleteResponse {
    // Null here means absent; if the key never appears, the mask constructor substitutes an empty
    // list.
    var predictions: List<PlacePrediction>? = null
    var status: String? = null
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
          // The key may be missing, but an explicit JSON null for it throws.
          predictions = listOfPlacePredictionAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("predictions", "predictions", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // A JSON null status is accepted and still counts as supplied, so it clears bit 1.
          status = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc means bits 0 and 1 are both clear. For {"status":"OK"} only bit 1 clears, so
    // mask0 is 0xfffffffe and the constructor below runs.
    if (mask0 == 0xfffffffc.toInt()) {
      // All parameters with default values are present
      return PlaceAutocompleteResponse(
        predictions!!,
        status
      )
    }

    // Reflectively invoke the synthetic defaults constructor
    @Suppress("UNCHECKED_CAST")
    var constructorRef = constructorRef
    if (constructorRef == null) {
      constructorRef =
          PlaceAutocompleteResponse::class.java.getDeclaredConstructor(java.util.List::class.java,
              java.lang.String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
      this.constructorRef = constructorRef
    }
    // With bit 0 still set, the constructor ignores the null predictions passed in and uses an
    // empty list.
    return constructorRef.newInstance(predictions, status, mask0, null)
  }

  /**
   * Both keys are always written; a null status is written through the nullable adapter, and a
   * null value_ throws.
   */
  override fun toJson(writer: JsonWriter, value_: PlaceAutocompleteResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("predictions")
    listOfPlacePredictionAdapter.toJson(writer, value_.predictions)
    writer.name("status")
    nullableStringAdapter.toJson(writer, value_.status)
    writer.endObject()
  }
}
