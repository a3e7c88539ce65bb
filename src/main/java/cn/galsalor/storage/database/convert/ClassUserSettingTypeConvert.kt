/*
 * Lets ObjectBox store a list of ClassUserSetting as one JSON string column, writing it and
 * reading it back with Gson.
 */
package cn.galsalor.storage.database.convert

import android.text.TextUtils
import cn.galsalor.protocol.school.ClassUserSetting
import com.google.gson.Gson
import io.objectbox.converter.PropertyConverter

class ClassUserSettingTypeConvert : PropertyConverter<List<ClassUserSetting>, String> {
    override fun convertToEntityProperty(databaseValue: String?): List<ClassUserSetting> {
        // TextUtils.isEmpty is true for both null and "", so either gives an empty list without
        // calling Gson.
        if (TextUtils.isEmpty(databaseValue))
            return emptyList()
        // Parses into an array because its class keeps the element type, which a List class would
        // lose to erasure.
        return Gson().fromJson(databaseValue, Array<ClassUserSetting>::class.java).toList()
    }

    override fun convertToDatabaseValue(entityProperty: List<ClassUserSetting>?): String {
        // A null list is written as an empty one, so the column holds "[]".
        val list = entityProperty ?: listOf()
        val toJson = Gson().toJson(list)
        return toJson
    }

}
