package app.editor;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The constructor used fixes caseIndex, and invoke() casts the five fields back to the types that
 * constructor stored. Building a case with mismatched objects throws ClassCastException.
 */
public final class RecurringAlertAction implements j9.a_2 {
    public final int caseIndex;
    public final Object settings;
    public final Object scope;
    public final Object value;
    public final Object callback;
    public final Object context;

    public RecurringAlertAction(EditorUiState settings, Ea.C_2 scope, d0.e0_2 value, navigation.Navigator callback, u0.h context) {
        this.caseIndex = 0;
        this.settings = settings;
        this.scope = scope;
        this.value = value;
        this.callback = callback;
        this.context = context;
    }

    /**
     * Argument order, not only type, separates this from the first constructor: scope comes first
     * here and selects case 1.
     */
    public RecurringAlertAction(Ea.C_2 scope, EditorUiState settings, d0.e0_2 value, d0.e0_2 callback, u0.h context) {
        this.caseIndex = 1;
        this.scope = scope;
        this.settings = settings;
        this.value = value;
        this.callback = callback;
        this.context = context;
    }

    /**
     * Field names do not match roles here. The pattern goes in callback, the locale in context and
     * the text state in value.
     */
    public RecurringAlertAction(V.N0_2 formatter, b0.K_2 translator, b0.P_2 pattern, Locale locale, d0.e0_2 state) {
        this.caseIndex = 4;
        this.settings = formatter;
        this.scope = translator;
        this.callback = pattern;
        this.context = locale;
        this.value = state;
    }

    public RecurringAlertAction(symbols.SymbolOption settings, j9.k_2 value, Ea.C_2 scope, j9.a_2 callback, T5.b_2 context) {
        this.caseIndex = 5;
        this.settings = settings;
        this.value = value;
        this.scope = scope;
        this.callback = callback;
        this.context = context;
    }

    public RecurringAlertAction(d0.e0_2 value, d0.e0_2 settings, d0.e0_2 scope, j9.k_2 callback, j9.a_2 context) {
        this.caseIndex = 3;
        this.value = value;
        this.settings = settings;
        this.scope = scope;
        this.callback = callback;
        this.context = context;
    }

    public RecurringAlertAction(u0.h context, schedule.TaskDateTime settings, d0.e0_2 value, d0.e0_2 scope, d0.k0_2 callback) {
        this.caseIndex = 2;
        this.context = context;
        this.settings = settings;
        this.value = value;
        this.scope = scope;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        U8.C_2 unit = U8.C_2.a;
        Object callback = this.callback;
        Object value = this.value;
        Object context = this.context;
        Object scope = this.scope;
        Object settings = this.settings;
        switch (this.caseIndex) {
            case 0: {
                // settings must be an EditTaskState or this cast throws ClassCastException.
                EditTaskState state = (EditTaskState) (EditorUiState) settings;
                // Only an unlocked recurring option passes the refresh job to Ea.F_2.C and sets
                // value. Otherwise value is left alone and the navigator gets "recurring".
                if (state.bundle.recurringUnlocked) {
                    RefreshCoroutine refresh = new RefreshCoroutine((u0.h) context, null);
                    Ea.F_2.C((Ea.C_2) scope, null, null, refresh, 3);
                    Boolean b = Boolean.TRUE;
                    ((d0.e0_2) value).setValue(b);
                } else {
                    routing.RouteCompanion companion = routes.Route.Companion;
                    ((navigation.Navigator) callback).invoke("recurring");
                }
                return unit;
            }
            case 1: {
                // The alert job is handed over before the branch, so both outcomes get it.
                ShowAlertCoroutine alert = new ShowAlertCoroutine((u0.h) context, null);
                Ea.F_2.C((Ea.C_2) scope, null, null, alert, 3);
                EditTaskState state1 = (EditTaskState) (EditorUiState) settings;
                // Exactly one of value or callback becomes true, chosen by optionEnabled.
                if (state1.bundle.optionEnabled) {
                    Boolean b = Boolean.TRUE;
                    ((d0.e0_2) value).setValue(b);
                } else {
                    Boolean b = Boolean.TRUE;
                    ((d0.e0_2) callback).setValue(b);
                }
                return unit;
            }
            case 2: {
                u0.h.a((u0.h) context);
                // The same TRUE goes to scope and value. The time read from settings reaches
                // callback between those two writes.
                Boolean b = Boolean.TRUE;
                ((d0.e0_2) scope).setValue(b);
                long time = ((schedule.TaskDateTime) settings).dateTime.c();
                ((d0.k0_2) callback).g(time);
                ((d0.e0_2) value).setValue(b);
                return unit;
            }
            case 3: {
                // The holders must contain a List, a String and a Boolean; a wrong String or
                // Boolean throws here. callback gets the result before context is invoked.
                selection.SelectionResult picked = new selection.SelectionResult(false, (List) ((d0.e0_2) value).getValue(), (String) ((d0.e0_2) settings).getValue(), (Boolean) ((d0.e0_2) scope).getValue());
                ((j9.k_2) callback).invoke(picked);
                ((j9.a_2) context).invoke();
                return unit;
            }
            case 4: {
                d0.a1_2 state = (d0.e0_2) value;
                String text;
                // Empty input skips the translator and produces empty text.
                if (((e1.w_2) state.getValue()).a.n.length() > 0) {
                    String input = ((e1.w_2) state.getValue()).a.n;
                    b0.P_2 pattern = (b0.P_2) callback;
                    b0.K_2 translator = (b0.K_2) scope;
                    String format = pattern.c;
                    Locale locale = (Locale) context;
                    b0.J_2 date = translator.c(input, format, locale);
                    text = ((V.N0_2) settings).a(date, locale);
                } else {
                    text = "";
                }
                // Only this case returns something other than unit.
                return d0.b_2.x(text);
            }
            default: {
                symbols.SymbolOption settingsValue = (symbols.SymbolOption) settings;
                boolean available = settingsValue.available;
                Ea.C_2 actionScope = (Ea.C_2) scope;
                T5.b_2 contextValue = (T5.b_2) context;
                if (available) {
                    // The key is group, a colon, then name: group "arrows" with name "up" gives
                    // "arrows:up".
                    String key = settingsValue.group + ":" + settingsValue.name;
                    Map map = V8.C_2.Q(new U8.l_2("symbolKey", key));
                    ((j9.k_2) value).invoke(map);
                    Ea.F_2.C(actionScope, null, null, new symbols.SymbolSelectedJob(contextValue, null), 3);
                } else {
                    // When unavailable, this job is handed over before callback runs, and value is
                    // never invoked.
                    Ea.F_2.C(actionScope, null, null, new symbols.SymbolUnavailableJob(contextValue, null), 3);
                    ((j9.a_2) callback).invoke();
                }
                return unit;
            }
        }
    }
}
