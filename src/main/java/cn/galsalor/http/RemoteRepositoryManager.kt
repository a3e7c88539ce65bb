/*
 * Lazily builds one Retrofit instance over a shared OkHttp client and exposes repositories, each
 * wrapping Retrofit-generated API interfaces. The first repository access runs createApi, which
 * initializes retrofit, which in turn initializes httpClient. The base host and the config flags
 * (debug logging, proxy bypass) are read only once, when each lazy value is first built, so later
 * changes to them do not reach clients that already exist. downloadClient is a separate client
 * with the same application interceptors, no logging, and a longer read timeout.
 */
package cn.galsalor.http

import cn.galsalor.control.ControlFactory
import cn.galsalor.http.api.AccountApi
import cn.galsalor.http.api.ClassApi
import cn.galsalor.http.api.ClientApi
import cn.galsalor.http.api.ClientDeviceApi
import cn.galsalor.http.api.ClusterApi
import cn.galsalor.http.api.AddressBookApi
import cn.galsalor.http.api.ApiService
import cn.galsalor.http.api.ClassInStudentApi
import cn.galsalor.http.api.CloudApi
import cn.galsalor.http.api.CloudDiskFileApi
import cn.galsalor.http.api.CosApi
import cn.galsalor.http.api.HomeworkApi
import cn.galsalor.http.api.MeetingApi
import cn.galsalor.http.api.MeetingApi2
import cn.galsalor.http.api.MeetingRecordApi
import cn.galsalor.http.api.NoteApi
import cn.galsalor.http.api.OrderApi
import cn.galsalor.http.api.SchoolApi
import cn.galsalor.http.interceptor.SignatureInterceptor
import cn.galsalor.http.interceptor.UserAgentInterceptor
import cn.galsalor.http.repository.AddressBookRepository
import cn.galsalor.http.repository.ClientRepository
import cn.galsalor.http.repository.CloudDiskRepository
import cn.galsalor.http.repository.ClusterRepository
import cn.galsalor.http.repository.LiveRoomRepository
import cn.galsalor.http.repository.MeetingRepository
import cn.galsalor.http.repository.NoteRepository
import cn.galsalor.http.repository.OrderRepository
import cn.galsalor.http.repository.SchoolRepository
import cn.galsalor.http.repository.UserRepository
import cn.galsalor.logger.Logger
import cn.galsalor.logger.LoggerFactory

import java.io.IOException
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI
import java.util.Collections
import java.util.concurrent.TimeUnit

import com.google.gson.Gson

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * A repository to get all services.
 */
object RemoteRepositoryManager {

    // All net requests finished in this repository
    // 最终用于请求的Retrofit
    private val retrofit: Retrofit by lazy {
        // The lenient Gson accepts JSON that strict parsing would reject. The dynamicHost value is
        // captured here once, and Retrofit rejects a base URL whose path does not end in a slash.
        Retrofit.Builder()
            .addConverterFactory(
                GsonConverterFactory.create(
                    Gson().newBuilder()
                    .setLenient()
                    .create()
                )
            )
            .client(httpClient)
            .baseUrl(ControlFactory.mBasicController.dynamicHost)
            .build()
    }

    // 不走代理的代理选择器
    private val noProxySelector: ProxySelector = object : ProxySelector() {

        // Nothing is recorded here, because select only ever offers a direct connection and there
        // is no proxy to mark as failed.
        override fun connectFailed(uri: URI?, address: SocketAddress?, e: IOException?) {

        }

        override fun select(uri: URI?): MutableList<Proxy> {
            // Every URI maps to a direct connection, so system or JVM proxy settings are never
            // used by clients holding this selector.
            return Collections.singletonList(Proxy.NO_PROXY)
        }

    }

    // A wrapper of OKHttp logger
    // OkHttp的日志记录
    private val okHttpLogger: HttpLoggingInterceptor.Logger = object : HttpLoggingInterceptor.Logger {

        // Lines from both clients' logging interceptor go to the "OKHTTP" logger at info level.
        private val logger: Logger = LoggerFactory.getLogger("OKHTTP")

        override fun log(s: String) {
            logger.info(s)
        }

    }

    // The HTTP client
    val httpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .addInterceptor(UserAgentInterceptor())
            .addInterceptor(SignatureInterceptor())
            .addNetworkInterceptor(
                HttpLoggingInterceptor(okHttpLogger).apply {
                    // As a network interceptor, this sees requests after UserAgentInterceptor and
                    // SignatureInterceptor have run, so the logged headers include whatever those
                    // two add.
                    level =
                        if (ControlFactory.config.isDebug) { // 调试状态，在Retrofit中打印Log
                            // BODY logs full request and response bodies, which is only enabled
                            // when debugging.
                            HttpLoggingInterceptor.Level.BODY
                        } else {
                            HttpLoggingInterceptor.Level.HEADERS
                        }
                }
            ).apply {
                // Both the explicit proxy and the selector are set to direct, so connections
                // bypass proxies whichever one OkHttp consults.
                if (ControlFactory.config.disableHttpProxy) {
                    proxy(Proxy.NO_PROXY)
                    proxySelector(noProxySelector)
                }
            }
            .build()
    }

    // 下载文件用Client
    val downloadClient: OkHttpClient by lazy {
        // This client has no logging interceptor, so file bodies are never written to the log. Its
        // read timeout is 90 s rather than 60 s.
        OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .readTimeout(90, TimeUnit.SECONDS)
            .addInterceptor(UserAgentInterceptor())
            .addInterceptor(SignatureInterceptor())
            .apply {
                if (ControlFactory.config.disableHttpProxy) {
                    proxy(Proxy.NO_PROXY)
                    proxySelector(noProxySelector)
                }
            }
            .build()
    }

    // Account
    val accountRepository: UserRepository by lazy { UserRepository(createApi(AccountApi::class.java)) }

    // Client update
    // 设备注册和升级
    val clientRepository: ClientRepository by lazy {
        // Each repository's lazy block runs once, on first access; every createApi call returns a
        // fresh interface proxy that shares retrofit.
        ClientRepository(
            createApi(ClientApi::class.java),
            createApi(ClientDeviceApi::class.java)
        )
    }

    // Cloud
    // 云盘
    val cloudDiskRepository: CloudDiskRepository by lazy {
        CloudDiskRepository(
            createApi(CloudApi::class.java),
            createApi(HomeworkApi::class.java),
            createApi(CloudDiskFileApi::class.java)
        )
    }

    // Cluster
    // 集群
    val clusterRepository: ClusterRepository by lazy { ClusterRepository(createApi(ClusterApi::class.java)) }

    // Contacts
    // 通讯录
    val contactsRepository: AddressBookRepository by lazy { AddressBookRepository(createApi(AddressBookApi::class.java)) }

    // Live Room
    // 直播
    val liveRoomRepository: LiveRoomRepository by lazy {
        LiveRoomRepository(
            createApi(ApiService::class.java),
            createApi(CosApi::class.java)
        )
    }

    // Meeting
    // 会议相关
    val meetingRepository: MeetingRepository by lazy {
        MeetingRepository(
            createApi(MeetingApi::class.java),
            createApi(MeetingRecordApi::class.java),
            createApi(MeetingApi2::class.java)
        )
    }

    // Note
    private val noteRepository: NoteRepository by lazy { NoteRepository(createApi(NoteApi::class.java)) }

    // Order
    private val orderRepository: OrderRepository by lazy { OrderRepository(createApi(OrderApi::class.java)) }

    // School
    // 学校
    val schoolRepository: SchoolRepository by lazy {
        // HomeworkApi is also created for cloudDiskRepository, so the two repositories hold
        // separate proxies over the same client.
        SchoolRepository(
            createApi(SchoolApi::class.java),
            createApi(ClassApi::class.java),
            createApi(ClassInStudentApi::class.java),
            createApi(HomeworkApi::class.java)
        )
    }

    /**
     * The first call forces the lazy retrofit and httpClient to be built. This is the only path by
     * which repositories obtain API instances.
     */
    private fun <T> createApi(clazz: Class<T>) = retrofit.create(clazz)

}
