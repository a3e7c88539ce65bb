/*
 * Converts MsgType to and from its enum name for ObjectBox. The name match replaces valueOf, so a
 * null or unknown stored value falls back instead of throwing.
 */
package cn.galsalor.storage.database.convert

import cn.galsalor.protocol.cluster.MsgType
import io.objectbox.converter.PropertyConverter

/**
 * Stores a MsgType by its name; a missing or unknown name reads back as UNKNOWN, the entity's
 * default.
 */
class MsgTypeConvert : PropertyConverter<MsgType, String> {
    override fun convertToEntityProperty(databaseValue: String?): MsgType {
        return MsgType.values().firstOrNull { it.name == databaseValue } ?: MsgType.UNKNOWN
    }

    override fun convertToDatabaseValue(entityProperty: MsgType?): String? {
        return entityProperty?.name
    }
}
