/*
 * Zero-argument Kotlin function that runs one of six editor actions, chosen by caseIndex. Each
 * constructor fixes caseIndex and stores its arguments in the five shared Object fields, under
 * different roles depending on the constructor. invoke reads the fields back and casts them to the
 * types that constructor took. A caseIndex and a constructor's argument types must therefore
 * match, or the casts throw ClassCastException. Every case returns Unit except case 4, which
 * returns a new MutableState.
 */
package app.editor;

import androidx.compose.material3.DatePickerFormatter;
import androidx.compose.material3.internal.CalendarDate;
import androidx.compose.material3.internal.CalendarModel;
import androidx.compose.material3.internal.DateInputFormat;
import androidx.compose.runtime.MutableLongState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.State;
import androidx.compose.ui.focus.FocusManager;
import androidx.compose.ui.text.input.TextFieldValue;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

public final class RecurringAlertAction implements Function0 {
    /**
     * Set only by the constructors, which use 0, 1, 4, 5, 3 and 2 in the order they appear. invoke
     * treats any other value like 5.
     */
    public final int caseIndex;
    public final Object settings;
    public final Object scope;
    public final Object value;
    public final Object callback;
    public final Object context;

    public RecurringAlertAction(EditorUiState settings, CoroutineScope scope, MutableState value, navigation.Navigator callback, FocusManager context) {
        this.caseIndex = 0;
        this.settings = settings;
        this.scope = scope;
        this.value = value;
        this.callback = callback;
        this.context = context;
    }

    public RecurringAlertAction(CoroutineScope scope, EditorUiState settings, MutableState value, MutableState callback, FocusManager context) {
        this.caseIndex = 1;
        this.scope = scope;
        this.settings = settings;
        this.value = value;
        this.callback = callback;
        this.context = context;
    }

    /**
     * Here settings holds the formatter, scope the calendar model, callback the input format,
     * context the locale and value the text state, so the field names do not describe their
     * contents in this case.
     */
    public RecurringAlertAction(DatePickerFormatter formatter, CalendarModel translator, DateInputFormat pattern, Locale locale, MutableState state) {
        this.caseIndex = 4;
        this.settings = formatter;
        this.scope = translator;
        this.callback = pattern;
        this.context = locale;
        this.value = state;
    }

    public RecurringAlertAction(symbols.SymbolOption settings, Function1 value, CoroutineScope scope, Function0 callback, app.tracking.UsageTracker context) {
        this.caseIndex = 5;
        this.settings = settings;
        this.value = value;
        this.scope = scope;
        this.callback = callback;
        this.context = context;
    }

    public RecurringAlertAction(MutableState value, MutableState settings, MutableState scope, Function1 callback, Function0 context) {
        this.caseIndex = 3;
        this.value = value;
        this.settings = settings;
        this.scope = scope;
        this.callback = callback;
        this.context = context;
    }

    public RecurringAlertAction(FocusManager context, app.model.TaskDay settings, MutableState value, MutableState scope, MutableLongState callback) {
        this.caseIndex = 2;
        this.context = context;
        this.settings = settings;
        this.value = value;
        this.scope = scope;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        // The fields are copied to locals once, and each case casts only the ones its constructor
        // filled.
        Object callback = this.callback;
        Object value = this.value;
        Object context = this.context;
        Object scope = this.scope;
        Object settings = this.settings;
        switch (this.caseIndex) {
            case 0: {
                // settings must be an EditorUiState.EditTask or this cast throws ClassCastException.
                EditorUiState.EditTask state = (EditorUiState.EditTask) settings;
                // Only an unlocked recurring option launches the clearFocus job and sets
                // value. Otherwise value is left alone and the navigator gets "recurring".
                if (state.task.recurringUnlocked) {
                    ClearFocusOnRepeatCoroutine clearFocus = new ClearFocusOnRepeatCoroutine((FocusManager) context, null);
                    // launch with EmptyCoroutineContext and CoroutineStart.DEFAULT schedules the
                    // job on the scope's own context and returns at once, so value is set without
                    // waiting for focus to clear.
                    BuildersKt.launch((CoroutineScope) scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, clearFocus);
                    Boolean b = Boolean.TRUE;
                    ((MutableState) value).setValue(b);
                } else {
                    routing.RouteCompanion companion = routes.Route.Companion;
                    ((navigation.Navigator) callback).invoke("recurring");
                }
                return unit;
            }
            case 1: {
                // The clearFocus job is handed over before the branch, so both outcomes get it.
                ClearFocusOnRecurringChoiceCoroutine clearFocus = new ClearFocusOnRecurringChoiceCoroutine((FocusManager) context, null);
                BuildersKt.launch((CoroutineScope) scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, clearFocus);
                // settings must be an EditorUiState.EditTask. The cast comes after the launch, so
                // a wrong type fails only once the job has already been started.
                EditorUiState.EditTask state1 = (EditorUiState.EditTask) settings;
                // Both branches write TRUE; optionEnabled only decides which state receives it:
                // value when enabled, callback otherwise.
                if (state1.task.optionEnabled) {
                    Boolean b = Boolean.TRUE;
                    ((MutableState) value).setValue(b);
                } else {
                    Boolean b = Boolean.TRUE;
                    ((MutableState) callback).setValue(b);
                }
                return unit;
            }
            case 2: {
                ((FocusManager) context).clearFocus(false);
                // Focus is cleared synchronously first. The same TRUE is then written to scope and
                // value, and the date's millis are stored between the two writes, so the long
                // state already holds the new day when value becomes true.
                Boolean b = Boolean.TRUE;
                ((MutableState) scope).setValue(b);
                long time = ((app.model.TaskDay) settings).getDate().getMillis();
                ((MutableLongState) callback).setLongValue(time);
                ((MutableState) value).setValue(b);
                return unit;
            }
            case 3: {
                // The result is built from the current contents of three states: value must hold a
                // List, settings a String and scope a Boolean. The leading false is fixed on this
                // path. callback receives the result before context is invoked.
                selection.SelectionResult picked = new selection.SelectionResult(false, (List) ((MutableState) value).getValue(), (String) ((MutableState) settings).getValue(), (Boolean) ((MutableState) scope).getValue());
                ((Function1) callback).invoke(picked);
                ((Function0) context).invoke();
                return unit;
            }
            case 4: {
                // value must hold a TextFieldValue. Its text is read twice, once for the emptiness
                // check and once for parsing.
                State state = (MutableState) value;
                String text;
                if (((TextFieldValue) state.getValue()).getText().length() > 0) {
                    String input = ((TextFieldValue) state.getValue()).getText();
                    DateInputFormat pattern = (DateInputFormat) callback;
                    CalendarModel translator = (CalendarModel) scope;
                    // The input is parsed against the pattern with its delimiters removed, so it
                    // is matched as text without delimiter characters.
                    String format = pattern.getPatternWithoutDelimiters();
                    Locale locale = (Locale) context;
                    CalendarDate date = translator.parse(input, format);
                    // When parse returns null, formatDate receives null millis instead of a date.
                    // The locale is passed through, and the last argument is always false here.
                    text = ((DatePickerFormatter) settings).formatDate(date != null ? date.getUtcTimeMillis() : null, locale, false);
                } else {
                    // Empty input skips parsing entirely and yields an empty string.
                    text = "";
                }
                // A fresh state is created on every invoke. It uses structural equality, so a
                // later write of an equal string does not count as a change.
                return SnapshotStateKt.mutableStateOf(text, SnapshotStateKt.structuralEqualityPolicy());
            }
            default: {
                // Reached through the case-5 constructor and through any caseIndex outside 0 to 4.
                symbols.SymbolOption settingsValue = (symbols.SymbolOption) settings;
                boolean available = settingsValue.available;
                CoroutineScope actionScope = (CoroutineScope) scope;
                app.tracking.UsageTracker contextValue = (app.tracking.UsageTracker) context;
                if (available) {
                    // The key joins group and name with a colon, so group "arrows" and name "up"
                    // give "arrows:up". It is the only entry in the map handed to value.
                    String key = settingsValue.group + ":" + settingsValue.name;
                    Map map = MapsKt.mapOf(new Pair("symbolKey", key));
                    ((Function1) value).invoke(map);
                    // value runs before the selected job is launched. launch returns without
                    // waiting, so the job may still be running when invoke returns.
                    BuildersKt.launch(actionScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new symbols.SymbolSelectedJob(contextValue, null));
                } else {
                    // For an unavailable option the tracking job is launched first, and callback
                    // runs immediately after it without waiting for the job.
                    BuildersKt.launch(actionScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new symbols.SymbolUnavailableJob(contextValue, null));
                    ((Function0) callback).invoke();
                }
                return unit;
            }
        }
    }
}
