/*
 * Holds a road number, a teaching flag and an optional string list.
 */
package app.question

data class GameSmallQuestion (
        val roadNumber: Byte,
        val isTeach: Boolean,
        val list: MutableList<String>?
)
