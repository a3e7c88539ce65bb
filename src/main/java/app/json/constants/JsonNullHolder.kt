/*
 * Exposes Gson's JsonNull singleton as a field that Java code can read directly.
 */
package app.json.constants

import com.google.gson.JsonNull

/**
 * 共享的 JsonNull 常量
 */
object JsonNullHolder {
    @JvmField
   val jsonNull: JsonNull = JsonNull.INSTANCE
}
