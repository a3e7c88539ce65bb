package cn.galsalor.liveroom.entity

/**
 * One photo of a homework photo window (HomeworkPhotoDocument keeps a list of them as JSON): its
 * id, the image address, and the id of the whiteboard layer ("mole") drawn over it.
 */
class HomeWorkPhotoEditImageInfo(
    var id: String? = null,
    var src: String? = null,
    var whiteBoardMole: String? = null
)
