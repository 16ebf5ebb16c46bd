package app.defaults;

import androidx.compose.foundation.lazy.LazyListMeasureResult;
import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.saveable.RememberSaveableKt;
import androidx.compose.runtime.saveable.Saver;
import factories.StateFactory;
import kotlin.jvm.functions.Function0;

public abstract class Defaults {

    public static final LazyListMeasureResult emptyLayoutInfo;

    /**
     * Bit 1 of mask means the caller left out index, so it falls back to 0.
     */
    public static LazyListState rememberListState(int index, Composer composer, int mask) {
        if ((mask & 1) != 0) {
            index = 0;
        }
        Object[] inputs = new Object[0];
        Saver saver = LazyListState.Companion.getSaver();
        ComposerImpl composerImpl = (ComposerImpl) composer;
        // The factory is rebuilt when index changes. The second argument is always 0 and never
        // triggers a rebuild.
        boolean changed = composerImpl.changed(index) | composerImpl.changed(0);
        Object factory = composerImpl.rememberedValue();
        if (changed || factory == Composer.Companion.getEmpty()) {
            factory = new StateFactory(index, 0, 1);
            composerImpl.updateRememberedValue(factory);
        }
        // Saved state is restored when present. The factory only supplies the first value.
        return (LazyListState) RememberSaveableKt.rememberSaveable(inputs, saver, null, (Function0<LazyListState>) factory, composerImpl, 0, 4);
    }

    static {
        // emptyLayoutInfo describes an empty vertical list: no items, zero offsets and zero counts.
        // The layout info of a list state that has not been measured yet is the library's empty
        // vertical result.
        emptyLayoutInfo = (LazyListMeasureResult) new LazyListState(0, 0).getLayoutInfo();
    }
}
