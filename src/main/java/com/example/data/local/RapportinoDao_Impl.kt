package com.example.data.local

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class RapportinoDao_Impl(
  __db: RoomDatabase,
) : RapportinoDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfLocalRapportino: EntityInsertAdapter<LocalRapportino>

  private val __updateAdapterOfLocalRapportino: EntityDeleteOrUpdateAdapter<LocalRapportino>
  init {
    this.__db = __db
    this.__insertAdapterOfLocalRapportino = object : EntityInsertAdapter<LocalRapportino>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `rapportini_local` (`localId`,`remoteId`,`source`,`commessaId`,`commessaCodice`,`commessaDescrizione`,`clienteNome`,`utenteNome`,`description`,`hoursWorked`,`date`,`status`,`notes`,`latitude`,`longitude`,`luogoCantiere`,`materialiJson`,`localPhotoPathsJson`,`remotePhotoUrlsJson`,`idempotencyKey`,`isSynced`,`createdAtTimestamp`,`mezzo`,`oreTrasferimento`,`trasferta`,`pausaPranzo`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: LocalRapportino) {
        statement.bindLong(1, entity.localId)
        val _tmpRemoteId: Int? = entity.remoteId
        if (_tmpRemoteId == null) {
          statement.bindNull(2)
        } else {
          statement.bindLong(2, _tmpRemoteId.toLong())
        }
        statement.bindText(3, entity.source)
        val _tmpCommessaId: Int? = entity.commessaId
        if (_tmpCommessaId == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmpCommessaId.toLong())
        }
        val _tmpCommessaCodice: String? = entity.commessaCodice
        if (_tmpCommessaCodice == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpCommessaCodice)
        }
        val _tmpCommessaDescrizione: String? = entity.commessaDescrizione
        if (_tmpCommessaDescrizione == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpCommessaDescrizione)
        }
        val _tmpClienteNome: String? = entity.clienteNome
        if (_tmpClienteNome == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpClienteNome)
        }
        val _tmpUtenteNome: String? = entity.utenteNome
        if (_tmpUtenteNome == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpUtenteNome)
        }
        statement.bindText(9, entity.description)
        val _tmpHoursWorked: Double? = entity.hoursWorked
        if (_tmpHoursWorked == null) {
          statement.bindNull(10)
        } else {
          statement.bindDouble(10, _tmpHoursWorked)
        }
        statement.bindText(11, entity.date)
        statement.bindText(12, entity.status)
        val _tmpNotes: String? = entity.notes
        if (_tmpNotes == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmpNotes)
        }
        val _tmpLatitude: Double? = entity.latitude
        if (_tmpLatitude == null) {
          statement.bindNull(14)
        } else {
          statement.bindDouble(14, _tmpLatitude)
        }
        val _tmpLongitude: Double? = entity.longitude
        if (_tmpLongitude == null) {
          statement.bindNull(15)
        } else {
          statement.bindDouble(15, _tmpLongitude)
        }
        val _tmpLuogoCantiere: String? = entity.luogoCantiere
        if (_tmpLuogoCantiere == null) {
          statement.bindNull(16)
        } else {
          statement.bindText(16, _tmpLuogoCantiere)
        }
        statement.bindText(17, entity.materialiJson)
        statement.bindText(18, entity.localPhotoPathsJson)
        statement.bindText(19, entity.remotePhotoUrlsJson)
        statement.bindText(20, entity.idempotencyKey)
        val _tmp: Int = if (entity.isSynced) 1 else 0
        statement.bindLong(21, _tmp.toLong())
        statement.bindLong(22, entity.createdAtTimestamp)
        val _tmpMezzo: String? = entity.mezzo
        if (_tmpMezzo == null) {
          statement.bindNull(23)
        } else {
          statement.bindText(23, _tmpMezzo)
        }
        val _tmpOreTrasferimento: Double? = entity.oreTrasferimento
        if (_tmpOreTrasferimento == null) {
          statement.bindNull(24)
        } else {
          statement.bindDouble(24, _tmpOreTrasferimento)
        }
        val _tmp_1: Int = if (entity.trasferta) 1 else 0
        statement.bindLong(25, _tmp_1.toLong())
        val _tmpPausaPranzo: String? = entity.pausaPranzo
        if (_tmpPausaPranzo == null) {
          statement.bindNull(26)
        } else {
          statement.bindText(26, _tmpPausaPranzo)
        }
      }
    }
    this.__updateAdapterOfLocalRapportino = object : EntityDeleteOrUpdateAdapter<LocalRapportino>() {
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `rapportini_local` SET `localId` = ?,`remoteId` = ?,`source` = ?,`commessaId` = ?,`commessaCodice` = ?,`commessaDescrizione` = ?,`clienteNome` = ?,`utenteNome` = ?,`description` = ?,`hoursWorked` = ?,`date` = ?,`status` = ?,`notes` = ?,`latitude` = ?,`longitude` = ?,`luogoCantiere` = ?,`materialiJson` = ?,`localPhotoPathsJson` = ?,`remotePhotoUrlsJson` = ?,`idempotencyKey` = ?,`isSynced` = ?,`createdAtTimestamp` = ?,`mezzo` = ?,`oreTrasferimento` = ?,`trasferta` = ?,`pausaPranzo` = ? WHERE `localId` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: LocalRapportino) {
        statement.bindLong(1, entity.localId)
        val _tmpRemoteId: Int? = entity.remoteId
        if (_tmpRemoteId == null) {
          statement.bindNull(2)
        } else {
          statement.bindLong(2, _tmpRemoteId.toLong())
        }
        statement.bindText(3, entity.source)
        val _tmpCommessaId: Int? = entity.commessaId
        if (_tmpCommessaId == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmpCommessaId.toLong())
        }
        val _tmpCommessaCodice: String? = entity.commessaCodice
        if (_tmpCommessaCodice == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpCommessaCodice)
        }
        val _tmpCommessaDescrizione: String? = entity.commessaDescrizione
        if (_tmpCommessaDescrizione == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpCommessaDescrizione)
        }
        val _tmpClienteNome: String? = entity.clienteNome
        if (_tmpClienteNome == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpClienteNome)
        }
        val _tmpUtenteNome: String? = entity.utenteNome
        if (_tmpUtenteNome == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpUtenteNome)
        }
        statement.bindText(9, entity.description)
        val _tmpHoursWorked: Double? = entity.hoursWorked
        if (_tmpHoursWorked == null) {
          statement.bindNull(10)
        } else {
          statement.bindDouble(10, _tmpHoursWorked)
        }
        statement.bindText(11, entity.date)
        statement.bindText(12, entity.status)
        val _tmpNotes: String? = entity.notes
        if (_tmpNotes == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmpNotes)
        }
        val _tmpLatitude: Double? = entity.latitude
        if (_tmpLatitude == null) {
          statement.bindNull(14)
        } else {
          statement.bindDouble(14, _tmpLatitude)
        }
        val _tmpLongitude: Double? = entity.longitude
        if (_tmpLongitude == null) {
          statement.bindNull(15)
        } else {
          statement.bindDouble(15, _tmpLongitude)
        }
        val _tmpLuogoCantiere: String? = entity.luogoCantiere
        if (_tmpLuogoCantiere == null) {
          statement.bindNull(16)
        } else {
          statement.bindText(16, _tmpLuogoCantiere)
        }
        statement.bindText(17, entity.materialiJson)
        statement.bindText(18, entity.localPhotoPathsJson)
        statement.bindText(19, entity.remotePhotoUrlsJson)
        statement.bindText(20, entity.idempotencyKey)
        val _tmp: Int = if (entity.isSynced) 1 else 0
        statement.bindLong(21, _tmp.toLong())
        statement.bindLong(22, entity.createdAtTimestamp)
        val _tmpMezzo: String? = entity.mezzo
        if (_tmpMezzo == null) {
          statement.bindNull(23)
        } else {
          statement.bindText(23, _tmpMezzo)
        }
        val _tmpOreTrasferimento: Double? = entity.oreTrasferimento
        if (_tmpOreTrasferimento == null) {
          statement.bindNull(24)
        } else {
          statement.bindDouble(24, _tmpOreTrasferimento)
        }
        val _tmp_1: Int = if (entity.trasferta) 1 else 0
        statement.bindLong(25, _tmp_1.toLong())
        val _tmpPausaPranzo: String? = entity.pausaPranzo
        if (_tmpPausaPranzo == null) {
          statement.bindNull(26)
        } else {
          statement.bindText(26, _tmpPausaPranzo)
        }
        statement.bindLong(27, entity.localId)
      }
    }
  }

  public override suspend fun insertRapportino(rapportino: LocalRapportino): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfLocalRapportino.insertAndReturnId(_connection, rapportino)
  }

  public override suspend fun updateRapportino(rapportino: LocalRapportino): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfLocalRapportino.handle(_connection, rapportino)
  }

  public override fun getAllRapportini(): Flow<List<LocalRapportino>> {
    val _sql: String = "SELECT * FROM rapportini_local ORDER BY date DESC, createdAtTimestamp DESC"
    return createFlow(__db, false, arrayOf("rapportini_local")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
        val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remoteId")
        val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
        val _columnIndexOfCommessaId: Int = getColumnIndexOrThrow(_stmt, "commessaId")
        val _columnIndexOfCommessaCodice: Int = getColumnIndexOrThrow(_stmt, "commessaCodice")
        val _columnIndexOfCommessaDescrizione: Int = getColumnIndexOrThrow(_stmt, "commessaDescrizione")
        val _columnIndexOfClienteNome: Int = getColumnIndexOrThrow(_stmt, "clienteNome")
        val _columnIndexOfUtenteNome: Int = getColumnIndexOrThrow(_stmt, "utenteNome")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfHoursWorked: Int = getColumnIndexOrThrow(_stmt, "hoursWorked")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfLatitude: Int = getColumnIndexOrThrow(_stmt, "latitude")
        val _columnIndexOfLongitude: Int = getColumnIndexOrThrow(_stmt, "longitude")
        val _columnIndexOfLuogoCantiere: Int = getColumnIndexOrThrow(_stmt, "luogoCantiere")
        val _columnIndexOfMaterialiJson: Int = getColumnIndexOrThrow(_stmt, "materialiJson")
        val _columnIndexOfLocalPhotoPathsJson: Int = getColumnIndexOrThrow(_stmt, "localPhotoPathsJson")
        val _columnIndexOfRemotePhotoUrlsJson: Int = getColumnIndexOrThrow(_stmt, "remotePhotoUrlsJson")
        val _columnIndexOfIdempotencyKey: Int = getColumnIndexOrThrow(_stmt, "idempotencyKey")
        val _columnIndexOfIsSynced: Int = getColumnIndexOrThrow(_stmt, "isSynced")
        val _columnIndexOfCreatedAtTimestamp: Int = getColumnIndexOrThrow(_stmt, "createdAtTimestamp")
        val _columnIndexOfMezzo: Int = getColumnIndexOrThrow(_stmt, "mezzo")
        val _columnIndexOfOreTrasferimento: Int = getColumnIndexOrThrow(_stmt, "oreTrasferimento")
        val _columnIndexOfTrasferta: Int = getColumnIndexOrThrow(_stmt, "trasferta")
        val _columnIndexOfPausaPranzo: Int = getColumnIndexOrThrow(_stmt, "pausaPranzo")
        val _result: MutableList<LocalRapportino> = mutableListOf()
        while (_stmt.step()) {
          val _item: LocalRapportino
          val _tmpLocalId: Long
          _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
          val _tmpRemoteId: Int?
          if (_stmt.isNull(_columnIndexOfRemoteId)) {
            _tmpRemoteId = null
          } else {
            _tmpRemoteId = _stmt.getLong(_columnIndexOfRemoteId).toInt()
          }
          val _tmpSource: String
          _tmpSource = _stmt.getText(_columnIndexOfSource)
          val _tmpCommessaId: Int?
          if (_stmt.isNull(_columnIndexOfCommessaId)) {
            _tmpCommessaId = null
          } else {
            _tmpCommessaId = _stmt.getLong(_columnIndexOfCommessaId).toInt()
          }
          val _tmpCommessaCodice: String?
          if (_stmt.isNull(_columnIndexOfCommessaCodice)) {
            _tmpCommessaCodice = null
          } else {
            _tmpCommessaCodice = _stmt.getText(_columnIndexOfCommessaCodice)
          }
          val _tmpCommessaDescrizione: String?
          if (_stmt.isNull(_columnIndexOfCommessaDescrizione)) {
            _tmpCommessaDescrizione = null
          } else {
            _tmpCommessaDescrizione = _stmt.getText(_columnIndexOfCommessaDescrizione)
          }
          val _tmpClienteNome: String?
          if (_stmt.isNull(_columnIndexOfClienteNome)) {
            _tmpClienteNome = null
          } else {
            _tmpClienteNome = _stmt.getText(_columnIndexOfClienteNome)
          }
          val _tmpUtenteNome: String?
          if (_stmt.isNull(_columnIndexOfUtenteNome)) {
            _tmpUtenteNome = null
          } else {
            _tmpUtenteNome = _stmt.getText(_columnIndexOfUtenteNome)
          }
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpHoursWorked: Double?
          if (_stmt.isNull(_columnIndexOfHoursWorked)) {
            _tmpHoursWorked = null
          } else {
            _tmpHoursWorked = _stmt.getDouble(_columnIndexOfHoursWorked)
          }
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpNotes: String?
          if (_stmt.isNull(_columnIndexOfNotes)) {
            _tmpNotes = null
          } else {
            _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          }
          val _tmpLatitude: Double?
          if (_stmt.isNull(_columnIndexOfLatitude)) {
            _tmpLatitude = null
          } else {
            _tmpLatitude = _stmt.getDouble(_columnIndexOfLatitude)
          }
          val _tmpLongitude: Double?
          if (_stmt.isNull(_columnIndexOfLongitude)) {
            _tmpLongitude = null
          } else {
            _tmpLongitude = _stmt.getDouble(_columnIndexOfLongitude)
          }
          val _tmpLuogoCantiere: String?
          if (_stmt.isNull(_columnIndexOfLuogoCantiere)) {
            _tmpLuogoCantiere = null
          } else {
            _tmpLuogoCantiere = _stmt.getText(_columnIndexOfLuogoCantiere)
          }
          val _tmpMaterialiJson: String
          _tmpMaterialiJson = _stmt.getText(_columnIndexOfMaterialiJson)
          val _tmpLocalPhotoPathsJson: String
          _tmpLocalPhotoPathsJson = _stmt.getText(_columnIndexOfLocalPhotoPathsJson)
          val _tmpRemotePhotoUrlsJson: String
          _tmpRemotePhotoUrlsJson = _stmt.getText(_columnIndexOfRemotePhotoUrlsJson)
          val _tmpIdempotencyKey: String
          _tmpIdempotencyKey = _stmt.getText(_columnIndexOfIdempotencyKey)
          val _tmpIsSynced: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsSynced).toInt()
          _tmpIsSynced = _tmp != 0
          val _tmpCreatedAtTimestamp: Long
          _tmpCreatedAtTimestamp = _stmt.getLong(_columnIndexOfCreatedAtTimestamp)
          val _tmpMezzo: String?
          if (_stmt.isNull(_columnIndexOfMezzo)) {
            _tmpMezzo = null
          } else {
            _tmpMezzo = _stmt.getText(_columnIndexOfMezzo)
          }
          val _tmpOreTrasferimento: Double?
          if (_stmt.isNull(_columnIndexOfOreTrasferimento)) {
            _tmpOreTrasferimento = null
          } else {
            _tmpOreTrasferimento = _stmt.getDouble(_columnIndexOfOreTrasferimento)
          }
          val _tmpTrasferta: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfTrasferta).toInt()
          _tmpTrasferta = _tmp_1 != 0
          val _tmpPausaPranzo: String?
          if (_stmt.isNull(_columnIndexOfPausaPranzo)) {
            _tmpPausaPranzo = null
          } else {
            _tmpPausaPranzo = _stmt.getText(_columnIndexOfPausaPranzo)
          }
          _item = LocalRapportino(_tmpLocalId,_tmpRemoteId,_tmpSource,_tmpCommessaId,_tmpCommessaCodice,_tmpCommessaDescrizione,_tmpClienteNome,_tmpUtenteNome,_tmpDescription,_tmpHoursWorked,_tmpDate,_tmpStatus,_tmpNotes,_tmpLatitude,_tmpLongitude,_tmpLuogoCantiere,_tmpMaterialiJson,_tmpLocalPhotoPathsJson,_tmpRemotePhotoUrlsJson,_tmpIdempotencyKey,_tmpIsSynced,_tmpCreatedAtTimestamp,_tmpMezzo,_tmpOreTrasferimento,_tmpTrasferta,_tmpPausaPranzo)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getUnsyncedRapportini(): Flow<List<LocalRapportino>> {
    val _sql: String = "SELECT * FROM rapportini_local WHERE isSynced = 0 ORDER BY date DESC, createdAtTimestamp DESC"
    return createFlow(__db, false, arrayOf("rapportini_local")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
        val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remoteId")
        val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
        val _columnIndexOfCommessaId: Int = getColumnIndexOrThrow(_stmt, "commessaId")
        val _columnIndexOfCommessaCodice: Int = getColumnIndexOrThrow(_stmt, "commessaCodice")
        val _columnIndexOfCommessaDescrizione: Int = getColumnIndexOrThrow(_stmt, "commessaDescrizione")
        val _columnIndexOfClienteNome: Int = getColumnIndexOrThrow(_stmt, "clienteNome")
        val _columnIndexOfUtenteNome: Int = getColumnIndexOrThrow(_stmt, "utenteNome")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfHoursWorked: Int = getColumnIndexOrThrow(_stmt, "hoursWorked")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfLatitude: Int = getColumnIndexOrThrow(_stmt, "latitude")
        val _columnIndexOfLongitude: Int = getColumnIndexOrThrow(_stmt, "longitude")
        val _columnIndexOfLuogoCantiere: Int = getColumnIndexOrThrow(_stmt, "luogoCantiere")
        val _columnIndexOfMaterialiJson: Int = getColumnIndexOrThrow(_stmt, "materialiJson")
        val _columnIndexOfLocalPhotoPathsJson: Int = getColumnIndexOrThrow(_stmt, "localPhotoPathsJson")
        val _columnIndexOfRemotePhotoUrlsJson: Int = getColumnIndexOrThrow(_stmt, "remotePhotoUrlsJson")
        val _columnIndexOfIdempotencyKey: Int = getColumnIndexOrThrow(_stmt, "idempotencyKey")
        val _columnIndexOfIsSynced: Int = getColumnIndexOrThrow(_stmt, "isSynced")
        val _columnIndexOfCreatedAtTimestamp: Int = getColumnIndexOrThrow(_stmt, "createdAtTimestamp")
        val _columnIndexOfMezzo: Int = getColumnIndexOrThrow(_stmt, "mezzo")
        val _columnIndexOfOreTrasferimento: Int = getColumnIndexOrThrow(_stmt, "oreTrasferimento")
        val _columnIndexOfTrasferta: Int = getColumnIndexOrThrow(_stmt, "trasferta")
        val _columnIndexOfPausaPranzo: Int = getColumnIndexOrThrow(_stmt, "pausaPranzo")
        val _result: MutableList<LocalRapportino> = mutableListOf()
        while (_stmt.step()) {
          val _item: LocalRapportino
          val _tmpLocalId: Long
          _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
          val _tmpRemoteId: Int?
          if (_stmt.isNull(_columnIndexOfRemoteId)) {
            _tmpRemoteId = null
          } else {
            _tmpRemoteId = _stmt.getLong(_columnIndexOfRemoteId).toInt()
          }
          val _tmpSource: String
          _tmpSource = _stmt.getText(_columnIndexOfSource)
          val _tmpCommessaId: Int?
          if (_stmt.isNull(_columnIndexOfCommessaId)) {
            _tmpCommessaId = null
          } else {
            _tmpCommessaId = _stmt.getLong(_columnIndexOfCommessaId).toInt()
          }
          val _tmpCommessaCodice: String?
          if (_stmt.isNull(_columnIndexOfCommessaCodice)) {
            _tmpCommessaCodice = null
          } else {
            _tmpCommessaCodice = _stmt.getText(_columnIndexOfCommessaCodice)
          }
          val _tmpCommessaDescrizione: String?
          if (_stmt.isNull(_columnIndexOfCommessaDescrizione)) {
            _tmpCommessaDescrizione = null
          } else {
            _tmpCommessaDescrizione = _stmt.getText(_columnIndexOfCommessaDescrizione)
          }
          val _tmpClienteNome: String?
          if (_stmt.isNull(_columnIndexOfClienteNome)) {
            _tmpClienteNome = null
          } else {
            _tmpClienteNome = _stmt.getText(_columnIndexOfClienteNome)
          }
          val _tmpUtenteNome: String?
          if (_stmt.isNull(_columnIndexOfUtenteNome)) {
            _tmpUtenteNome = null
          } else {
            _tmpUtenteNome = _stmt.getText(_columnIndexOfUtenteNome)
          }
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpHoursWorked: Double?
          if (_stmt.isNull(_columnIndexOfHoursWorked)) {
            _tmpHoursWorked = null
          } else {
            _tmpHoursWorked = _stmt.getDouble(_columnIndexOfHoursWorked)
          }
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpNotes: String?
          if (_stmt.isNull(_columnIndexOfNotes)) {
            _tmpNotes = null
          } else {
            _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          }
          val _tmpLatitude: Double?
          if (_stmt.isNull(_columnIndexOfLatitude)) {
            _tmpLatitude = null
          } else {
            _tmpLatitude = _stmt.getDouble(_columnIndexOfLatitude)
          }
          val _tmpLongitude: Double?
          if (_stmt.isNull(_columnIndexOfLongitude)) {
            _tmpLongitude = null
          } else {
            _tmpLongitude = _stmt.getDouble(_columnIndexOfLongitude)
          }
          val _tmpLuogoCantiere: String?
          if (_stmt.isNull(_columnIndexOfLuogoCantiere)) {
            _tmpLuogoCantiere = null
          } else {
            _tmpLuogoCantiere = _stmt.getText(_columnIndexOfLuogoCantiere)
          }
          val _tmpMaterialiJson: String
          _tmpMaterialiJson = _stmt.getText(_columnIndexOfMaterialiJson)
          val _tmpLocalPhotoPathsJson: String
          _tmpLocalPhotoPathsJson = _stmt.getText(_columnIndexOfLocalPhotoPathsJson)
          val _tmpRemotePhotoUrlsJson: String
          _tmpRemotePhotoUrlsJson = _stmt.getText(_columnIndexOfRemotePhotoUrlsJson)
          val _tmpIdempotencyKey: String
          _tmpIdempotencyKey = _stmt.getText(_columnIndexOfIdempotencyKey)
          val _tmpIsSynced: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsSynced).toInt()
          _tmpIsSynced = _tmp != 0
          val _tmpCreatedAtTimestamp: Long
          _tmpCreatedAtTimestamp = _stmt.getLong(_columnIndexOfCreatedAtTimestamp)
          val _tmpMezzo: String?
          if (_stmt.isNull(_columnIndexOfMezzo)) {
            _tmpMezzo = null
          } else {
            _tmpMezzo = _stmt.getText(_columnIndexOfMezzo)
          }
          val _tmpOreTrasferimento: Double?
          if (_stmt.isNull(_columnIndexOfOreTrasferimento)) {
            _tmpOreTrasferimento = null
          } else {
            _tmpOreTrasferimento = _stmt.getDouble(_columnIndexOfOreTrasferimento)
          }
          val _tmpTrasferta: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfTrasferta).toInt()
          _tmpTrasferta = _tmp_1 != 0
          val _tmpPausaPranzo: String?
          if (_stmt.isNull(_columnIndexOfPausaPranzo)) {
            _tmpPausaPranzo = null
          } else {
            _tmpPausaPranzo = _stmt.getText(_columnIndexOfPausaPranzo)
          }
          _item = LocalRapportino(_tmpLocalId,_tmpRemoteId,_tmpSource,_tmpCommessaId,_tmpCommessaCodice,_tmpCommessaDescrizione,_tmpClienteNome,_tmpUtenteNome,_tmpDescription,_tmpHoursWorked,_tmpDate,_tmpStatus,_tmpNotes,_tmpLatitude,_tmpLongitude,_tmpLuogoCantiere,_tmpMaterialiJson,_tmpLocalPhotoPathsJson,_tmpRemotePhotoUrlsJson,_tmpIdempotencyKey,_tmpIsSynced,_tmpCreatedAtTimestamp,_tmpMezzo,_tmpOreTrasferimento,_tmpTrasferta,_tmpPausaPranzo)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getRapportinoById(localId: Long): LocalRapportino? {
    val _sql: String = "SELECT * FROM rapportini_local WHERE localId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, localId)
        val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
        val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remoteId")
        val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
        val _columnIndexOfCommessaId: Int = getColumnIndexOrThrow(_stmt, "commessaId")
        val _columnIndexOfCommessaCodice: Int = getColumnIndexOrThrow(_stmt, "commessaCodice")
        val _columnIndexOfCommessaDescrizione: Int = getColumnIndexOrThrow(_stmt, "commessaDescrizione")
        val _columnIndexOfClienteNome: Int = getColumnIndexOrThrow(_stmt, "clienteNome")
        val _columnIndexOfUtenteNome: Int = getColumnIndexOrThrow(_stmt, "utenteNome")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfHoursWorked: Int = getColumnIndexOrThrow(_stmt, "hoursWorked")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfLatitude: Int = getColumnIndexOrThrow(_stmt, "latitude")
        val _columnIndexOfLongitude: Int = getColumnIndexOrThrow(_stmt, "longitude")
        val _columnIndexOfLuogoCantiere: Int = getColumnIndexOrThrow(_stmt, "luogoCantiere")
        val _columnIndexOfMaterialiJson: Int = getColumnIndexOrThrow(_stmt, "materialiJson")
        val _columnIndexOfLocalPhotoPathsJson: Int = getColumnIndexOrThrow(_stmt, "localPhotoPathsJson")
        val _columnIndexOfRemotePhotoUrlsJson: Int = getColumnIndexOrThrow(_stmt, "remotePhotoUrlsJson")
        val _columnIndexOfIdempotencyKey: Int = getColumnIndexOrThrow(_stmt, "idempotencyKey")
        val _columnIndexOfIsSynced: Int = getColumnIndexOrThrow(_stmt, "isSynced")
        val _columnIndexOfCreatedAtTimestamp: Int = getColumnIndexOrThrow(_stmt, "createdAtTimestamp")
        val _columnIndexOfMezzo: Int = getColumnIndexOrThrow(_stmt, "mezzo")
        val _columnIndexOfOreTrasferimento: Int = getColumnIndexOrThrow(_stmt, "oreTrasferimento")
        val _columnIndexOfTrasferta: Int = getColumnIndexOrThrow(_stmt, "trasferta")
        val _columnIndexOfPausaPranzo: Int = getColumnIndexOrThrow(_stmt, "pausaPranzo")
        val _result: LocalRapportino?
        if (_stmt.step()) {
          val _tmpLocalId: Long
          _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
          val _tmpRemoteId: Int?
          if (_stmt.isNull(_columnIndexOfRemoteId)) {
            _tmpRemoteId = null
          } else {
            _tmpRemoteId = _stmt.getLong(_columnIndexOfRemoteId).toInt()
          }
          val _tmpSource: String
          _tmpSource = _stmt.getText(_columnIndexOfSource)
          val _tmpCommessaId: Int?
          if (_stmt.isNull(_columnIndexOfCommessaId)) {
            _tmpCommessaId = null
          } else {
            _tmpCommessaId = _stmt.getLong(_columnIndexOfCommessaId).toInt()
          }
          val _tmpCommessaCodice: String?
          if (_stmt.isNull(_columnIndexOfCommessaCodice)) {
            _tmpCommessaCodice = null
          } else {
            _tmpCommessaCodice = _stmt.getText(_columnIndexOfCommessaCodice)
          }
          val _tmpCommessaDescrizione: String?
          if (_stmt.isNull(_columnIndexOfCommessaDescrizione)) {
            _tmpCommessaDescrizione = null
          } else {
            _tmpCommessaDescrizione = _stmt.getText(_columnIndexOfCommessaDescrizione)
          }
          val _tmpClienteNome: String?
          if (_stmt.isNull(_columnIndexOfClienteNome)) {
            _tmpClienteNome = null
          } else {
            _tmpClienteNome = _stmt.getText(_columnIndexOfClienteNome)
          }
          val _tmpUtenteNome: String?
          if (_stmt.isNull(_columnIndexOfUtenteNome)) {
            _tmpUtenteNome = null
          } else {
            _tmpUtenteNome = _stmt.getText(_columnIndexOfUtenteNome)
          }
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpHoursWorked: Double?
          if (_stmt.isNull(_columnIndexOfHoursWorked)) {
            _tmpHoursWorked = null
          } else {
            _tmpHoursWorked = _stmt.getDouble(_columnIndexOfHoursWorked)
          }
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpNotes: String?
          if (_stmt.isNull(_columnIndexOfNotes)) {
            _tmpNotes = null
          } else {
            _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          }
          val _tmpLatitude: Double?
          if (_stmt.isNull(_columnIndexOfLatitude)) {
            _tmpLatitude = null
          } else {
            _tmpLatitude = _stmt.getDouble(_columnIndexOfLatitude)
          }
          val _tmpLongitude: Double?
          if (_stmt.isNull(_columnIndexOfLongitude)) {
            _tmpLongitude = null
          } else {
            _tmpLongitude = _stmt.getDouble(_columnIndexOfLongitude)
          }
          val _tmpLuogoCantiere: String?
          if (_stmt.isNull(_columnIndexOfLuogoCantiere)) {
            _tmpLuogoCantiere = null
          } else {
            _tmpLuogoCantiere = _stmt.getText(_columnIndexOfLuogoCantiere)
          }
          val _tmpMaterialiJson: String
          _tmpMaterialiJson = _stmt.getText(_columnIndexOfMaterialiJson)
          val _tmpLocalPhotoPathsJson: String
          _tmpLocalPhotoPathsJson = _stmt.getText(_columnIndexOfLocalPhotoPathsJson)
          val _tmpRemotePhotoUrlsJson: String
          _tmpRemotePhotoUrlsJson = _stmt.getText(_columnIndexOfRemotePhotoUrlsJson)
          val _tmpIdempotencyKey: String
          _tmpIdempotencyKey = _stmt.getText(_columnIndexOfIdempotencyKey)
          val _tmpIsSynced: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsSynced).toInt()
          _tmpIsSynced = _tmp != 0
          val _tmpCreatedAtTimestamp: Long
          _tmpCreatedAtTimestamp = _stmt.getLong(_columnIndexOfCreatedAtTimestamp)
          val _tmpMezzo: String?
          if (_stmt.isNull(_columnIndexOfMezzo)) {
            _tmpMezzo = null
          } else {
            _tmpMezzo = _stmt.getText(_columnIndexOfMezzo)
          }
          val _tmpOreTrasferimento: Double?
          if (_stmt.isNull(_columnIndexOfOreTrasferimento)) {
            _tmpOreTrasferimento = null
          } else {
            _tmpOreTrasferimento = _stmt.getDouble(_columnIndexOfOreTrasferimento)
          }
          val _tmpTrasferta: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfTrasferta).toInt()
          _tmpTrasferta = _tmp_1 != 0
          val _tmpPausaPranzo: String?
          if (_stmt.isNull(_columnIndexOfPausaPranzo)) {
            _tmpPausaPranzo = null
          } else {
            _tmpPausaPranzo = _stmt.getText(_columnIndexOfPausaPranzo)
          }
          _result = LocalRapportino(_tmpLocalId,_tmpRemoteId,_tmpSource,_tmpCommessaId,_tmpCommessaCodice,_tmpCommessaDescrizione,_tmpClienteNome,_tmpUtenteNome,_tmpDescription,_tmpHoursWorked,_tmpDate,_tmpStatus,_tmpNotes,_tmpLatitude,_tmpLongitude,_tmpLuogoCantiere,_tmpMaterialiJson,_tmpLocalPhotoPathsJson,_tmpRemotePhotoUrlsJson,_tmpIdempotencyKey,_tmpIsSynced,_tmpCreatedAtTimestamp,_tmpMezzo,_tmpOreTrasferimento,_tmpTrasferta,_tmpPausaPranzo)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getRapportiniCount(): Int {
    val _sql: String = "SELECT COUNT(*) FROM rapportini_local"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          _result = _stmt.getLong(0).toInt()
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteRapportinoById(localId: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM rapportini_local WHERE localId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, localId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public override suspend fun deleteDemoRapportini(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM rapportini_local WHERE idempotencyKey LIKE 'DEMO%'"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public override suspend fun deleteAllRapportini(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM rapportini_local"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
