// Part of the replacement for the app's remote service: one request's parameters (query, form or
// multipart text parts) and multipart file parts by field name.
package backend;

import java.util.Map;

public class Request {
    private final Map<String, String> params;
    private final Map<String, byte[]> files;

    Request(Map<String, String> params, Map<String, byte[]> files) {
        this.params = params;
        this.files = files;
    }

    public String param(String name) {
        return params.get(name);
    }

    public String param(String name, String def) {
        String v = params.get(name);
        return v == null ? def : v;
    }

    public Map<String, String> params() {
        return params;
    }

    public Map<String, byte[]> files() {
        return files;
    }
}
