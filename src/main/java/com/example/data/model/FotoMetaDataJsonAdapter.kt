/*
 * Moshi adapter for FotoMetaData, in which every property is nullable and has a default, so a
 * missing or null value never makes parsing throw. fromJson collects the keys it finds into locals
 * and a presence mask. It then builds the object directly when all six keys were seen, and
 * otherwise through a cached reflective constructor that fills in defaults. toJson writes all six
 * keys back under their JSON names.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FotoMetaDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FotoMetaData>() {
    /**
     * file_id and fileId are matched separately, so a payload that carries both fills both
     * properties, and getEffectiveFileId chooses between them.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("file_id", "fileId",
            "nome_originale", "mime_type", "size", "url")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "fileIdSnake")

    /**
     * Uses the boxed Long type, so a JSON null for size is kept as null.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "size")

    @Volatile
    private var constructorRef: Constructor<FotoMetaData>? = null

    override fun toString(): String = buildString(34) {
            append("GeneratedJsonAdapter(").append("FotoMetaData").append(')') }

    override fun fromJson(reader: JsonReader): FotoMetaData {
        var fileIdSnake: String? = null
        var fileId: String? = null
        var nomeOriginale: String? = null
        var mimeType: String? = null
        var size: Long? = null
        var url: String? = null
        // Every bit from 0 to 5 can be cleared here, because all six properties have defaults.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    fileIdSnake = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    fileId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    nomeOriginale = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    mimeType = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> {
                    size = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000010.inv()
                }
                5 -> {
                    url = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000020.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffffc0 has bits 0 to 5 all clear, meaning every key was present. Example:
        // {"url":"u"} gives mask0 = 0xffffffdf, so the reflective path runs and the other five
        // properties take their null defaults.
        return if (mask0 == 0xffffffc0.toInt()) {
            FotoMetaData(
                fileIdSnake = fileIdSnake,
                fileId = fileId,
                nomeOriginale = nomeOriginale,
                mimeType = mimeType,
                size = size,
                url = url
            )
        } else {
            // Takes the six property types, then the int mask and the marker parameter; size uses
            // the boxed Long to match the nullable property.
            val localConstructor = constructorRef ?:
                FotoMetaData::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, String::class.java, String::class.java,
                Long::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it }
            localConstructor.newInstance(
                fileIdSnake,
                fileId,
                nomeOriginale,
                mimeType,
                size,
                url,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: FotoMetaData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The snake_case and camelCase id keys are written independently, so a round trip keeps
        // whichever of them were set.
        writer.beginObject()
        writer.name("file_id")
        nullableStringAdapter.toJson(writer, value.fileIdSnake)
        writer.name("fileId")
        nullableStringAdapter.toJson(writer, value.fileId)
        writer.name("nome_originale")
        nullableStringAdapter.toJson(writer, value.nomeOriginale)
        writer.name("mime_type")
        nullableStringAdapter.toJson(writer, value.mimeType)
        writer.name("size")
        nullableLongAdapter.toJson(writer, value.size)
        writer.name("url")
        nullableStringAdapter.toJson(writer, value.url)
        writer.endObject()
    }
}
