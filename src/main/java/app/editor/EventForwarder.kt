package app.editor

import app.editorui.AlertItem as AlertOption
import app.editor.energy.EnergyLevel
import app.model.TaskIconData as TaskIcon
import app.model.RecurringType as RepeatType
import app.editor.SubtaskItem as SubtaskChange
import org.joda.time.LocalTime

class EventForwarder(
    val vm: EditorViewModel,
    val index: Int,
) : (Any?) -> Unit {

    /**
     * index picks the action, and p1 is cast to the type that action needs. A mismatched argument
     * throws ClassCastException, and nothing is forwarded.
     */
    override fun invoke(p1: Any?) {
        when (index) {
            0 -> vm.handleEvent(DurationChangedAction(p1 as Int))
            1 -> vm.handleEvent(StartTimeChangedAction(p1 as LocalTime))
            // Indexes 2, 19, 21 and every unlisted index all send SelectDayDateAction, so each of
            // them expects a Long.
            2 -> vm.handleEvent(SelectDayDateAction(p1 as Long))
            3 -> vm.handleEvent(RepeatEndDateChangedAction(p1 as Long))
            4 -> vm.handleEvent(AllDayChangedAction(p1 as Boolean))
            5 -> vm.handleEvent(RepeatTypeChangedAction(p1 as RepeatType))
            6 -> vm.handleEvent(ReminderEnabledChangedAction(p1 as Boolean))
            7 -> vm.handleEvent(ColorChangedAction(p1 as String))
            8 -> vm.handleEvent(RepeatIntervalChangedAction(p1 as Int))
            9 -> vm.handleEvent(RepeatDaysChangedAction(p1 as List<*>))
            10 -> vm.handleEvent(AlertOptionChangedAction(p1 as AlertOption))
            11 -> vm.handleEvent(EnergyLevelChangedAction(p1 as EnergyLevel))
            12 -> vm.handleEvent(IconChangedAction(p1 as TaskIcon))
            13 -> vm.handleEvent(SubtaskChangedAction(p1 as SubtaskChange))
            14 -> vm.handleEvent(PriorityChangedAction(p1 as Int))
            15 -> vm.handleEvent(SubtasksReorderedAction(p1 as List<*>))
            16 -> vm.handleEvent(TitleChangedAction(p1 as String))
            17 -> vm.handleEvent(SheetOpenedAction(p1 as EditorSheet))
            18 -> vm.handleEvent(NotesChangedAction(p1 as String))
            19 -> vm.handleEvent(SelectDayDateAction(p1 as Long))
            // The cast still throws on a non-Boolean argument before the toggle is sent.
            20 -> {
                // The flag itself is not used, only the toggle is forwarded.
                p1 as Boolean
                vm.handleEvent(ToggleCompletedAction)
            }
            21 -> vm.handleEvent(SelectDayDateAction(p1 as Long))
            else -> vm.handleEvent(SelectDayDateAction(p1 as Long))
        }
    }

}
