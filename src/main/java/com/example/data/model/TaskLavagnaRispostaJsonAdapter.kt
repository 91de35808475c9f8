/*
 * Reads and writes TaskLavagnaRisposta as a JSON object with a single task key, whose value is
 * parsed and written by the Moshi adapter for TaskLavagna. task has no default, so fromJson calls
 * the constructor directly. It throws when the key is missing or its value is null, and it skips
 * any other key.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TaskLavagnaRispostaJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TaskLavagnaRisposta>() {
  private val options: JsonReader.Options = JsonReader.Options.of("task")

  private val taskLavagnaAdapter: JsonAdapter<TaskLavagna> = moshi.adapter(TaskLavagna::class.java,
      emptySet(), "task")

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("TaskLavagnaRisposta").append(')')
  }

  override fun fromJson(reader: JsonReader): TaskLavagnaRisposta {
    var task: TaskLavagna? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> task = taskLavagnaAdapter.fromJson(reader) ?: throw Util.unexpectedNull("task", "task",
            reader)
        else -> {
          // Unknown name, skip it.
        }
      }
    }
    reader.endObject()
    // A missing task key is reported here, after the whole object has been consumed.
    return TaskLavagnaRisposta(
      task = task ?: throw Util.missingProperty("task", "task", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: TaskLavagnaRisposta?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("task")
    taskLavagnaAdapter.toJson(writer, value_.task)
    writer.endObject()
  }
}
