/*
 * STAND-IN, not the real service: the classroom's HTTP calls that HttpStandIn answers besides
 * ApiData's, written from the client's Retrofit interface (cn.galsalor.http.api.ApiService) and
 * entities (SkinLiteInfo, SkinInfo, Skin) only: the skin a school gives a lesson; and the classroom
 * snapshots the client uploads on the room's collect request (CosApi.uploadMonitorPic).
 */
package standin

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

class ClassroomApiData(http: HttpStandIn) {
    /** skin id -> the skin (Skin's JSON keys: "title", "background", "classroomWindow" ...). */
    val skins = ConcurrentHashMap<Int, Map<String, Any>>()
    /** (sid, lesson) -> the id of the skin the lesson uses; lessons not here use the client's own default. */
    val lessonSkins = ConcurrentHashMap<Pair<Long, Long>, Int>()
    /** (sid, lesson, uid) -> the monitor pictures uploaded: the fields as sent and the picture. */
    val monitorPictures = ConcurrentHashMap<Triple<Long, Long, Long>, CopyOnWriteArrayList<Pair<Map<String, String>, ByteArray>>>()
    private val ids = AtomicInteger(10)
    private val upTime = (System.currentTimeMillis() / 1000).toInt()

    /** Stores [skin] and makes it the skin of lesson [cid] of school [sid]; returns its id. */
    fun setLessonSkin(sid: Long, cid: Long, skin: Map<String, Any>): Int =
        ids.incrementAndGet().also { skins[it] = skin; lessonSkins[sid to cid] = it }

    init {
        val classin = "api/classin.api.php"
        http.action(classin, "getDefaultClassSkinId") { c ->
            mapOf("classSkinId" to (lessonSkins[c.long("SID") to c.long("CID")] ?: 0), "upTime" to upTime)
        }
        http.action(classin, "getClassSkinInfoByIdNew") { c ->
            val id = c.long("skinId").toInt()
            val skin = skins[id] ?: throw HttpStandIn.ApiError(30201, "no such skin")
            mapOf("classSkinId" to id, "skinInfo" to skin, "upTime" to upTime)
        }
        http.action("api/cos.api.php", "uploadMonitorPic") { c ->
            val (name, bytes) = c.files["picData"] ?: throw HttpStandIn.ApiError(10001, "missing picData")
            val key = Triple(c.long("SID"), c.long("CID"), c.long("UID"))
            val kept = monitorPictures.getOrPut(key) { CopyOnWriteArrayList() }.apply { add(c.fields to bytes) }
            // the picture's address: served from here
            val path = "monitor/${key.first}/${key.second}/${key.third}/${kept.size}-$name"
            http.put(path, bytes, "image/jpeg")
            http.baseUrl + path
        }
    }
}
