/*
 * Provides the concrete Room database by supplying an open delegate that builds, drops and checks
 * the SQLite schema, and lazily builds one DAO object per accessor. When the database is opened,
 * Room uses the delegate from createOpenDelegate: a new file goes through createAllTables, a
 * version change runs migrations between onPreMigrate and onPostMigrate, and onValidateSchema
 * compares the expected tables with the live file before anyone uses it. onOpen connects the
 * invalidation tracker built in createInvalidationTracker, so queries that watch these tables see
 * later writes. The DAO fields are independent of the open sequence and hold only a reference back
 * to this database.
 */
package com.example.data.local

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection
import kotlin.reflect.KClass

/**
 * The eleven tables created below are tracked for invalidation and cleared by clearAllTables;
 * onValidateSchema checks the first ten (rilievo_dispositivi_local, added in version 14, is not
 * checked). Adding a table means updating these lists.
 */
@Suppress("ClassName", "UNCHECKED_CAST")
public class MevDatabase_Impl : MevDatabase() {
  /**
   * Built the first time rapportinoDao() is called and reused after that. Kotlin's default lazy
   * mode is synchronized, so two threads racing on the first call still get the same instance.
   * Passing this lets the DAO run its queries through this database's connections.
   */
  private val _rapportinoDao: Lazy<RapportinoDao> = lazy {
    RapportinoDao_Impl(this)
  }

  /**
   * Backs commessaDao(). It is built on first access and shared by every later caller.
   */
  private val _commessaDao: Lazy<CommessaDao> = lazy {
    CommessaDao_Impl(this)
  }

  /**
   * Backs programmazioneDao(). It follows the same build-once rule as the other DAO fields.
   */
  private val _programmazioneDao: Lazy<ProgrammazioneDao> = lazy {
    ProgrammazioneDao_Impl(this)
  }

  /**
   * Backs geofenceDao(). It is created lazily, so opening the database does not build it.
   */
  private val _geofenceDao: Lazy<GeofenceDao> = lazy {
    GeofenceDao_Impl(this)
  }

  /**
   * Backs rilievoDao(). It is created on first use and then reused.
   */
  private val _rilievoDao: Lazy<RilievoDao> = lazy {
    RilievoDao_Impl(this)
  }

  /**
   * Backs posizioniDao(). It is created on first use and then reused.
   */
  private val _posizioniDao: Lazy<PosizioniDao> = lazy {
    PosizioniDao_Impl(this)
  }

  /**
   * Room calls this to get the single object that decides how the file is created, migrated and
   * checked. Every table named here must also appear in dropAllTables, the tracker list and
   * clearAllTables to keep those operations complete.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // Version 14 and the first hash travel together. The same hash string is written into
    // room_master_table in createAllTables, and both must change with any schema change. If they
    // disagree, an opened database does not match the expected identity. The second argument is
    // the legacy identity hash.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(14,
        "e55bdc7d2c5d4c6f074cf6b6f92c54eb", "07dd79a99e65d202151616e4c82c7252") {
      // Runs only for a database file with no schema yet. Each statement uses IF NOT EXISTS, so a
      // repeated run does not fail on tables or indexes that already exist. Each column's type,
      // nullability and DEFAULT text here must match what onValidateSchema expects for tables it
      // checks, or opening the file fails.
      public override fun createAllTables(connection: SQLiteConnection) {
        // localId uses AUTOINCREMENT, so SQLite never hands out the id of a deleted row again. The
        // defaults 'mobile' for source and 0 for trasferta let inserts omit those columns. They
        // are checked later as the literal strings "'mobile'" and "0".
        connection.execSQL("CREATE TABLE IF NOT EXISTS `rapportini_local` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `remoteId` INTEGER, `source` TEXT NOT NULL DEFAULT 'mobile', `commessaId` INTEGER, `commessaCodice` TEXT, `commessaDescrizione` TEXT, `clienteNome` TEXT, `utenteNome` TEXT, `description` TEXT NOT NULL, `hoursWorked` REAL, `date` TEXT NOT NULL, `status` TEXT NOT NULL, `notes` TEXT, `latitude` REAL, `longitude` REAL, `luogoCantiere` TEXT, `materialiJson` TEXT NOT NULL, `localPhotoPathsJson` TEXT NOT NULL, `remotePhotoUrlsJson` TEXT NOT NULL, `idempotencyKey` TEXT NOT NULL, `isSynced` INTEGER NOT NULL, `createdAtTimestamp` INTEGER NOT NULL, `mezzo` TEXT, `oreTrasferimento` REAL, `trasferta` INTEGER NOT NULL DEFAULT 0, `pausaPranzo` TEXT)")
        // Unique on the pair (source, remoteId). SQLite treats NULLs as distinct in unique
        // indexes, so two rows ('mobile', NULL) can coexist, while two rows ('mobile', 7) violate
        // the constraint. A report with no remoteId yet is never blocked by this index.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_rapportini_local_source_remoteId` ON `rapportini_local` (`source`, `remoteId`)")
        // id is a plain INTEGER primary key without AUTOINCREMENT, so callers are expected to
        // supply it. Inserting an existing id conflicts. The four NOT NULL columns with DEFAULT
        // clauses accept inserts that leave them out.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `commesse_cache` (`id` INTEGER NOT NULL, `codice` TEXT NOT NULL, `descrizione` TEXT NOT NULL, `clienteNome` TEXT NOT NULL, `stato` TEXT NOT NULL, `indirizzo` TEXT, `createdAt` TEXT NOT NULL DEFAULT '', `isFavorite` INTEGER NOT NULL DEFAULT 0, `clientId` INTEGER, `clientIsFavorite` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`id`))")
        // Keyed by the supplied id and has no secondary index. Time and date fields are stored as
        // TEXT, so SQLite compares them as strings, not as times.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `programmazione_cache` (`id` INTEGER NOT NULL, `data` TEXT NOT NULL, `oraInizio` TEXT NOT NULL, `oraFine` TEXT NOT NULL, `commessaId` INTEGER, `commessaCodice` TEXT, `commessaDescrizione` TEXT, `clienteNome` TEXT, `descrizioneIntervento` TEXT, `indirizzo` TEXT, `note` TEXT, `stato` TEXT NOT NULL, `tipoIntervento` TEXT NOT NULL, PRIMARY KEY(`id`))")
        // Each row stores its time in quandoMillis as an INTEGER, and inviato as an INTEGER flag.
        // commessaId is NOT NULL here, unlike in rapportini_local.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `geofence_eventi_local` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `commessaId` INTEGER NOT NULL, `tipo` TEXT NOT NULL, `quandoMillis` INTEGER NOT NULL, `accuratezzaMetri` INTEGER, `chiave` TEXT NOT NULL, `inviato` INTEGER NOT NULL)")
        // Unique on chiave: a second event with the same chiave violates the constraint, so chiave
        // is what keeps one event from being stored twice.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_geofence_eventi_local_chiave` ON `geofence_eventi_local` (`chiave`)")
        // The TEXT primary key tipologia allows one cached catalogue per tipologia. Storing
        // another catalogue for the same tipologia conflicts with the existing row.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `rilievo_catalogo_cache` (`tipologia` TEXT NOT NULL, `nome` TEXT NOT NULL, `versione` TEXT NOT NULL, `json` TEXT NOT NULL, `scaricatoAt` INTEGER NOT NULL, PRIMARY KEY(`tipologia`))")
        // isSynced defaults to 0, so new rows count as not synced unless the insert says
        // otherwise. remoteId, completatoAt and preventivoId are nullable, while commessaId is
        // required.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `rilievi_local` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uuidClient` TEXT NOT NULL, `remoteId` INTEGER, `tipologia` TEXT NOT NULL, `versioneCatalogo` TEXT NOT NULL, `commessaId` INTEGER NOT NULL, `commessaCodice` TEXT, `commessaNome` TEXT, `clienteNome` TEXT, `preventivoId` INTEGER, `stato` TEXT NOT NULL, `note` TEXT, `iniziatoAt` INTEGER NOT NULL, `completatoAt` INTEGER, `updatedAt` INTEGER NOT NULL, `isSynced` INTEGER NOT NULL DEFAULT 0, `ultimoErrore` TEXT)")
        // Unique on uuidClient: no two surveys may share the client-side identifier, regardless of
        // their localId.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_rilievi_local_uuidClient` ON `rilievi_local` (`uuidClient`)")
        // rilievoLocalId refers to a rilievi_local row only by value. There is no FOREIGN KEY
        // clause, so SQLite neither checks that the parent exists nor deletes zones with it.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `rilievo_zone_local` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uuidClient` TEXT NOT NULL, `rilievoLocalId` INTEGER NOT NULL, `ordine` INTEGER NOT NULL, `nome` TEXT NOT NULL, `tipoZona` TEXT, `note` TEXT, `duplicataDa` TEXT)")
        // uuidClient is unique across all zones, not just within one survey.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_rilievo_zone_local_uuidClient` ON `rilievo_zone_local` (`uuidClient`)")
        // A non-unique index, so many zones can share one rilievoLocalId. It speeds up queries
        // that filter zones by survey.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_rilievo_zone_local_rilievoLocalId` ON `rilievo_zone_local` (`rilievoLocalId`)")
        // A row links to its zone through zonaLocalId by value only, without a foreign key. qta,
        // valoreTesto and valoreScelta are all nullable, so a row may hold any one of them or
        // none.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `rilievo_righe_local` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `zonaLocalId` INTEGER NOT NULL, `voceCodice` TEXT NOT NULL, `qta` REAL, `valoreTesto` TEXT, `valoreScelta` TEXT, `note` TEXT)")
        // Unique on (zonaLocalId, voceCodice): each zone holds at most one row per voceCodice. For
        // example, zone 3 can have 'A1' and 'A2', but a second 'A1' in zone 3 conflicts, while
        // 'A1' in zone 4 is allowed.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_rilievo_righe_local_zonaLocalId_voceCodice` ON `rilievo_righe_local` (`zonaLocalId`, `voceCodice`)")
        // A photo belongs to a survey through rilievoLocalId, but refers to a zone through the
        // TEXT zonaUuid, not a zone localId. nasOk and aiRichiesta are NOT NULL INTEGER flags with
        // no default, so every insert must supply them.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `rilievo_foto_local` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uuidClient` TEXT NOT NULL, `rilievoLocalId` INTEGER NOT NULL, `zonaUuid` TEXT, `voceCodice` TEXT, `tipo` TEXT NOT NULL, `quadroCodice` TEXT, `pathLocale` TEXT NOT NULL, `uploadStato` TEXT NOT NULL, `remoteId` INTEGER, `nasOk` INTEGER NOT NULL, `aiRichiesta` INTEGER NOT NULL, `aiStato` TEXT NOT NULL, `aiRisultatoJson` TEXT, `createdAt` INTEGER NOT NULL, `ultimoErrore` TEXT)")
        // uuidClient is unique across all photos.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_rilievo_foto_local_uuidClient` ON `rilievo_foto_local` (`uuidClient`)")
        // A non-unique index for fetching the photos of one survey.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_rilievo_foto_local_rilievoLocalId` ON `rilievo_foto_local` (`rilievoLocalId`)")
        // latitudine and longitudine are required REAL values, and accuratezzaMetri may be null.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `posizioni_local` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `latitudine` REAL NOT NULL, `longitudine` REAL NOT NULL, `accuratezzaMetri` INTEGER, `quandoMillis` INTEGER NOT NULL, `inviato` INTEGER NOT NULL)")
        // Unique on quandoMillis: two positions recorded in the same millisecond cannot both be
        // stored, whatever their coordinates.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_posizioni_local_quandoMillis` ON `posizioni_local` (`quandoMillis`)")
        // This table has no index besides its primary key. zonaLocalId links to a zone by value
        // only.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `rilievo_dispositivi_local` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `zonaLocalId` INTEGER NOT NULL, `modalita` TEXT NOT NULL, `categoria` TEXT NOT NULL, `designazione` TEXT, `dataJson` TEXT NOT NULL, `sincronizzato` INTEGER NOT NULL)")
        // Room's bookkeeping table. It is created here but not listed in dropAllTables, the
        // tracker or clearAllTables.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE on the fixed id 42 keeps exactly one row. Running it again overwrites
        // the stored hash instead of adding a second row.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e55bdc7d2c5d4c6f074cf6b6f92c54eb')")
      }

      // Room calls this when it rebuilds the schema destructively. IF EXISTS keeps it from failing
      // on a table that was never created. Indexes go with their tables. room_master_table is not
      // dropped here.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `rapportini_local`")
        connection.execSQL("DROP TABLE IF EXISTS `commesse_cache`")
        connection.execSQL("DROP TABLE IF EXISTS `programmazione_cache`")
        connection.execSQL("DROP TABLE IF EXISTS `geofence_eventi_local`")
        connection.execSQL("DROP TABLE IF EXISTS `rilievo_catalogo_cache`")
        connection.execSQL("DROP TABLE IF EXISTS `rilievi_local`")
        connection.execSQL("DROP TABLE IF EXISTS `rilievo_zone_local`")
        connection.execSQL("DROP TABLE IF EXISTS `rilievo_righe_local`")
        connection.execSQL("DROP TABLE IF EXISTS `rilievo_foto_local`")
        connection.execSQL("DROP TABLE IF EXISTS `posizioni_local`")
        connection.execSQL("DROP TABLE IF EXISTS `rilievo_dispositivi_local`")
      }

      // No extra setup runs after the tables are first created.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Runs on every open, after creation or migration and validation have passed.
      public override fun onOpen(connection: SQLiteConnection) {
        // Registers the tracker on this connection. Without this, queries observing these tables
        // would not be told about later writes.
        internalInitInvalidationTracker(connection)
      }

      // Runs before migrations apply.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        // Removes Room's FTS content-sync triggers so migrations can change tables freely. This
        // schema has no FTS table, so there are none to remove.
        dropFtsSyncTriggers(connection)
      }

      // Nothing runs after migrations finish.
      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Checks one table at a time and returns at the first mismatch, so a failure report names
      // only that table and the tables after it go unchecked. Each check builds the expected
      // TableInfo, reads the live one from the connection, and compares them with equals. A false
      // result makes Room refuse to open the database.
      public override fun onValidateSchema(connection: SQLiteConnection):
          RoomOpenDelegate.ValidationResult {
        // The map is keyed by column name, so the order of the put calls does not matter for the
        // comparison.
        val _columnsRapportiniLocal: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // The arguments are the name, the declared type, NOT NULL, the position in the primary key
        // (0 means not part of it), the DEFAULT text, and a final 1 marking the column as defined
        // by an entity. For localId, true and 1 mean it is required and is the first and only key
        // column.
        _columnsRapportiniLocal.put("localId", TableInfo.Column("localId", "INTEGER", true, 1,
            null, 1))
        _columnsRapportiniLocal.put("remoteId", TableInfo.Column("remoteId", "INTEGER", false, 0,
            null, 1))
        // The default is compared as SQL text, so the quotes belong to the value: "'mobile'"
        // matches DEFAULT 'mobile' in createAllTables, while "mobile" would not.
        _columnsRapportiniLocal.put("source", TableInfo.Column("source", "TEXT", true, 0, "'mobile'",
            1))
        _columnsRapportiniLocal.put("commessaId", TableInfo.Column("commessaId", "INTEGER", false, 0,
            null, 1))
        _columnsRapportiniLocal.put("commessaCodice", TableInfo.Column("commessaCodice", "TEXT",
            false, 0, null, 1))
        _columnsRapportiniLocal.put("commessaDescrizione",
            TableInfo.Column("commessaDescrizione", "TEXT", false, 0, null, 1))
        _columnsRapportiniLocal.put("clienteNome", TableInfo.Column("clienteNome", "TEXT", false, 0,
            null, 1))
        _columnsRapportiniLocal.put("utenteNome", TableInfo.Column("utenteNome", "TEXT", false, 0,
            null, 1))
        _columnsRapportiniLocal.put("description", TableInfo.Column("description", "TEXT", true, 0,
            null, 1))
        _columnsRapportiniLocal.put("hoursWorked", TableInfo.Column("hoursWorked", "REAL", false, 0,
            null, 1))
        _columnsRapportiniLocal.put("date", TableInfo.Column("date", "TEXT", true, 0, null, 1))
        _columnsRapportiniLocal.put("status", TableInfo.Column("status", "TEXT", true, 0, null, 1))
        _columnsRapportiniLocal.put("notes", TableInfo.Column("notes", "TEXT", false, 0, null, 1))
        _columnsRapportiniLocal.put("latitude", TableInfo.Column("latitude", "REAL", false, 0, null,
            1))
        _columnsRapportiniLocal.put("longitude", TableInfo.Column("longitude", "REAL", false, 0,
            null, 1))
        _columnsRapportiniLocal.put("luogoCantiere", TableInfo.Column("luogoCantiere", "TEXT", false,
            0, null, 1))
        _columnsRapportiniLocal.put("materialiJson", TableInfo.Column("materialiJson", "TEXT", true,
            0, null, 1))
        _columnsRapportiniLocal.put("localPhotoPathsJson",
            TableInfo.Column("localPhotoPathsJson", "TEXT", true, 0, null, 1))
        _columnsRapportiniLocal.put("remotePhotoUrlsJson",
            TableInfo.Column("remotePhotoUrlsJson", "TEXT", true, 0, null, 1))
        _columnsRapportiniLocal.put("idempotencyKey", TableInfo.Column("idempotencyKey", "TEXT", true,
            0, null, 1))
        _columnsRapportiniLocal.put("isSynced", TableInfo.Column("isSynced", "INTEGER", true, 0,
            null, 1))
        _columnsRapportiniLocal.put("createdAtTimestamp",
            TableInfo.Column("createdAtTimestamp", "INTEGER", true, 0, null, 1))
        _columnsRapportiniLocal.put("mezzo", TableInfo.Column("mezzo", "TEXT", false, 0, null, 1))
        _columnsRapportiniLocal.put("oreTrasferimento",
            TableInfo.Column("oreTrasferimento", "REAL", false, 0, null, 1))
        // An unquoted "0" matches DEFAULT 0 in the CREATE statement.
        _columnsRapportiniLocal.put("trasferta", TableInfo.Column("trasferta", "INTEGER", true, 0,
            "0", 1))
        _columnsRapportiniLocal.put("pausaPranzo", TableInfo.Column("pausaPranzo", "TEXT", false, 0,
            null, 1))
        // Empty because the table declares no foreign keys. A live table with a foreign key would
        // then fail the comparison.
        val _foreignKeysRapportiniLocal: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesRapportiniLocal: MutableSet<TableInfo.Index> = mutableSetOf()
        // The arguments are the index name, whether it is unique, its columns in order, and one
        // sort order per column. The name, uniqueness and column order must match
        // index_rapportini_local_source_remoteId exactly.
        _indicesRapportiniLocal.add(TableInfo.Index("index_rapportini_local_source_remoteId", true,
            listOf("source", "remoteId"), listOf("ASC", "ASC")))
        val _infoRapportiniLocal: TableInfo = TableInfo("rapportini_local", _columnsRapportiniLocal,
            _foreignKeysRapportiniLocal, _indicesRapportiniLocal)
        // Reads the table as it actually exists in the opened file, including its columns, foreign
        // keys and indexes.
        val _existingRapportiniLocal: TableInfo = read(connection, "rapportini_local")
        // A difference in any column attribute, foreign key or index makes the table invalid.
        if (!_infoRapportiniLocal.equals(_existingRapportiniLocal)) {
          // The message names the table and its entity class, then prints the expected and found
          // descriptions on separate lines. trimMargin strips everything up to each leading bar.
          return RoomOpenDelegate.ValidationResult(false,
              """
              |rapportini_local(com.example.data.local.LocalRapportino).
              | Expected:
              |""".trimMargin() + _infoRapportiniLocal + "\n" +
              """
              | Found:
              |""".trimMargin() + _existingRapportiniLocal)
        }
        // commesse_cache declares no secondary index, so its expected index set stays empty. An
        // extra index in the live file would fail the check.
        val _columnsCommesseCache: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCommesseCache.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        _columnsCommesseCache.put("codice", TableInfo.Column("codice", "TEXT", true, 0, null, 1))
        _columnsCommesseCache.put("descrizione", TableInfo.Column("descrizione", "TEXT", true, 0,
            null, 1))
        _columnsCommesseCache.put("clienteNome", TableInfo.Column("clienteNome", "TEXT", true, 0,
            null, 1))
        _columnsCommesseCache.put("stato", TableInfo.Column("stato", "TEXT", true, 0, null, 1))
        _columnsCommesseCache.put("indirizzo", TableInfo.Column("indirizzo", "TEXT", false, 0, null,
            1))
        // The expected default is a quoted empty literal, the text form of DEFAULT '' in
        // createAllTables.
        _columnsCommesseCache.put("createdAt", TableInfo.Column("createdAt", "TEXT", true, 0, "''",
            1))
        _columnsCommesseCache.put("isFavorite", TableInfo.Column("isFavorite", "INTEGER", true, 0,
            "0", 1))
        _columnsCommesseCache.put("clientId", TableInfo.Column("clientId", "INTEGER", false, 0, null,
            1))
        _columnsCommesseCache.put("clientIsFavorite", TableInfo.Column("clientIsFavorite", "INTEGER",
            true, 0, "0", 1))
        val _foreignKeysCommesseCache: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCommesseCache: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCommesseCache: TableInfo = TableInfo("commesse_cache", _columnsCommesseCache,
            _foreignKeysCommesseCache, _indicesCommesseCache)
        val _existingCommesseCache: TableInfo = read(connection, "commesse_cache")
        if (!_infoCommesseCache.equals(_existingCommesseCache)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |commesse_cache(com.example.data.local.LocalCommessa).
              | Expected:
              |""".trimMargin() + _infoCommesseCache + "\n" +
              """
              | Found:
              |""".trimMargin() + _existingCommesseCache)
        }
        // Only the id column has a non-zero primary-key position, matching PRIMARY KEY(`id`).
        val _columnsProgrammazioneCache: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsProgrammazioneCache.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        _columnsProgrammazioneCache.put("data", TableInfo.Column("data", "TEXT", true, 0, null, 1))
        _columnsProgrammazioneCache.put("oraInizio", TableInfo.Column("oraInizio", "TEXT", true, 0,
            null, 1))
        _columnsProgrammazioneCache.put("oraFine", TableInfo.Column("oraFine", "TEXT", true, 0, null,
            1))
        _columnsProgrammazioneCache.put("commessaId", TableInfo.Column("commessaId", "INTEGER", false,
            0, null, 1))
        _columnsProgrammazioneCache.put("commessaCodice", TableInfo.Column("commessaCodice", "TEXT",
            false, 0, null, 1))
        _columnsProgrammazioneCache.put("commessaDescrizione",
            TableInfo.Column("commessaDescrizione", "TEXT", false, 0, null, 1))
        _columnsProgrammazioneCache.put("clienteNome", TableInfo.Column("clienteNome", "TEXT", false,
            0, null, 1))
        _columnsProgrammazioneCache.put("descrizioneIntervento",
            TableInfo.Column("descrizioneIntervento", "TEXT", false, 0, null, 1))
        _columnsProgrammazioneCache.put("indirizzo", TableInfo.Column("indirizzo", "TEXT", false, 0,
            null, 1))
        _columnsProgrammazioneCache.put("note", TableInfo.Column("note", "TEXT", false, 0, null, 1))
        _columnsProgrammazioneCache.put("stato", TableInfo.Column("stato", "TEXT", true, 0, null, 1))
        _columnsProgrammazioneCache.put("tipoIntervento", TableInfo.Column("tipoIntervento", "TEXT",
            true, 0, null, 1))
        val _foreignKeysProgrammazioneCache: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesProgrammazioneCache: MutableSet<TableInfo.Index> = mutableSetOf()
        // The expected foreign key and index sets are both empty, matching a table with only a
        // primary key.
        val _infoProgrammazioneCache: TableInfo = TableInfo("programmazione_cache",
            _columnsProgrammazioneCache, _foreignKeysProgrammazioneCache,
            _indicesProgrammazioneCache)
        val _existingProgrammazioneCache: TableInfo = read(connection, "programmazione_cache")
        if (!_infoProgrammazioneCache.equals(_existingProgrammazioneCache)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |programmazione_cache(com.example.data.local.LocalProgrammazione).
              | Expected:
              |""".trimMargin() + _infoProgrammazioneCache + "\n" +
              """
              | Found:
              |""".trimMargin() + _existingProgrammazioneCache)
        }
        // The columns match the geofence CREATE statement, including nullable accuratezzaMetri.
        val _columnsGeofenceEventiLocal: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsGeofenceEventiLocal.put("localId", TableInfo.Column("localId", "INTEGER", true, 1,
            null, 1))
        _columnsGeofenceEventiLocal.put("commessaId", TableInfo.Column("commessaId", "INTEGER", true,
            0, null, 1))
        _columnsGeofenceEventiLocal.put("tipo", TableInfo.Column("tipo", "TEXT", true, 0, null, 1))
        _columnsGeofenceEventiLocal.put("quandoMillis", TableInfo.Column("quandoMillis", "INTEGER",
            true, 0, null, 1))
        _columnsGeofenceEventiLocal.put("accuratezzaMetri",
            TableInfo.Column("accuratezzaMetri", "INTEGER", false, 0, null, 1))
        _columnsGeofenceEventiLocal.put("chiave", TableInfo.Column("chiave", "TEXT", true, 0, null, 1))
        _columnsGeofenceEventiLocal.put("inviato", TableInfo.Column("inviato", "INTEGER", true, 0,
            null, 1))
        val _foreignKeysGeofenceEventiLocal: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesGeofenceEventiLocal: MutableSet<TableInfo.Index> = mutableSetOf()
        // Unique, single-column index on chiave, in ascending order.
        _indicesGeofenceEventiLocal.add(TableInfo.Index("index_geofence_eventi_local_chiave", true,
            listOf("chiave"), listOf("ASC")))
        val _infoGeofenceEventiLocal: TableInfo = TableInfo("geofence_eventi_local",
            _columnsGeofenceEventiLocal, _foreignKeysGeofenceEventiLocal,
            _indicesGeofenceEventiLocal)
        val _existingGeofenceEventiLocal: TableInfo = read(connection, "geofence_eventi_local")
        if (!_infoGeofenceEventiLocal.equals(_existingGeofenceEventiLocal)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |geofence_eventi_local(com.example.data.local.LocalGeofenceEvento).
              | Expected:
              |""".trimMargin() + _infoGeofenceEventiLocal + "\n" +
              """
              | Found:
              |""".trimMargin() + _existingGeofenceEventiLocal)
        }
        // Here the primary key is TEXT, so tipologia carries position 1 while every other column
        // carries 0.
        val _columnsRilievoCatalogoCache: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsRilievoCatalogoCache.put("tipologia", TableInfo.Column("tipologia", "TEXT", true, 1,
            null, 1))
        _columnsRilievoCatalogoCache.put("nome", TableInfo.Column("nome", "TEXT", true, 0, null, 1))
        _columnsRilievoCatalogoCache.put("versione", TableInfo.Column("versione", "TEXT", true, 0,
            null, 1))
        _columnsRilievoCatalogoCache.put("json", TableInfo.Column("json", "TEXT", true, 0, null, 1))
        _columnsRilievoCatalogoCache.put("scaricatoAt", TableInfo.Column("scaricatoAt", "INTEGER",
            true, 0, null, 1))
        val _foreignKeysRilievoCatalogoCache: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesRilievoCatalogoCache: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoRilievoCatalogoCache: TableInfo = TableInfo("rilievo_catalogo_cache",
            _columnsRilievoCatalogoCache, _foreignKeysRilievoCatalogoCache,
            _indicesRilievoCatalogoCache)
        val _existingRilievoCatalogoCache: TableInfo = read(connection, "rilievo_catalogo_cache")
        if (!_infoRilievoCatalogoCache.equals(_existingRilievoCatalogoCache)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |rilievo_catalogo_cache(com.example.data.local.LocalCatalogoRilievo).
              | Expected:
              |""".trimMargin() + _infoRilievoCatalogoCache + "\n" +
              """
              | Found:
              |""".trimMargin() + _existingRilievoCatalogoCache)
        }
        // Seventeen columns are expected, matching the CREATE statement for rilievi_local.
        val _columnsRilieviLocal: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsRilieviLocal.put("localId", TableInfo.Column("localId", "INTEGER", true, 1, null, 1))
        _columnsRilieviLocal.put("uuidClient", TableInfo.Column("uuidClient", "TEXT", true, 0, null,
            1))
        _columnsRilieviLocal.put("remoteId", TableInfo.Column("remoteId", "INTEGER", false, 0, null,
            1))
        _columnsRilieviLocal.put("tipologia", TableInfo.Column("tipologia", "TEXT", true, 0, null, 1))
        _columnsRilieviLocal.put("versioneCatalogo", TableInfo.Column("versioneCatalogo", "TEXT",
            true, 0, null, 1))
        _columnsRilieviLocal.put("commessaId", TableInfo.Column("commessaId", "INTEGER", true, 0,
            null, 1))
        _columnsRilieviLocal.put("commessaCodice", TableInfo.Column("commessaCodice", "TEXT", false,
            0, null, 1))
        _columnsRilieviLocal.put("commessaNome", TableInfo.Column("commessaNome", "TEXT", false, 0,
            null, 1))
        _columnsRilieviLocal.put("clienteNome", TableInfo.Column("clienteNome", "TEXT", false, 0,
            null, 1))
        _columnsRilieviLocal.put("preventivoId", TableInfo.Column("preventivoId", "INTEGER", false, 0,
            null, 1))
        _columnsRilieviLocal.put("stato", TableInfo.Column("stato", "TEXT", true, 0, null, 1))
        _columnsRilieviLocal.put("note", TableInfo.Column("note", "TEXT", false, 0, null, 1))
        _columnsRilieviLocal.put("iniziatoAt", TableInfo.Column("iniziatoAt", "INTEGER", true, 0,
            null, 1))
        _columnsRilieviLocal.put("completatoAt", TableInfo.Column("completatoAt", "INTEGER", false, 0,
            null, 1))
        _columnsRilieviLocal.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null,
            1))
        // isSynced is the only column in this table with a default, "0".
        _columnsRilieviLocal.put("isSynced", TableInfo.Column("isSynced", "INTEGER", true, 0, "0", 1))
        _columnsRilieviLocal.put("ultimoErrore", TableInfo.Column("ultimoErrore", "TEXT", false, 0,
            null, 1))
        val _foreignKeysRilieviLocal: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesRilieviLocal: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesRilieviLocal.add(TableInfo.Index("index_rilievi_local_uuidClient", true,
            listOf("uuidClient"), listOf("ASC")))
        val _infoRilieviLocal: TableInfo = TableInfo("rilievi_local", _columnsRilieviLocal,
            _foreignKeysRilieviLocal, _indicesRilieviLocal)
        val _existingRilieviLocal: TableInfo = read(connection, "rilievi_local")
        if (!_infoRilieviLocal.equals(_existingRilieviLocal)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |rilievi_local(com.example.data.local.LocalRilievo).
              | Expected:
              |""".trimMargin() + _infoRilieviLocal + "\n" +
              """
              | Found:
              |""".trimMargin() + _existingRilieviLocal)
        }
        // Columns for zones. The table has both a unique and a non-unique index, and both must be
        // present.
        val _columnsRilievoZoneLocal: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsRilievoZoneLocal.put("localId", TableInfo.Column("localId", "INTEGER", true, 1, null,
            1))
        _columnsRilievoZoneLocal.put("uuidClient", TableInfo.Column("uuidClient", "TEXT", true, 0,
            null, 1))
        _columnsRilievoZoneLocal.put("rilievoLocalId", TableInfo.Column("rilievoLocalId", "INTEGER",
            true, 0, null, 1))
        _columnsRilievoZoneLocal.put("ordine", TableInfo.Column("ordine", "INTEGER", true, 0, null,
            1))
        _columnsRilievoZoneLocal.put("nome", TableInfo.Column("nome", "TEXT", true, 0, null, 1))
        _columnsRilievoZoneLocal.put("tipoZona", TableInfo.Column("tipoZona", "TEXT", false, 0, null,
            1))
        _columnsRilievoZoneLocal.put("note", TableInfo.Column("note", "TEXT", false, 0, null, 1))
        _columnsRilievoZoneLocal.put("duplicataDa", TableInfo.Column("duplicataDa", "TEXT", false, 0,
            null, 1))
        val _foreignKeysRilievoZoneLocal: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesRilievoZoneLocal: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesRilievoZoneLocal.add(TableInfo.Index("index_rilievo_zone_local_uuidClient", true,
            listOf("uuidClient"), listOf("ASC")))
        // false marks this index as non-unique. If the live index were unique, or missing, the
        // check would fail.
        _indicesRilievoZoneLocal.add(TableInfo.Index("index_rilievo_zone_local_rilievoLocalId", false,
            listOf("rilievoLocalId"), listOf("ASC")))
        val _infoRilievoZoneLocal: TableInfo = TableInfo("rilievo_zone_local",
            _columnsRilievoZoneLocal, _foreignKeysRilievoZoneLocal, _indicesRilievoZoneLocal)
        val _existingRilievoZoneLocal: TableInfo = read(connection, "rilievo_zone_local")
        if (!_infoRilievoZoneLocal.equals(_existingRilievoZoneLocal)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |rilievo_zone_local(com.example.data.local.LocalRilievoZona).
              | Expected:
              |""".trimMargin() + _infoRilievoZoneLocal + "\n" +
              """
              | Found:
              |""".trimMargin() + _existingRilievoZoneLocal)
        }
        // The row table's expected definition follows, ending with its two-column unique index.
        val _columnsRilievoRigheLocal: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsRilievoRigheLocal.put("localId", TableInfo.Column("localId", "INTEGER", true, 1,
            null, 1))
        _columnsRilievoRigheLocal.put("zonaLocalId", TableInfo.Column("zonaLocalId", "INTEGER", true,
            0, null, 1))
        _columnsRilievoRigheLocal.put("voceCodice", TableInfo.Column("voceCodice", "TEXT", true, 0,
            null, 1))
        _columnsRilievoRigheLocal.put("qta", TableInfo.Column("qta", "REAL", false, 0, null, 1))
        _columnsRilievoRigheLocal.put("valoreTesto", TableInfo.Column("valoreTesto", "TEXT", false, 0,
            null, 1))
        _columnsRilievoRigheLocal.put("valoreScelta", TableInfo.Column("valoreScelta", "TEXT", false,
            0, null, 1))
        _columnsRilievoRigheLocal.put("note", TableInfo.Column("note", "TEXT", false, 0, null, 1))
        val _foreignKeysRilievoRigheLocal: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesRilievoRigheLocal: MutableSet<TableInfo.Index> = mutableSetOf()
        // Column order in the list matters: an index on (voceCodice, zonaLocalId) would not match.
        _indicesRilievoRigheLocal.add(TableInfo.Index("index_rilievo_righe_local_zonaLocalId_voceCodice",
            true, listOf("zonaLocalId", "voceCodice"), listOf("ASC", "ASC")))
        val _infoRilievoRigheLocal: TableInfo = TableInfo("rilievo_righe_local",
            _columnsRilievoRigheLocal, _foreignKeysRilievoRigheLocal, _indicesRilievoRigheLocal)
        val _existingRilievoRigheLocal: TableInfo = read(connection, "rilievo_righe_local")
        if (!_infoRilievoRigheLocal.equals(_existingRilievoRigheLocal)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |rilievo_righe_local(com.example.data.local.LocalRilievoRiga).
              | Expected:
              |""".trimMargin() + _infoRilievoRigheLocal + "\n" +
              """
              | Found:
              |""".trimMargin() + _existingRilievoRigheLocal)
        }
        // Sixteen columns are expected. Note that createdAt here is an INTEGER, unlike the TEXT
        // createdAt in commesse_cache.
        val _columnsRilievoFotoLocal: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsRilievoFotoLocal.put("localId", TableInfo.Column("localId", "INTEGER", true, 1, null,
            1))
        _columnsRilievoFotoLocal.put("uuidClient", TableInfo.Column("uuidClient", "TEXT", true, 0,
            null, 1))
        _columnsRilievoFotoLocal.put("rilievoLocalId", TableInfo.Column("rilievoLocalId", "INTEGER",
            true, 0, null, 1))
        _columnsRilievoFotoLocal.put("zonaUuid", TableInfo.Column("zonaUuid", "TEXT", false, 0, null,
            1))
        _columnsRilievoFotoLocal.put("voceCodice", TableInfo.Column("voceCodice", "TEXT", false, 0,
            null, 1))
        _columnsRilievoFotoLocal.put("tipo", TableInfo.Column("tipo", "TEXT", true, 0, null, 1))
        _columnsRilievoFotoLocal.put("quadroCodice", TableInfo.Column("quadroCodice", "TEXT", false,
            0, null, 1))
        _columnsRilievoFotoLocal.put("pathLocale", TableInfo.Column("pathLocale", "TEXT", true, 0,
            null, 1))
        _columnsRilievoFotoLocal.put("uploadStato", TableInfo.Column("uploadStato", "TEXT", true, 0,
            null, 1))
        _columnsRilievoFotoLocal.put("remoteId", TableInfo.Column("remoteId", "INTEGER", false, 0,
            null, 1))
        _columnsRilievoFotoLocal.put("nasOk", TableInfo.Column("nasOk", "INTEGER", true, 0, null, 1))
        _columnsRilievoFotoLocal.put("aiRichiesta", TableInfo.Column("aiRichiesta", "INTEGER", true,
            0, null, 1))
        _columnsRilievoFotoLocal.put("aiStato", TableInfo.Column("aiStato", "TEXT", true, 0, null, 1))
        _columnsRilievoFotoLocal.put("aiRisultatoJson", TableInfo.Column("aiRisultatoJson", "TEXT",
            false, 0, null, 1))
        _columnsRilievoFotoLocal.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0,
            null, 1))
        _columnsRilievoFotoLocal.put("ultimoErrore", TableInfo.Column("ultimoErrore", "TEXT", false,
            0, null, 1))
        val _foreignKeysRilievoFotoLocal: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesRilievoFotoLocal: MutableSet<TableInfo.Index> = mutableSetOf()
        // Both photo indexes are required. uuidClient is unique and rilievoLocalId is not.
        _indicesRilievoFotoLocal.add(TableInfo.Index("index_rilievo_foto_local_uuidClient", true,
            listOf("uuidClient"), listOf("ASC")))
        _indicesRilievoFotoLocal.add(TableInfo.Index("index_rilievo_foto_local_rilievoLocalId", false,
            listOf("rilievoLocalId"), listOf("ASC")))
        val _infoRilievoFotoLocal: TableInfo = TableInfo("rilievo_foto_local",
            _columnsRilievoFotoLocal, _foreignKeysRilievoFotoLocal, _indicesRilievoFotoLocal)
        val _existingRilievoFotoLocal: TableInfo = read(connection, "rilievo_foto_local")
        if (!_infoRilievoFotoLocal.equals(_existingRilievoFotoLocal)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |rilievo_foto_local(com.example.data.local.LocalRilievoFoto).
              | Expected:
              |""".trimMargin() + _infoRilievoFotoLocal + "\n" +
              """
              | Found:
              |""".trimMargin() + _existingRilievoFotoLocal)
        }
        // posizioni_local is the last table checked. rilievo_dispositivi_local is never read here.
        val _columnsPosizioniLocal: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsPosizioniLocal.put("localId", TableInfo.Column("localId", "INTEGER", true, 1, null,
            1))
        _columnsPosizioniLocal.put("latitudine", TableInfo.Column("latitudine", "REAL", true, 0, null,
            1))
        _columnsPosizioniLocal.put("longitudine", TableInfo.Column("longitudine", "REAL", true, 0,
            null, 1))
        _columnsPosizioniLocal.put("accuratezzaMetri",
            TableInfo.Column("accuratezzaMetri", "INTEGER", false, 0, null, 1))
        _columnsPosizioniLocal.put("quandoMillis", TableInfo.Column("quandoMillis", "INTEGER", true, 0,
            null, 1))
        _columnsPosizioniLocal.put("inviato", TableInfo.Column("inviato", "INTEGER", true, 0, null,
            1))
        val _foreignKeysPosizioniLocal: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPosizioniLocal: MutableSet<TableInfo.Index> = mutableSetOf()
        // Unique on quandoMillis, so a live table without that uniqueness fails validation.
        _indicesPosizioniLocal.add(TableInfo.Index("index_posizioni_local_quandoMillis", true,
            listOf("quandoMillis"), listOf("ASC")))
        val _infoPosizioniLocal: TableInfo = TableInfo("posizioni_local", _columnsPosizioniLocal,
            _foreignKeysPosizioniLocal, _indicesPosizioniLocal)
        val _existingPosizioniLocal: TableInfo = read(connection, "posizioni_local")
        if (!_infoPosizioniLocal.equals(_existingPosizioniLocal)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |posizioni_local(com.example.data.local.LocalPosizione).
              | Expected:
              |""".trimMargin() + _infoPosizioniLocal + "\n" +
              """
              | Found:
              |""".trimMargin() + _existingPosizioniLocal)
        }
        // Reached only after every checked table has matched.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * The tracker watches exactly the tables listed. A write to a table missing from this list would
   * not notify observers.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    // Empty because no table is an FTS table with shadow tables.
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    // Empty because the schema defines no views.
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "rapportini_local",
        "commesse_cache", "programmazione_cache", "geofence_eventi_local", "rilievo_catalogo_cache",
        "rilievi_local", "rilievo_zone_local", "rilievo_righe_local", "rilievo_foto_local",
        "posizioni_local", "rilievo_dispositivi_local")
  }

  /**
   * Deletes every row from each listed table but keeps the tables and indexes. The false argument
   * tells performClear there are no foreign keys to handle while deleting. room_master_table is
   * not listed, so its stored hash survives.
   */
  public override fun clearAllTables() {
    super.performClear(false, "rapportini_local", "commesse_cache", "programmazione_cache",
        "geofence_eventi_local", "rilievo_catalogo_cache", "rilievi_local", "rilievo_zone_local",
        "rilievo_righe_local", "rilievo_foto_local", "posizioni_local", "rilievo_dispositivi_local")
  }

  /**
   * Each DAO class maps to the converter classes its implementation needs. Room uses this map to
   * check that those converters were supplied when the database was built.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(RapportinoDao::class, RapportinoDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CommessaDao::class, CommessaDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ProgrammazioneDao::class, ProgrammazioneDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(GeofenceDao::class, GeofenceDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(RilievoDao::class, RilievoDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PosizioniDao::class, PosizioniDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * Returns an empty set: this database declares no auto-migration specs.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * Returns an empty list, so this class gives Room no automatic migrations. A version change must
   * be handled by migrations Room gets from somewhere else.
   */
  public override
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Returns the same instance on every call, built on the first one.
   */
  public override fun rapportinoDao(): RapportinoDao = _rapportinoDao.value

  /**
   * Returns the shared CommessaDao, built on first access.
   */
  public override fun commessaDao(): CommessaDao = _commessaDao.value

  /**
   * Returns the shared ProgrammazioneDao, built on first access.
   */
  public override fun programmazioneDao(): ProgrammazioneDao = _programmazioneDao.value

  /**
   * Returns the shared GeofenceDao, built on first access.
   */
  public override fun geofenceDao(): GeofenceDao = _geofenceDao.value

  /**
   * Returns the shared RilievoDao, built on first access.
   */
  public override fun rilievoDao(): RilievoDao = _rilievoDao.value

  /**
   * Returns the shared PosizioniDao, built on first access.
   */
  public override fun posizioniDao(): PosizioniDao = _posizioniDao.value
}
