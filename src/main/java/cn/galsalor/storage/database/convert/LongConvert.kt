/*
 * Lets ObjectBox store a list of Long as one hyphen-joined string column, such as [3, 15, 7] as
 * "3-15-7", and splits it back on read.
 */
package cn.galsalor.storage.database.convert

import io.objectbox.converter.PropertyConverter

class LongConvert : PropertyConverter<List<Long>, String> {
    override fun convertToEntityProperty(databaseValue: String?): List<Long> {
        // Null or "" gives an empty list; a part that is not a whole number makes toLong throw.
        return if (databaseValue != null && databaseValue.isNotEmpty()) {
            val split: List<String> = databaseValue.split("-")
            split.map { it.toLong() }
        } else {
            listOf()
        }
    }

    override fun convertToDatabaseValue(entityProperty: List<Long>?): String {
        // Null and empty lists both store "", which reads back as an empty list.
        var connected: String = ""
        if (entityProperty != null) {
            connected = entityProperty.joinToString(separator = "-") { it.toString() }
        }
        return connected
    }
}
