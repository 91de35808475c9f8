/*
 * Reads and writes DipendenteGiornata as a JSON object with thirteen nullable keys. fromJson maps
 * each key to its index in options, stores the value in a local and clears that index's bit in
 * mask0, so the mask records which keys were present. If all thirteen were seen, it calls the
 * constructor directly. Otherwise it finds Kotlin's default-argument constructor by reflection
 * once, caches it in constructorRef, and passes the mask so the constructor fills in the missing
 * parameters itself. toJson writes the same keys in the same order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DipendenteGiornataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DipendenteGiornata>() {
    /**
     * Each name's position is both the index selectName returns and the mask0 bit it clears, so
     * reordering this list must be matched in the when branches and the mask check.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("day", "dayOfWeek",
            "assignment", "clientName", "siteName", "color", "orario", "orarioRitrovo", "mezzo", "note",
            "indirizzo", "attivita", "rifCommessa")

    /**
     * This one adapter serves every string key, not only day.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "day")

    /**
     * Uses the boxed Integer type so a JSON null for dayOfWeek reads as null instead of failing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "dayOfWeek")

    @Volatile
    private var constructorRef: Constructor<DipendenteGiornata>? = null

    override fun toString(): String = buildString(40) {
            append("GeneratedJsonAdapter(").append("DipendenteGiornata").append(')')
        }

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun fromJson(reader: JsonReader): DipendenteGiornata {
        var day: String? = null
        var dayOfWeek: Int? = null
        var assignment: String? = null
        var clientName: String? = null
        var siteName: String? = null
        var color: String? = null
        var orario: String? = null
        var orarioRitrovo: String? = null
        var mezzo: String? = null
        var note: String? = null
        var indirizzo: String? = null
        var attivita: String? = null
        var rifCommessa: String? = null
        // Starts with every bit set. Bit n is cleared when options index n is read, even if its
        // value is JSON null, so an explicit null replaces a default. A repeated key overwrites
        // the earlier value and leaves its bit cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName does not consume an unknown name, so both the name and its value
                    // must be skipped to reach the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    day = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 0).inv()
                }
                1 -> {
                    dayOfWeek = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    assignment = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }
                3 -> {
                    clientName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 3).inv()
                }
                4 -> {
                    siteName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 4).inv()
                }
                5 -> {
                    color = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 5).inv()
                }
                6 -> {
                    orario = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 6).inv()
                }
                7 -> {
                    orarioRitrovo = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 7).inv()
                }
                8 -> {
                    mezzo = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 8).inv()
                }
                9 -> {
                    note = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 9).inv()
                }
                10 -> {
                    indirizzo = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 10).inv()
                }
                11 -> {
                    attivita = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 11).inv()
                }
                12 -> {
                    rifCommessa = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 12).inv()
                }
            }
        }
        reader.endObject()
        // 0xffffe000 is -1 with bits 0 to 12 cleared, meaning all thirteen keys were present.
        // Example: JSON with only day and note clears bits 0 and 9, giving 0xfffffdfe, so control
        // falls to the reflective path.
        if (mask0 == 0xffffe000.toInt()) {
            return DipendenteGiornata(
                day = day,
                dayOfWeek = dayOfWeek,
                assignment = assignment,
                clientName = clientName,
                siteName = siteName,
                color = color,
                orario = orario,
                orarioRitrovo = orarioRitrovo,
                mezzo = mezzo,
                note = note,
                indirizzo = indirizzo,
                attivita = attivita,
                rifCommessa = rifCommessa
            )
        }
        // The parameter types are the thirteen properties in order, then the int mask and the
        // marker type.
        val localConstructor: Constructor<DipendenteGiornata> = this.constructorRef ?:
                DipendenteGiornata::class.java.getDeclaredConstructor(String::class.java,
                Int::class.javaObjectType, String::class.java, String::class.java,
                String::class.java, String::class.java, String::class.java, String::class.java,
                String::class.java, String::class.java, String::class.java, String::class.java,
                String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // The trailing null fills the marker parameter; each bit still set in mask0 tells the
        // constructor to ignore the matching argument in favour of its default.
        return localConstructor.newInstance(
            day,
            dayOfWeek,
            assignment,
            clientName,
            siteName,
            color,
            orario,
            orarioRitrovo,
            mezzo,
            note,
            indirizzo,
            attivita,
            rifCommessa,
            mask0,
            null
        )
    }

    /**
     * A null value throws rather than writing JSON null; wrapping the adapter with nullSafe
     * handles null before this point.
     */
    override fun toJson(writer: JsonWriter, value_: DipendenteGiornata?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in options order. A null property goes to the writer as JSON null, and
        // Moshi's JsonWriter drops that name unless serializeNulls is on.
        writer.beginObject()
        writer.name("day")
        nullableStringAdapter.toJson(writer, value_.day)
        writer.name("dayOfWeek")
        nullableIntAdapter.toJson(writer, value_.dayOfWeek)
        writer.name("assignment")
        nullableStringAdapter.toJson(writer, value_.assignment)
        writer.name("clientName")
        nullableStringAdapter.toJson(writer, value_.clientName)
        writer.name("siteName")
        nullableStringAdapter.toJson(writer, value_.siteName)
        writer.name("color")
        nullableStringAdapter.toJson(writer, value_.color)
        writer.name("orario")
        nullableStringAdapter.toJson(writer, value_.orario)
        writer.name("orarioRitrovo")
        nullableStringAdapter.toJson(writer, value_.orarioRitrovo)
        writer.name("mezzo")
        nullableStringAdapter.toJson(writer, value_.mezzo)
        writer.name("note")
        nullableStringAdapter.toJson(writer, value_.note)
        writer.name("indirizzo")
        nullableStringAdapter.toJson(writer, value_.indirizzo)
        writer.name("attivita")
        nullableStringAdapter.toJson(writer, value_.attivita)
        writer.name("rifCommessa")
        nullableStringAdapter.toJson(writer, value_.rifCommessa)
        writer.endObject()
    }
}
