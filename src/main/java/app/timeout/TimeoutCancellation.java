/*
 * A cancellation exception that carries its message and a timeout in milliseconds, with toString
 * listing both inside parentheses.
 */
package app.timeout;

import util.ObjectHelper;

import java.util.concurrent.CancellationException;

public final class TimeoutCancellation extends CancellationException {
    public final String message;
    public final int timeMillis;

    public TimeoutCancellation(String message, int timeMillis) {
        super(message);
        this.message = message;
        this.timeMillis = timeMillis;
    }

    /**
     * Returning this without recording frames means no stack trace is captured, including the
     * capture the constructor triggers, which keeps creating the exception cheap.
     */
    @Override // java.lang.Throwable
    public final Throwable fillInStackTrace() {
        return this;
    }

    @Override // java.lang.Throwable
    public final String getMessage() {
        return this.message;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("TimeoutCancellationException(");
        sb.append(this.message);
        sb.append(", ");
        return ObjectHelper.finishWithChar(sb, this.timeMillis, ')');
    }
}
