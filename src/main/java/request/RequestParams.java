package request;

import java.util.List;

public final class RequestParams {
    public final List<Param> params;

    public RequestParams(List<Param> params) {
        this.params = params;
    }

    public String get(String key) {
        for (Param param : params) {
            if (param.key.equals(key)) {
                return param.value;
            }
        }
        return null;
    }
}
