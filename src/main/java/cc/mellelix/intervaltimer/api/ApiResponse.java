package cc.mellelix.intervaltimer.api;

import java.util.Map;

/**
 * A status code and message with a free-form data map. Nothing here checks the code.
 */
public class ApiResponse {

    @d.c.a.e_2(name = "code")
    final public int code;

    @d.c.a.e_2(name = "message")
    final public String message;

    @d.c.a.e_2(name = "data")
    final public Map<String, Object> data;

    public ApiResponse(int code, String message, Map<String, Object> data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

}
