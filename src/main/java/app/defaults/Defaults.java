package app.defaults;

import app.coroutine.ActionContexts;
import callbacks.SwitchLambda;
import collections.EmptyList;
import continuation.EmptyContext;
import factories.StateFactory;
import functions.Function0;
import geometry.Density;
import layout.Orientation;
import runtime.Composer;
import runtime.ComposerImpl;
import runtime.Composers;
import saveable.Saveables;
import saver.Saver;
import scopeimpl.ContextScope;
import widgets.Densities;

public abstract class Defaults {

    public static final ListMeasureResult defaults;

    /**
     * Bit 1 of mask means the caller left out index, so it falls back to 0.
     */
    public static ListState rememberListState(int index, Composer composer, int mask) {
        if ((mask & 1) != 0) {
            index = 0;
        }
        Object[] objArr = new Object[0];
        Saver saver = ListState.SAVER;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        // The factory is rebuilt when index changes. The second argument is always 0 and never
        // triggers a rebuild.
        boolean changed = composerImpl.changedInt(index) | composerImpl.changedInt(0);
        Object factory = composerImpl.rememberedValue();
        if (changed || factory == Composers.empty) {
            factory = new StateFactory(index, 0, 1);
            composerImpl.updateRememberedValue(factory);
        }
        // Saved state is restored when present. The factory only supplies the first value.
        return (ListState) Saveables.rememberSaveable(objArr, saver, (Function0) factory, composerImpl, 0);
    }

    static {
        // defaults describes an empty vertical list: no items, zero offsets and zero counts.
        EmptyMeasureResult emptyResult = new EmptyMeasureResult();
        EmptyList emptyList = EmptyList.INSTANCE;
        Orientation orientation = Orientation.Vertical;
        Density density = Densities.defaultDensity();
        ContextScope scope = ActionContexts.create(EmptyContext.INSTANCE);
        SwitchLambda lambda12 = new SwitchLambda(12);
        SwitchLambda lambda13 = new SwitchLambda(13);
        defaults = new ListMeasureResult(null, 0, false, 0.0f, emptyResult, 0.0f, false, scope, density, 0, lambda12, lambda13, emptyList, 0, 0, 0, false, orientation, 0, 0);
    }
}
