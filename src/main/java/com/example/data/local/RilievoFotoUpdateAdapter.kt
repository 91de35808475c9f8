/*
 * Rewrites every column of an existing row in rilievo_foto_local from a photo entity, finding the
 * row by localId. bind fills parameters 1 to 16 in the SET order, using the same null, boolean and
 * Long conversions as the insert side, and then binds localId again for the WHERE clause. If no
 * row has that localId, the table is left unchanged.
 */
package com.example.data.local

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

class RilievoFotoUpdateAdapter : EntityDeleteOrUpdateAdapter<LocalRilievoFoto>() {
    /**
     * With OR ABORT, a constraint violation caused by the new values, such as a duplicate on a
     * unique column, makes the statement fail rather than being resolved.
     */
    protected override fun createQuery(): String = "UPDATE OR ABORT `rilievo_foto_local` SET `localId` = ?,`uuidClient` = ?,`rilievoLocalId` = ?,`zonaUuid` = ?,`voceCodice` = ?,`tipo` = ?,`quadroCodice` = ?,`pathLocale` = ?,`uploadStato` = ?,`remoteId` = ?,`nasOk` = ?,`aiRichiesta` = ?,`aiStato` = ?,`aiRisultatoJson` = ?,`createdAt` = ?,`ultimoErrore` = ? WHERE `localId` = ?"
    protected override fun bind(statement: SQLiteStatement, entity: LocalRilievoFoto) {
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
        // Parameter 17 feeds the WHERE clause. For an entity with localId 42, parameters 1 and 17
        // are both 42, so the key is rewritten to itself and only that row changes.
        statement.bindLong(17, entity.localId)
    }
}
