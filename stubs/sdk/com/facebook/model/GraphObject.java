package com.facebook.model;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's GraphObject: a graph API answer's JSON.
 */
public class GraphObject {
    private final JSONObject json;

    public GraphObject(JSONObject json) {
        this.json = json;
    }

    public JSONObject getInnerJSONObject() {
        return json;
    }
}
