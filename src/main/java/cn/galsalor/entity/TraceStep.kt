package cn.galsalor.entity

/**
 * 每一个步骤
 * @property step String
 * @property ip String
 * @constructor
 */
data class TraceStep(
    val step: String,
    var ip: String = ""
){
    // 有 ip 时才有效
    val isValid: Boolean
        get() {
            // A step built without an ip keeps the empty default and counts as invalid.
            return ip.isNotEmpty()
        }
}
