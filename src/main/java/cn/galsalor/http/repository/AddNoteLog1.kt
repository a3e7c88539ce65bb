/*
 * Returns the same fixed Chinese log label on every call.
 */
package cn.galsalor.http.repository

class AddNoteLog1 : () -> String {
    override fun invoke(): String {
        return "添加随堂笔记"
    }
}
