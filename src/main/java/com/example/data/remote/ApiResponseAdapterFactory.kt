/*
 * Turns any JSON response into an ApiResponse whose payload is decoded by the adapter Moshi
 * supplies for the declared type argument. The factory answers only for ApiResponse types and
 * builds a new anonymous adapter on each call. That adapter captures the payload adapter, the
 * ApiError adapter and the payload class's own field names. Reading branches on the first token: a
 * bare array becomes the payload, an object is scanned key by key for success, status, message,
 * error and one payload value, and anything else yields a failed response. Writing emits a flat
 * object under fixed key names.
 */
package com.example.data.remote

import com.example.data.model.ApiError
import com.example.data.model.ApiResponse
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Custom Moshi adapter factory to parse varied responses:
 * - A JSON array → ApiResponse(data = list)
 * - A JSON object with success/data/message structure
 * - Any other structure → ApiResponse(success = false)
 */
class ApiResponseAdapterFactory : JsonAdapter.Factory {

    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
        // Returning null lets Moshi ask the next factory, so every other type is left untouched.
        if (Types.getRawType(type) != ApiResponse::class.java) {
            return null
        }

        val paramType = type as? ParameterizedType
        // A raw ApiResponse with no type argument falls back to Any, so its payload decodes to
        // plain maps, lists and primitives.
        val dataType = paramType?.actualTypeArguments?.firstOrNull() ?: Any::class.java
        val dataAdapter = moshi.adapter<Any>(dataType)
        val errorAdapter = moshi.adapter(ApiError::class.java)
        // Keys the payload class declares itself (such as the "items" of a checklist template) are
        // its own fields, never a wrapper around it.
        val ownFields = Types.getRawType(dataType).declaredFields.map { it.name }.toSet()

        // The adapter is typed on Any, so the payload's real type depends on dataAdapter rather
        // than on the compiler.
        return object : JsonAdapter<ApiResponse<Any>>() {
            override fun fromJson(reader: JsonReader): ApiResponse<Any>? {
                return when (val token = reader.peek()) {
                    JsonReader.Token.BEGIN_ARRAY -> {
                        try {
                            // peekJson reads a detached copy without advancing the reader, so
                            // skipValue is still needed to move past the array. The catch branch
                            // skips too, so the reader ends after the array in both outcomes.
                            val parsedData = dataAdapter.fromJson(reader.peekJson())
                            reader.skipValue()
                            ApiResponse(success = true, statusStr = "success", data = parsedData)
                        } catch (e: Exception) {
                            // Skip the array and report the parse failure
                            reader.skipValue()
                            ApiResponse(success = false, message = "Error parsing JSON array: ${e.message}")
                        }
                    }
                    JsonReader.Token.BEGIN_OBJECT -> {
                        // success starts true, so an object without a usable "success" key is
                        // reported as successful. Only a "success" field can set it false.
                        var success = true
                        var statusStr: String? = null
                        var data: Any? = null
                        var error: ApiError? = null
                        var message: String? = null

                        reader.beginObject()
                        // Values under these keys are taken as the payload whatever their token
                        // type. Other keys qualify only while no payload is held and their value
                        // is an array or object.
                        val knownDataKeys = setOf(
                            "data", "commesse", "commessa", "preventivi", "preventivo", "prodotti", "articoli",
                            "materiali", "magazzino", "giacenze", "rapportini", "rapportino",
                            "interventi", "attivita", "programmazione", "incarichi", "eventi",
                            "calendario", "giornaliera", "settimanale", "clienti", "cliente", "fornitori",
                            "manutenzioni", "impianti", "macchine", "buste_paga", "buste", "cedolini", "contratti",
                            "veicoli", "mezzi", "bolle", "prenotazioni", "sicurezza", "solare", "ingegneria",
                            "items", "results", "rows", "list", "payload", "content", "records", "response"
                        )
                        // "success", "status", "message", "error" and "errors" are matched by
                        // earlier branches first. In practice this set only skips "meta",
                        // "pagination", "links", "headers" and "code", even when they hold arrays
                        // or objects that would otherwise be picked as payload.
                        val knownMetaKeys = setOf("meta", "pagination", "links", "error", "errors", "headers", "code", "status", "success", "message")

                        while (reader.hasNext()) {
                            val name = reader.nextName()
                            val peek = reader.peek()

                            // A boolean is taken as is. A string counts as true only if it
                            // lowercases to true, 1, ok or success, so "OK" gives true and "yes"
                            // gives false. Numbers and other tokens are skipped and leave the
                            // current value.
                            if (name == "success") {
                                if (peek == JsonReader.Token.BOOLEAN) success = reader.nextBoolean()
                                else if (peek == JsonReader.Token.STRING) success = reader.nextString().lowercase() in listOf("true", "1", "ok", "success")
                                else reader.skipValue()
                            } else if (name == "status") {
                                // Only string statuses are kept; a numeric status such as 200 is
                                // skipped and statusStr stays null.
                                if (peek == JsonReader.Token.STRING) statusStr = reader.nextString()
                                else reader.skipValue()
                            } else if (name == "message") {
                                if (peek == JsonReader.Token.STRING) message = reader.nextString()
                                else reader.skipValue()
                            } else if (name == "error" || name == "errors") {
                                // Decoding runs on a copy, and a failure leaves error null; the
                                // skipValue below consumes the value either way. If both "error"
                                // and "errors" appear, the later one overwrites the earlier.
                                error = try {
                                    errorAdapter.fromJson(reader.peekJson())
                                } catch (e: Exception) {
                                    null
                                }
                                reader.skipValue()
                            } else if (knownMetaKeys.contains(name)) {
                                reader.skipValue()
                            } else if (knownDataKeys.contains(name) || data == null && (peek == JsonReader.Token.BEGIN_ARRAY || peek == JsonReader.Token.BEGIN_OBJECT)) {
                                // Only the first non-null payload is kept. A null value is skipped
                                // without setting data, so {"data":null,"items":[...]} takes
                                // "items".
                                if (data == null && peek != JsonReader.Token.NULL) {
                                    // Se il dataType dichiarato è una Collection, si cerca un array dentro l'oggetto
                                    // Altrimenti si estrae l'oggetto (eventualmente incapsulato)
                                    data = if (peek == JsonReader.Token.BEGIN_OBJECT && isCollectionType(dataType)) {
                                        try {
                                            reader.beginObject()
                                            var foundArray: Any? = null
                                            while (reader.hasNext()) {
                                                // Inside an object, hasNext means the next token is
                                                // a name, so this check only guards the skip below.
                                                if (reader.peek() == JsonReader.Token.NAME) {
                                                    val innerName = reader.nextName()
                                                    if (innerName in setOf("data", "items", "results", "rows", "list", "commesse", "preventivi", "rapportini", "records", "clienti")) {
                                                        if (reader.peek() == JsonReader.Token.BEGIN_ARRAY) {
                                                            foundArray = try { dataAdapter.fromJson(reader.peekJson()) } catch(e: Exception) { null }
                                                            reader.skipValue()
                                                            // continue bypasses the skipValue at the loop end,
                                                            // which would otherwise swallow the next entry.
                                                            continue
                                                        }
                                                    }
                                                }
                                                reader.skipValue()
                                            }
                                            // Closing the inner object returns the outer loop to
                                            // the next outer key.
                                            reader.endObject()
                                            foundArray
                                        } catch (e: Exception) {
                                            null
                                        }
                                    } else if (peek == JsonReader.Token.BEGIN_OBJECT) {
                                        try {
                                            // Tipo atteso è un oggetto e abbiamo appena trovato un object.
                                            // Cerchiamo un valore interno noto
                                            val json = reader.readJsonValue()
                                            val wrapped = extractWrapped(json)
                                            // For "data":{"items":[...]}, the list under items is
                                            // decoded unless the payload class declares an items
                                            // field, in which case the whole object is decoded.
                                            if (wrapped != null) dataAdapter.fromJsonValue(wrapped) else dataAdapter.fromJsonValue(json)
                                        } catch(e: Exception) { null }
                                    } else {
                                        (try { dataAdapter.fromJson(reader.peekJson()) } catch(e: Exception) { null }).also { reader.skipValue() }
                                    }
                                } else {
                                    // Reached for null values and for keys that arrive after a
                                    // payload is held.
                                    reader.skipValue()
                                }
                            } else {
                                reader.skipValue()
                            }
                        }
                        // Each branch above consumes exactly one value per name, which endObject
                        // needs in order to close the object.
                        reader.endObject()

                        ApiResponse(
                            success = success,
                            statusStr = statusStr,
                            data = data,
                            error = error,
                            message = message
                        )
                    }
                    else -> {
                        // Top-level strings, numbers, booleans and JSON null all end here, so the
                        // adapter returns a failed response rather than null.
                        reader.skipValue()
                        ApiResponse(success = false, message = "Unexpected token $token")
                    }
                }
            }

            // Only java.util.Collection subtypes count, so a List or Set payload triggers the
            // inner-array search while an Array payload does not.
            private fun isCollectionType(t: Type): Boolean {
                val raw = Types.getRawType(t)
                return Collection::class.java.isAssignableFrom(raw)
            }

            // Keys are tried in list order and the first one holding a list or map wins, so "data"
            // beats "items" when both are present. A key that the payload class declares is skipped.
            private fun extractWrapped(raw: Any?): Any? {
                // Only a map can hold a wrapper key; anything else yields null, and the caller
                // then decodes the value as it is.
                if (raw is Map<*, *>) {
                    val keys = listOf("data", "items", "results", "rows", "list", "records", "content", "payload", "response", "commesse", "preventivi", "rapportini", "programmazione", "incarichi", "buste", "bolle", "veicoli", "clienti", "manutenzioni", "sicurezza", "solare", "ingegneria", "contratti")
                    for (k in keys) {
                        val v = raw[k]
                        if ((v is List<*> || v is Map<*, *>) && k !in ownFields) return v
                    }
                }
                return null
            }

            // Fields are written under fixed names, so a payload read from "commesse" is written
            // back as "data". Null fields other than success are omitted.
            override fun toJson(writer: JsonWriter, value: ApiResponse<Any>?) {
                if (value == null) {
                    writer.nullValue()
                    return
                }
                writer.beginObject()
                writer.name("success").value(value.success)
                if (value.statusStr != null) {
                    writer.name("status").value(value.statusStr)
                }
                if (value.message != null) {
                    writer.name("message").value(value.message)
                }
                if (value.data != null) {
                    writer.name("data")
                    dataAdapter.toJson(writer, value.data)
                }
                if (value.error != null) {
                    writer.name("error")
                    errorAdapter.toJson(writer, value.error)
                }
                writer.endObject()
            }
        }
    }
}
