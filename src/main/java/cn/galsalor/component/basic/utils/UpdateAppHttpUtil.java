/*
 * Implements the update library's HttpManager so that only file downloads do work: download builds
 * the full URL from the app's static host and wraps the caller's FileCallback, and runDownload
 * fetches the file with OkHttp on a background thread, writing it to disk while reporting
 * progress. The wrapper relays every callback to the main thread, posting through a Handler when
 * invoked off it, which is the case for everything triggered from OkHttp's enqueue callbacks.
 * onBefore is the exception, fired synchronously before the request is queued.
 */
package cn.galsalor.component.basic.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.galsalor.classin.contextholder.EOContextHolder;
import cn.galsalor.logger.Logger;
import cn.galsalor.logger.LoggerFactory;

import com.vector.update_app.HttpManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class UpdateAppHttpUtil implements HttpManager {
    private Logger logger = LoggerFactory.INSTANCE.getLogger("UpdateAppHttpUtil");
    @Override
    public void asyncGet(String url, Map<String, String> params, Callback callBack) {

    }

    @Override
    public void asyncPost(String url, Map<String, String> params, Callback callBack) {

    }

    @Override
    public void download(String url, String path, String fileName, FileCallback callback) {
        // url is only the file name from generateJson's apk_file_url, so google_app.apk becomes
        // the static host followed by download/google_app.apk.
        url = EOContextHolder.getStaticHost()+"download/"+ url;
        logger.info(" url : "+url);
        // Each wrapped callback runs the caller's callback directly when already on the main
        // thread, or posts it there through a new main-looper Handler, so UI code in the callbacks
        // never runs on OkHttp's threads.
        runDownload(url,path,fileName,new FileCallback(){
            @Override
            public void onBefore() {
                Runnable runnable = () -> callback.onBefore();
                // 判断当前是否是主线程
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    // 如果是则直接执行
                    runnable.run();
                } else {
                    // 不是则post到主线程执行
                    Handler mHandler = new Handler(Looper.getMainLooper());
                    try {
                        mHandler.post(runnable);
                    }catch (Exception ex){
                        ex.getMessage();
                    }
                }
            }

            @Override
            public void onError(String error) {
                Runnable runnable = () -> callback.onError(error);

                // 判断当前是否是主线程
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    // 如果是则直接执行
                    runnable.run();
                } else {
                    // 不是则post到主线程执行
                    Handler mHandler = new Handler(Looper.getMainLooper());
                    try {
                        mHandler.post(runnable);
                    }catch (Exception ex){
                        ex.getMessage();
                    }
                }
            }

            // Called once per buffer read of up to 2048 bytes, so a large file posts many progress
            // runnables to the main thread, which run in order.
            @Override
            public void onProgress(final float progress, final long total) {
                Runnable runnable = () -> callback.onProgress(progress, total);
                // 判断当前是否是主线程
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    // 如果是则直接执行
                    runnable.run();
                } else {
                    // 不是则post到主线程执行
                    Handler mHandler = new Handler(Looper.getMainLooper());
                    try {
                        mHandler.post(runnable);
                    }catch (Exception ex){
                        ex.getMessage();
                    }
                }
            }

            @Override
            public void onResponse(final File response) {
                Runnable runnable = () -> callback.onResponse(response);

                // 判断当前是否是主线程
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    // 如果是则直接执行
                    runnable.run();
                } else {
                    // 不是则post到主线程执行
                    Handler mHandler = new Handler(Looper.getMainLooper());
                    try {
                        mHandler.post(runnable);
                    }catch (Exception ex){
                        ex.getMessage();
                    }
                }
            }
        });
    }
    /**
     * Returns at once after enqueueing; results arrive only through callback, with onError for
     * network failures, non-200 codes or write errors, and onResponse with the saved file after
     * all bytes are written.
     */
    public void runDownload(final String url, final String path, final String fileName, final FileCallback callback) {
        Request request = new Request.Builder().url(url).build();
        // A fresh client per download follows HTTP and HTTPS redirects, allows 10 seconds to
        // connect and 60 seconds between reads.
        OkHttpClient client = new OkHttpClient.Builder().followRedirects(true).followSslRedirects(true).connectTimeout(10, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build();
        callback.onBefore();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                logger.error("onFailure:"+e.getMessage());
                callback.onError(e.getLocalizedMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Only status 200 counts as success; any other code, even another 2xx, reports an
                // error carrying the code.
                if(response.code() == 200) {
                    InputStream is = null;
                    byte[] buf = new byte[2048];
                    int len = 0;
                    FileOutputStream fos = null;
                    // path is treated as a directory and created with its parents if missing; the
                    // file inside it is overwritten by FileOutputStream.
                    File file = new File(path);
                    if (!file.exists()){
                        // 创建目录
                        file.mkdirs();
                    }
                    File tmpFile = new File(file,fileName);
                    try {
                        is = response.body().byteStream();

                        long total = response.body().contentLength();
                        fos = new FileOutputStream(tmpFile);
                        long sum = 0;
                        Log.d("===total=====",String.valueOf(total));
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            sum += len;
                            // Progress is the fraction of the declared content length received so
                            // far, e.g. 2048 of 8192 bytes gives 0.25.
                            float progress = (sum * 1.0f) / total;
                            Log.d("===progress=====",String.valueOf(progress));
                            callback.onProgress(progress, total);
                        }
                        fos.flush();

                        // The stream is flushed before onResponse so the receiver sees the
                        // complete download; both streams are closed afterwards in finally.
                        callback.onResponse(tmpFile);

                    } catch (Exception e) {
                        // Any exception while opening, reading or writing ends in onError with the
                        // exception's text instead of onResponse.
                        callback.onError(e.toString());
                    } finally {
                        try {
                            if (is != null)
                                is.close();
                            if (fos != null)
                                fos.close();
                        } catch (IOException e) {
                        }

                    }
                }else {
                    logger.error(" error code : "+response.code());
                    callback.onError("http error code : "+response.code());
                }


            }
        });
    }
}
