/*
 * Room plumbing built from plain strings. It provides a shared statement for fixed SQL and a
 * generic insert adapter whose INSERT OR REPLACE text comes from a column list. A binder maps
 * Kotlin values to SQLite types.
 */
package app.notifications

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement
import androidx.sqlite.db.SupportSQLiteStatement
import org.joda.time.DateTime
import org.joda.time.LocalTime

/** A DAO's shared statement with fixed SQL, acquired and released around each run. */
class DaoStatement(db: RoomDatabase, private val sql: String) : SharedSQLiteStatement(db) {
    override fun createQuery() = sql
}

/**
 * A DAO's insert adapter: replaces the row of [table] with the entity's [columns], whose values
 * [values] gives in the same order.
 */
fun <T> insertAdapter(db: RoomDatabase, table: String, columns: List<String>, values: (T) -> List<Any?>) =
    object : EntityInsertionAdapter<T>(db) {
        // For table t with columns a and b, the query is INSERT OR REPLACE INTO `t` (`a`,`b`)
        // VALUES (?,?).
        override fun createQuery() = "INSERT OR REPLACE INTO `$table` (" + columns.joinToString(",") { "`$it`" } +
            ") VALUES (" + columns.joinToString(",") { "?" } + ")"

        // SQLite parameters start at 1, hence i + 1. The values list must have as many entries as
        // columns, in the same order.
        override fun bind(statement: SupportSQLiteStatement, entity: T) =
            values(entity).forEachIndexed { i, value -> statement.bindValue(i + 1, value) }
    }

/** Binds one column value: booleans as 0/1, joda DateTime and LocalTime as their ISO text. */
fun SupportSQLiteStatement.bindValue(index: Int, value: Any?) = when (value) {
    // Float binds as a double. Any type not listed here, such as Double, throws.
    null -> bindNull(index)
    is Boolean -> bindLong(index, if (value) 1 else 0)
    is Int -> bindLong(index, value.toLong())
    is Long -> bindLong(index, value)
    is Float -> bindDouble(index, value.toDouble())
    is DateTime, is LocalTime, is String -> bindString(index, value.toString())
    else -> throw IllegalArgumentException("No column type for ${value::class.java}")
}
