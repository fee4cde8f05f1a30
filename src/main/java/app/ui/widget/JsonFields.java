package app.ui.widget;

import org.json.JSONObject;

public class JsonFields {

    /** The field as text; "" when it is missing. */
    public static String getStringField(JSONObject json, String name) {
        // optString also gives a number or boolean field as its text.
        return json.optString(name);
    }
}
