/*
 * Converts JSON objects to BustaPagaItem and back with Moshi, mapping snake_case keys such as
 * mese_anno onto the camelCase properties. fromJson reads each recognised key into a local and
 * clears that field's bit in mask0. It then builds the item through the primary constructor when
 * all four optional keys arrived. Otherwise it uses Kotlin's synthetic defaults constructor, found
 * by reflection once and cached in constructorRef. toJson writes the five keys back in a fixed
 * order through the same delegate adapters.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BustaPagaItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BustaPagaItem>() {
    /**
     * selectName returns an index into this list, which fixes the when branch numbers in fromJson;
     * unmatched keys give -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "mese_anno",
        "importo_netto",
        "data_emissione",
        "pdf_url"
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "meseAnno")

    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "importoNetto")

    @Volatile
    private var constructorRef: Constructor<BustaPagaItem>? = null

    override fun toString(): String = buildString(35) { append("GeneratedJsonAdapter(").append("BustaPagaItem").append(')') }

    override fun fromJson(reader: JsonReader): BustaPagaItem {
        var id: Int? = null
        var meseAnno: String? = null
        var importoNetto: Double? = null
        var dataEmissione: String? = null
        var pdfUrl: String? = null
        // Bits 1 to 4 stand for meseAnno, importoNetto, dataEmissione and pdfUrl and are cleared
        // when their key is read, even with a null value; bit 0 is never cleared, as id is checked
        // separately.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = intAdapter.fromJson(reader)
                    // An explicit JSON null for id is refused rather than defaulted.
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    meseAnno = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    importoNetto = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    dataEmissione = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    pdfUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
            }
        }
        reader.endObject()
        // Equals -1 with only bits 1 to 4 cleared: every optional key appeared, so no default is
        // needed.
        if (mask0 == 0xffffffe1.toInt()) {
            if (id == null) {
                throw Util.missingProperty("id", "id", reader)
            } else {
                return BustaPagaItem(
                    id = id,
                    meseAnno = meseAnno,
                    importoNetto = importoNetto,
                    dataEmissione = dataEmissione,
                    pdfUrl = pdfUrl
                )
            }
        } else {
            var localConstructor = constructorRef
            if (localConstructor == null) {
                // The properties come first, then the int mask and the marker parameter of the
                // defaults constructor.
                localConstructor = BustaPagaItem::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    Double::class.javaObjectType,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                constructorRef = localConstructor
            }
            if (id == null) {
                throw Util.missingProperty("id", "id", reader)
            } else {
                // Example: id and pdf_url alone clear bit 4, giving 0xffffffef, so the other three
                // optional fields take BustaPagaItem's declared defaults; the trailing null fills
                // the marker parameter.
                val localInstance = localConstructor.newInstance(id, meseAnno, importoNetto, dataEmissione, pdfUrl, mask0, null)
                return localInstance
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: BustaPagaItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("mese_anno")
        nullableStringAdapter.toJson(writer, value_.meseAnno)
        writer.name("importo_netto")
        nullableDoubleAdapter.toJson(writer, value_.importoNetto)
        writer.name("data_emissione")
        nullableStringAdapter.toJson(writer, value_.dataEmissione)
        writer.name("pdf_url")
        nullableStringAdapter.toJson(writer, value_.pdfUrl)
        writer.endObject()
    }
}
