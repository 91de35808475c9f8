/*
 * Converts ApiResponse<T> to and from JSON for one concrete T, whose type arrives in types and
 * chooses the adapter for the data key. fromJson fills seven locals in whatever order the keys
 * arrive, skips unknown keys and marks each key it sees in a bit mask. The mask then selects
 * either the plain constructor or one found by reflection that fills in defaults. toJson writes
 * all seven keys in a fixed order and uses status as the JSON name of statusStr.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.lang.reflect.Type

@Suppress("UNCHECKED_CAST")
class ApiResponseJsonAdapter<T>(
  moshi: Moshi,
  types: Array<Type>,
) : JsonAdapter<ApiResponse<T>>() {
  /**
   * ApiResponse has exactly one type parameter, so any other number of types is rejected before
   * any adapter is built.
   */
  init {
    if (types.size != 1) {
        throw IllegalArgumentException("TypeVariable mismatch: Expecting ${1} type for generic type variables [T], but received ${types.size}")
    }
  }

  /**
   * The index order here matches the order of the when branches in fromJson. Reordering one
   * without the other would store values in the wrong fields.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("success", "status", "data", "error", "message", "meta", "syncInfo")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "success")

  /**
   * Shared by status and message, since both are nullable strings.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "statusStr")

  private val nullableTNullableAnyAdapter: JsonAdapter<T?> =
      moshi.adapter<T?>(types[0], emptySet(), "data"
      )

  private val nullableApiErrorAdapter: JsonAdapter<ApiError?> =
      moshi.adapter(ApiError::class.java, emptySet(), "error")

  /**
   * Serves both meta and syncInfo, which share the type Map<String, Any>.
   */
  private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
          emptySet(), "meta")

  @Volatile
  private var constructorRef: Constructor<ApiResponse<T>>? = null

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("ApiResponse").append(')')
      }

  override fun fromJson(reader: JsonReader): ApiResponse<T> {
    var success: Boolean? = null
    var statusStr: String? = null
    var data: T? = null
    var error: ApiError? = null
    var message: String? = null
    var meta: Map<String, Any>? = null
    var syncInfo: Map<String, Any>? = null
    // Bits 1 through 64 stand for success, status, data, error, message, meta and syncInfo, in
    // that order.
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
          // success
          success = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and (1.inv())
        }
        1 -> {
          // statusStr
          statusStr = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (2.inv())
        }
        2 -> {
          // data
          data = nullableTNullableAnyAdapter.fromJson(reader)
          mask0 = mask0 and (4.inv())
        }
        3 -> {
          // error
          error = nullableApiErrorAdapter.fromJson(reader)
          mask0 = mask0 and (8.inv())
        }
        4 -> {
          // message
          message = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (16.inv())
        }
        5 -> {
          // meta
          meta = nullableMapOfStringAnyAdapter.fromJson(reader)
          mask0 = mask0 and (32.inv())
        }
        6 -> {
          // syncInfo
          syncInfo = nullableMapOfStringAnyAdapter.fromJson(reader)
          mask0 = mask0 and (64.inv())
        }
      }
    }
    reader.endObject()
    // Seven cleared bits give -128. If only success is missing the mask is -127, and the remaining
    // set bit makes the constructor fall back to success = true.
    return if (mask0 == -128) {
      ApiResponse(
        success = success,
        statusStr = statusStr,
        data = data,
        error = error,
        message = message,
        meta = meta,
        syncInfo = syncInfo
      )
    } else {
      // Erasure makes the data parameter Any in the reflected signature, and the unchecked cast
      // restores T. The constructor is found on the first object that lacks a key, then reused
      // from constructorRef.
      val localConstructor = constructorRef ?:
          (ApiResponse::class.java.getDeclaredConstructor(Boolean::class.javaObjectType,
          String::class.java, Any::class.java, ApiError::class.java, String::class.java, Map::class.java,
          Map::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          as Constructor<ApiResponse<T>>)
          .also { constructorRef = it }
      localConstructor.newInstance(
          success,
          statusStr,
          data,
          error,
          message,
          meta,
          syncInfo,
          mask0,
          null
      )
    }
  }

  /**
   * Writes every key even when its value is null; the writer's own settings decide how those nulls
   * are emitted.
   */
  override fun toJson(writer: JsonWriter, value_: ApiResponse<T>?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("success")
    nullableBooleanAdapter.toJson(writer, value_.success)
    writer.name("status")
    nullableStringAdapter.toJson(writer, value_.statusStr)
    writer.name("data")
    nullableTNullableAnyAdapter.toJson(writer, value_.data)
    writer.name("error")
    nullableApiErrorAdapter.toJson(writer, value_.error)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.name("meta")
    nullableMapOfStringAnyAdapter.toJson(writer, value_.meta)
    writer.name("syncInfo")
    nullableMapOfStringAnyAdapter.toJson(writer, value_.syncInfo)
    writer.endObject()
  }
}
