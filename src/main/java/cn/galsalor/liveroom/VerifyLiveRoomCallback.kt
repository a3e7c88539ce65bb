/*
 * Handles the reply to a live-room verification request. A successful reply carrying verify info
 * is passed to the consumer unless the user is still kicked out, in which case a toast shows
 * either a permanent ban or the remaining wait as hh:mm:ss against network time. A failed reply
 * has its result code turned into a message through errorResId, and an unknown code gets a generic
 * message plus the number. The activity is finished on every path that does not hand the info to
 * the consumer.
 */
package cn.galsalor.liveroom

import cn.galsalor.classin.contextholder.EOContextHolder
import cn.galsalor.common.util.NetworkTime
import cn.galsalor.commonview.utils.ToastUtils
import cn.galsalor.protocol.liveroom.RoomVerifyInfo
import cn.galsalor.protocol.liveroom.RoomVerifyReceived
import io.reactivex.functions.Consumer
import java.util.Locale

class VerifyLiveRoomCallback(
        private val roomActivity: ClassRoomActivity,
        private val consumer: Consumer<RoomVerifyInfo>
) : (RoomVerifyReceived?) -> Unit {

    // Maps a server result code to its message resource, or null for unknown codes
    private fun errorResId(code: Int): Int? {
        // Codes 1 to 9 and a block starting at 0x04040000 are mapped. Gaps in that block, such as
        // 0x04040017, fall to null, and some codes share a message, such as 0x0404003D and
        // 0x04040016.
        return when (code) {
            1 -> R.string.response_no_service
            2 -> R.string.response_packet_check_error
            3 -> R.string.response_protocol_version_does_not_support
            4 -> R.string.response_unknown_protocol_packet_type
            5 -> R.string.response_unknown_encryption_method
            6 -> R.string.response_off_line_processing_unknown_target
            7 -> R.string.response_the_protocol_data_too_large
            8 -> R.string.response_protocol_field_parsing
            9 -> R.string.response_database_Access_Error
            0x04040001 -> R.string.response_no_matching_item
            0x04040002 -> R.string.response_no_operation_permissions
            0x04040003 -> R.string.response_information_filling_in_error
            0x04040004 -> R.string.response_the_school_has_already_existed
            0x04040005 -> R.string.response_school_does_not_exist
            0x04040006 -> R.string.response_school_is_not_available
            0x04040007 -> R.string.response_the_course_does_not_exist
            0x04040008 -> R.string.response_courses_are_not_available
            0x04040009 -> R.string.response_the_course_has_been_purchased
            0x0404000A -> R.string.response_the_upper_shelf_has_reached_the_upper_limit
            0x0404000B -> R.string.response_the_course_has_been_on_the_shelf
            0x0404000C -> R.string.response_the_course_is_not_on_the_shelf
            0x0404000D -> R.string.response_the_students_in_the_course_upper_limit
            0x0404000E -> R.string.response_the_course_purchase_cut_off
            0x0404000F -> R.string.response_the_lecturer_does_not_exist
            0x04040010 -> R.string.response_students_do_not_exist
            0x04040011 -> R.string.response_non_purchase_course
            0x04040012 -> R.string.response_the_classroom_auditions_upper
            0x04040013 -> R.string.response_the_classroom_to_upper
            0x04040014 -> R.string.response_the_classroom_assistant_upper
            0x04040015 -> R.string.response_the_classroom_blackboard_upper
            0x04040016 -> R.string.response_single_lesson_was_deleted
            0x04040018 -> R.string.the_lesson_is_not_begin
            0x0404001A -> R.string.serverReturnedErrorCode_145
            0x04040026 -> R.string.user_not_classroom
            0x04040028 -> R.string.response_the_user_has_entered_other_classrooms
            0x0404002B -> R.string.room_error_code_0x0404002B
            0x0404002D -> R.string.response_single_lesson_is_reported
            0x04040036 -> R.string.response_the_school_was_reported
            0x04040037 -> R.string.response_school_arrears
            0x04040038 -> R.string.response_the_school_is_locked_up
            0x04040039 -> R.string.response_the_course_is_reported
            0x0404003A -> R.string.response_the_course_was_deleted
            0x0404003B -> R.string.response_the_course_has_expired
            0x0404003C -> R.string.response_single_lesson_is_reported
            0x0404003D -> R.string.response_single_lesson_was_deleted
            else -> null
        }

    }

    override fun invoke(received: RoomVerifyReceived?) {
        // A null reply is treated as a timeout: it is only logged, then the activity finishes with
        // no toast.
        if (received == null) {
            roomActivity.logger.error("校验超时")
        } else {
            if (received.resultCode == 0 && received.roomVerifyInfo != null) {
                val roomVerifyInfo: RoomVerifyInfo = received.roomVerifyInfo ?: return
                var msg: String? = null;
                // A kick-out with allowEnterTime -1 is permanent, and a positive value is a
                // re-entry moment compared with network time. A kicked-out flag with any other
                // value, such as 0, falls to the final else and the info is accepted.
                if (roomVerifyInfo.isKickedOut == 1.toByte() && roomVerifyInfo.allowEnterTime == -1) {
                    roomActivity.logger.info("verify lesson 用户被永久踢出教室")
                    msg = roomActivity.getString(R.string.user_kill_class_room)
                } else if (roomVerifyInfo.isKickedOut == 1.toByte() && roomVerifyInfo.allowEnterTime > 0) {
                    val time = NetworkTime.getInstance().intCurrentNetworkTime
                    // This is the remaining wait. For allowTime 3725 the text below is 01:02:05,
                    // since 3725/3600=1, 125/60=2 and 125%60=5.
                    val allowTime = roomVerifyInfo.allowEnterTime - time
                    if (allowTime > 0) {
                        val lessEnterTime = String.format(Locale.CHINA, "%02d:%02d:%02d", allowTime / 3600, (allowTime % 3600) / 60, allowTime%3600%60)
                        msg = roomActivity.getString(R.string.user_kill_class_room_enter_time, lessEnterTime)
                        val s = "verify lesson 用户被踢出教室：${msg}"
                        roomActivity.logger.info(s)
                    } else {
                        // The re-entry moment has passed, so the user may enter. Exceptions from
                        // the consumer are printed and swallowed, and the early return keeps the
                        // activity open.
                        try {
                            consumer.accept(roomVerifyInfo)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        return
                    }
                } else {
                    try {
                        this.consumer.accept(roomVerifyInfo)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    return
                }
                // This is reached only from the two kick-out messages, and it dismisses the
                // loading indicator before the activity is finished below.
                if (msg != null) {
                    ToastUtils.show(msg)
                    roomActivity.dismissLoading()
                }
            } else {
                val code = received.resultCode
                var msg = EOContextHolder.app().baseContext.getString(R.string.response_unknown_error);
                // Code 0 lands here only when roomVerifyInfo was null, so a fixed text replaces
                // the unknown-error message.
                if (code == 0) {
                    msg = "成功"
                } else {
                    errorResId(code)?.also {
                        msg = EOContextHolder.app().baseContext.getString(it)
                    } ?: kotlin.run {
                        msg = "${EOContextHolder.app().baseContext.getString(R.string.response_unknown_error)} : $code"
                    }
                }
                roomActivity.logger.error(msg)
                ToastUtils.show(msg)
            }
        }
        // Finishes the room for the timeout, kick-out and error paths; paths that hand the info to
        // the consumer return before this.
        roomActivity.finish()
    }
}
