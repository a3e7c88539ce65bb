/*
 * Converts the MessageElem property of ObjectBox entities to and from a JSON string with Gson.
 * Writing serializes the element's runtime class. Reading parses the text once just to get its
 * elem_type string, maps that string to a concrete element class, and then has Gson deserialize
 * the whole text into that class. The round trip lands on the same class only because each element
 * class passes its ImElemType name to MessageElem, and that name is written under elem_type;
 * IMEmotionElem, for example, passes EMOTION.name.
 */
package cn.galsalor.storage.database.convert

import cn.galsalor.storage.database.entity.im.IMBannedElem
import cn.galsalor.storage.database.entity.im.IMCardElem
import cn.galsalor.storage.database.entity.im.IMChangeElem
import cn.galsalor.storage.database.entity.im.IMClassCardElem
import cn.galsalor.storage.database.entity.im.IMEmotionElem
import cn.galsalor.storage.database.entity.im.IMEventElem
import cn.galsalor.storage.database.entity.im.IMFileElem
import cn.galsalor.storage.database.entity.im.IMImageElem
import cn.galsalor.storage.database.entity.im.IMKiMeetingElem
import cn.galsalor.storage.database.entity.im.IMMeetingElem
import cn.galsalor.storage.database.entity.im.IMRevokeElem
import cn.galsalor.storage.database.entity.im.IMShieldElem
import cn.galsalor.storage.database.entity.im.IMShieldedElem
import cn.galsalor.storage.database.entity.im.IMTaskElem
import cn.galsalor.storage.database.entity.im.IMTempRoomElem
import cn.galsalor.storage.database.entity.im.IMTestPagerElem
import cn.galsalor.storage.database.entity.im.IMTestQuestionsElem
import cn.galsalor.storage.database.entity.im.IMTextElem
import cn.galsalor.storage.database.entity.im.IMVideoElem
import cn.galsalor.storage.database.entity.im.IMVoiceElem
import cn.galsalor.storage.database.entity.im.ImElemType
import cn.galsalor.storage.database.entity.im.MessageElem
import com.google.gson.Gson
import com.google.gson.JsonParser
import io.objectbox.converter.PropertyConverter

/**
 * Stores a message element as JSON. Reading picks the element class from the element's own
 * elem_type (a revoked or shielded message keeps its original element); a type with no element
 * class reads back as a plain MessageElem.
 */
class MessageElemTypeConvert : PropertyConverter<MessageElem, String> {

    /**
     * One Gson instance serves both directions and keeps no per-call state here.
     */
    private val gson = Gson()

    override fun convertToEntityProperty(databaseValue: String?): MessageElem? {
        // A null column value and an empty one both read back as a null element, before any
        // parsing.
        if (databaseValue.isNullOrEmpty()) return null
        // A missing elem_type or a JSON null one gives a null elemType, which falls to the else
        // branch. The text must be a JSON object, or asJsonObject throws.
        val elemType = JsonParser.parseString(databaseValue).asJsonObject.get("elem_type")
            ?.takeUnless { it.isJsonNull }?.asString
        // Matching is against enum names, so renaming an ImElemType constant makes stored rows of
        // that kind read back as plain MessageElem. Both SHIELD kinds share one class, as do both
        // SHIELDED kinds. REVOKED, NON_MEMBER, UNKNOWN and any unlisted string take the else
        // branch.
        val type = when (elemType) {
            ImElemType.TEXT.name -> IMTextElem::class.java
            ImElemType.IMAGE.name -> IMImageElem::class.java
            ImElemType.TEMP_ROOM.name -> IMTempRoomElem::class.java
            ImElemType.CARD.name -> IMCardElem::class.java
            ImElemType.VOICE.name -> IMVoiceElem::class.java
            ImElemType.VIDEO.name -> IMVideoElem::class.java
            ImElemType.FILE.name -> IMFileElem::class.java
            ImElemType.EVENT.name -> IMEventElem::class.java
            ImElemType.EMOTION.name -> IMEmotionElem::class.java
            ImElemType.TASK.name -> IMTaskElem::class.java
            ImElemType.TEST_QUESTIONS.name -> IMTestQuestionsElem::class.java
            ImElemType.TEST_PAGER.name -> IMTestPagerElem::class.java
            ImElemType.FREE_MEETING.name -> IMMeetingElem::class.java
            ImElemType.MEETING.name -> IMKiMeetingElem::class.java
            ImElemType.CLASS_CARD.name -> IMClassCardElem::class.java
            ImElemType.BANNED.name -> IMBannedElem::class.java
            ImElemType.REVOKE.name -> IMRevokeElem::class.java
            ImElemType.CHANGE.name -> IMChangeElem::class.java
            ImElemType.SHIELD.name, ImElemType.SHIELD_SENSITIVE.name -> IMShieldElem::class.java
            ImElemType.SHIELDED.name, ImElemType.SHIELDED_SENSITIVE.name -> IMShieldedElem::class.java
            else -> MessageElem::class.java
        }
        // Gson fills the chosen class from the full text, so subclass fields are dropped when the
        // base class is chosen. For example, {"elem_type":"EMOTION","face_id":3} becomes an
        // IMEmotionElem with faceId 3.
        return gson.fromJson(databaseValue, type)
    }

    override fun convertToDatabaseValue(entityProperty: MessageElem?): String? {
        // Null stays null. Otherwise Gson writes the element's runtime class, so subclass fields
        // are stored too.
        return entityProperty?.let { gson.toJson(it) }
    }
}
