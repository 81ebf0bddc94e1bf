package api;

import java.io.IOException;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's one HTTP entry over OkHttp. Every request made with the shared client, including the
 * ones callers build themselves, has its scheme, host and port replaced by the system property
 * "server.url" when that is set (runs and tests point it at the stand-in server on loopback).
 */
public final class HttpApi {
    public static final MediaType mediaType = MediaType.get("application/json; charset=utf-8");

    public static final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(chain -> chain.proceed(redirect(chain.request())))
            .build();

    private HttpApi() {
    }

    private static Request redirect(Request request) {
        String base = System.getProperty("server.url");
        if (base == null || base.isEmpty()) {
            return request;
        }
        HttpUrl server = HttpUrl.get(base);
        HttpUrl url = request.url().newBuilder()
                .scheme(server.scheme())
                .host(server.host())
                .port(server.port())
                .build();
        return request.newBuilder().url(url).build();
    }

    public static Response get(String url, Map<String, String> headers) throws IOException {
        Request request = new Request.Builder().url(url).headers(Headers.of(headers)).get().build();
        return client.newCall(request).execute();
    }

    public static Response post(String url, Map<String, String> headers, String json) throws IOException {
        Request request = new Request.Builder().url(url).headers(Headers.of(headers))
                .post(RequestBody.create(mediaType, json)).build();
        return client.newCall(request).execute();
    }
}
