/*
 * Runs one REST request off the main thread. The builder wraps an AsyncTask that fills the server
 * IP into the URL, sends the params as a POST body or a GET suffix, parses the JSON reply with
 * Gson into the given type, and hands the result to a PostExecute callback on the main thread.
 * Call start() only once per builder, since an AsyncTask can be executed only once.
 */
package com.obnonia.barcodescannerpro.servletClient;

import android.os.AsyncTask;

import com.obnonia.proutils.commonutils.StringUtils;
import com.obnonia.proutils.servlet.ServletCaller;
import com.google.gson.Gson;

import java.lang.reflect.Type;

public class RestTaskBuilder<T> {

    private final String params;
    private final Type resultType;
    private RestAsyncTask<T> task;

    public RestTaskBuilder(String method, String url, Type resultType, String params, PostExecute<T> postExecute){

        this.params = params;
        this.resultType = resultType;
        this.task = new RestAsyncTask<>(method, url, this.resultType, postExecute);
    }

    public void start(){
        task.execute(params);
    }

    private static final class RestAsyncTask<T> extends AsyncTask<String, Void, T> {

        private final PostExecute<T> postExecute;
        private final ServletCaller servletCaller;
        private String method;
        private String url;

        private final Type resultType;

        RestAsyncTask(String method, String url, Type resultType, PostExecute<T> postExecute) {
            this.postExecute = postExecute;
            this.servletCaller = ServletCaller.getInstance();
            this.method = method;
            // The URL is a format string whose %s receives the IP from ServletCaller; a URL
            // without a placeholder stays unchanged.
            this.url = String.format(url, servletCaller.getIp());
            this.resultType = resultType;
        }

        @Override
        protected T doInBackground(String... strings) {
            StringBuilder builder = new StringBuilder();
            // Non-empty params are concatenated in order; null or empty ones are skipped.
            if (strings != null && strings.length > 0) {
                for (String s : strings) {
                    if (!StringUtils.isNullOrEmpty(s)) {
                        builder.append(s);
                    }
                }
            }
            String result = null;
            // Any method other than POST or GET sends nothing, and the task yields null.
            if (method.equals("POST")) {
                result = servletCaller.postRestful(url, builder.toString());
            } else if (method.equals("GET")) {
                result = servletCaller.getRestful(url + builder.toString());
            }
            // A null or empty reply gives null instead of being passed to Gson.
            return (!StringUtils.isNullOrEmpty(result)) ? new Gson().fromJson(result, resultType) : null;
        }

        @Override
        protected void onPostExecute(T result) {
            if (postExecute != null) {
                postExecute.onPostExecute(result);
            }
        }
    }

    public interface PostExecute<T> {
        void onPostExecute(T result);
    }

}
