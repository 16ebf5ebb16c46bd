package T5

/** The editor's usage tracker: keeps the names of the events logged, newest last. */
class b_2 {
    val events = mutableListOf<String>()

    fun log(event: String) {
        events += event
    }
}
