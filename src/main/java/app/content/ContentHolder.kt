package app.content

import java.util.function.Supplier

/** Holds where a piece of content comes from; [source] gives it when asked. */
class ContentHolder(val source: Supplier<out Any?>)
