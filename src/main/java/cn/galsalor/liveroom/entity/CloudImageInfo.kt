package cn.galsalor.liveroom.entity

/**
 * An image picked in the cloud window (the JSON its page hands to onOpenImage): the cloud file id,
 * the file name and the address the image is shown from.
 */
class CloudImageInfo(
    var fileId: String? = null,
    var fileName: String? = null,
    var viewSrc: String? = null
)
