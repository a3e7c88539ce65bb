/*
 * Maps MessageState to and from its enum name for ObjectBox. A linear name match is used instead
 * of valueOf, so a bad stored value never throws.
 */
package cn.galsalor.storage.database.convert

import cn.galsalor.storage.database.entity.im.MessageState
import io.objectbox.converter.PropertyConverter

/**
 * Stores a MessageState by its name; a missing or unknown name reads back as RECEIVED, the
 * entity's default.
 */
class MessageStateConvert : PropertyConverter<MessageState, String> {
    override fun convertToEntityProperty(databaseValue: String?): MessageState {
        // The match is case-sensitive: "SENDING" gives SENDING, while "sending" or null gives
        // RECEIVED.
        return MessageState.values().firstOrNull { it.name == databaseValue } ?: MessageState.RECEIVED
    }

    override fun convertToDatabaseValue(entityProperty: MessageState?): String? {
        return entityProperty?.name
    }
}
