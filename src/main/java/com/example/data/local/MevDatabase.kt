/*
 * Defines the app's Room database at schema version 14, together with the hand-written migrations
 * that carry an installed database from version 3 up to it. Each Migration object runs raw SQL on
 * the SupportSQLiteDatabase. When an older file is opened, Room picks the migrations by their
 * start and end versions, runs them in sequence, and then checks the resulting tables against the
 * listed entity classes. getDatabase registers all eleven migrations plus a destructive fallback,
 * and caches the built database in a volatile field so later calls reuse it. Callers reach the
 * DAOs through that instance.
 */
package com.example.data.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * The version here has to equal the end version of the newest migration (13 → 14), or Room will
 * not find a path to it. The tables created by the migrations have to match these entities'
 * columns and indices, because Room compares them after migrating. With exportSchema false, no
 * schema JSON is written at build time.
 */
@Database(
    entities = [
        LocalCommessa::class,
        LocalRapportino::class,
        LocalProgrammazione::class,
        LocalGeofenceEvento::class,
        LocalPosizione::class,
        LocalRilievo::class,
        LocalRilievoZona::class,
        LocalRilievoRiga::class,
        LocalRilievoFoto::class,
        LocalCatalogoRilievo::class,
        LocalRilievoDispositivoQuadro::class
    ],
    version = 14,
    exportSchema = false
)
abstract class MevDatabase : RoomDatabase() {
    abstract fun commessaDao(): CommessaDao
    abstract fun rapportinoDao(): RapportinoDao
    abstract fun programmazioneDao(): ProgrammazioneDao
    abstract fun geofenceDao(): GeofenceDao
    abstract fun posizioniDao(): PosizioniDao
    abstract fun rilievoDao(): RilievoDao

    /**
     * The migration objects and the cached instance live in the companion, so getDatabase can
     * reach them without an existing database.
     */
    companion object {
        /**
         * 3 → 4: dedup difensivo rapportino.
         *
         * Cancella eventuali rapportini_local duplicati (stesso remoteId), tenendo
         * la riga con `localId` massimo.
         * Le righe con remoteId NULL sono parcheggiate su `-localId` (sempre unico)
         * così non vengono toccate dal GROUP BY. Poi crea un indice UNIQUE su `remoteId`.
         */
        val MIGRATION_3_4 = object : Migration(3, 4) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("""
                    DELETE FROM rapportini_local
                    WHERE localId NOT IN (
                        SELECT MAX(localId) FROM rapportini_local GROUP BY COALESCE(remoteId, -localId)
                    )
                """.trimIndent())
                // The deduplication must run before this index is built, because creating a UNIQUE
                // index fails if duplicate values remain. SQLite treats NULLs as distinct in a
                // UNIQUE index, so rows without a remoteId can still coexist.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_rapportini_local_remoteId ON rapportini_local(remoteId)")
            }
        }

        /**
         * 4 → 5: aggiunge a `commesse_cache`:
         *  - `createdAt` (TEXT default ''): data creazione commessa.
         *  - `isFavorite` (INTEGER default 0): flag preferiti.
         *
         * ALTER TABLE ADD COLUMN con DEFAULT costante perché SQLite rifiuta
         * NOT NULL senza default su tabelle non-vuote.
         */
        val MIGRATION_4_5 = object : Migration(4, 5) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("ALTER TABLE commesse_cache ADD COLUMN createdAt TEXT NOT NULL DEFAULT ''")
                // Every existing commessa starts with isFavorite set to 0, meaning not a
                // favourite.
                db.execSQL("ALTER TABLE commesse_cache ADD COLUMN isFavorite INTEGER NOT NULL DEFAULT 0")
            }
        }

        /**
         * 5 → 6: sorgente delle timbrature.
         *
         * Aggiunge `source` (TEXT NOT NULL DEFAULT 'mobile'); le righe con
         * `idempotencyKey` che parte con `REMOTE-` diventano 'remoto'.
         *
         * Indice: il vecchio UNIQUE INDEX su `remoteId` viene sostituito con
         * UNIQUE su `(source, remoteId)`, dopo aver rimosso i duplicati per coppia.
         */
        val MIGRATION_5_6 = object : Migration(5, 6) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("ALTER TABLE rapportini_local ADD COLUMN source TEXT NOT NULL DEFAULT 'mobile'")
                // SQLite's LIKE is case-insensitive for ASCII by default, so keys starting with
                // "remote-" are also moved to 'remoto'.
                db.execSQL("UPDATE rapportini_local SET source = 'remoto' WHERE idempotencyKey LIKE 'REMOTE-%'")
                // The old index is dropped first so that, once the new one exists, a mobile row
                // and a remote row can share the same remoteId. The pair-level deduplication below
                // still has to run before the new UNIQUE index is created.
                db.execSQL("DROP INDEX IF EXISTS index_rapportini_local_remoteId")
                db.execSQL("""
                    DELETE FROM rapportini_local
                    WHERE localId NOT IN (
                        SELECT MAX(localId) FROM rapportini_local
                        GROUP BY source, COALESCE(remoteId, -localId)
                    )
                """.trimIndent())
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_rapportini_local_source_remoteId ON rapportini_local(source, remoteId)")
            }
        }

        /**
         * 6 → 7: nuovi campi rapportino.
         *
         * `rapportini_local` riceve 3 campi aggiuntivi:
         *  - `mezzo` (TEXT NULL): mezzo usato.
         *  - `oreTrasferimento` (REAL NULL): ore di trasferimento.
         *  - `trasferta` (INTEGER NOT NULL DEFAULT 0): flag 0/1.
         */
        val MIGRATION_6_7 = object : Migration(6, 7) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Nullable columns need no DEFAULT, so existing rows get NULL for mezzo and
                // oreTrasferimento. trasferta is NOT NULL, so it needs its DEFAULT 0.
                db.execSQL("ALTER TABLE rapportini_local ADD COLUMN mezzo TEXT")
                db.execSQL("ALTER TABLE rapportini_local ADD COLUMN oreTrasferimento REAL")
                db.execSQL("ALTER TABLE rapportini_local ADD COLUMN trasferta INTEGER NOT NULL DEFAULT 0")
            }
        }

        /**
         * 8 → 9: aggiunge `pausaPranzo` (TEXT NULL) a `rapportini_local`.
         */
        val MIGRATION_8_9 = object : Migration(8, 9) {
            // Room chains migrations by their version numbers, not by the order they are declared,
            // so 8 → 9 appearing before 7 → 8 changes nothing.
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("ALTER TABLE rapportini_local ADD COLUMN pausaPranzo TEXT")
            }
        }

        /**
         * 7 → 8: aggiunge a `commesse_cache`:
         *  - `clientId` (INTEGER NULL): id del cliente.
         *  - `clientIsFavorite` (INTEGER default 0): flag preferiti cliente.
         */
        val MIGRATION_7_8 = object : Migration(7, 8) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("ALTER TABLE commesse_cache ADD COLUMN clientId INTEGER")
                db.execSQL("ALTER TABLE commesse_cache ADD COLUMN clientIsFavorite INTEGER NOT NULL DEFAULT 0")
            }
        }

        /**
         * 9 → 10: coda eventi geofence.
         *
         * Crea la tabella `geofence_eventi_local` + UNIQUE(chiave) per il dedup-insert.
         */
        val MIGRATION_9_10 = object : Migration(9, 10) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // The columns, types and nullability have to match the geofence entity exactly, or
                // Room's check after migration rejects the database when it is opened.
                db.execSQL("""
                    CREATE TABLE IF NOT EXISTS geofence_eventi_local (
                        localId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                        commessaId INTEGER NOT NULL,
                        tipo TEXT NOT NULL,
                        quandoMillis INTEGER NOT NULL,
                        accuratezzaMetri INTEGER,
                        chiave TEXT NOT NULL,
                        inviato INTEGER NOT NULL DEFAULT 0
                    )
                """.trimIndent())
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_geofence_eventi_local_chiave ON geofence_eventi_local(chiave)")
            }
        }

        /**
         * 10 → 11: rilievi mobili — cache catalogo voci + sessioni di rilievo.
         *
         * Crea 5 tabelle (catalogo, rilievi, zone, righe, foto), con indici UNIQUE
         * su uuidClient, UNIQUE(zonaLocalId, voceCodice) sulle righe e indici su rilievoLocalId.
         */
        val MIGRATION_10_11 = object : Migration(10, 11) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // tipologia is the primary key, so the cache holds at most one catalogue per
                // tipologia, together with its version and its raw JSON.
                db.execSQL("""
                    CREATE TABLE IF NOT EXISTS rilievo_catalogo_cache (
                        tipologia TEXT NOT NULL PRIMARY KEY,
                        nome TEXT NOT NULL,
                        versione TEXT NOT NULL,
                        json TEXT NOT NULL,
                        scaricatoAt INTEGER NOT NULL
                    )
                """.trimIndent())
                db.execSQL("""
                    CREATE TABLE IF NOT EXISTS rilievi_local (
                        localId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                        uuidClient TEXT NOT NULL,
                        remoteId INTEGER,
                        tipologia TEXT NOT NULL,
                        versioneCatalogo TEXT NOT NULL,
                        commessaId INTEGER NOT NULL,
                        commessaCodice TEXT,
                        commessaNome TEXT,
                        clienteNome TEXT,
                        preventivoId INTEGER,
                        stato TEXT NOT NULL,
                        note TEXT,
                        iniziatoAt INTEGER NOT NULL,
                        completatoAt INTEGER,
                        updatedAt INTEGER NOT NULL,
                        isSynced INTEGER NOT NULL DEFAULT 0,
                        ultimoErrore TEXT
                    )
                """.trimIndent())
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_rilievi_local_uuidClient ON rilievi_local(uuidClient)")

                // The columns mirror LocalRilievoZona field by field: duplicataDa, tipoZona and
                // note are nullable, and ordine is NOT NULL.
                db.execSQL("""
                    CREATE TABLE IF NOT EXISTS rilievo_zone_local (
                        localId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                        uuidClient TEXT NOT NULL,
                        rilievoLocalId INTEGER NOT NULL,
                        ordine INTEGER NOT NULL,
                        nome TEXT NOT NULL,
                        tipoZona TEXT,
                        note TEXT,
                        duplicataDa TEXT
                    )
                """.trimIndent())
                // The index names follow Room's index_<table>_<columns> pattern, so they match the
                // @Index declarations on LocalRilievoZona when Room checks the schema.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_rilievo_zone_local_uuidClient ON rilievo_zone_local(uuidClient)")
                db.execSQL("CREATE INDEX IF NOT EXISTS index_rilievo_zone_local_rilievoLocalId ON rilievo_zone_local(rilievoLocalId)")

                db.execSQL("""
                    CREATE TABLE IF NOT EXISTS rilievo_righe_local (
                        localId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                        zonaLocalId INTEGER NOT NULL,
                        voceCodice TEXT NOT NULL,
                        qta REAL,
                        valoreTesto TEXT,
                        valoreScelta TEXT,
                        note TEXT
                    )
                """.trimIndent())
                // Matches the unique Index on LocalRilievoRiga, so a second insert for the same
                // zone and voceCodice hits a conflict instead of adding a row.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_rilievo_righe_local_zonaLocalId_voceCodice ON rilievo_righe_local(zonaLocalId, voceCodice)")

                db.execSQL("""
                    CREATE TABLE IF NOT EXISTS rilievo_foto_local (
                        localId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                        uuidClient TEXT NOT NULL,
                        rilievoLocalId INTEGER NOT NULL,
                        zonaUuid TEXT,
                        voceCodice TEXT,
                        tipo TEXT NOT NULL,
                        pathLocale TEXT NOT NULL,
                        uploadStato TEXT NOT NULL,
                        remoteId INTEGER,
                        nasOk INTEGER NOT NULL,
                        aiRichiesta INTEGER NOT NULL,
                        aiStato TEXT NOT NULL,
                        aiRisultatoJson TEXT,
                        createdAt INTEGER NOT NULL,
                        ultimoErrore TEXT
                    )
                """.trimIndent())
                // Like the zones, photos get a unique uuidClient and a non-unique lookup index on
                // rilievoLocalId.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_rilievo_foto_local_uuidClient ON rilievo_foto_local(uuidClient)")
                db.execSQL("CREATE INDEX IF NOT EXISTS index_rilievo_foto_local_rilievoLocalId ON rilievo_foto_local(rilievoLocalId)")
            }
        }

        /** 11 → 12: foto a livello di quadro — `rilievo_foto_local.quadroCodice`.
         *  ALTER ADD COLUMN nullable. */
        val MIGRATION_11_12 = object : Migration(11, 12) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Existing photo rows get NULL in quadroCodice, so they stay unattached to any
                // quadro.
                db.execSQL("ALTER TABLE rilievo_foto_local ADD COLUMN quadroCodice TEXT")
            }
        }

        /** 12 → 13: coda posizioni GPS.
         *  Tabella `posizioni_local` + UNIQUE(quandoMillis) per il dedup-insert. */
        val MIGRATION_12_13 = object : Migration(12, 13) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("CREATE TABLE IF NOT EXISTS posizioni_local (localId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, latitudine REAL NOT NULL, longitudine REAL NOT NULL, accuratezzaMetri INTEGER, quandoMillis INTEGER NOT NULL, inviato INTEGER NOT NULL DEFAULT 0)")
                // The unique key is the timestamp alone, so two positions recorded in the same
                // millisecond collide on insert.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_posizioni_local_quandoMillis ON posizioni_local(quandoMillis)")
            }
        }

        /** 13 → 14: dispositivi dei quadri elettrici applicati alle zone di un rilievo. */
        val MIGRATION_13_14 = object : Migration(13, 14) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // sincronizzato is NOT NULL and has no DEFAULT, so every insert must supply it.
                db.execSQL("CREATE TABLE IF NOT EXISTS rilievo_dispositivi_local (localId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, zonaLocalId INTEGER NOT NULL, modalita TEXT NOT NULL, categoria TEXT NOT NULL, designazione TEXT, dataJson TEXT NOT NULL, sincronizzato INTEGER NOT NULL)")
            }
        }

        @Volatile
        private var INSTANCE: MevDatabase? = null

        fun getDatabase(context: Context): MevDatabase {
            // When an instance is already cached it is returned without locking. Otherwise the
            // database is built inside a block synchronized on the companion.
            return INSTANCE ?: synchronized(this) {
                // The application context is used so that the cached singleton does not hold on to
                // a caller's shorter-lived context, such as an Activity.
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    MevDatabase::class.java,
                    "mev_gestionale_db"
                )
                    .addMigrations(MIGRATION_3_4, MIGRATION_4_5, MIGRATION_5_6, MIGRATION_6_7, MIGRATION_7_8, MIGRATION_8_9, MIGRATION_9_10, MIGRATION_10_11, MIGRATION_11_12, MIGRATION_12_13, MIGRATION_13_14)
                    // Fallback per ogni altra migrazione non registrata: azzera il DB invece di crashare.
                    .fallbackToDestructiveMigration()
                    .build()
                // The built instance is stored before it is returned, so later calls take the fast
                // path above.
                INSTANCE = instance
                instance
            }
        }
    }
}
