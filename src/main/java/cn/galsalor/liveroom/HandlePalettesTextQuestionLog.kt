/*
 * Lazy log supplier labelling a TextSmallQuestion; its string form is built only when invoked.
 */
package cn.galsalor.liveroom

import app.question.TextSmallQuestion

internal class HandlePalettesTextQuestionLog(private val question: TextSmallQuestion) : () -> String {
    override fun invoke(): String {
        return "standalonepbbtquestion = $question"
    }

}
