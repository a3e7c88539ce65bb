/*
 * Lazy log supplier whose message is just the EdbInfo's own toString.
 */
package cn.galsalor.liveroom

import app.question.excel.EdbInfo

internal class HandlePalettesEdbInfoLog(private val edbInfo: EdbInfo) : () -> String {
    override fun invoke(): String {
        return edbInfo.toString()
    }

}
