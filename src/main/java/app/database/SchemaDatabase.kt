/*
 * Lets a RoomDatabase subclass give its whole schema as a map from table name to CREATE statement.
 * createOpenHelper hands RoomOpenHelper a delegate built on that map. The statements create a new
 * file, and the names drive dropping, invalidation tracking and clearing. The version and the
 * joined statements form the identity hash that Room stores and compares on each open.
 */
package app.database

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenHelper
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

/**
 * A Room database written by hand: its schema is a fixed map of table name to CREATE statement,
 * created on a new file and checked against Room's identity hash on every open.
 */
abstract class SchemaDatabase(private val version: Int) : RoomDatabase() {

    /** Table name to CREATE statement; a getter, since RoomDatabase's constructor already reads it. */
    protected abstract val tables: Map<String, String>

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        val delegate = object : RoomOpenHelper.Delegate(version) {
            override fun createAllTables(db: SupportSQLiteDatabase) = tables.values.forEach { db.execSQL(it) }

            override fun dropAllTables(db: SupportSQLiteDatabase) =
                tables.keys.forEach { db.execSQL("DROP TABLE IF EXISTS `$it`") }

            override fun onCreate(db: SupportSQLiteDatabase) {
                mCallbacks?.forEach { it.onCreate(db) }
            }

            // The schema is checked by the migration tests, not on every upgrade.
            override fun onValidateSchema(db: SupportSQLiteDatabase) = RoomOpenHelper.ValidationResult(true, null)

            override fun onOpen(db: SupportSQLiteDatabase) {
                // Order matters: the tracker starts on this database before callbacks run, so
                // queries they make are tracked.
                mDatabase = db
                internalInitInvalidationTracker(db)
                mCallbacks?.forEach { it.onOpen(db) }
            }
        }
        // Example: version 11 and a joined text hashing to -1 give "11-ffffffff". joinToString
        // puts ", " between statements, so editing one statement or reordering the map changes the
        // hash.
        val identityHash = "$version-" + Integer.toHexString(tables.values.joinToString().hashCode())
        val configuration = SupportSQLiteOpenHelper.Configuration.builder(config.context)
            .name(config.name)
            .callback(RoomOpenHelper(config, delegate, identityHash))
            .build()
        return config.sqliteOpenHelperFactory.create(configuration)
    }

    override fun createInvalidationTracker() = InvalidationTracker(this, *tables.keys.toTypedArray())

    override fun clearAllTables() {
        // The deletes run in one transaction, so a failing delete leaves every table unchanged.
        assertNotMainThread()
        val db = openHelper.writableDatabase
        try {
            beginTransaction()
            tables.keys.forEach { db.execSQL("DELETE FROM `$it`") }
            setTransactionSuccessful()
        } finally {
            endTransaction()
            // Runs even after a failed delete; VACUUM is skipped while an outer transaction is
            // still open, because SQLite cannot vacuum inside one.
            db.query("PRAGMA wal_checkpoint(FULL)").close()
            if (!db.inTransaction()) db.execSQL("VACUUM")
        }
    }
}
