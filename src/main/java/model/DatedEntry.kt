package model

import org.joda.time.LocalDate

/** An entry with an optional date range, e.g. a survey shown between two days. */
data class DatedEntry(val id: Int, val startDate: LocalDate?, val endDate: LocalDate?)
