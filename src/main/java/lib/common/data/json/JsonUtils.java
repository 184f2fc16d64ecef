package lib.common.data.json;

import org.json.JSONObject;

/**
 * JSON helpers.
 */
public class JsonUtils {

    /**
     * The int under key, or defValue when the object or the key is missing.
     */
    public static int getInt(JSONObject json, String key, int defValue) {
        return json == null ? defValue : json.optInt(key, defValue);
    }
}
