/*
 * Generic JSON reply envelope made of an integer code, a message and a loosely typed data map
 * whose values are left as plain Objects for the caller to interpret.
 */
package cc.mellelix.intervaltimer.api;

import java.util.Map;

public class ApiResponse {

    @com.squareup.moshi.Json(name = "code")
    final public int code;

    @com.squareup.moshi.Json(name = "message")
    final public String message;

    @com.squareup.moshi.Json(name = "data")
    final public Map<String, Object> data;

    public ApiResponse(int code, String message, Map<String, Object> data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

}
