/*
 * Every read of skin, settings or themeColor falls back to a freshly built default Skin while
 * cachedSkin is null, so each read before loading gets a new instance.
 */
package app.evaluate

import cn.galsalor.entity.Skin

/**
 * The classroom's current skin, as the chat panel and the save-board window read it. Until a skin
 * has been loaded the defaults of Skin apply (no chat cooldown, the default board background).
 * SkinInfoCallback's loaded skin belongs in cachedSkin (its `room.skin.data.SkinStore` is this
 * holder).
 */
object ChatSettings {
    @JvmField
    val logger = cn.galsalor.logger.LoggerFactory.getLogger("skin")

    @JvmStatic
    var cachedSkin: Skin? = null

    val skin: Skin
        get() = cachedSkin ?: Skin()

    /**
     * Another name for skin, with the same lookup and fallback.
     */
    val settings: Skin
        get() = skin

    /** The board background colour of the skin, e.g. "#202020". */
    fun themeColor(): String = skin.background.color
}
