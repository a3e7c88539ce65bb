package cn.galsalor.liveroom.interfaces

/**
 * Outcome of ClassRoomLaunch's checks before the classroom page opens.
 */
interface IEnterIntoClassRoomListener {
    /** The lesson cannot be entered now; error is the text shown to the user. */
    fun enterIntoClassRoomError(error: String?)

    /** The checks passed and the classroom page is being opened. */
    fun enterIntoClassRoomSucceed()
}
