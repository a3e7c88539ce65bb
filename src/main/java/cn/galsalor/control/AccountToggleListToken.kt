package cn.galsalor.control

import cn.galsalor.protocol.basic.AccountToggleInfo
import com.google.gson.reflect.TypeToken

/**
 * List<AccountToggleInfo>类型Token
 * 用于 Gson 获取类型的
 */
class AccountToggleListToken : TypeToken<List<AccountToggleInfo>>() {
}
