/*
 * Converts NuovoTaskLavagna to and from JSON. fromJson collects the six keys in any order into
 * nullable locals, and mask0 tracks whether the defaulted notes and priority were seen. Required
 * keys are checked only after endObject. The result comes from the direct constructor when both
 * optional keys appeared; otherwise it comes from the reflective mask constructor, cached in
 * constructorRef. toJson always writes all six keys in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class NuovoTaskLavagnaJsonAdapter(moshi: Moshi) : JsonAdapter<NuovoTaskLavagna>() {
  /**
   * The order must match the when branches 0 to 5 in fromJson. Names not in this list yield -1 and
   * are skipped.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("employeeId", "employeeName",
      "taskTitle", "notes", "workDate", "priority")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "employeeId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "employeeName")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "notes")

  @Volatile
  private var constructorRef: Constructor<NuovoTaskLavagna>? = null

  /**
   * The capacity 38 equals the result length: 21 characters of prefix, 16 of name and 1
   * parenthesis.
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("NuovoTaskLavagna").append(')') }

  override fun fromJson(reader: JsonReader): NuovoTaskLavagna {
    var employeeId: Int? = null
    var employeeName: String? = null
    var taskTitle: String? = null
    var notes: String? = null
    var workDate: String? = null
    var priority: String? = null
    // Bit 3 stands for notes and bit 5 for priority, matching their parameter positions. A bit
    // still set at the end means the default is used.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // If a key repeats, the later value overwrites the earlier one.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          employeeId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("employeeId",
              "employeeId", reader)
        }
        1 -> {
          employeeName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("employeeName",
              "employeeName", reader)
        }
        2 -> {
          taskTitle = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("taskTitle",
              "taskTitle", reader)
        }
        3 -> {
          notes = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          workDate = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("workDate",
              "workDate", reader)
        }
        5 -> {
          // Unlike notes, an explicit null for priority is rejected here rather than falling back
          // to "medium".
          priority = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("priority",
              "priority", reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
      }
    }
    reader.endObject()
    // 0xffffffd7 is -1 with bits 3 and 5 cleared. Example: JSON without priority but with notes
    // leaves 0xfffffff7, so the mask constructor fills priority with "medium". On this branch
    // priority was assigned non-null, which is why the plain cast holds.
    if (mask0 == 0xffffffd7.toInt()) {
      // All parameters with defaults are set, we can call the constructor
      return NuovoTaskLavagna(
        employeeId = employeeId ?: throw Util.missingProperty("employeeId", "employeeId", reader),
        employeeName = employeeName ?: throw Util.missingProperty("employeeName", "employeeName",
            reader),
        taskTitle = taskTitle ?: throw Util.missingProperty("taskTitle", "taskTitle", reader),
        notes = notes,
        workDate = workDate ?: throw Util.missingProperty("workDate", "workDate", reader),
        priority = priority as String
      )
    }

    // Some parameters with defaults are missing, so we need to use the constructor with the mask
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<NuovoTaskLavagna> =
        this.constructorRef ?:
        NuovoTaskLavagna::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // An absent priority is passed as null here; because its bit is still set, the constructor
    // replaces it with the default.
    return localConstructor.newInstance(
        employeeId ?: throw Util.missingProperty("employeeId", "employeeId", reader),
        employeeName ?: throw Util.missingProperty("employeeName", "employeeName", reader),
        taskTitle ?: throw Util.missingProperty("taskTitle", "taskTitle", reader),
        notes,
        workDate ?: throw Util.missingProperty("workDate", "workDate", reader),
        priority,
        mask0,
        /* DefaultConstructorMarker */ null
    )
  }

  /**
   * toJson rejects null; callers needing nullable output must use nullSafe().
   */
  override fun toJson(writer: JsonWriter, `value`: NuovoTaskLavagna?) {
    if (`value` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("employeeId")
    intAdapter.toJson(writer, `value`.employeeId)
    writer.name("employeeName")
    stringAdapter.toJson(writer, `value`.employeeName)
    writer.name("taskTitle")
    stringAdapter.toJson(writer, `value`.taskTitle)
    writer.name("notes")
    nullableStringAdapter.toJson(writer, `value`.notes)
    writer.name("workDate")
    stringAdapter.toJson(writer, `value`.workDate)
    writer.name("priority")
    stringAdapter.toJson(writer, `value`.priority)
    writer.endObject()
  }
}
