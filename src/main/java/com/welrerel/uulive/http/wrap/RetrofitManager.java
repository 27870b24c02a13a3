package com.welrerel.uulive.http.wrap;

import com.welrerel.uulive.BuildConfig;
import com.welrerel.uulive.base.MyApplication;
import com.welrerel.uulive.http.api.ApiServer;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Part;

/**
 * Builds the ApiServer. The base URL is the system property "uulive.api.host" when it is set,
 * otherwise BuildConfig.API_HOST. Every request carries the saved login token as header "token".
 */
public class RetrofitManager {

    private static final String HOST_PROPERTY = "uulive.api.host";

    private static volatile RetrofitManager sInstance;

    private String mHost;
    private ApiServer mApi;

    private RetrofitManager() {
    }

    public static RetrofitManager getInstance() {
        if (sInstance == null) {
            synchronized (RetrofitManager.class) {
                if (sInstance == null) {
                    sInstance = new RetrofitManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * The service is rebuilt when the configured host has changed since it was last built.
     */
    public synchronized ApiServer getApi() {
        String host = currentHost();
        if (mApi == null || !host.equals(mHost)) {
            mHost = host;
            mApi = createRetrofit(host).create(ApiServer.class);
        }
        return mApi;
    }

    /** The base URL requests go to, ending in "/". */
    public static String currentHost() {
        String host = System.getProperty(HOST_PROPERTY);
        if (host == null || host.trim().isEmpty()) {
            host = BuildConfig.API_HOST;
        }
        return host.endsWith("/") ? host : host + "/";
    }

    private static Retrofit createRetrofit(String host) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new TokenInterceptor())
                .build();
        return new Retrofit.Builder()
                .baseUrl(host)
                .client(client)
                // Before Gson, so that String parts are sent as plain text, not as JSON strings.
                .addConverterFactory(new TextPartConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * Adds the saved token, when there is one.
     */
    private static final class TokenInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String token = MyApplication.getToken();
            if (token != null && !token.isEmpty()) {
                request = request.newBuilder().header("token", token).build();
            }
            return chain.proceed(request);
        }
    }

    /**
     * Turns a String parameter annotated with @Part into a text/plain body holding the bare value.
     */
    private static final class TextPartConverterFactory extends Converter.Factory {

        private static final MediaType TEXT = MediaType.parse("text/plain; charset=UTF-8");

        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                              Annotation[] methodAnnotations, Retrofit retrofit) {
            if (type != String.class) {
                return null;
            }
            for (Annotation annotation : parameterAnnotations) {
                if (annotation instanceof Part) {
                    return new Converter<String, RequestBody>() {
                        @Override
                        public RequestBody convert(String value) {
                            return RequestBody.create(TEXT, value);
                        }
                    };
                }
            }
            return null;
        }
    }
}
