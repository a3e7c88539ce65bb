/*
 * Lazy log supplier labelling an EeoEdb's string form, computed only when invoked.
 */
package cn.galsalor.liveroom

import app.question.excel.EeoEdb

internal class HandlePalettesEeoEdbLog(private val edb: EeoEdb) : () -> String {
    override fun invoke(): String {
        return ("standalonepbbdquestion = $edb")
    }

}
