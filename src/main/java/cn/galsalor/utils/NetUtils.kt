/*
 * Wraps the app's shared OkHttp clients for file downloads, plain-text and JSON GET requests and a
 * signed translation POST, and adds checks and listeners for connectivity. The clients come from
 * RemoteRepositoryManager, with large files going through the download client and everything else
 * through the HTTP client. download blocks the calling thread. The other requests are enqueued.
 * downloadBigFile and getRequestOfString post their callbacks to the main thread through the
 * shared handler, while both getRequestOfJson variants and translate deliver results on OkHttp's
 * callback thread.
 */
package cn.galsalor.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import android.text.TextUtils

import cn.galsalor.entity.TranslateResult
import cn.galsalor.http.RemoteRepositoryManager
import cn.galsalor.protocol.ProtocolUtils
import cn.galsalor.security.Security

import com.google.gson.Gson

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.JvmStatic

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

object NetUtils {

    /**
     * Bound to the main looper once, when the object is initialised, so callbacks posted from
     * OkHttp worker threads run on the UI thread in posting order.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun downloadClient(): OkHttpClient = RemoteRepositoryManager.downloadClient

    @JvmStatic
    fun getHttpClient(): OkHttpClient = RemoteRepositoryManager.httpClient

    @JvmStatic
    fun isWifiProxy(): Boolean {
        val proxyHost = System.getProperty("http.proxyHost") ?: ""
        val proxyPort = Integer.parseInt(System.getProperty("http.proxyPort") ?: "-1")
        return !TextUtils.isEmpty(proxyHost) && proxyPort != -1
    }

    /**
     * Runs the request with execute(), so it blocks until the whole body has been copied into
     * targetDir/targetFileName. On Android it must be called off the main thread. The callback
     * runs on the caller's thread with the absolute path, or with null when the status is not
     * successful or any exception is thrown.
     */
    @JvmStatic
    fun download(url: String, targetDir: File, targetFileName: String, callback: (String?) -> Unit) {
        try {
            val request = Request.Builder().url(url).build()
            val response = downloadClient().newCall(request).execute()
            if (!response.isSuccessful) {
                response.close()
                callback(null)
                return
            }
            val body = response.body ?: return
            val file = File(targetDir, targetFileName)
            // Removes any earlier file with the same name before the new body is written.
            if (file.exists()) {
                file.delete()
            }

            BufferedOutputStream(FileOutputStream(file)).use { out ->
                val input = body.byteStream()
                val bytes = ByteArray(10 * 1024)
                var readLength: Int
                do {
                    readLength = input.read(bytes)
                    // read returns -1 at end of stream, which ends the copy; each pass moves at
                    // most 10 KiB.
                    if (readLength <= 0) break
                    out.write(bytes, 0, readLength)
                } while (true)
                input.close()
                callback(file.absolutePath)
            }

        } catch (e: Exception) {
            callback(null)
        }
    }

    /**
     * Saves into the external cache directory in debug builds and into the hidden external
     * directory otherwise. Unlike download, the request is enqueued and the method returns at once
     * with a Cancelable that wraps the call and the target file.
     */
    @JvmStatic
    fun downloadBigFile(url: String, fileName: String, isDelExist: Boolean = false, isNoCache: Boolean = false, callback: DownloadCallback): Cancelable? {
        val dir = if (AppUtils.isDebug()) FileUtils.getExternalCacheDir() else FileUtils.getExternalHideDir()
        val file = File(dir, fileName)
        // An existing file is reused unless isDelExist is true. No request is made, the callbacks
        // run synchronously on the caller's thread, and null is returned because there is nothing
        // to cancel.
        if (file.exists() && !isDelExist) {
            callback.onProgress(file.totalSpace, file.totalSpace)
            callback.onFinish(file.absolutePath)
            return null
        }
        val builder = Request.Builder().url(url)
        if (isNoCache) {
            builder.header("EEO-Cache-Control", "no-cache")
            builder.header("Cache-Control", "no-cache")
        }
        // Asks the server not to compress the body. With transparent gzip, OkHttp reports
        // contentLength as -1, so this keeps the reported total comparable to the bytes counted.
        builder.header("Accept-Encoding", "identity")
        val request = builder.build()
        val call = downloadClient().newCall(request)
        try {
            call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    mainHandler.post { callback.onFail() }
                }

                override fun onResponse(call: Call, response: Response) {
                    if (!response.isSuccessful) {
                        response.close()
                        mainHandler.post { callback.onFail() }
                        return
                    }
                    if (file.exists()) {
                        file.delete()
                    }
                    try {
                    BufferedOutputStream(FileOutputStream(file)).use { output ->
                        val body = response.body ?: return
                        val input = body.byteStream()
                        val length = body.contentLength()
                        var readLength = 0L
                        val bytes = ByteArray(1024 * 1024)
                        do {
                            // Progress is posted before each read, so the first report is 0 and
                            // the last is the full count. For example, a 2.5 MiB body read in full
                            // 1 MiB chunks reports 0, 1, 2 and 2.5 MiB before onFinish.
                            mainHandler.post { callback.onProgress(length, readLength) }
                            val tempLength = input.read(bytes)
                            if (tempLength <= 0) break
                            output.write(bytes, 0, tempLength)
                            readLength += tempLength
                        } while (true)
                        input.close()
                        mainHandler.post { callback.onFinish(file.absolutePath) }
                    }
                    } catch (e: IOException) {
                        // A cancelled call is not a failure; DownloadCancelable already removed the file.
                        if (!call.isCanceled()) {
                            file.delete()
                            mainHandler.post { callback.onFail() }
                        }
                    }
                }

            })
        } catch (e: Exception) {
            // If enqueue itself throws, onFail runs directly on the caller's thread rather than
            // through the handler. The handle is still returned.
            callback.onFail()
        }
        return DownloadCancelable(call, file)
    }


    /**
     * The callback's code is -1 with the exception message on network failure, and -2 if enqueue
     * throws. Otherwise it is the HTTP status, with the body text on success or the status message
     * on error, always delivered on the main thread.
     */
    @JvmStatic
    fun getRequestOfString(url: String, isNoCache: Boolean = false, callback: (Int, String?) -> Unit): Cancelable {
        val builder = Request.Builder().url(url)
        if (isNoCache) {
            builder.header("EEO-Cache-Control", "no-cache")
            builder.header("Cache-Control", "no-cache")
        }
        val request = builder.build()
        val call = getHttpClient().newCall(request)
        try {
            call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    mainHandler.post { callback(-1, e.message) }
                }

                override fun onResponse(call: Call, response: Response) {
                    if (response.isSuccessful) {
                        val body = response.body
                        if (body != null) {
                            val text = AppUtils.getTextFromStream(body.byteStream())
                            mainHandler.post { callback(response.code, text) }
                        }
                    } else {
                        mainHandler.post { callback(response.code, response.message) }
                    }
                }
            })
        } catch (e: Exception) {
            mainHandler.post { callback(-2, e.message) }
        }
        return DownloadCancelable(call)
    }


    /**
     * Suspends until OkHttp answers, then resumes with the parsed object. It resumes with null on
     * a network failure, a non-2xx status or a body that ProtocolUtils does not accept as JSON. R
     * must be reified because Gson needs R::class.java.
     */
    suspend inline fun <reified R> getRequestOfJson(url: String) = suspendCoroutine<R?> { continuation ->
        val request = Request.Builder()
                .url(url)
                .method("GET", null)
                .build()
        val call = getHttpClient().newCall(request)
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                continuation.resume(null)
            }

            override fun onResponse(call: Call, response: Response) {
                var result: R? = null
                if (response.isSuccessful) {
                    val body = response.body
                    if (body != null) {
                        val text = AppUtils.getTextFromStream(body.byteStream())

                        if (ProtocolUtils.isJson(text)) {
                            result = Gson().fromJson<R>(text, R::class.java)
                        }
                    }
                }
                continuation.resume(result)
            }
        })
    }


    /**
     * Callback form of the JSON GET. The callback runs on OkHttp's thread, receiving -1 with null
     * on a network failure, or the status code with the parsed object when the body is JSON.
     */
    inline fun <reified R> getRequestOfJson(url: String, crossinline callback: (Int, R?) -> Unit) {
        val request = Request.Builder()
                .url(url)
                .method("GET", null)
                .build()
        val call = getHttpClient().newCall(request)
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callback(-1, null)
            }

            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    val body = response.body
                    if (body != null) {
                        val text = AppUtils.getTextFromStream(body.byteStream())

                        if (ProtocolUtils.isJson(text)) {
                            callback(response.code, Gson().fromJson(text, R::class.java))
                        }
                    }
                }
            }
        })
    }

    @JvmStatic
    fun translate(content: String, sourceLang: String, targetLang: String, callback: (Int, TranslateResult?) -> Unit) {
        val url = "https://api.fanyi.baidu.com/api/trans/vip/translate"
        val appid = Security.getInstance().getTranslateAppId()
        val salt = System.currentTimeMillis().toString()
        val key = Security.getInstance().getTranslateAppKey()
        // The secret key is never sent; only an MD5 over appid, text, salt and key in that order
        // is sent. The millisecond salt gives each request a different signature even for repeated
        // text.
        val sign = MD5.md5(appid + content + salt + key)

        val requestBody = FormBody.Builder()
                .add("appid", appid)
                .add("from", sourceLang)
                .add("q", content)
                .add("salt", salt)
                .add("to", targetLang)
                .add("sign", sign)
                .build()
        val request = Request.Builder().url(url).post(requestBody).build()
        getHttpClient().newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callback(-1, null)
            }

            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    val body = response.body
                    if (body != null) {
                        val text = AppUtils.getTextFromStream(body.byteStream())
                        if (ProtocolUtils.isJson(text)) {
                            callback(response.code, Gson().fromJson(text, TranslateResult::class.java))
                        }
                    }
                } else {
                    // Non-2xx responses report their status with a null result. Callbacks here run
                    // on OkHttp's thread, not the main thread.
                    callback(response.code, null)
                }
            }
        })
    }

    @JvmStatic
    fun isConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // activeNetworkInfo is null when there is no default network, which is treated as
        // disconnected.
        return manager.activeNetworkInfo?.isConnected ?: false
    }

    // Reachability check by pinging a known host once on the IO dispatcher.
    @JvmStatic
    suspend fun isOnline(): Boolean = withContext(Dispatchers.IO) {
        try {
            // ping exits with 0 only when a reply arrives. An unreachable or unresolved host gives
            // a nonzero status, and a failure to start the process is caught, so both give false.
            Runtime.getRuntime().exec("ping -c 1 www.vendor.example").waitFor() == 0
        } catch (e: Exception) {
            false
        }
    }

    fun registerNetChangedObserver(context: Context, observer: (Context, Intent) -> Unit) {
        val netChange = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // onReceive runs on the main thread; GlobalScope.launch with no dispatcher moves
                // the observer onto Dispatchers.Default, not tied to any lifecycle.
                GlobalScope.launch { observer(context, intent) }
            }
        }
        val filter = IntentFilter()
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        // The receiver is created here and is not returned to the caller.
        context.registerReceiver(netChange, filter)
    }

}
