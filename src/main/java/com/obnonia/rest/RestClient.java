/*
 * Builds Retrofit clients for a server whose host comes from ServletCaller. initialize stores an
 * authenticated OkHttpClient and caches a Retrofit built on it. getInstance returns that cache,
 * and getAuthenticatedStringResponseInstance reuses the client, so both depend on initialize
 * having run. getStringResponseInstance never sends credentials.
 */
package com.obnonia.rest;

import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Credentials;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RestClient {

    private static final String AUTHORIZATION_HEADER = "Authorization";
    /**
     * Volatile so that the unsynchronized write in logout is seen by other threads.
     */
    private static volatile Retrofit instance = null;
    /**
     * logout leaves this set, so later authenticated string instances keep the last credentials.
     */
    private static OkHttpClient httpClient;

    private RestClient() {
    }

    public static synchronized Retrofit initialize(final String userName, final String password) {
        httpClient = getOkHttpClient(userName, password);
        GsonBuilder builder = null;
        try {
            builder = getGsonBuilder();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The host is read at build time; the trailing slash, which Retrofit requires, lets
        // relative paths such as licence resolve under pinpro/.
        instance = new Retrofit.Builder().baseUrl(String.format("http://%s/pinpro/", com.obnonia.proutils.servlet.ServletCaller.getInstance().getIp())).addConverterFactory(GsonConverterFactory.create(builder.create())).addConverterFactory(ScalarsConverterFactory.create()).client(httpClient).build();
        return instance;
    }

    private static OkHttpClient getOkHttpClient(final String userName, final String password) {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                final Request original = chain.request();
                final HttpUrl originalHttpUrl = original.url();

                // The locale is read per request: with a default locale of en_US, country=US and
                // language=en are appended after any existing parameters.
                final HttpUrl url = originalHttpUrl.newBuilder().addQueryParameter("country", Locale.getDefault().getCountry()).addQueryParameter("language", Locale.getDefault().getLanguage()).build();

                // Method and body stay unchanged; any existing Authorization header is replaced
                // with Basic auth from the captured credentials.
                final Request.Builder requestBuilder = chain.request().newBuilder().header(AUTHORIZATION_HEADER, Credentials.basic(userName, password)).method(original.method(), original.body()).url(url);

                final Request request = requestBuilder.build();
                return chain.proceed(request);
            }
        });
        // Connect and read each wait up to 300 seconds before failing.
        builder.connectTimeout(300, TimeUnit.SECONDS);
        builder.readTimeout(300, TimeUnit.SECONDS);
        return builder.build();
    }

    private static GsonBuilder getGsonBuilder() throws IOException {
        final GsonBuilder gsonBuilder = new GsonBuilder();
        // Timestamps travel as epoch milliseconds: a Timestamp of 1000 ms is written as the JSON
        // number 1000 and read back from it.
        gsonBuilder.registerTypeAdapter(Timestamp.class, new TypeAdapter<Timestamp>() {
            @Override
            public void write(JsonWriter out, Timestamp value) throws IOException {
                out.value(value.getTime());
            }

            @Override
            public Timestamp read(JsonReader in) throws IOException {
                return new Timestamp(in.nextLong());
            }
        });
        return gsonBuilder;
    }

    public static synchronized Retrofit getInstance() {

        // With no cached instance, builds an unauthenticated Retrofit on each call without storing
        // it.
        if (instance == null) {
            GsonBuilder builder = null;
            try {
                builder = getGsonBuilder();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return new Retrofit.Builder().baseUrl(String.format("http://%s/pinpro/", com.obnonia.proutils.servlet.ServletCaller.getInstance().getIp())).addConverterFactory(GsonConverterFactory.create(builder.create())).addConverterFactory(ScalarsConverterFactory.create()).build();
        } else {
            return instance;
        }
    }

    public static synchronized Retrofit getAuthenticatedStringResponseInstance() {
        GsonBuilder builder = null;
        try {
            builder = getGsonBuilder();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Scalars comes before Gson, so String and primitive bodies stay plain text and other
        // types fall through to Gson.
        return new Retrofit.Builder().baseUrl(String.format("http://%s/pinpro/", com.obnonia.proutils.servlet.ServletCaller.getInstance().getIp())).addConverterFactory(ScalarsConverterFactory.create()).addConverterFactory(GsonConverterFactory.create(builder.create())).client(httpClient).build();
    }

    public static Retrofit getStringResponseInstance() {
        // Only scalars and the default client: responses must be String or primitive, and no
        // credentials or locale parameters are sent.
        return new Retrofit.Builder().baseUrl(String.format("http://%s/pinpro/", com.obnonia.proutils.servlet.ServletCaller.getInstance().getIp())).addConverterFactory(ScalarsConverterFactory.create()).build();
    }

    public static void logout() {
        instance = null;
    }
}
