/*
 * Turns one of five prepared update or delete statements into a Callable whose call() does the
 * database work when invoked. The owner supplies both the database and the statements, and the
 * index given at construction alone decides which statement runs. Each branch follows the same
 * order: open an optional tracing span, acquire the compiled statement, run it inside a
 * transaction, end the transaction, finish the span, then release the statement. Nested finally
 * blocks fix that cleanup order whether the update succeeds or throws, and no arguments are bound
 * to the statement here.
 */
package db.transaction;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import kotlin.Unit;

import androidx.sqlite.db.SupportSQLiteStatement;

import app.notifications.DaoStatement;

import app.database.TaskDatabase;

import io.sentry.ISpan;
import io.sentry.Sentry;
import io.sentry.SpanStatus;

import java.util.concurrent.Callable;

/**
 * Runs one fixed statement of a TransactionOwner, chosen by caseIndex, inside a Sentry child span
 * and the database's beginTransaction(), setTransactionSuccessful() and endTransaction() calls. Every path that returns gives Unit.INSTANCE.
 */
public final class DaoTransactionCallable implements Callable {
    /**
     * Mapping used by call(): 0 reads firstStatement, 1 secondStatement, 2 thirdStatement, 3
     * fourthStatement, and any other value, for example 7 or -1, reads fifthStatement.
     */
    public final int caseIndex;
    /**
     * Only the reference is final: owner.database and the statement fields are read inside call(),
     * so what runs is whatever they hold at call time, not at construction.
     */
    public final TransactionOwner owner;

    /**
     * Stores both values without checks; a null owner shows up only later, as a
     * NullPointerException when call() reads owner.database.
     */
    public DaoTransactionCallable(TransactionOwner owner, int caseIndex) {
        this.caseIndex = caseIndex;
        this.owner = owner;
    }

    @Override
    public final Object call() {
        // Each index runs one of the owner's shared statements inside a traced transaction.
        switch (caseIndex) {
            case 1: {
                ISpan parentSpan = Sentry.getSpan();
                // With no active span, span stays null and each span call below is skipped, so the
                // database work runs the same without tracing.
                ISpan span = parentSpan != null ? parentSpan.startChild("db.sql.room", "com.structured.database.dao.TaskDao") : null;
                TransactionOwner owner = this.owner;
                // owner.database must be a TaskDatabase and the chosen statement a
                // DaoStatement, or these casts throw ClassCastException.
                RoomDatabase database = ((TaskDatabase) owner.database);
                SharedSQLiteStatement statement = (DaoStatement) owner.secondStatement;
                // The statement is acquired before beginTransaction() and handed back through statement.release in the outer
                // finally, so it is returned even when any of the transaction or update calls throws.
                SupportSQLiteStatement compiled = statement.acquire();
                try {
                    // Sits inside the outer try, so if beginTransaction throws the statement is
                    // still released; endTransaction is then not called because the inner try was
                    // never entered.
                    database.beginTransaction();
                    try {
                        // The affected-row count it returns is discarded.
                        compiled.executeUpdateDelete();
                        // Reached only when executeUpdateDelete() returns normally. On a throw, setTransactionSuccessful() and the OK
                        // status are both skipped, so the span finishes with no status set.
                        database.setTransactionSuccessful();
                        if (span != null) {
                            span.setStatus(SpanStatus.OK);
                        }
                    } finally {
                        // endTransaction commits only after setTransactionSuccessful and otherwise
                        // rolls back; running it before span.finish makes the span's time include
                        // the commit or rollback.
                        database.endTransaction();
                        if (span != null) {
                            span.finish();
                        }
                    }
                } finally {
                    statement.release(compiled);
                }
                return Unit.INSTANCE;
            }
            // Same steps as case 1, reading fourthStatement; the five branches differ only in that
            // field, so a change to the sequence has to be made in each of them.
            case 3: {
                ISpan parentSpan = Sentry.getSpan();
                ISpan span = parentSpan != null ? parentSpan.startChild("db.sql.room", "com.structured.database.dao.TaskDao") : null;
                TransactionOwner owner = this.owner;
                RoomDatabase database = ((TaskDatabase) owner.database);
                SharedSQLiteStatement statement = (DaoStatement) owner.fourthStatement;
                SupportSQLiteStatement compiled = statement.acquire();
                try {
                    database.beginTransaction();
                    try {
                        compiled.executeUpdateDelete();
                        database.setTransactionSuccessful();
                        if (span != null) {
                            span.setStatus(SpanStatus.OK);
                        }
                    } finally {
                        database.endTransaction();
                        if (span != null) {
                            span.finish();
                        }
                    }
                } finally {
                    statement.release(compiled);
                }
                return Unit.INSTANCE;
            }
            // Any index other than 0 to 3, negatives included, lands here and uses fifthStatement.
            default: {
                ISpan parentSpan = Sentry.getSpan();
                ISpan span = parentSpan != null ? parentSpan.startChild("db.sql.room", "com.structured.database.dao.TaskDao") : null;
                TransactionOwner owner = this.owner;
                RoomDatabase database = ((TaskDatabase) owner.database);
                SharedSQLiteStatement statement = (DaoStatement) owner.fifthStatement;
                SupportSQLiteStatement compiled = statement.acquire();
                try {
                    database.beginTransaction();
                    try {
                        compiled.executeUpdateDelete();
                        database.setTransactionSuccessful();
                        if (span != null) {
                            span.setStatus(SpanStatus.OK);
                        }
                    } finally {
                        database.endTransaction();
                        if (span != null) {
                            span.finish();
                        }
                    }
                } finally {
                    statement.release(compiled);
                }
                return Unit.INSTANCE;
            }
            // Placed after default, but a switch matches by label value, not by position, so
            // caseIndex 2 still lands here and never in default.
            case 2: {
                ISpan parentSpan = Sentry.getSpan();
                ISpan span = parentSpan != null ? parentSpan.startChild("db.sql.room", "com.structured.database.dao.TaskDao") : null;
                TransactionOwner owner = this.owner;
                RoomDatabase database = ((TaskDatabase) owner.database);
                SharedSQLiteStatement statement = (DaoStatement) owner.thirdStatement;
                SupportSQLiteStatement compiled = statement.acquire();
                try {
                    database.beginTransaction();
                    try {
                        compiled.executeUpdateDelete();
                        database.setTransactionSuccessful();
                        if (span != null) {
                            span.setStatus(SpanStatus.OK);
                        }
                    } finally {
                        database.endTransaction();
                        if (span != null) {
                            span.finish();
                        }
                    }
                } finally {
                    statement.release(compiled);
                }
                return Unit.INSTANCE;
            }
            // caseIndex 0 runs firstStatement with the same steps as case 1.
            case 0: {
                ISpan parentSpan = Sentry.getSpan();
                ISpan span = parentSpan != null ? parentSpan.startChild("db.sql.room", "com.structured.database.dao.TaskDao") : null;
                TransactionOwner owner = this.owner;
                RoomDatabase database = ((TaskDatabase) owner.database);
                SharedSQLiteStatement statement = (DaoStatement) owner.firstStatement;
                SupportSQLiteStatement compiled = statement.acquire();
                try {
                    database.beginTransaction();
                    try {
                        compiled.executeUpdateDelete();
                        database.setTransactionSuccessful();
                        if (span != null) {
                            span.setStatus(SpanStatus.OK);
                        }
                    } finally {
                        database.endTransaction();
                        if (span != null) {
                            span.finish();
                        }
                    }
                } finally {
                    statement.release(compiled);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
