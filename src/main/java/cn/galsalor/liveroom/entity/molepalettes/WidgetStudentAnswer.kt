/*
 * Decodes a little-endian binary record for one board widget into a common header (type code,
 * stacking order, position, size, original size, two file strings and an uploader id) plus one
 * payload object chosen by the type code. parse2 is the entry point. It reads the header fields in
 * a fixed order from a single ByteBuffer, then switches on type and builds the matching nested
 * payload class, which either reads its own fields from the same buffer or is filled inline.
 * Because every read advances the shared buffer position, the read order here must match the
 * sender's byte layout exactly. EoH5Ppt can also write itself back to bytes, and EOEdu is filled
 * from JSON and can travel through an Android Parcel.
 */
package cn.galsalor.liveroom.entity.molepalettes

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import app.question.excel.EoExcel
import app.question.excel.EoScreenMirror
import cn.galsalor.common.util.JsonHelper
import cn.galsalor.common.util.StringUtil
import com.google.gson.annotations.SerializedName
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * 告诉学生作答的
 */
class WidgetStudentAnswer {

    /**
     * 返回 widget 的类型
     */
    var type: Int = 0
    /**
     * 返回磁条资源 zIndex
     */
    var zIndex: Int = 0
    /**
     * 磁条资源的 location.x
     */
    var x: Int = 0
    /**
     * 磁条资源的 location.y
     */
    var y: Int = 0
    /**
     * 磁条资源的 size.width
     */
    var width: Int = 0
    /**
     * 磁条资源的 size.height
     */
    var height: Int = 0
    /**
     * 原始资源的 original_width
     */
    var oWidth: Int = 0
    /**
     * 原始资源的 original_height
     */
    var oHeight: Int = 0
    /**
     * 磁条的fileId
     */
    var fileId: String? = null
    /**
     * Read straight after fileId, so its offset depends on how many bytes fileId took.
     */
    var fileName: String? = null
    /**
     * 返回磁条资源上传者的UID
     */
    var uid: Long = 0

    /**
     * Each payload field below is set only by the parse2 branch for its type code; parse2 does not
     * clear them, so reusing one instance for a second record keeps payloads from the earlier
     * call.
     */
    var picPPT: EoPicPpt? = null
    var h5PPT: EoH5Ppt? = null
    var eoMp4: EoMp4? = null
    var eoMp3: EoMp3? = null
    var eoPdf: EoPdf? = null
    var eoCoder: EoCoder? = null
    var eoWebApp: EoWebApp? = null
    /**
     * Uses the same EoH5Ppt layout as h5PPT but is filled by type 7 instead of type 1.
     */
    var v8PPT: EoH5Ppt? = null
    var eoEdu: EOEdu? = null

    /**
     * Shared by types 13, 14 and 16, whose layouts differ only in whether photoIndex is present.
     */
    var eoHomeworkPhotoEdit: EoHomeworkPhotoEdit? = null

    var eoScreenMirror: EoScreenMirror? = null

    var eoExcel : EoExcel? = null

    /**
     * Wraps bs without copying, so the caller's array is read in place. A record shorter than the
     * fields its type needs makes ByteBuffer throw BufferUnderflowException partway through,
     * leaving the header and any payload fields already assigned. The fixed part of the header is
     * eight 4-byte ints (32 bytes), followed by two strings and an 8-byte long.
     */
    fun parse2(bs: ByteArray) {
        val wrap = ByteBuffer.wrap(bs)
        // Must run before the first read: ByteBuffer defaults to big-endian, so bytes 01 00 00 00
        // would read as 16777216 instead of 1.
        wrap.order(ByteOrder.LITTLE_ENDIAN)
        this.type = wrap.int
        this.zIndex = wrap.int
        this.x = wrap.int
        this.y = wrap.int
        this.width = wrap.int
        this.height = wrap.int
        this.oWidth = wrap.int
        this.oHeight = wrap.int

        this.fileId = StringUtil.readString(wrap)
        this.fileName = StringUtil.readString(wrap)

        // Its offset is variable because it comes after the two strings read above.
        this.uid = wrap.long

        // Type codes not listed here, such as 9 to 12, fall to the empty else branch, which leaves
        // every payload field untouched and ignores any bytes still unread.
        when (this.type) {
            0 -> { // Pic ppt
                this.picPPT = EoPicPpt()
                this.picPPT!!.curPage = wrap.int
                this.picPPT!!.totalPage = wrap.int
                this.picPPT!!.pptStyle = StringUtil.readString(wrap)
            }
            1 -> { // H5 ppt
                this.h5PPT = EoH5Ppt()
                this.h5PPT!!.readFrom(wrap)
            }
            2 -> { // H5 mp4
                this.eoMp4 = EoMp4()
                this.eoMp4!!.playbackStatus = wrap.int
                this.eoMp4!!.playPosition = wrap.long
                this.eoMp4!!.fileUrl = StringUtil.readString(wrap)
                this.eoMp4!!.duration = wrap.long
            }
            3 -> { // H5 mp3
                this.eoMp3 = EoMp3()
                this.eoMp3!!.playbackStatus = wrap.int
                this.eoMp3!!.playPosition = wrap.long
                this.eoMp3!!.fileUrl = StringUtil.readString(wrap)
                this.eoMp3!!.duration = wrap.long
                this.eoMp3!!.title = StringUtil.readString(wrap)
                this.eoMp3!!.playSpeed = wrap.float
            }
            4 -> { // H5 pdf
                this.eoPdf = EoPdf()
                this.eoPdf!!.fileUrl = StringUtil.readString(wrap)
                this.eoPdf!!.currentPage = wrap.int
                this.eoPdf!!.position = wrap.int

                // The enabled flag is optional: it is read only if bytes remain after position.
                // When the record ends exactly here, enabled keeps its default of false.
                var isHaveEnable = wrap.position() != wrap.capacity()
                if (isHaveEnable) { // 容错 里面加个容错数据
                    // A single byte decides the flag; only the value 1 gives true, and any other
                    // byte value gives false.
                    this.eoPdf!!.enabled = wrap.get().toInt() == 1
                }
            }
            5 -> { // H5 Coder
                this.eoCoder = EoCoder()
                this.eoCoder!!.fileUrl = StringUtil.readString(wrap)
                this.eoCoder!!.status = StringUtil.readString(wrap)
            }
            6 -> { // H5 WebApp
                this.eoWebApp = EoWebApp()
                this.eoWebApp!!.appUrl = StringUtil.readString(wrap)
                this.eoWebApp!!.fileUrl = StringUtil.readString(wrap)
                this.eoWebApp!!.paletteStatus = StringUtil.readString(wrap)
                this.eoWebApp!!.resolution = StringUtil.readString(wrap)
            }
            7 -> { // H5 Ex Ppt
                this.v8PPT = EoH5Ppt()
                this.v8PPT!!.readFrom(wrap)
            }
            8 -> { // 互动课件
                // The whole payload is one string that is handed to JsonHelper as JSON for EOEdu;
                // its keys map onto the SerializedName names declared there.
                val set = StringUtil.readString(wrap)
                eoEdu =  JsonHelper.jsonToObject(set,EOEdu::class.java)
            }
            13, 14 -> {
                //新作业图片，老作业讲评图片
                this.eoHomeworkPhotoEdit = EoHomeworkPhotoEdit()
                //图片地址
                this.eoHomeworkPhotoEdit!!.photoJson = StringUtil.readString(wrap)
                //当前页面
                this.eoHomeworkPhotoEdit!!.photoIndex = wrap.int
                // After the index come one int (rotation) and four 8-byte doubles, so this tail
                // takes 4 + 32 = 36 bytes.
                this.eoHomeworkPhotoEdit!!.photoRotating = wrap.int
                this.eoHomeworkPhotoEdit!!.centerX = wrap.double
                this.eoHomeworkPhotoEdit!!.centerY = wrap.double
                this.eoHomeworkPhotoEdit!!.width = wrap.double
                this.eoHomeworkPhotoEdit!!.height = wrap.double
            }
            // Same as 13 and 14 except that no photoIndex int comes before the rotation, so
            // photoIndex keeps its default of 0.
            16 -> { //新作业批改图片
                this.eoHomeworkPhotoEdit = EoHomeworkPhotoEdit()
                //图片地址
                this.eoHomeworkPhotoEdit!!.photoJson = StringUtil.readString(wrap)
                this.eoHomeworkPhotoEdit!!.photoRotating = wrap.int
                this.eoHomeworkPhotoEdit!!.centerX = wrap.double
                this.eoHomeworkPhotoEdit!!.centerY = wrap.double
                this.eoHomeworkPhotoEdit!!.width = wrap.double
                this.eoHomeworkPhotoEdit!!.height = wrap.double
            }
            17 -> { // Excel
                var url = StringUtil.readString(wrap)
                var statusMsg =  StringUtil.readString(wrap)
                eoExcel = EoExcel(url,statusMsg)
            }
            15, 18 -> { // 投屏
                // Returning when no bytes remain leaves eoScreenMirror null, so callers can tell a
                // bare header from one carrying the flag.
                if(wrap.position() == wrap.capacity()){
                    return
                }
                var e = EoScreenMirror()
                this.eoScreenMirror = e
                // The raw byte is stored as-is rather than converted to a Boolean.
                e.isStartScreenMirror = wrap.get()
            }
            else -> {
            }
        }
    }

    /**
     * Lists the header and every payload field; payloads not set by parse2 appear as "null", which
     * is how StringBuilder.append renders a null reference.
     */
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("WidgetStudentAnswer{")
        sb.append("type=").append(type)
        sb.append(", zIndex=").append(zIndex)
        sb.append(", x=").append(x)
        sb.append(", y=").append(y)
        sb.append(", width=").append(width)
        sb.append(", height=").append(height)
        sb.append(", oWidth=").append(oWidth)
        sb.append(", oHeight=").append(oHeight)
        sb.append(", fileId='").append(fileId).append('\'')
        sb.append(", fileName='").append(fileName).append('\'')
        sb.append(", UID=").append(uid)
        sb.append(", picPPT=").append(picPPT)
        sb.append(", h5PPT=").append(h5PPT)
        sb.append(", eomp4=").append(eoMp4)
        sb.append(", eomp3=").append(eoMp3)
        sb.append(", eopdf=").append(eoPdf)
        sb.append(", eoCoder=").append(eoCoder)
        sb.append(", eoWebApp=").append(eoWebApp)
        sb.append(", v8PPT=").append(v8PPT)
        sb.append(", eoEdu=").append(eoEdu)
        sb.append(", mEoHomeworkPhotoEdit=").append(eoHomeworkPhotoEdit)

        sb.append(", eoScreenMirror=").append(this.eoScreenMirror)
        sb.append(", eoExcel=").append(this.eoExcel)
        sb.append('}')
        return sb.toString()
    }

    /**
     * 图片PPT
     */
    class EoPicPpt {
        var curPage: Int = 0
        var totalPage: Int = 0
        var pptStyle: String? = null //ppt风格

        override fun toString(): String {
            return "EOPicPPT : [  curPage =  $curPage;  totalPage =  $totalPage;  pptStyle =  $pptStyle; ]"
        }
    }

    /**
     * H5 PPT
     */
    class EoH5Ppt {
        var totalPage: Int = 0
        var statusMsg: String? = null
        /**
         * Defaults to "" rather than null. When readFrom finds no bytes left it keeps this value,
         * and toBytes then skips the field because the value is empty.
         */
        var fileUrl: String? = ""

        /**
         * Reads totalPage and statusMsg unconditionally, and fileUrl only when the position has
         * not reached the end of the backing array. For a buffer made by ByteBuffer.wrap, the
         * backing array length equals the buffer capacity.
         */
        fun readFrom(wrap: ByteBuffer) {
            this.totalPage = wrap.int
            this.statusMsg = StringUtil.readString(wrap)
            if (wrap.position() != wrap.array().size) {
                this.fileUrl = StringUtil.readString(wrap)
            }
        }

        /**
         * Counts 4 bytes for totalPage and 1 for the zero byte after statusMsg, plus whatever
         * getStringToByteLength reports for statusMsg. A non-empty fileUrl adds its length plus
         * another zero byte. Example: statusMsg reported as 3 with an empty fileUrl gives 4 + 1 +
         * 3 = 8.
         */
        fun getByteLength(): Int {
            var i = 4 + 1 // int +  \0
            i += StringUtil.getStringToByteLength(statusMsg)
            if (!TextUtils.isEmpty(fileUrl)) {
                i += StringUtil.getStringToByteLength(fileUrl) + 1
            }
            return i
        }

        /**
         * Allocates exactly getByteLength bytes and writes the fields in the order readFrom reads
         * them. getStringToBytes must return as many bytes as getStringToByteLength reports;
         * otherwise put throws BufferOverflowException or leaves trailing zero bytes. Both methods
         * use the same isEmpty test for fileUrl so the two stay in step.
         */
        fun toBytes(): ByteArray {
            val data = ByteBuffer.allocate(getByteLength())
            data.order(ByteOrder.LITTLE_ENDIAN)
            data.putInt(totalPage)
            data.put(StringUtil.getStringToBytes(statusMsg))
            data.put(0.toByte())
            if (!TextUtils.isEmpty(fileUrl)) {
                data.put(StringUtil.getStringToBytes(fileUrl))
                data.put(0.toByte())
            }
            return data.array()
        }

        override fun toString(): String {
            val sb = StringBuilder()
            sb.append("EOH5PPT{")
            sb.append("totalPage=").append(totalPage)
            sb.append(", statusMsg='").append(statusMsg).append('\'')
            sb.append(", fileUrl='").append(fileUrl).append('\'')
            sb.append('}')
            return sb.toString()
        }
    }

    /**
     * MP4
     */
    class EoMp4 {
        var playbackStatus: Int = 0
        var playPosition: Long = 0
        var fileUrl: String? = null
        var duration: Long = 0

        override fun toString(): String {
            return "EOMP4 : [  playbackStatus =  $playbackStatus;  playPosition =  $playPosition;  fileUrl =  $fileUrl;  duration =  $duration; ]"
        }
    }

    /**
     * MP3
     */
    class EoMp3 {
        var playbackStatus: Int = 0
        var playPosition: Long = 0
        var fileUrl: String? = null
        var duration: Long = 0
        var title: String? = null
        var playSpeed: Float = 0.toFloat()

        /**
         * Sums 4 + 8 for status and position, the url length plus 8 for duration, the title length
         * plus 4 for playSpeed, and then adds 2. Example: url reported as 10 and title as 5 gives
         * 12 + 18 + 9 + 2 = 41. parse2 does not use this value.
         */
        val byteLength: Int
            get() {
                var byteLength = 4 + 8
                byteLength += StringUtil.getStringToByteLength(fileUrl) + 8
                byteLength += StringUtil.getStringToByteLength(title) + 4
                byteLength += 2
                return byteLength
            }

        override fun toString(): String {
            val sb = StringBuilder()
            sb.append("EOMP3{")
            sb.append("playbackStatus=").append(playbackStatus)
            sb.append(", playPosition=").append(playPosition)
            sb.append(", fileUrl='").append(fileUrl).append('\'')
            sb.append(", duration=").append(duration)
            sb.append(", title='").append(title).append('\'')
            sb.append(", playSpeed=").append(playSpeed)
            sb.append('}')
            return sb.toString()
        }
    }

    /**
     * PDF
     */
    class EoPdf {
        var fileUrl: String? = null
        var currentPage: Int = 0
        var position: Int = 0
        /**
         * Changed only when the optional trailing byte is present; it is not included in toString.
         */
        var enabled: Boolean = false

        override fun toString(): String {
            return "EOPDF : [  fileUrl =  $fileUrl;  currentPage =  $currentPage;  position =  $position; ]"
        }
    }

    /**
     * H5 Coder
     */
    class EoCoder {
        var fileUrl: String? = null //代码Url
        var status: String? = null

        override fun toString(): String {
            return "EOCoder : [  fileUrl =  $fileUrl;  status =  $status;  syncScroll =  ; ]"
        }
    }

    /**
     * H5 WebApp
     */
    class EoWebApp {
        var appUrl: String? = null
        var fileUrl: String? = null
        var paletteStatus: String? = null
        var resolution: String? = null //分辨率比例

        /**
         * Adds 4 to the reported lengths of the four strings. Example: lengths 10, 20, 3 and 5
         * give 4 + 38 = 42. parse2 does not use this value.
         */
        val byteLength: Int
            get() {
                var byteLength = 0
                byteLength += 4 + StringUtil.getStringToByteLength(appUrl)
                byteLength += StringUtil.getStringToByteLength(fileUrl)
                byteLength += StringUtil.getStringToByteLength(paletteStatus)
                byteLength += StringUtil.getStringToByteLength(resolution)
                return byteLength
            }

        override fun toString(): String {
            return "EOWebApp : [  appUrl =  $appUrl;  fileUrl =  $fileUrl;  paletteStatus =  $paletteStatus;  resolution =  $resolution; ]"
        }
    }


    /**
     * 新作业，老作业图片批改
     */
    class EoHomeworkPhotoEdit {
        var photoJson: String? = null
        /**
         * Filled only for types 13 and 14.
         */
        var photoIndex: Int = 0

        var photoRotating: Int = 0//图片旋转角度
        var centerX: Double = 0.toDouble()//批改整个图片框架中心X坐标
        var centerY: Double = 0.toDouble()//批改整个图片框架中心Y坐标
        var width: Double = 0.toDouble()//批改整个图片框架宽度
        var height: Double = 0.toDouble()//批改整个图片框架高度


        override fun toString(): String {
            return ("EoHomeworkPhotoEdit : [  photoJson =  " + photoJson + ";  photoIndex =  " + photoIndex
                    + ";  photoRotating =  " + photoRotating
                    + ";  centerX =  " + centerX
                    + ";  centerY =  " + centerY
                    + ";  width =  " + width
                    + ";  height =  " + height
                    + "; ]")
        }

    }

    /**
     * Populated either by JsonHelper through the SerializedName keys or from a Parcel. The Parcel
     * constructor and writeToParcel must keep the same field order, or fields shift into the wrong
     * properties.
     */
    class EOEdu : Parcelable {
        /** url : 新互动练习的url */
        @SerializedName("url") var url: String? = null
        /**
         * Kotlin would name the Java getter of a Boolean property called uid getUid(); this
         * annotation gives Java callers isUid() instead, and the same pattern applies to the flags
         * below.
         */
        @get:JvmName("isUid")
        @SerializedName("uid") var uid: Boolean = false
        @get:JvmName("isNickname")
        @SerializedName("nickname") var nickname: Boolean = false
        @get:JvmName("isIdentity")
        @SerializedName("identity") var identity: Boolean = false
        @SerializedName("title") var title: String? = null
        @SerializedName("size") var size: String? = null
        @get:JvmName("isClassin_authority")
        @SerializedName("classin_authority") var classin_authority: Boolean = false

        constructor() {}

        /**
         * Reads in the exact order writeToParcel writes: one string, three flag bytes, two
         * strings, then one more flag byte. Any non-zero byte counts as true.
         */
        constructor(`in`: Parcel) {
            url = `in`.readString()
            uid = `in`.readByte().toInt() != 0
            nickname = `in`.readByte().toInt() != 0
            identity = `in`.readByte().toInt() != 0
            title = `in`.readString()
            size = `in`.readString()
            classin_authority = `in`.readByte().toInt() != 0
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, i: Int) {
            parcel.writeString(url)
            // Booleans go into the Parcel as a single byte, 1 for true and 0 for false, which the
            // Parcel constructor reads back.
            parcel.writeByte((if (uid) 1 else 0).toByte())
            parcel.writeByte((if (nickname) 1 else 0).toByte())
            parcel.writeByte((if (identity) 1 else 0).toByte())
            parcel.writeString(title)
            parcel.writeString(size)
            parcel.writeByte((if (classin_authority) 1 else 0).toByte())
        }

        /**
         * Serializes this object through JsonHelper; parse accepts the result, so the two form a
         * round trip.
         */
        fun getEncodeString(): String {
            return JsonHelper.objectToJson(this);
        }

        /**
         * Decodes into a temporary instance and then copies all seven properties onto this one, so
         * an existing reference is updated in place instead of being replaced.
         */
        fun parse(encodeString: String) {
            var o  = JsonHelper.jsonToObject(encodeString,EOEdu::class.java)
            url = o.url
            uid = o.uid
            nickname = o.nickname
            identity = o.identity
            title = o.title
            size = o.size
            classin_authority = o.classin_authority
        }

        override fun toString(): String {
            val sb = StringBuilder()
            sb.append("EOEdu{")
            sb.append("url='").append(url).append('\'')
            sb.append(", uid=").append(uid)
            sb.append(", nickname=").append(nickname)
            sb.append(", identity=").append(identity)
            sb.append(", title='").append(title).append('\'')
            sb.append(", size='").append(size).append('\'')
            sb.append(", classin_authority=").append(classin_authority)
            sb.append('}')
            return sb.toString()
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<EOEdu> = object : Parcelable.Creator<EOEdu> {
                override fun createFromParcel(`in`: Parcel): EOEdu {
                    return EOEdu(`in`)
                }

                // Returns an array of the requested size with every slot null; Parcel fills the
                // slots afterwards.
                override fun newArray(size: Int): Array<EOEdu?> {
                    return arrayOfNulls(size)
                }
            }

        }
    }
}
