/*
 * Converts InventarioSessioneDettaglio to and from JSON by handing each field to an adapter
 * obtained from Moshi. fromJson records which keys appeared in a bit mask. When every key was
 * present it calls the primary constructor. Otherwise it calls the cached default-arguments
 * constructor, so absent fields get their Kotlin defaults.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class InventarioSessioneDettaglioJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<InventarioSessioneDettaglio>() {
  /**
   * selectName returns the index in this list: 0 for session, 1 for scans.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("session", "scans")

  private val nullableInventarioSessioneAdapter: JsonAdapter<InventarioSessione?> =
      moshi.adapter(InventarioSessione::class.java, emptySet(), "session")

  private val nullableListOfInventarioScanAdapter: JsonAdapter<List<InventarioScan>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, InventarioScan::class.java),
      emptySet(), "scans")

  @Volatile
  private var constructorRef: Constructor<InventarioSessioneDettaglio>? = null

  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("InventarioSessioneDettaglio").append(')') }

  override fun fromJson(reader: JsonReader): InventarioSessioneDettaglio {
    var session: InventarioSessione? = null
    var scans: List<InventarioScan>? = null
    // Every bit starts set, meaning "use the default"; reading a key clears its bit, bit 0 for
    // session and bit 1 for scans.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          session = nullableInventarioSessioneAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          scans = nullableListOfInventarioScanAdapter.fromJson(reader)
          mask0 = mask0 and -3
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -4 is -1 with bits 0 and 1 cleared, so both keys were present, even if their values were
    // null.
    if (mask0 == -4) {
      return InventarioSessioneDettaglio(
        session = session,
        scans = scans
      )
    } else {
      // Example: with only session present the mask stays -2, bit 1 still set, so this constructor
      // gives scans its default emptyList(). Concurrent first calls may each look it up, and the
      // last write wins.
      val localConstructor: Constructor<InventarioSessioneDettaglio> = this.constructorRef ?:
          InventarioSessioneDettaglio::class.java.getDeclaredConstructor(InventarioSessione::class.java,
          List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      return localConstructor.newInstance(
          session,
          scans,
          mask0,
          null
      )
    }
  }

  /**
   * Null properties are still handed to their adapters rather than skipped.
   */
  override fun toJson(writer: JsonWriter, value_: InventarioSessioneDettaglio?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("session")
    nullableInventarioSessioneAdapter.toJson(writer, value_.session)
    writer.name("scans")
    nullableListOfInventarioScanAdapter.toJson(writer, value_.scans)
    writer.endObject()
  }
}
