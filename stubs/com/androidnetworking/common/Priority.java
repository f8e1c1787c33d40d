// Replacement of the networking library's request priority (see AndroidNetworking).
package com.androidnetworking.common;

public enum Priority {
    IMMEDIATE
}
