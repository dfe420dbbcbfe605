/*
 * Request kinds for Okgo.getRequest, which sends only GET and POST and rejects every other
 * constant.
 */
package com.almevio.bluetooth.base.http;

public enum HTTP {
    GET,
    POST,
    PUT,
    PATCH,
    HEAD,
    DELETE,
    OBJECT,
    JSON,
    FILE
}
