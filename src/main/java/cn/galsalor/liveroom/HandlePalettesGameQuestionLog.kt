/*
 * Lazy log supplier labelling a GameSmallQuestion; the string concatenation happens only when
 * invoked.
 */
package cn.galsalor.liveroom

import app.question.GameSmallQuestion

internal class HandlePalettesGameQuestionLog(private val question: GameSmallQuestion) : () -> String {
    override fun invoke(): String {
        return ("standalonepbbsquestion = " + question)
    }

}
