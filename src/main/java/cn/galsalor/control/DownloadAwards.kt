/*
 * Fetches the client award JSON from the controller's host and lets the selector choose the
 * sources. Each chosen source is resolved against the host and handed to the downloader on the IO
 * dispatcher. Any exception is printed and swallowed, so callers never see a failure.
 */
package cn.galsalor.control

import cn.galsalor.entity.ClientAward
import cn.galsalor.protocol.ProtocolUtils
import cn.galsalor.utils.AppUtils
import cn.galsalor.utils.NetUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request

internal suspend fun downloadAwards(controller: AccountController, awardSelector: AwardSelector, awardDownloader: AwardDownloader) {
    try {
        val host = controller.basicController.host
        // The path is appended straight to the host, so the host needs a trailing slash to form a
        // valid URL.
        val url = URL("${host}sysshare/custom/clientAwards.json")
        // execute() blocks the current thread until the response arrives; only the per-award
        // downloads are moved to Dispatchers.IO.
        NetUtils.getHttpClient().newCall(
            Request.Builder()
                .url(url)
                .method("GET", null)
                .build()
        ).execute().let { response ->
            if (response.isSuccessful)
                response.body?.let { body ->
                    AppUtils.getTextFromStream(body.byteStream()).let {
                        // Failed responses, empty bodies and non-JSON text are ignored without
                        // logging.
                        if (ProtocolUtils.isJson(it)) {
                            Gson().fromJson<ClientAward>(
                                it,
                                object: TypeToken<ClientAward>(){}.type
                            ).let {
                                // Award paths are relative to the host of the config file
                                awardSelector(it.awards).forEach { award ->
                                    withContext(Dispatchers.IO) {
                                        awardDownloader(URL("$host$award").toString())
                                    }
                                }
                            }
                        }
                    }
                }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
