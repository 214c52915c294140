package com.fenterex;

import java.util.HashMap;
import java.util.Map;

public class ApiResult {

    public Map<String, String> params = new HashMap<>();
    public int code;
    // the reply body of a request answered with HTTP 200
    public String body;

    @Override
    public String toString() {
        return JsonSerializer.toJson(this);
    }
}
