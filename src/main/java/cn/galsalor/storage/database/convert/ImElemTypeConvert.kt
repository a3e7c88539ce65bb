/*
 * ObjectBox converter between the enum and its name string.
 */
package cn.galsalor.storage.database.convert

import cn.galsalor.storage.database.entity.im.ImElemType
import io.objectbox.converter.PropertyConverter

/**
 * Stores an ImElemType by its name; a name no constant has reads back as UNKNOWN.
 */
class ImElemTypeConvert : PropertyConverter<ImElemType, String> {
    override fun convertToEntityProperty(databaseValue: String?): ImElemType {
        // A null column matches no name, so it also reads back as UNKNOWN.
        return ImElemType.values().firstOrNull { it.name == databaseValue } ?: ImElemType.UNKNOWN
    }

    override fun convertToDatabaseValue(entityProperty: ImElemType?): String? {
        // A null property is stored as null.
        return entityProperty?.name
    }
}
