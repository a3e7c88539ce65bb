/*
 * Gson TypeToken that keeps the generic List<SchoolTypeInfo> type for deserializing JSON arrays.
 */
package cn.galsalor.control

import cn.galsalor.entity.SchoolTypeInfo
import com.google.gson.reflect.TypeToken

class SchoolTypeListToken : TypeToken<List<SchoolTypeInfo>>()
