/*
 * Gives Gson the full type of the skin award animation config, so it can parse that config.
 */
package cn.galsalor.control

import cn.galsalor.entity.SkinAwardAnimationConfig
import com.google.gson.reflect.TypeToken

class SkinAwardConfigToken : TypeToken<SkinAwardAnimationConfig>() {}
