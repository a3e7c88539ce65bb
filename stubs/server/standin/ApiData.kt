/*
 * STAND-IN, not the real service: the data behind HttpStandIn's API calls (accounts and verify
 * codes, the cloud disk, schools with their address books, meeting links, device checks and network reports), written from the client's
 * Retrofit interfaces (cn.galsalor.http.api) and entities only. Each call reads and changes what the
 * earlier calls stored; field names are those the client's Gson entities read.
 */
package standin

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong
import kotlin.random.Random

/**
 * The init block registers every action on http while the object is built, so all handlers exist
 * once the constructor returns. Each handler reads the call's fields from c and either returns a
 * value for the reply or throws HttpStandIn.ApiError with an error number and message.
 */
class ApiData(private val http: HttpStandIn) {
    /**
     * Stored in users under the mobile, so user(uid) finds a user only by scanning the values.
     */
    class User(val uid: Long, val mobile: String, var password: String) {
        var realname = ""
        var sex = 0
        var avatar: String? = null
    }

    /**
     * A parent of 0 marks a user's root folder (see root); every other folder points at the id of
     * an existing folder.
     */
    class Folder(val id: Long, val uid: Long, val parent: Long, var name: String)
    /**
     * The whole content stays in memory; getFolderList and shareFile report the size as
     * bytes.size.
     */
    class FileItem(val id: Long, val uid: Long, var folder: Long, var name: String, val bytes: ByteArray)
    /**
     * departments holds the department ids given to addStaff, in the order passed.
     */
    class Staff(val id: Long, val uid: Long, val account: String, val name: String, val departments: LongArray)

    val users = ConcurrentHashMap<String, User>()
    /** The last code "sent" to each mobile, as a test would read it from the message. */
    val sentCodes = ConcurrentHashMap<String, String>()
    val folders = ConcurrentHashMap<Long, Folder>()
    val files = ConcurrentHashMap<Long, FileItem>()
    /**
     * share id -> file id; shareFile looks up an existing entry for a file before making a new
     * one, so each file keeps one share id.
     */
    val shares = ConcurrentHashMap<Long, Long>()
    /** uid -> (school id -> name) of the schools the user joined. */
    val joinedSchools = ConcurrentHashMap<Long, MutableMap<Long, String>>()
    /** school id -> departments (id, name, parent). */
    val departments = ConcurrentHashMap<Long, MutableList<Triple<Long, String, Long>>>()
    /**
     * school id -> its staff in the order addStaff added them.
     */
    val staff = ConcurrentHashMap<Long, MutableList<Staff>>()
    /** The lessons that editCourseClass changes: RoomServer.lessons when the two stand-ins serve one app. */
    var lessons: MutableMap<Triple<Long, Long, Long>, RoomServer.Lesson> = ConcurrentHashMap()
    /** The chats whose member nicknames updateClusterMemberNickname sets: RoomServer.chat.clusters when both serve one app. */
    var clusters: Map<Pair<Long, Short>, ClusterStandIn.Cluster> = emptyMap()
    /** (sid, lesson, student uid) -> the teacher's star count and comment. */
    val teacherComments = ConcurrentHashMap<Triple<Long, Long, Long>, Pair<Int, String>>()
    /** uid -> the device checks uploaded (uploadAutoCheck), each with its fields as sent. */
    val autoChecks = ConcurrentHashMap<Long, CopyOnWriteArrayList<Map<String, String>>>()
    /** uid -> the network reports uploaded (uploadNetworkInfo), each with its fields as sent. */
    val networkInfos = ConcurrentHashMap<Long, CopyOnWriteArrayList<Map<String, String>>>()
    /**
     * One counter serves users, folders, files, staff and shares, so their ids never collide with
     * each other; the first id handed out is 5001.
     */
    private val ids = AtomicLong(5000)
    /**
     * Seconds, truncated from milliseconds and read fresh on every use; for example, 12_345_678 ms
     * gives 12_345.
     */
    private val now get() = (System.currentTimeMillis() / 1000).toInt()

    /**
     * Putting the user under its mobile replaces any earlier user with the same mobile; the new
     * user is returned.
     */
    fun addUser(uid: Long, mobile: String, password: String) = User(uid, mobile, password).also { users[mobile] = it }

    /**
     * Joining the same school again only replaces the stored name.
     */
    fun joinSchool(uid: Long, sid: Long, name: String) { joinedSchools.getOrPut(uid) { ConcurrentHashMap() }[sid] = name }

    /**
     * Departments are listed in the order added; nothing checks that an id is unique within a
     * school.
     */
    fun addDepartment(sid: Long, id: Long, name: String, parent: Long = 0) {
        departments.getOrPut(sid) { mutableListOf() } += Triple(id, name, parent)
    }

    /**
     * The staff entry's id comes from the shared counter and differs from the uid passed in.
     */
    fun addStaff(sid: Long, uid: Long, account: String, name: String, vararg departments: Long) {
        staff.getOrPut(sid) { mutableListOf() } += Staff(ids.incrementAndGet(), uid, account, name, departments)
    }

    private fun user(uid: Long) = users.values.firstOrNull { it.uid == uid } ?: throw HttpStandIn.ApiError(20001, "no such user")

    /**
     * An empty code is refused even when no code was sent. The stored code is not removed here, so
     * verifyCode can be called repeatedly; only register and resetPassword remove it, after they
     * succeed.
     */
    private fun checkCode(mobile: String, code: String) {
        if (code.isEmpty() || sentCodes[mobile] != code) throw HttpStandIn.ApiError(20002, "wrong verify code")
    }

    /**
     * The root is made the first time it is asked for and stored; later calls find it by parent 0.
     * createFolder never gives a folder parent 0, because every parent id is at least 5001.
     */
    private fun root(uid: Long): Folder =
        folders.values.firstOrNull { it.uid == uid && it.parent == 0L } ?: Folder(ids.incrementAndGet(), uid, 0L, "").also { folders[it.id] = it }

    /**
     * A folder that belongs to another uid gives the same 30001 as one that does not exist; file()
     * does the same with 30002.
     */
    private fun folder(uid: Long, id: Long) = folders[id]?.takeIf { it.uid == uid } ?: throw HttpStandIn.ApiError(30001, "no such folder")

    private fun file(uid: Long, id: Long) = files[id]?.takeIf { it.uid == uid } ?: throw HttpStandIn.ApiError(30002, "no such file")

    /**
     * Takes every run of digits, whatever separates them; for example, "12,34" or "[12, 34]" both
     * give [12, 34].
     */
    private fun ids(text: String) = Regex("\\d+").findAll(text).map { it.value.toLong() }.toList()

    init {
        val uc = "uc/classin_uc.php"
        // Six digits with leading zeros kept (42 becomes "000042"); a new send replaces the code
        // stored for that telephone.
        http.action(uc, "sendVerifyCode") { c -> sentCodes[c.text("telephone")] = "%06d".format(Random.nextInt(1_000_000)); "" }
        http.action(uc, "verifyCode") { c -> checkCode(c.text("telephone"), c.text("code")); "" }
        http.action(uc, "checkPhoneRegistered") { c -> if (users.containsKey(c.text("telephone"))) "1" else "0" }
        // The code is checked before the duplicate, so a wrong code gives 20002 even for a
        // registered mobile. The new uid is returned as text.
        http.action(uc, "register") { c ->
            val mobile = c.text("telephone")
            checkCode(mobile, c.text("code"))
            if (users.containsKey(mobile)) throw HttpStandIn.ApiError(20003, "already registered")
            sentCodes.remove(mobile)
            addUser(ids.incrementAndGet(), mobile, c.text("password")).uid.toString()
        }
        http.action(uc, "resetPassword") { c ->
            val mobile = c.text("telephone")
            checkCode(mobile, c.text("code"))
            // Mismatched passwords are refused before the user is looked up, so an unknown mobile
            // with differing passwords gives 20004, not 20001.
            if (c.text("password") != c.text("confirmPassword")) throw HttpStandIn.ApiError(20004, "passwords differ")
            val user = users[mobile] ?: throw HttpStandIn.ApiError(20001, "no such user")
            sentCodes.remove(mobile)
            user.password = c.text("password"); ""
        }
        // The old password is compared as plain text against the stored one.
        http.action(uc, "changePassword") { c ->
            val user = user(c.long("UID"))
            if (user.password != c.text("oldPassword")) throw HttpStandIn.ApiError(20005, "old password wrong")
            user.password = c.text("newPassword"); ""
        }
        // A sex field that is not an integer makes toInt throw NumberFormatException instead of an
        // ApiError.
        http.action(uc, "updateUserInfo") { c ->
            user(c.long("UID")).apply { realname = c.text("realname"); sex = c.text("sex").toInt() }; ""
        }
        http.action(uc, "updateAvatar") { c ->
            val user = user(c.long("UID"))
            val (name, bytes) = c.files["Filedata"] ?: throw HttpStandIn.ApiError(10001, "missing Filedata")
            val path = "avatar/${user.uid}/$name"
            // The content type comes from the extension ("me.png" gives "image/png"); a name with
            // no dot gives "image/" followed by the whole name.
            http.put(path, bytes, "image/" + name.substringAfterLast('.'))
            user.avatar = http.baseUrl + path
            // All four sizes point to the one uploaded picture.
            mapOf("Path" to user.avatar, "Lpic" to user.avatar, "Mpic" to user.avatar, "Spic" to user.avatar)
        }

        val cloud = "api/cloud.api.php"
        // Both keys carry the same root id, which is created on first call.
        http.action(cloud, "getTopFolderId") { c -> root(c.long("UID")).let { mapOf("topFolderId" to it.id, "folderId" to it.id) } }
        // Subfolders and files are each sorted by id, which is their creation order; hasSub is 1
        // when any folder names the subfolder as parent. With two subfolders and three files,
        // total_num is 5. uptime is the current time, not the upload time.
        http.action(cloud, "getFolderList") { c ->
            val uid = c.long("UID")
            val id = folder(uid, c.long("folderId")).id
            val subs = folders.values.filter { it.parent == id }.sortedBy { it.id }.map { f ->
                mapOf("folder_id" to f.id, "folder_name" to f.name, "hasSub" to if (folders.values.any { it.parent == f.id }) 1 else 0)
            }
            val list = files.values.filter { it.folder == id }.sortedBy { it.id }.map {
                mapOf("id" to it.id, "file_name" to it.name, "file_size" to "${it.bytes.size}", "file_size_number" to it.bytes.size, "uptime" to now)
            }
            mapOf("folder_list" to subs, "file_list" to list, "total_num" to subs.size + list.size)
        }
        // The name must not be blank or already used by a sibling folder; the new folder takes the
        // parent's owner.
        http.action(cloud, "createFolder") { c ->
            val parent = folder(c.long("UID"), c.long("folderId"))
            val name = c.text("folderName")
            if (name.isBlank() || folders.values.any { it.parent == parent.id && it.name == name }) throw HttpStandIn.ApiError(30003, "bad folder name")
            val f = Folder(ids.incrementAndGet(), parent.uid, parent.id, name).also { folders[it.id] = it }
            mapOf("folder_id" to f.id, "folderId" to f.id, "folderName" to f.name)
        }
        http.action(cloud, "renameFolder") { c -> folder(c.long("UID"), c.long("folderId")).name = c.text("folderName"); null }
        http.action(cloud, "renameFile") { c -> file(c.long("UID"), c.long("fileId")).name = c.text("fileName"); null }
        // drop removes subfolders depth first, then the folder's files, then the folder itself.
        // Only the listed top ids are checked against the uid. A listed id that fails its check
        // throws after the earlier ids are already deleted, and those deletions stay.
        http.action(cloud, "batchDel") { c ->
            val uid = c.long("UID")
            fun drop(id: Long) {
                folders.values.filter { it.parent == id }.forEach { drop(it.id) }
                files.values.filter { it.folder == id }.forEach { files.remove(it.id) }
                folders.remove(id)
            }
            ids(c.fields["folderStr"].orEmpty()).forEach { drop(folder(uid, it).id) }
            ids(c.fields["fileStr"].orEmpty()).forEach { files.remove(file(uid, it).id) }
            null
        }
        // An empty upload is refused with 30004; the file takes the target folder's owner.
        http.action(cloud, "uploadFile") { c ->
            val target = folder(c.long("UID"), c.long("folderId"))
            val (name, bytes) = c.files["Filedata"] ?: throw HttpStandIn.ApiError(10001, "missing Filedata")
            if (bytes.isEmpty()) throw HttpStandIn.ApiError(30004, "empty file")
            val f = FileItem(ids.incrementAndGet(), target.uid, target.id, name, bytes).also { files[it.id] = it }
            mapOf("file_id" to f.id, "file_name" to f.name)
        }
        // The bytes are put again under the same path on every call, and the full address is
        // returned as plain text.
        http.action(cloud, "downloadFile") { c ->
            // the file's address: its bytes, served from here
            val f = files[c.long("fileId")] ?: throw HttpStandIn.ApiError(30002, "no such file")
            val path = "cloud/${f.id}/${f.name}"
            http.put(path, f.bytes, "application/octet-stream")
            http.baseUrl + path
        }
        // Sharing the same file twice returns the first share id. fileExtension is empty when the
        // name has no dot, because of the "" default.
        http.action(cloud, "shareFile") { c ->
            val f = file(c.long("UID"), c.long("fileId"))
            val shareId = shares.entries.firstOrNull { it.value == f.id }?.key ?: ids.incrementAndGet().also { shares[it] = f.id }
            mapOf("shareId" to shareId, "fileName" to f.name, "fileExtension" to f.name.substringAfterLast('.', ""),
                "fileSize" to f.bytes.size, "uid" to f.uid, "shareUid" to f.uid, "resourceId" to f.id, "resourceName" to f.name,
                "shareTime" to now, "folderId" to f.folder)
        }

        // One loop registers both report actions with the same handler shape. Each stores the
        // call's fields as sent and replies with the user's count after adding, so a user's third
        // report replies "3".
        for ((action, kept) in listOf("uploadAutoCheck" to autoChecks, "uploadNetworkInfo" to networkInfos)) {
            http.action("api/client.api.php", action) { c ->
                "${kept.getOrPut(c.long("UID")) { CopyOnWriteArrayList() }.apply { add(c.fields) }.size}" // the reports kept for the user
            }
        }
        // Every joined school gets the same fixed status, identity and service values.
        http.action("api/school.api.php", "getJoinedSchoolList") { c ->
            val list = joinedSchools[c.long("UID")].orEmpty().map { (sid, name) ->
                mapOf("SID" to sid, "schoolName" to name, "status" to 1, "identity" to 1, "isDefault" to 0, "serviceState" to 1)
            }
            mapOf("totalNum" to list.size, "schoolList" to list)
        }
        // sortNum is the department's position in insertion order, and dept is the staff entry's
        // department id array.
        http.action("api/addressbook.api.php", "getCompanyAddressBook") { c ->
            val sid = c.long("SID")
            mapOf(
                "departmentList" to departments[sid].orEmpty().mapIndexed { i, (id, name, parent) ->
                    mapOf("departmentId" to id, "departmentName" to name, "parentId" to parent, "sortNum" to i, "addtime" to now)
                },
                "memberList" to staff[sid].orEmpty().map {
                    mapOf("id" to it.id, "uid" to it.uid, "account" to it.account, "name" to it.name, "addtime" to now,
                        "status" to 1, "dept" to it.departments)
                })
        }
        val classin = "api/classin.api.php"
        // Each element of classJson is answered on its own, and errno 1 means success. A lesson
        // changes only if it exists and its end is after its start; for example, classBtime 1000
        // and classEtime 4600 store startTime 1000 and lengthSeconds 3600.
        http.action(classin, "editCourseClass") { c ->
            val sid = c.long("SID")
            val courseId = c.long("clientCourseId")
            com.google.gson.JsonParser.parseString(c.text("classJson")).asJsonArray.map { it.asJsonObject }.map { e ->
                val key = Triple(sid, courseId, e["clientClassId"].asLong)
                val lesson = lessons[key]
                val start = e["classBtime"].asInt
                val end = e["classEtime"].asInt
                val ok = lesson != null && end > start
                if (ok) lessons[key] = lesson!!.copy(startTime = start, lengthSeconds = end - start)
                mapOf("classId" to key.third, "errno" to if (ok) 1 else 30101, "error" to if (ok) "" else "no such lesson or bad time")
            }
        }
        // The QR address is the class link with ".png" added.
        http.action(classin, "getMeetingClassUrl") { c ->
            val key = Triple(c.long("SID"), c.long("clientCourseId"), c.long("clientClassId"))
            if (!lessons.containsKey(key)) throw HttpStandIn.ApiError(30102, "no such lesson")
            val link = "${http.baseUrl}class/${key.first}/${key.second}/${key.third}"
            mapOf("meetingClassId" to "${key.third}", "meetingQRCodeUrl" to "$link.png", "meetingClassUrl" to link)
        }
        // A starNum that is not an integer makes toInt throw; a later comment replaces the earlier
        // one for the same key.
        http.action(classin, "updateTeacherComment") { c ->
            teacherComments[Triple(c.long("SID"), c.long("classId"), c.long("studentUid"))] = c.text("starNum").toInt() to c.text("comment"); ""
        }
        // commentTimestamp is 0 whenever stars is 0, so a stored zero-star comment also reports 0.
        http.action(classin, "getTeacherComment") { c ->
            // none yet: no stars and an empty comment (the rating screen opens on them)
            val (stars, comment) = teacherComments[Triple(c.long("SID"), c.long("classId"), c.long("studentUid"))] ?: (0 to "")
            mapOf("starNum" to stars, "comment" to comment, "commentTimestamp" to if (stars == 0) 0 else now)
        }
        // The cluster is found by id and type, and the caller must be one of its members, or the
        // call fails with 40001. Each listed uid gets its nickname only if it is a member;
        // otherwise its entry carries errno 40002 and nothing changes.
        http.action("api/cluster.api.php", "updateClusterMemberNickname") { c ->
            val cluster = clusters[c.long("clusterId") to c.text("clusterType").toShort()]?.takeIf { c.long("UID") in it.members }
                ?: throw HttpStandIn.ApiError(40001, "no such cluster")
            com.google.gson.JsonParser.parseString(c.text("members")).asJsonArray.map { it.asJsonObject }.map { e ->
                val uid = e["uid"].asLong
                val name = e["nickname"].asString
                val ok = uid in cluster.members
                if (ok) cluster.nicknames[uid] = name
                mapOf("uid" to uid, "nickname" to name, "error_info" to mapOf("errno" to if (ok) 1 else 40002, "error" to ""))
            }
        }
        // Answers for any ids without looking up a lesson, unlike getMeetingClassUrl, and uses a
        // meeting/ path in place of class/.
        http.action("api/meeting.api.php", "getMeetingEnterMethod") { c ->
            val link = "${http.baseUrl}meeting/${c.long("SID")}/${c.long("clientCourseId")}/${c.long("clientClassId")}"
            mapOf("publicClassId" to "${c.long("clientClassId")}", "publicQRCodeUrl" to "$link.png", "publicClassUrl" to link)
        }
    }
}
