// Replacement of the networking library DataAdp calls (not served), written from those calls alone:
// it sends the form POST with OkHttp, which follows the JVM's proxy settings, and calls the
// listener back on the main thread.
package com.androidnetworking;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interceptors.HttpLoggingInterceptor;
import com.androidnetworking.interfaces.StringRequestListener;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class AndroidNetworking {

    private static OkHttpClient client;
    private static HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.NONE;

    public static void initialize(Context context) {
        if (client == null) {
            client = new OkHttpClient();
        }
    }

    public static void enableLogging(HttpLoggingInterceptor.Level aLevel) {
        level = aLevel;
    }

    public static Request post(String url) {
        return new Request(url);
    }

    public static class Request {

        private final String url;
        private final FormBody.Builder form = new FormBody.Builder();

        Request(String aUrl) {
            url = aUrl;
        }

        public Request addBodyParameter(String key, String value) {
            if (value != null) {
                form.add(key, value);
            }
            return this;
        }

        /**
         * The tag is dropped here; the library keeps it so that requests can later be cancelled by
         * tag.
         */
        public Request setTag(Object tag) {
            return this;
        }

        /**
         * The priority is ignored here; the library uses it to order its queued requests.
         */
        public Request setPriority(Priority priority) {
            return this;
        }

        public Request build() {
            return this;
        }

        public void getAsString(final StringRequestListener listener) {
            final Handler main = new Handler(Looper.getMainLooper());
            okhttp3.Request request = new okhttp3.Request.Builder().url(url).post(form.build()).build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    final ANError error = new ANError(e.toString());
                    main.post(() -> listener.onError(error));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    final String body = response.body().string();
                    if (level == HttpLoggingInterceptor.Level.BODY) {
                        Log.d("AndroidNetworking", "POST " + url + " -> " + response.code() + " " + body);
                    }
                    final boolean ok = response.isSuccessful();
                    main.post(() -> {
                        if (ok) {
                            listener.onResponse(body);
                        } else {
                            listener.onError(new ANError(body));
                        }
                    });
                }
            });
        }
    }
}
