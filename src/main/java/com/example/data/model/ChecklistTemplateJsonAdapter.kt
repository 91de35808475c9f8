/*
 * Reads and writes ChecklistTemplate as a flat JSON object, matching each key to a slot in options
 * and passing its value through one of four Moshi adapters. fromJson starts every local at the
 * constructor's default, overwrites it only for keys that are present, then builds the object.
 * toJson writes all eight keys in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ChecklistTemplateJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ChecklistTemplate>() {
  /**
   * Order matters: each name's position is the index selectName returns in fromJson, so inserting
   * a name shifts every case after it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "nome", "categoria",
      "descrizione", "is_active", "created_at", "updated_at", "items_count")

  /**
   * Uses the primitive int type, so id cannot hold null; the nullable fields use the boxed
   * adapters below.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "nome")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "isActive")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "itemsCount")

  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("ChecklistTemplate").append(')') }

  public override fun fromJson(reader: JsonReader): ChecklistTemplate {
    // Null here means id has not been read yet, and that is checked after the loop.
    var id: Int? = null
    // Mirrors the constructor defaults, so a missing "nome" gives "" and a missing "categoria"
    // gives "generica".
    var nome: String? = ""
    var categoria: String? = "generica"
    var descrizione: String? = null
    var isActive: Boolean? = null
    var createdAt: String? = null
    var updatedAt: String? = null
    var itemsCount: Int? = 0
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          // A JSON null overrides the default: "nome": null yields nome == null rather than "".
          nome = nullableStringAdapter.fromJson(reader)
        }
        2 -> {
          categoria = nullableStringAdapter.fromJson(reader)
        }
        3 -> {
          descrizione = nullableStringAdapter.fromJson(reader)
        }
        4 -> {
          isActive = nullableBooleanAdapter.fromJson(reader)
        }
        5 -> {
          createdAt = nullableStringAdapter.fromJson(reader)
        }
        6 -> {
          updatedAt = nullableStringAdapter.fromJson(reader)
        }
        7 -> {
          itemsCount = nullableIntAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and the value keeps the reader aligned so later keys still
          // parse.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ChecklistTemplate(
      id = id ?: throw Util.missingProperty("id", "id", reader),
      nome = nome,
      categoria = categoria,
      descrizione = descrizione,
      isActive = isActive,
      createdAt = createdAt,
      updatedAt = updatedAt,
      itemsCount = itemsCount,
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ChecklistTemplate?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Null nullable fields are still handed to the writer; whether their keys appear depends on
    // its serializeNulls setting.
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("nome")
    nullableStringAdapter.toJson(writer, value_.nome)
    writer.name("categoria")
    nullableStringAdapter.toJson(writer, value_.categoria)
    writer.name("descrizione")
    nullableStringAdapter.toJson(writer, value_.descrizione)
    writer.name("is_active")
    nullableBooleanAdapter.toJson(writer, value_.isActive)
    writer.name("created_at")
    nullableStringAdapter.toJson(writer, value_.createdAt)
    writer.name("updated_at")
    nullableStringAdapter.toJson(writer, value_.updatedAt)
    writer.name("items_count")
    nullableIntAdapter.toJson(writer, value_.itemsCount)
    writer.endObject()
  }
}
