package app.tasks

/** Where a currency symbol stands next to an amount. */
enum class CurrencySymbolPlacement { BEFORE, BEFORE_WITH_SPACE, AFTER, AFTER_WITH_SPACE }
