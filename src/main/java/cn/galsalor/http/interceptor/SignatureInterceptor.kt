/*
 * Adds authentication and device fields to every form or multipart request before it proceeds. The
 * first body entry picks the key: SID yields safeKey, UID yields signKey, and anything else yields
 * authKey. Each key is the MD5 of the timestamp in seconds joined with a fixed suffix, with the id
 * in between for the first two. The timestamp, app version, device brand, model, OS release and
 * local login id are then appended. Requests with other kinds of body, or no body, proceed
 * untouched.
 */
package cn.galsalor.http.interceptor

import android.os.Build
import cn.galsalor.control.ControlFactory
import cn.galsalor.utils.AccountUtils
import cn.galsalor.utils.AppUtils
import cn.galsalor.utils.MD5
import java.io.IOException
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer

class SignatureInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var request: Request = chain.request()
        // Read once per request and used by both branches.
        val version_name = AppUtils.getVersionName(ControlFactory.getBasicController().application)
        // FormBody is immutable, so every original pair is copied into a new builder and the extra
        // fields are appended after them. The encoded forms are used so values are not encoded
        // twice.
        if (request.body is FormBody) {
            val formBody: FormBody = request.body as FormBody
            val newFormBody = FormBody.Builder()
            var i = 0
            while (i < formBody.size) {
                newFormBody.addEncoded(formBody.encodedName(i), formBody.encodedValue(i))
                i++
            }

            // The network time divided by 1000 and truncated to Int; for example, 1700000000500
            // becomes 1700000000. The same value feeds both the hash and the timeStamp field.
            val timeStamp = (ControlFactory.getBasicController().currentNetworkTime / 1000).toInt()
            // This is an exact match on the first pair's name, and the value hashed is the
            // URL-encoded form returned by encodedValue.
            when (formBody.encodedName(0)) {
                "UID" -> {
                    newFormBody.addEncoded("signKey", computeSignKey(timeStamp, formBody.encodedValue(0)))
                }
                "SID" -> {
                    newFormBody.addEncoded("safeKey", computeSafeKey(timeStamp, formBody.encodedValue(0)))
                }
                else -> {
                    // With no id present, the hash covers only the timestamp and the suffix.
                    newFormBody.addEncoded("authKey", MD5.md5("${timeStamp}classin"))
                }
            }
            // Appended after the key, so these fields always sit at the end of the body.
            val formBodyAdd = newFormBody.addEncoded("timeStamp", timeStamp.toString()).addEncoded("source", "4").addEncoded("version", version_name)
                    .addEncoded("os_brand", Build.BRAND)
                    .addEncoded("os_model", Build.MODEL).addEncoded("os_release", "android " + Build.VERSION.RELEASE)
                    .addEncoded("login_uid", AccountUtils.getLocalLoginId().toString()).build()
            // newBuilder keeps the URL and headers; only the body is replaced.
            val builder: Request.Builder = request.newBuilder().post(formBodyAdd)
            request = builder.build()
        } else if (request.body is MultipartBody) {
            // Parts are copied the same way, but the id is found by searching the first part's
            // Content-Disposition header rather than by field name.
            var body = request.body as MultipartBody
            val builder = MultipartBody.Builder()
            // An empty multipart body is sent on without any added fields.
            if (body.size > 0) {
                var i = 0
                while (i < body.size) {
                    builder.addPart(body.part(i))
                    i++
                }
                val timeStamp = (ControlFactory.getBasicController().currentNetworkTime / 1000).toInt()

                val requestPart = body.part(0)
                val headers = requestPart.headers
                if (null != headers) {
                    val headValue = headers["Content-Disposition"]
                    // This is a substring test checked in order, so a disposition that contains
                    // both names is treated as SID.
                    if (null != headValue && headValue.contains("SID")) {
                        // Unlike the form branch, the value hashed is the part's raw body read as
                        // UTF-8 text.
                        builder.addFormDataPart("safeKey", computeSafeKey(timeStamp, readBodyText(requestPart.body)))
                    } else if (null != headValue && headValue.contains("UID")) {
                        builder.addFormDataPart("signKey", computeSignKey(timeStamp, readBodyText(requestPart.body)))
                    } else {
                        builder.addFormDataPart("authKey", MD5.md5("${timeStamp}classin"))
                    }
                    // setType(FORM) makes the rebuilt body multipart/form-data whatever the
                    // original subtype was.
                    builder.addFormDataPart("timeStamp", timeStamp.toString()).addFormDataPart("source", "4").addFormDataPart("version", version_name)
                            .addFormDataPart("os_brand", Build.BRAND)
                            .addFormDataPart("os_model", Build.MODEL).addFormDataPart("os_release", "android " + Build.VERSION.RELEASE)
                            .addFormDataPart("login_uid", AccountUtils.getLocalLoginId().toString()).setType(MultipartBody.FORM)
                    // The rebuilt body replaces the original only when the first part has headers;
                    // otherwise the original body goes out as it was.
                    body = builder.build()
                }
            }
            val multipartBuilder = request.newBuilder().post(body)
            request = multipartBuilder.build()
        }
        return chain.proceed(request)
    }

    /**
     * 读取请求体内容
     */
    private fun readBodyText(body: RequestBody?): String {
        // Returns an empty string for a null body. If writeTo throws IOException, the placeholder
        // assigned just before is returned instead.
        var text: String = ""
        if (null != body) {
            text = "did not work"
            try {
                val buffer = Buffer()
                // writeTo serializes the body into the buffer so its bytes can be read back as a
                // string.
                body.writeTo(buffer)
                text = buffer.readUtf8()
            } catch (e: IOException) {
                //do nothing
            }
        }
        return text
    }

    private fun computeSafeKey(srcTimeStamp: Int, sid: String): String {
        // Joins the parts without separators; for example, time 1700000000 and sid 42 give the
        // string 170000000042 followed by the suffix, which is then hashed.
        return MD5.md5(srcTimeStamp.toString() + sid + "classin")
    }

    /**
     * Computes the same hash as computeSafeKey; the result differs only in the field name it is
     * sent under.
     */
    private fun computeSignKey(srcTimeStamp: Int, uid: String): String {
        return MD5.md5(srcTimeStamp.toString() + uid + "classin")
    }
}
