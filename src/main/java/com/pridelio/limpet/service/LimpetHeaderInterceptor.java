package com.pridelio.limpet.service;

import com.pixplicity.easyprefs.library.Prefs;
import com.pridelio.limpet.Constants;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs on every request of the Limpet API. A call that names its own Authorization header keeps
 * it; any other call gets the token kept in Prefs under Constants.LIMPET_TOKEN_KEY, when one is
 * stored. Prefs must be built (LimpetApplication.onCreate) before such a call is sent.
 */
public class LimpetHeaderInterceptor implements Interceptor {

    private static final String AUTHORIZATION_HEADER = "Authorization";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (request.header(AUTHORIZATION_HEADER) == null) {
            String token = Prefs.getString(Constants.LIMPET_TOKEN_KEY, null);
            if (token != null && !token.isEmpty()) {
                request = request.newBuilder()
                        .header(AUTHORIZATION_HEADER, token)
                        .build();
            }
        }
        return chain.proceed(request);
    }
}
