package db.transaction;

import S2.r_2;
import S2.v_2;

import U8.C_2;

import Y2.f_2;

import app.notifications.DaoStatement;

import com.structured.database.StructuredDatabase_Impl;

import io.sentry.ISpan;
import io.sentry.Sentry;
import io.sentry.SpanStatus;

import java.util.concurrent.Callable;

/**
 * Runs one fixed statement of a TransactionOwner, chosen by caseIndex, inside a Sentry child span
 * and the database's c(), o() and j() calls. Every path that returns gives C_2.a.
 */
public final class DaoTransactionCallable implements Callable {
    public final int caseIndex;
    public final TransactionOwner owner;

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
                // With no active Sentry span, span stays null and every span call below is
                // skipped, but the database work still runs.
                ISpan span = parentSpan != null ? parentSpan.startChild("db.sql.room", "com.structured.database.dao.TaskDao") : null;
                TransactionOwner owner = this.owner;
                // owner.database must be a StructuredDatabase_Impl and the chosen DAO a
                // DaoStatement, or these casts throw ClassCastException.
                r_2 database = ((StructuredDatabase_Impl) owner.database);
                v_2 dao = (DaoStatement) owner.secondDao;
                // The connection is taken before c() and handed back through dao.u in the outer
                // finally, so it is returned even when c(), B() or j() throws.
                f_2 connection = dao.b();
                try {
                    database.c();
                    try {
                        connection.B();
                        // Reached only when B() returns normally. On a throw, o() and the OK
                        // status are both skipped, so the span finishes with no status set.
                        database.o();
                        if (span != null) {
                            span.setStatus(SpanStatus.OK);
                        }
                    } finally {
                        // Runs on success and failure alike, and before span.finish(), so the
                        // span's duration includes it.
                        database.j();
                        if (span != null) {
                            span.finish();
                        }
                    }
                } finally {
                    dao.u(connection);
                }
                return C_2.a;
            }
            case 3: {
                ISpan parentSpan = Sentry.getSpan();
                ISpan span = parentSpan != null ? parentSpan.startChild("db.sql.room", "com.structured.database.dao.TaskDao") : null;
                TransactionOwner owner = this.owner;
                r_2 database = ((StructuredDatabase_Impl) owner.database);
                v_2 dao = (DaoStatement) owner.fourthDao;
                f_2 connection = dao.b();
                try {
                    database.c();
                    try {
                        connection.B();
                        database.o();
                        if (span != null) {
                            span.setStatus(SpanStatus.OK);
                        }
                    } finally {
                        database.j();
                        if (span != null) {
                            span.finish();
                        }
                    }
                } finally {
                    dao.u(connection);
                }
                return C_2.a;
            }
            // Any index other than 0 to 3, negatives included, lands here and uses fifthDao.
            default: {
                ISpan parentSpan = Sentry.getSpan();
                ISpan span = parentSpan != null ? parentSpan.startChild("db.sql.room", "com.structured.database.dao.TaskDao") : null;
                TransactionOwner owner = this.owner;
                r_2 database = ((StructuredDatabase_Impl) owner.database);
                v_2 dao = (DaoStatement) owner.fifthDao;
                f_2 connection = dao.b();
                try {
                    database.c();
                    try {
                        connection.B();
                        database.o();
                        if (span != null) {
                            span.setStatus(SpanStatus.OK);
                        }
                    } finally {
                        database.j();
                        if (span != null) {
                            span.finish();
                        }
                    }
                } finally {
                    dao.u(connection);
                }
                return C_2.a;
            }
            // Case order in the switch does not matter, because each case returns and none falls
            // through.
            case 2: {
                ISpan parentSpan = Sentry.getSpan();
                ISpan span = parentSpan != null ? parentSpan.startChild("db.sql.room", "com.structured.database.dao.TaskDao") : null;
                TransactionOwner owner = this.owner;
                r_2 database = ((StructuredDatabase_Impl) owner.database);
                v_2 dao = (DaoStatement) owner.thirdDao;
                f_2 connection = dao.b();
                try {
                    database.c();
                    try {
                        connection.B();
                        database.o();
                        if (span != null) {
                            span.setStatus(SpanStatus.OK);
                        }
                    } finally {
                        database.j();
                        if (span != null) {
                            span.finish();
                        }
                    }
                } finally {
                    dao.u(connection);
                }
                return C_2.a;
            }
            case 0: {
                ISpan parentSpan = Sentry.getSpan();
                ISpan span = parentSpan != null ? parentSpan.startChild("db.sql.room", "com.structured.database.dao.TaskDao") : null;
                TransactionOwner owner = this.owner;
                r_2 database = ((StructuredDatabase_Impl) owner.database);
                v_2 dao = (DaoStatement) owner.firstDao;
                f_2 connection = dao.b();
                try {
                    database.c();
                    try {
                        connection.B();
                        database.o();
                        if (span != null) {
                            span.setStatus(SpanStatus.OK);
                        }
                    } finally {
                        database.j();
                        if (span != null) {
                            span.finish();
                        }
                    }
                } finally {
                    dao.u(connection);
                }
                return C_2.a;
            }
        }
    }
}
