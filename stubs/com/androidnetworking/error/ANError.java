// Replacement of the networking library's request error (see AndroidNetworking).
package com.androidnetworking.error;

public class ANError extends Exception {

    public ANError(String message) {
        super(message);
    }
}
