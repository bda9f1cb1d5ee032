package com.facebook;

import com.facebook.model.GraphObject;

/**
 * Stand-in for the Facebook SDK's Response: the answer of a Request.
 */
public class Response {
    private final GraphObject graphObject;

    Response(GraphObject graphObject) {
        this.graphObject = graphObject;
    }

    public GraphObject getGraphObject() {
        return graphObject;
    }
}
