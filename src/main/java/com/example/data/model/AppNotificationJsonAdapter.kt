/*
 * Converts AppNotification to and from JSON objects with Moshi, using one delegate adapter per
 * field type taken from the Moshi instance at construction. fromJson reads fields in any order
 * into locals and records in a bit mask which defaulted properties were seen. It then calls either
 * the primary constructor or the Kotlin defaults constructor, which is found once by reflection
 * and cached. toJson writes all eight properties in declaration order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress(
  "DEPRECATION",
  "UNCHECKED_CAST",
  "PLATFORM_CLASS_MAPPED_TO_KOTLIN",
)
public class AppNotificationJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AppNotification>() {
  /**
   * Capacity 37 is the exact length of the resulting text, GeneratedJsonAdapter(AppNotification).
   */
  public override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("AppNotification").append(')')
    }

  /**
   * selectName returns the position of a name in this list, so this order must match the branch
   * numbers in fromJson; names not listed give -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id",
      "title", "message", "timestamp", "type", "isRead", "targetRoute", "relatedId")

  /**
   * Shared by id, title and message; fromJson turns a null result for any of them into an
   * unexpectedNull error.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "timestamp")

  private val notificationTypeAdapter: JsonAdapter<NotificationType> =
      moshi.adapter(NotificationType::class.java, emptySet(), "type")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "isRead")

  /**
   * Used for targetRoute and relatedId, the only properties that accept JSON null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "targetRoute")

  /**
   * Defaults constructor, looked up on first use and cached; volatile so other threads see the
   * stored reference, and a race only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<AppNotification>? = null

  public override fun fromJson(reader: JsonReader): AppNotification {
    var id: String? = null
    var title: String? = null
    var message: String? = null
    // timestamp and isRead start from placeholders because the defaults constructor takes them as
    // primitives, which cannot receive null; while their mask bit stays set, the constructor
    // substitutes the declared default.
    var timestamp: Long? = 0L
    var type: NotificationType? = null
    var isRead: Boolean? = false
    var targetRoute: String? = null
    var relatedId: String? = null
    // Each bit marks one constructor parameter, by position, as still missing; -1 starts with all
    // bits set, and reading a defaulted property clears its bit, e.g. id clears bit 0 with -2 and
    // relatedId clears bit 7 with -129.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A present but null id is an error, while an absent id falls back to a random UUID.
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
          mask0 = mask0 and -2
        }
        1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
              reader)
        2 -> message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message",
            "message", reader)
        3 -> {
          timestamp = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timestamp",
              "timestamp", reader)
          mask0 = mask0 and -9
        }
        4 -> {
          type = notificationTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
              "type", reader)
          mask0 = mask0 and -17
        }
        5 -> {
          isRead = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isRead", "isRead",
              reader)
          mask0 = mask0 and -33
        }
        6 -> {
          // An explicit null is accepted and still clears the bit, so the value is taken as read.
          targetRoute = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and -65
        }
        7 -> {
          relatedId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and -129
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffff06 keeps only bits 1 and 2, which belong to title and message; these have no
    // defaults and are never cleared. A match means all six defaulted properties came from the
    // JSON. For example, JSON with only id, title and message leaves the mask at -2 (0xfffffffe),
    // so the reflective path runs.
    if (mask0 == 0xffffff06.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return AppNotification(
        id = id as String,
        title = title ?: throw Util.missingProperty("title", "title", reader),
        message = message ?: throw Util.missingProperty("message", "message", reader),
        timestamp = timestamp as Long,
        type = type as NotificationType,
        isRead = isRead as Boolean,
        targetRoute = targetRoute,
        relatedId = relatedId
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<AppNotification> = this.constructorRef ?:
          AppNotification::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, Long::class.javaPrimitiveType, NotificationType::class.java,
          Boolean::class.javaPrimitiveType, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef =
          it }
      // Arguments follow the looked-up signature: the eight properties, then the mask saying which
      // defaults to apply, then null for the marker parameter.
      return localConstructor.newInstance(
          id,
          title ?: throw Util.missingProperty("title", "title", reader),
          message ?: throw Util.missingProperty("message", "message", reader),
          timestamp,
          type,
          isRead,
          targetRoute,
          relatedId,
          mask0,
          null
      )
    }
  }

  /**
   * Rejects null input and writes every property in declaration order, including null targetRoute
   * and relatedId.
   */
  public override fun toJson(writer: JsonWriter, value_: AppNotification?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("message")
    stringAdapter.toJson(writer, value_.message)
    writer.name("timestamp")
    longAdapter.toJson(writer, value_.timestamp)
    writer.name("type")
    notificationTypeAdapter.toJson(writer, value_.type)
    writer.name("isRead")
    booleanAdapter.toJson(writer, value_.isRead)
    writer.name("targetRoute")
    nullableStringAdapter.toJson(writer, value_.targetRoute)
    writer.name("relatedId")
    nullableStringAdapter.toJson(writer, value_.relatedId)
    writer.endObject()
  }
}
