/*
 * Inserts photo rows into rilievo_foto_local. Room prepares the SQL from createQuery and then
 * calls bind for each entity, which sets the sixteen parameters in the same order as the column
 * list. Each nullable field is bound as SQL NULL when it is absent, booleans become 1 or 0, and
 * Int values are widened to Long. With OR ABORT, a key or constraint conflict makes the statement
 * fail instead of overwriting a row.
 */
package com.example.data.local

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

class RilievoFotoInsertAdapter : EntityInsertAdapter<LocalRilievoFoto>() {
    // A localId of 0 is turned into NULL so that SQLite assigns a new id.
    protected override fun createQuery(): String = "INSERT OR ABORT INTO `rilievo_foto_local` (`localId`,`uuidClient`,`rilievoLocalId`,`zonaUuid`,`voceCodice`,`tipo`,`quadroCodice`,`pathLocale`,`uploadStato`,`remoteId`,`nasOk`,`aiRichiesta`,`aiStato`,`aiRisultatoJson`,`createdAt`,`ultimoErrore`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
    protected override fun bind(statement: SQLiteStatement, entity: LocalRilievoFoto) {
        // Only a localId of 0 goes through nullif to NULL and gets a generated id. Any other value
        // is stored as given, and the insert aborts if a row with that id already exists.
        statement.bindLong(1, entity.localId)
        statement.bindText(2, entity.uuidClient)
        statement.bindLong(3, entity.rilievoLocalId)
        val _tmpZonaUuid: String? = entity.zonaUuid
        if (_tmpZonaUuid == null) {
            statement.bindNull(4)
        } else {
            statement.bindText(4, _tmpZonaUuid)
        }
        val _tmpVoceCodice: String? = entity.voceCodice
        if (_tmpVoceCodice == null) {
            statement.bindNull(5)
        } else {
            statement.bindText(5, _tmpVoceCodice)
        }
        statement.bindText(6, entity.tipo)
        val _tmpQuadroCodice: String? = entity.quadroCodice
        if (_tmpQuadroCodice == null) {
            statement.bindNull(7)
        } else {
            statement.bindText(7, _tmpQuadroCodice)
        }
        statement.bindText(8, entity.pathLocale)
        statement.bindText(9, entity.uploadStato)
        val _tmpRemoteId: Int? = entity.remoteId
        if (_tmpRemoteId == null) {
            statement.bindNull(10)
        } else {
            statement.bindLong(10, _tmpRemoteId.toLong())
        }
        // SQLite has no boolean type, so nasOk and aiRichiesta are stored as integers: true as 1
        // and false as 0.
        val _tmp: Int = if (entity.nasOk) 1 else 0
        statement.bindLong(11, _tmp.toLong())
        val _tmp_1: Int = if (entity.aiRichiesta) 1 else 0
        statement.bindLong(12, _tmp_1.toLong())
        statement.bindText(13, entity.aiStato)
        val _tmpAiRisultatoJson: String? = entity.aiRisultatoJson
        if (_tmpAiRisultatoJson == null) {
            statement.bindNull(14)
        } else {
            statement.bindText(14, _tmpAiRisultatoJson)
        }
        statement.bindLong(15, entity.createdAt)
        val _tmpUltimoErrore: String? = entity.ultimoErrore
        if (_tmpUltimoErrore == null) {
            statement.bindNull(16)
        } else {
            statement.bindText(16, _tmpUltimoErrore)
        }
    }
}
