package com.facebook.model;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's GraphUser: a user's graph object.
 */
public class GraphUser extends GraphObject {
    public GraphUser(JSONObject json) {
        super(json);
    }

    public String getId() {
        return getInnerJSONObject().optString("id");
    }
}
