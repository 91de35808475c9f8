/*
 * Rewrites every column of one rilievo_zone_local row from a zone entity, binding NULL for an
 * absent tipoZona, note or duplicataDa. OR ABORT makes the statement fail on a constraint
 * conflict.
 */
package com.example.data.local

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

class RilievoZonaUpdateAdapter : EntityDeleteOrUpdateAdapter<LocalRilievoZona>() {
    protected override fun createQuery(): String = "UPDATE OR ABORT `rilievo_zone_local` SET `localId` = ?,`uuidClient` = ?,`rilievoLocalId` = ?,`ordine` = ?,`nome` = ?,`tipoZona` = ?,`note` = ?,`duplicataDa` = ? WHERE `localId` = ?"
    protected override fun bind(statement: SQLiteStatement, entity: LocalRilievoZona) {
        statement.bindLong(1, entity.localId)
        statement.bindText(2, entity.uuidClient)
        statement.bindLong(3, entity.rilievoLocalId)
        statement.bindLong(4, entity.ordine.toLong())
        statement.bindText(5, entity.nome)
        val _tmpTipoZona: String? = entity.tipoZona
        if (_tmpTipoZona == null) {
            statement.bindNull(6)
        } else {
            statement.bindText(6, _tmpTipoZona)
        }
        val _tmpNote: String? = entity.note
        if (_tmpNote == null) {
            statement.bindNull(7)
        } else {
            statement.bindText(7, _tmpNote)
        }
        val _tmpDuplicataDa: String? = entity.duplicataDa
        if (_tmpDuplicataDa == null) {
            statement.bindNull(8)
        } else {
            statement.bindText(8, _tmpDuplicataDa)
        }
        // Parameter 9 feeds WHERE localId = ?. For localId 5, parameters 1 and 9 are both 5, so
        // the key stays the same. If no row has that id, nothing is updated.
        statement.bindLong(9, entity.localId)
    }
}
