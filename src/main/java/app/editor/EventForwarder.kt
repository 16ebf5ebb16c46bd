/*
 * Turns a single-argument callback into one editor action. The index fixed at construction picks
 * the type the argument is cast to and the action it is wrapped in, and the result goes to
 * vm.onEvent. An argument of the wrong type makes the cast throw before anything is sent.
 */
package app.editor

import app.editorui.AlertItem
import app.editor.energy.EnergyLevel
import app.model.TaskIconData
import app.model.RecurringType
import org.joda.time.LocalTime

class EventForwarder(
    val vm: EditorViewModel,
    val index: Int,
) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        // Indexes 2, 19 and 21, and any index not listed, all produce SelectDayDateAction from a
        // Long.
        when (index) {
            0 -> vm.onEvent(DurationChangedAction(p1 as Int))
            1 -> vm.onEvent(StartTimeChangedAction(p1 as LocalTime))
            2 -> vm.onEvent(SelectDayDateAction(p1 as Long))
            3 -> vm.onEvent(RepeatEndDateChangedAction(p1 as Long))
            4 -> vm.onEvent(AllDayChangedAction(p1 as Boolean))
            5 -> vm.onEvent(RepeatTypeChangedAction(p1 as RecurringType))
            6 -> vm.onEvent(ReminderEnabledChangedAction(p1 as Boolean))
            7 -> vm.onEvent(ColorChangedAction(p1 as String))
            8 -> vm.onEvent(RepeatIntervalChangedAction(p1 as Int))
            // Only the List type is checked here; the element types are not checked.
            9 -> vm.onEvent(RepeatDaysChangedAction(p1 as List<*>))
            10 -> vm.onEvent(AlertOptionChangedAction(p1 as AlertItem))
            11 -> vm.onEvent(EnergyLevelChangedAction(p1 as EnergyLevel))
            12 -> vm.onEvent(IconChangedAction(p1 as TaskIconData))
            13 -> vm.onEvent(SubtaskChangedAction(p1 as SubtaskItem))
            14 -> vm.onEvent(PriorityChangedAction(p1 as Int))
            15 -> vm.onEvent(SubtasksReorderedAction(p1 as List<*>))
            16 -> vm.onEvent(TitleChangedAction(p1 as String))
            17 -> vm.onEvent(SheetOpenedAction(p1 as EditorSheet))
            18 -> vm.onEvent(NotesChangedAction(p1 as String))
            19 -> vm.onEvent(SelectDayDateAction(p1 as Long))
            20 -> {
                // The flag itself is not used, only the toggle is forwarded.
                p1 as Boolean
                vm.onEvent(ToggleCompletedAction)
            }
            21 -> vm.onEvent(SelectDayDateAction(p1 as Long))
            else -> vm.onEvent(SelectDayDateAction(p1 as Long))
        }
    }

}
