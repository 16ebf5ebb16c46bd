package symbols

/** A symbol of the icon picker: its group and name, and whether it may be chosen. */
class SymbolOption(@JvmField val group: String, @JvmField val name: String, @JvmField val available: Boolean)
