package app.status

/** Why the editor was opened; COPY, UPDATE and ADD use the passed day, INBOX puts the task in the inbox. */
enum class EditorStatus { CREATE, COPY, UPDATE, ADD, INBOX }
