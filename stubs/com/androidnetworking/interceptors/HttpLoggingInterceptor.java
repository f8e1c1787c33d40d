// Replacement of the networking library's logging levels (see AndroidNetworking).
package com.androidnetworking.interceptors;

public class HttpLoggingInterceptor {

    public enum Level {
        NONE, BODY
    }
}
