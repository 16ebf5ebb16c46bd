package app.options

import android.widget.Checkable

/** A row with a check mark: [onToggle] is told the item and the checked state asked for. */
class ToggleRow(val item: Checkable, val onToggle: (Checkable, Boolean) -> Unit)
