/*
 * Converts ArticoloMaterialeInfo to and from a JSON object with ten fixed keys. fromJson reads the
 * keys in any order into locals and clears one bit of a mask for each key it finds. It then builds
 * the object through the primary constructor when every key was seen, or otherwise through a
 * cached reflective defaults constructor that receives the mask. toJson writes all ten keys in one
 * fixed order. The options list, the when branches and the mask bits share one index scheme, so a
 * key that is added or moved must be changed in all three.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

// JsonAdapter for ArticoloMaterialeInfo
class ArticoloMaterialeInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ArticoloMaterialeInfo>() {

    /**
     * The index of each name here is both the branch number selectName returns and the bit cleared
     * in mask0; for example "note" is index 5 and bit 32.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "codice", "nome", "categoria", "giacenza", "prezzoUnitario",
        "note", "giacenzaPezzi", "valoreStock", "ubicazione", "barcode"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "codice")
    /**
     * This adapter is bound to the primitive double type and serves only giacenzaPezzi; every
     * other key goes through stringAdapter.
     */
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType!!, emptySet(), "giacenzaPezzi")

    // Cached synthetic constructor taking the defaults mask and marker
    @Volatile
    private var constructorRef: Constructor<ArticoloMaterialeInfo>? = null

    override fun toString(): String = "GeneratedJsonAdapter(ArticoloMaterialeInfo)"

    override fun fromJson(reader: JsonReader): ArticoloMaterialeInfo {
        var codice: String? = null
        var nome: String? = null
        var categoria: String? = null
        var giacenza: String? = null
        var prezzoUnitario: String? = null
        var note: String? = null
        // This starting value is only a placeholder: when giacenzaPezzi is absent its bit stays
        // set, and the defaults constructor ignores the argument passed for it.
        var giacenzaPezzi: Double? = 0.0
        var valoreStock: String? = null
        var ubicazione: String? = null
        var barcode: String? = null
        // The mask starts with all bits set, and bits 0 to 9 are cleared as their keys are read,
        // so the bits still set mark the parameters that should take their defaults.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key is skipped together with its value instead of failing the
                    // parse.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for a listed key throws instead of falling back to a
                    // default, and a key repeated in the object overwrites the earlier value.
                    codice = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("codice", "codice", reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    nome = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nome", "nome", reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    categoria = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("categoria", "categoria", reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    giacenza = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("giacenza", "giacenza", reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    prezzoUnitario = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("prezzoUnitario", "prezzoUnitario", reader)
                    mask0 = mask0 and 16.inv()
                }
                5 -> {
                    note = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("note", "note", reader)
                    mask0 = mask0 and 32.inv()
                }
                6 -> {
                    giacenzaPezzi = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("giacenzaPezzi", "giacenzaPezzi", reader)
                    mask0 = mask0 and 64.inv()
                }
                7 -> {
                    valoreStock = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("valoreStock", "valoreStock", reader)
                    mask0 = mask0 and 128.inv()
                }
                8 -> {
                    ubicazione = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ubicazione", "ubicazione", reader)
                    mask0 = mask0 and 256.inv()
                }
                9 -> {
                    barcode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("barcode", "barcode", reader)
                    mask0 = mask0 and 512.inv()
                }
            }
        }
        reader.endObject()

        // -1024 is -1 with exactly bits 0 to 9 cleared, which means all ten keys were present and
        // every local is non-null, so the primary constructor can be called directly.
        if (mask0 == -1024) {
            return ArticoloMaterialeInfo(
                codice = codice!!,
                nome = nome!!,
                categoria = categoria!!,
                giacenza = giacenza!!,
                prezzoUnitario = prezzoUnitario!!,
                note = note!!,
                giacenzaPezzi = giacenzaPezzi!!,
                valoreStock = valoreStock!!,
                ubicazione = ubicazione!!,
                barcode = barcode!!
            )
        }

        // The volatile field is copied to a local so it is read once; threads racing here may each
        // do the lookup, and each stores an equivalent constructor.
        var localConstructorRef = constructorRef
        if (localConstructorRef == null) {
            // Kotlin's synthetic defaults constructor takes the ten properties, then an int
            // bitmask and a marker argument.
            localConstructorRef = ArticoloMaterialeInfo::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, String::class.java,
                String::class.java, String::class.java, String::class.java,
                Double::class.javaPrimitiveType, String::class.java, String::class.java,
                String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            )
            constructorRef = localConstructorRef
        }

        // For an object that lacks only "note" and "barcode", mask0 is -1024 + 32 + 512 = -480, so
        // bits 5 and 9 make those two parameters take their defaults, and the null locals passed
        // for them are ignored.
        return localConstructorRef!!.newInstance(
            codice, nome, categoria, giacenza, prezzoUnitario,
            note, giacenzaPezzi, valoreStock, ubicazione, barcode,
            mask0, null
        ) as ArticoloMaterialeInfo
    }

    override fun toJson(writer: JsonWriter, value_: ArticoloMaterialeInfo?) {
        // Null is rejected here, so callers that need null output must wrap the adapter with
        // nullSafe.
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("codice")
        stringAdapter.toJson(writer, value_.codice)
        writer.name("nome")
        stringAdapter.toJson(writer, value_.nome)
        writer.name("categoria")
        stringAdapter.toJson(writer, value_.categoria)
        writer.name("giacenza")
        stringAdapter.toJson(writer, value_.giacenza)
        writer.name("prezzoUnitario")
        stringAdapter.toJson(writer, value_.prezzoUnitario)
        writer.name("note")
        stringAdapter.toJson(writer, value_.note)
        writer.name("giacenzaPezzi")
        doubleAdapter.toJson(writer, value_.giacenzaPezzi)
        writer.name("valoreStock")
        stringAdapter.toJson(writer, value_.valoreStock)
        writer.name("ubicazione")
        stringAdapter.toJson(writer, value_.ubicazione)
        writer.name("barcode")
        stringAdapter.toJson(writer, value_.barcode)
        writer.endObject()
    }
}
