/*
 * Carries app and command codes, a group id and optional image bytes.
 */
package app.question.photo

data class GroupPhotoSend (
        val app: Short,
        val command: Short,
        val groupId: Byte,
        val image: ByteArray?
)
