/*
 * Carries optional question text together with its optional language value.
 */
package app.question

data class TextSmallQuestion (
        val text: String?,
        val language: String?
)
