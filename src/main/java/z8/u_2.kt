package z8

/** The AI manager under the shrunk name AiViewModel uses (NAMES.md H4.8). */
typealias u_2 = app.ai.AiManager
