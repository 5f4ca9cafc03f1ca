/*
 * Parses one JSON type description into its numeric type and the names of its enum values,
 * defaulting to -1 and an empty array.
 */
package com.quavafen.hub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TypeInfo {

    private static final String[] EMPTY = new String[0];
    private String[] values = EMPTY;
    private String name;
    private int type = -1;

    public TypeInfo(JSONObject json) {
        try {
            if (json.has("Type")) {
                type = json.getInt("Type");
            }
            name = json.get("Name").toString();
            // Enum names are read only for a type of 0 or more. For example,
            // {"Type":2,"Name":"M","Enum":[{"Name":"A"},{"Name":"B"}]} gives type 2 and values A,
            // B.
            if (type >= 0 && json.has("Enum")) {
                JSONArray arr = json.getJSONArray("Enum");
                if (arr != null && arr.length() > 0) {
                    values = new String[arr.length()];
                    for (int i = 0; i < arr.length(); i++) {
                        values[i] = arr.getJSONObject(i).get("Name").toString();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Any parse error, such as a missing Name, leaves no enum values.
            values = EMPTY;
        }
    }

    public String[] getValues() {
        return values;
    }

    public int getType() {
        return type;
    }
}
