/*
 * Gives top-level shortcuts that run a block on one controller held by ControlFactory, and each
 * shortcut has a suspend twin. The account, basic and live-room shortcuts return R directly,
 * because those controllers always exist, the live-room one being built on first use. The others
 * return R?, and skip the block and give null while the controller has not been created. JvmName
 * sets the class name ControlFactoryKt for Java callers.
 */
@file:JvmName("ControlFactoryKt")

package cn.galsalor.control

/**
 * The account controller is created with the factory, so the block always runs.
 */
fun <R> accountController(block: AccountController.() -> R): R {
  return ControlFactory.mAccountController.run {
    block()
  }
}

/**
 * run is inline, so the suspend block can be called here, with the controller as receiver.
 */
suspend fun <R> accountControllerSuspend(block: suspend AccountController.() -> R): R {
  return ControlFactory.mAccountController.run {
    block()
  }
}

fun <R> basicController(block: BasicController.() -> R): R {
  return ControlFactory.mBasicController.run(block)
}

suspend fun <R> basicControllerSuspend(block: suspend BasicController.() -> R): R {
  return ControlFactory.mBasicController.run {
    block()
  }
}

/**
 * Gives null until loggedInit has created the snapshot controller, which it does only in MODE_APP.
 */
fun <R> snapshotController(block: (SnapshotController) -> R): R? {
  return ControlFactory.getSnapshotController(block)
}

/**
 * Reads the field directly, because getSnapshotController only accepts a non-suspend block.
 */
suspend fun <R> snapshotControllerSuspend(block: suspend (SnapshotController) -> R): R? {
  return ControlFactory.mSnapshotController?.let {
    block(it)
  }
}

/**
 * Runs the block with the factory itself as receiver, for example controlFactory { isInit }.
 */
fun <R> controlFactory(block: ControlFactory.() -> R): R {
  return ControlFactory.run(block)
}

fun <R> schoolController(block: SchoolController.() -> R): R? {
  return ControlFactory.getSchoolController(block)
}

suspend fun <R> schoolControllerSuspend(block: suspend SchoolController.() -> R): R? {
  return ControlFactory.mSchoolController?.run {
    block()
  }
}

fun <R> clusterController(block: ClusterController.() -> R): R? {
  return ControlFactory.getClusterController(block)
}

suspend fun <R> clusterControllerSuspend(block: suspend ClusterController.() -> R): R? {
  return ControlFactory.mClusterController?.run {
    block()
  }
}

fun <R> chatController(block: (ChatController) -> R): R? {
  return ControlFactory.getChatController(block)
}

suspend fun <R> chatControllerSuspend(block: suspend (ChatController) -> R): R? {
  return ControlFactory.mChatController?.let {
    block(it)
  }
}

fun <R> userController(block: (UserController) -> R): R? {
  return ControlFactory.getUserController(block)
}

suspend fun <R> userControllerSuspend(block: suspend (UserController) -> R): R? {
  return ControlFactory.mUserController?.let {
    block(it)
  }
}

fun <R> contactsController(block: ContactsController.() -> R): R? {
  return ControlFactory.getContactsController(block)
}

suspend fun <R> contactsControllerSuspend(block: suspend ContactsController.() -> R): R? {
  return ControlFactory.mContactsController?.run {
    block()
  }
}

/**
 * The first call builds the live-room controller, so ControlFactory.init must have run before it.
 */
fun <R> liveRoomController(block: LiveRoomController.() -> R): R {
  return ControlFactory.mLiveRoomController.run(block)
}

suspend fun <R> liveRoomControllerSuspend(block: suspend LiveRoomController.() -> R): R {
  return ControlFactory.mLiveRoomController.run {
    block()
  }
}

fun <R> meetingController(block: MeetingController.() -> R): R? {
  return ControlFactory.getMeetingController(block)
}

suspend fun <R> meetingControllerSuspend(block: suspend MeetingController.() -> R): R? {
  return ControlFactory.mMeetingController?.run {
    block()
  }
}

fun <R> cloudDiskController(block: (CloudDiskController) -> R): R? {
  return ControlFactory.getCloudDiskController(block)
}

suspend fun <R> cloudDiskControllerSuspend(block: suspend (CloudDiskController) -> R): R? {
  return ControlFactory.mCloudDiskController?.let {
    block(it)
  }
}


/**
 * Gives null until init with a logged-in account, or loggedInit, has created the search
 * aggregator.
 */
fun <R> searchController(block: SearchAggregator.() -> R): R? {
  return ControlFactory.getSearchController(block)
}

suspend fun <R> searchControllerSuspend(block: suspend SearchAggregator.() -> R): R? {
  return ControlFactory.mSearchController?.run {
    block()
  }
}
