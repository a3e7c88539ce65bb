/*
 * OkHttp interceptor that adds a configured User-Agent header to each request before passing it on
 * down the chain.
 */
package cn.galsalor.http.interceptor;

import cn.galsalor.control.ControlFactory;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public final class UserAgentInterceptor implements Interceptor {
    /**
     * Read once when the interceptor is built, so later changes to the config are not seen.
     */
    private final String userAgent = ControlFactory.INSTANCE.getConfig$medusa_release().getUserAgent();
    private final String headerName = "User-Agent";

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder()
                .addHeader(headerName, userAgent)
                .build());
    }
}
