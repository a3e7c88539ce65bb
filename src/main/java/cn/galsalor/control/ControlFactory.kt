/*
 * Holds one shared set of controllers for the process and decides when each one exists. init runs
 * in the main process and reads the launch mode from manifest metadata. It then sets up the basic
 * and account controllers, and builds the per-account controllers only if an account is already
 * logged in. loggedInit re-initialises or creates those controllers after a login, and adds the
 * snapshot controller in MODE_APP. The getters run a caller's block on a controller and return
 * null while that controller does not exist. release calls release on the nullable controllers and
 * clears the init and connect flags, so init and connect can run again.
 */
package cn.galsalor.control

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import cn.galsalor.config.MedusaConfig
import cn.galsalor.entity.LaunchMode
import cn.galsalor.logger.LoggerFactory
import cn.galsalor.storage.database.ObjectBox
import cn.galsalor.storage.preference.AppPreference
import cn.galsalor.utils.AccountUtils
import cn.galsalor.utils.AppUtils
import kotlin.jvm.JvmStatic

/**
 * 控制器工厂
 */
object ControlFactory {
  private val logger = LoggerFactory.getLogger(ControlFactory::class.java.simpleName)

  /**
   * 应用上下文
   */
  private lateinit var app: Application

  /**
   * 配置
   */
  internal lateinit var config: MedusaConfig

  /**
   * 已初始化
   */
  @Volatile
  var isInit = false
    /**
     * Only init sets this true and only release sets it false, so it marks whether init must run
     * again.
     */
    private set

  /**
   * Medusa已连接
   */
  var isConnect = false
    /**
     * connect sets this before calling the basic controller and only release clears it, so each
     * init cycle connects at most once.
     */
    private set

  /**
   * Stays MODE_APP until init reads the manifest, and loggedInit creates the snapshot controller
   * only when it is MODE_APP.
   */
  var launchMode = LaunchMode.MODE_APP
    internal set

  /**
   * The basic and account controllers exist as soon as the object is created, unlike the nullable
   * ones, and init passes them the application.
   */
  val mBasicController = BasicController()

  val mAccountController = AccountController()

  /**
   * 快照控制器
   */
  var mSnapshotController: SnapshotController? = null

  /**
   * The first access builds the controller and inits it with app, so it must come after init; app
   * is lateinit and would otherwise throw UninitializedPropertyAccessException.
   */
  internal val mLiveRoomController by lazy {
    LiveRoomController().apply { init(app) }
  }

  /**
   * Returns the same lazily built instance on every call.
   */
  fun newLiveRoomInstance(): LiveRoomController {
    return mLiveRoomController
  }


  /**
   * 学校控制器
   */
  var mSchoolController: SchoolController? = null

  /**
   * 集群控制器
   */
  var mClusterController: ClusterController? = null

  /**
   * 聊天控制器
   */
  var mChatController: ChatController? = null

  /**
   * 用户控制器
   */
  var mUserController: UserController? = null

  /**
   * 通讯录控制器
   */
  var mContactsController: ContactsController? = null

  /**
   * 会议控制器
   */
  var mMeetingController: MeetingController? = null

  /**
   * 云盘服务
   */
  var mCloudDiskController: CloudDiskController? = null

  /**
   * 搜索服务
   */
  var mSearchController: SearchAggregator? = null


  /**
   * 初始化
   *
   * @param app Application 应用上下文。
   * @param config MedusaConfig 配置信息。
   */
  @Synchronized
  @JvmStatic
  @Throws(PackageManager.NameNotFoundException::class)
  fun init(app: Application, config: MedusaConfig) {
    // Non-main processes and repeat calls return without changing anything; together with
    // @Synchronized, the body runs once until release clears isInit.
    if (!AppUtils.isMainProcess(app) || isInit) {
      logger.info("Medusa has initialized, No need to repeat init.")
      return
    }
    this.app = app
    this.config = config
    // If the MEDUSA_MODE metadata is absent or is not a LaunchMode constant name, the result is
    // MODE_APP.
    launchMode = resolveLaunchMode(app)
    isInit = true
    LoggerFactory.config(isDebug = config.isDebug)
    logger.info("Medusa init with $launchMode")
    mBasicController.context = app

    // 拼音词典配置
    // AppUtils.toPinyin uses pinyin4j, whose phrase lexicon (city names included) is built in and
    // loaded on first use, so no dictionary is added here.
    AppPreference.migrateBasicPreferences(app)
    // The account and basic controllers are initialised before initLoggedControllers, which checks
    // the login state.
    mAccountController.init(app)
    mBasicController.init(app)
    initLoggedControllers()
  }

  @Throws(PackageManager.NameNotFoundException::class)
  private fun resolveLaunchMode(context: Context): LaunchMode {
    val info = context.packageManager
        .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
    // metaData is null when the manifest declares no meta-data, and ?. then gives null, which
    // falls back to MODE_APP.
    val string = info.metaData?.get("MEDUSA_MODE")
    return if (string != null) {
      try {
        // valueOf needs the exact constant name, so a value such as "mode_app" throws and is
        // mapped to MODE_APP.
        LaunchMode.valueOf(string.toString())
      } catch (iae: Exception) {
        LaunchMode.MODE_APP
      }
    } else LaunchMode.MODE_APP
  }

  private fun initLoggedControllers() {
    if (AccountUtils.hasLogged()) {
      logger.info("预初始化控制器 UID:${AccountUtils.getCurrentLoginId()}")
      // Opens the ObjectBox store for the current login id before any per-account controller is
      // created.
      ObjectBox.openBoxStore(app, AccountUtils.getCurrentLoginId())
      // Inside apply, the qualified this@ControlFactory makes app refer to the factory's field and
      // not to a controller member of the same name.
      mSchoolController = SchoolController().apply { init(this@ControlFactory.app) }
      mClusterController = ClusterController().apply { init(this@ControlFactory.app) }
      mChatController = ChatController().apply { init(this@ControlFactory.app) }
      mUserController = UserController().apply { init(this@ControlFactory.app) }
      mContactsController = ContactsController().apply { init(this@ControlFactory.app) }
      mMeetingController = MeetingController().apply { init(this@ControlFactory.app) }
      mCloudDiskController = CloudDiskController().apply { init(this@ControlFactory.app) }
      mSearchController = SearchAggregator().apply { init(this@ControlFactory.app) }
    }
  }

  @JvmStatic
  fun <R> getSchoolController(block: SchoolController.() -> R): R? {
    // Returns null without running the block when no school controller has been created.
    return mSchoolController?.run {
      block()
    }
  }

  @JvmStatic
  fun <R> getClusterController(block: ClusterController.() -> R): R? {
    return mClusterController?.run {
      block()
    }
  }

  /**
   * Passes the controller as a plain argument through let, where the run-based getters pass it as
   * the receiver; both return null when it is absent.
   */
  @JvmStatic
  fun <R> getChatController(block: (ChatController) -> R): R? {
    return mChatController?.let(block)
  }

  @JvmStatic
  fun <R> getUserController(block: (UserController) -> R): R? {
    return mUserController?.let(block)
  }

  @JvmStatic
  fun <R> getContactsController(block: ContactsController.() -> R): R? {
    return mContactsController?.run {
      block()
    }
  }

  @JvmStatic
  fun <R> getMeetingController(block: MeetingController.() -> R): R? {
    return mMeetingController?.run {
      block()
    }
  }

  @JvmStatic
  fun <R> getCloudDiskController(block: (CloudDiskController) -> R): R? {
    return mCloudDiskController?.let(block)
  }


  @JvmStatic
  fun <R> getSnapshotController(block: (SnapshotController) -> R): R? {
    return mSnapshotController?.let(block)
  }

  @JvmStatic
  fun <R> getSearchController(block: SearchAggregator.() -> R): R? {
    return mSearchController?.run {
      block()
    }
  }

  @JvmStatic
  fun getBasicController(): BasicController {
    return mBasicController
  }

  @JvmStatic
  fun getAccountController(): AccountController {
    return mAccountController
  }

  @JvmStatic
  fun <R> getLiveRoomController(): LiveRoomController {
    return mLiveRoomController
  }

  /**
   * 登陆成功初始化Controller
   */
  internal fun loggedInit() {
    logger.info("登陆成功 初始化/重置 Controller UID:${AccountUtils.getCurrentLoginId()}")
    // release does not null the fields, so an existing instance is reused and initialised again; a
    // new one is built only when the field is null.
    mSchoolController = (mSchoolController ?: SchoolController()).apply { init(app) }
    mClusterController = (mClusterController ?: ClusterController()).apply { init(app) }
    mChatController = (mChatController ?: ChatController()).apply { init(app) }
    mUserController = (mUserController ?: UserController()).apply { init(app) }
    mContactsController = (mContactsController ?: ContactsController()).apply { init(app) }
    mMeetingController = (mMeetingController ?: MeetingController()).apply { init(app) }
    mCloudDiskController = (mCloudDiskController ?: CloudDiskController()).apply { init(app) }
    mSearchController = (mSearchController ?: SearchAggregator()).apply { init(app) }
    // In any other launch mode, mSnapshotController keeps whatever value it already has.
    if (launchMode == LaunchMode.MODE_APP) {
      //SDK模式不需要快照控制器
      mSnapshotController = (mSnapshotController ?: SnapshotController()).apply { init(app) }
    }
  }

  @JvmStatic
  fun reSyncAllData() {
    // Does nothing when the snapshot controller has not been created.
    mSnapshotController?.resyncSnapshots()
  }

  @JvmStatic
  fun release() {
    logger.info("释放控制器资源")
    mSnapshotController?.release()
    mUserController?.release()
    mChatController?.release()
    mClusterController?.release()
    mSchoolController?.release()
    mContactsController?.release()
    mMeetingController?.release()
    mSearchController?.release()
    // Only the flags are reset, and the controller fields keep their objects for a later
    // loggedInit to reuse.
    isInit = false
    isConnect = false
  }

  /**
   * 连接
   */
  fun connect() {
    // Needs init to have finished; the flag is set before connecting, so a second call does not
    // connect again.
    if (!isConnect && isInit) {
      isConnect = true
      mBasicController.connect()
    }
  }
}
