/*
 * Builds a lookup from a category name and a numeric type to enum value names, all from one JSON
 * document. The constructor parses at once. The required "List" array and the optional "Types"
 * array both hold categories, and parseType turns each one into a map of TypeInfo keyed by type.
 * getEnumNames then reads that nested map.
 */
package com.quavafen.hub;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TypeRegistry {

    private int version;
    /**
     * Holds only TypeInfo objects with at least one value, so every stored key is 0 or more, and a
     * category with none is absent.
     */
    private HashMap<String, HashMap<Integer, TypeInfo>> typeMap;
    
    public TypeRegistry(int version, String json) {
        this.version = version;
        typeMap = new HashMap<>();
        parse(json);
    }

    private void parse(final String json) {
        try {
            JSONObject root = new JSONObject(json);
            int k;
            JSONArray arr = root.getJSONArray("List");
            for (k = 0; k < arr.length(); k++) {
                parseType((JSONObject) arr.get(k));
            }
            if (root.has("Types")) {
                arr = root.getJSONArray("Types");
                for (k = 0; k < arr.length(); k++) {
                    parseType((JSONObject) arr.get(k));
                }
            }

        } catch (JSONException e) {
            // Categories parsed before the error stay registered.
            e.printStackTrace();
        }
    }

    private void parseType(JSONObject category) {
        String name;
        JSONArray arr;
        HashMap<Integer, TypeInfo> map = new HashMap<>();
        try {
            name = category.getString("Name");
            arr = category.getJSONArray("List");
            for (int i = 0; i < arr.length(); i++) {
                TypeInfo info = new TypeInfo(arr.getJSONObject(i));
                if (info.getValues().length > 0) {
                    // A repeated type within one category replaces the earlier entry.
                    map.put(info.getType(), info);
                }
            }
            if (map.size() > 0) {
                // A category name seen again, e.g. in both List and Types, replaces the whole
                // earlier map.
                typeMap.put(name, map);
            }
        } catch (JSONException e) {
            // An error inside a category's list drops that whole category, because the map is
            // stored only after the loop.
            e.printStackTrace();
        }
    }
    
    public String[] getEnumNames(String category, int type) {
        String[] ret = null;
        HashMap<Integer, TypeInfo> map = typeMap.get(category);
        if (map != null) {
            TypeInfo info = map.get(type);
            if (info != null) {
                ret = info.getValues();
            }
        }
        // Null is returned when the category or the type is unknown.
        return ret;
    }

}
