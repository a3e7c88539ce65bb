/*
 * Pairs an optional file URL with an optional status message.
 */
package app.question.excel

data class EoExcel (
        val fileUrl: String?,
        val statusMsg: String?
)
