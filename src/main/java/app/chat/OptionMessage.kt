/*
 * Data holder pairing an int type and optional content with a source id.
 */
package app.chat

data class OptionMessage(var type:Int,var content: OptionMessageContent?,val sourceId:Long)
