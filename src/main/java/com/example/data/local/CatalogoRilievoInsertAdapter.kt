/*
 * Writes catalog cache rows into rilievo_catalogo_cache. Room prepares the statement from
 * createQuery and then calls bind, which fills the five parameters in column order.
 */
package com.example.data.local

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

class CatalogoRilievoInsertAdapter : EntityInsertAdapter<LocalCatalogoRilievo>() {
    /**
     * If the row clashes with an existing unique or primary key, OR REPLACE deletes the old row
     * and stores this one.
     */
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `rilievo_catalogo_cache` (`tipologia`,`nome`,`versione`,`json`,`scaricatoAt`) VALUES (?,?,?,?,?)"
    protected override fun bind(statement: SQLiteStatement, entity: LocalCatalogoRilievo) {
        statement.bindText(1, entity.tipologia)
        statement.bindText(2, entity.nome)
        statement.bindText(3, entity.versione)
        statement.bindText(4, entity.json)
        statement.bindLong(5, entity.scaricatoAt)
    }
}
