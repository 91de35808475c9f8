/*
 * Converts UserProfile to and from JSON with Moshi. fromJson streams the object's keys, matches
 * each against a fixed name table and decodes it with a per-type delegate adapter. It also records
 * in a bit mask which defaulted constructor parameters appeared. Afterwards it either calls the
 * constructor directly or uses the Kotlin synthetic defaults constructor, found by reflection and
 * cached, so that absent keys get their declared defaults. toJson writes each property under the
 * same key that fromJson reads.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UserProfileJsonAdapter(
    moshi: Moshi,
): JsonAdapter<UserProfile>() {
    /**
     * selectName returns a position in this list, so the order must match the when branches 0 to
     * 12. Inserting or reordering a name would shift every branch after it. "user_type" and
     * "userType" are separate entries that fill different properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
        "name", "email", "user_type", "userType", "role", "accessLevel",
        "permissions", "flags", "hasMarketingPlusAccess", "hasMarketingAccess", "hasOfficeAccess",
        "hasAdminAccess")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "id")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "name")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "email")

    /**
     * The boxed Integer type lets JSON null decode to null rather than failing as a primitive int
     * would.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "accessLevel")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "permissions")

    private val nullableUserPermissionFlagsAdapter: JsonAdapter<UserPermissionFlags?> =
        moshi.adapter(
            UserPermissionFlags::class.java,
            emptySet(), "flags")

    /**
     * One Boolean adapter serves all four flat access flags.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
        emptySet(), "marketingPlusPiatto")

    /**
     * The capacity of 33 is 21 characters for "GeneratedJsonAdapter(", plus 11 for "UserProfile",
     * plus 1 for ")".
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("UserProfile").append(')') }

    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): UserProfile {
        // The locals start null whether or not their key appears, so the value alone cannot tell a
        // missing key from an explicit null; mask0 records that difference.
        var id: Int? = null
        var name: String? = null
        var email: String? = null
        var userTypeSnake: String? = null
        var userType: String? = null
        var role: String? = null
        var accessLevel: Int? = null
        var permissions: List<String>? = null
        var flags: UserPermissionFlags? = null
        var marketingPlusPiatto: Boolean? = null
        var marketingPiatto: Boolean? = null
        var officePiatto: Boolean? = null
        var adminPiatto: Boolean? = null
        // All bits start set. Reading a defaulted parameter clears the bit at its constructor
        // position: email is position 2 (0x4) and adminPiatto is position 12 (0x1000). Bits 0 and
        // 1 belong to id and name, which have no defaults, and are never cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value is skipped as well as the name, so unknown keys holding nested
                    // objects or arrays are fully consumed.
                    reader.skipValue()
                }
                // A present id of null throws, while a missing id is caught after the loop by
                // missingProperty.
                0 -> {
                    // id
                    id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                }
                1 -> {
                    // name
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                    "name", reader)
                }
                2 -> {
                    // email
                    email = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    // user_type
                    userTypeSnake = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> {
                    // userType
                    userType = nullableStringAdapter.fromJson(reader)
                    // The bit is cleared even for an explicit null, so {"userType": null} builds a
                    // profile whose userType is null rather than "employee".
                    mask0 = mask0 and 0x00000010.inv()
                }
                5 -> {
                    // role
                    role = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000020.inv()
                }
                6 -> {
                    // accessLevel
                    accessLevel = nullableIntAdapter.fromJson(reader)
                    // An explicit null reaches the constructor as null instead of the default 9;
                    // puoAmministrare still reads that null as 9.
                    mask0 = mask0 and 0x00000040.inv()
                }
                7 -> {
                    // permissions
                    permissions = nullableListOfStringAdapter.fromJson(reader)
                    // A JSON null gives a null list here, while a missing key gives the default
                    // emptyList(); the permission checks treat both as granting nothing.
                    mask0 = mask0 and 0x00000080.inv()
                }
                8 -> {
                    // flags
                    flags = nullableUserPermissionFlagsAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000100.inv()
                }
                9 -> {
                    // hasMarketingPlusAccess
                    marketingPlusPiatto = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000200.inv()
                }
                10 -> {
                    // hasMarketingAccess
                    marketingPiatto = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000400.inv()
                }
                11 -> {
                    // hasOfficeAccess
                    officePiatto = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000800.inv()
                }
                12 -> {
                    // hasAdminAccess
                    adminPiatto = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00001000.inv()
                }
            }
        }
        // endObject consumes the closing brace before construction, so the reader sits after this
        // object even when construction later throws.
        reader.endObject()
        // 0xffffe003 has bits 2 to 12 clear and all other bits set, which happens only when all
        // eleven defaulted keys appeared. For example, input with only id and name leaves mask0 at
        // -1 and takes the reflective branch.
        return if (mask0 == 0xffffe003.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            UserProfile(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                email = email,
                userTypeSnake = userTypeSnake,
                userType = userType,
                role = role,
                accessLevel = accessLevel,
                permissions = permissions,
                flags = flags,
                marketingPlusPiatto = marketingPlusPiatto,
                marketingPiatto = marketingPiatto,
                officePiatto = officePiatto,
                adminPiatto = adminPiatto
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST", "RedundantSuppression")
            val localConstructor: Constructor<UserProfile> = this.constructorRef ?:
            UserProfile::class.java.getDeclaredConstructor(Int::class.java, String::class.java,
                String::class.java, String::class.java,
                String::class.java, String::class.java,
                Int::class.javaObjectType, List::class.java, UserPermissionFlags::class.java,
                Boolean::class.javaObjectType, Boolean::class.javaObjectType,
                Boolean::class.javaObjectType, Boolean::class.javaObjectType, Int::class.java,
                Util.DEFAULT_CONSTRUCTOR_MARKER)
            // The lookup is cached in a volatile field. Two threads racing here only repeat the
            // lookup and store an equivalent Constructor.
            this.constructorRef = localConstructor
            // Arguments follow the declared parameter order, then mask0, then the marker. A set
            // bit in mask0 tells the synthetic constructor to ignore the passed null and use the
            // property's default. id and name are still checked, so their absence throws before
            // the constructor runs.
            localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                name ?: throw Util.missingProperty("name", "name", reader),
                email,
                userTypeSnake,
                userType,
                role,
                accessLevel,
                permissions,
                flags,
                marketingPlusPiatto,
                marketingPiatto,
                officePiatto,
                adminPiatto,
                mask0,
                /*DefaultConstructorMarker*/null
            )
        }
    }

    /**
     * Filled lazily by the first fromJson call that takes the reflective branch and reused
     * afterwards.
     */
    @Volatile
    private var constructorRef: Constructor<UserProfile>? = null
    /**
     * Writes the object with keys in the same order as the options table.
     */
    override fun toJson(writer: JsonWriter, value_: UserProfile?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // userTypeSnake goes out under "user_type" and userType under "userType". Writing both
        // keeps the two values apart when the output is read back by fromJson.
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("email")
        nullableStringAdapter.toJson(writer, value_.email)
        writer.name("user_type")
        nullableStringAdapter.toJson(writer, value_.userTypeSnake)
        writer.name("userType")
        nullableStringAdapter.toJson(writer, value_.userType)
        writer.name("role")
        nullableStringAdapter.toJson(writer, value_.role)
        writer.name("accessLevel")
        nullableIntAdapter.toJson(writer, value_.accessLevel)
        writer.name("permissions")
        nullableListOfStringAdapter.toJson(writer, value_.permissions)
        writer.name("flags")
        nullableUserPermissionFlagsAdapter.toJson(writer, value_.flags)
        writer.name("hasMarketingPlusAccess")
        nullableBooleanAdapter.toJson(writer, value_.marketingPlusPiatto)
        writer.name("hasMarketingAccess")
        nullableBooleanAdapter.toJson(writer, value_.marketingPiatto)
        writer.name("hasOfficeAccess")
        nullableBooleanAdapter.toJson(writer, value_.officePiatto)
        writer.name("hasAdminAccess")
        nullableBooleanAdapter.toJson(writer, value_.adminPiatto)
        writer.endObject()
    }
}
