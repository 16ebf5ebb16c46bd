/*
 * Lets Java hand Compose a no-argument Kotlin function that produces a list's starting scroll
 * state.
 */
package factories;

import androidx.compose.foundation.lazy.LazyListState;

import kotlin.jvm.functions.Function0;

/**
 * Makes the first value of a remembered list state: a LazyListState scrolled to firstIndex with
 * firstOffset pixels. kind 1 is the only kind built.
 */
public final class StateFactory implements Function0<LazyListState> {
    public final int firstIndex;
    public final int firstOffset;
    public final int kind;

    public StateFactory(int firstIndex, int firstOffset, int kind) {
        this.firstIndex = firstIndex;
        this.firstOffset = firstOffset;
        this.kind = kind;
    }

    /**
     * Each call builds a fresh state, so callers that need one shared position must keep the first
     * result.
     */
    @Override
    public LazyListState invoke() {
        return new LazyListState(firstIndex, firstOffset);
    }
}
