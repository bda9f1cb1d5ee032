package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.Collection;

/**
 * Stand-in for the Facebook SDK's Request: answers a graph path on the main thread from its own
 * data: "me" is the signed-in user, "me/friends" and "me/apprequests" list the friends and the
 * user's app requests, and DELETE of a request id removes that request. A request whose session
 * is no longer open when it runs gets no graph object, as with an expired token.
 */
public class Request {
    public static final String USER_ID = "1001";
    /** The user's friends and app requests ({"id": ...} objects); start empty, a test may fill them. */
    public static final JSONArray friends = new JSONArray(), appRequests = new JSONArray();
    private final Session session;
    private final String graphPath;
    private final HttpMethod method;
    private Bundle parameters;
    private Callback callback;

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod method, Callback callback) {
        this.session = session;
        this.graphPath = graphPath.replaceFirst("^/", "");
        this.parameters = parameters == null ? new Bundle() : parameters;
        this.method = method == null ? HttpMethod.GET : method;
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        return new Request(session, "me", null, null, response -> callback.onCompleted(
                response.getGraphObject() == null ? null : new GraphUser(response.getGraphObject().getInnerJSONObject()), response));
    }

    public static Request newGraphPathRequest(Session session, String graphPath, Callback callback) {
        return new Request(session, graphPath, null, null, callback);
    }

    public static void executeBatchAsync(Request... requests) {
        executeBatchAsync(Arrays.asList(requests));
    }

    public static void executeBatchAsync(Collection<Request> requests) {
        for (Request request : requests) {
            request.executeAsync();
        }
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            Response response = new Response(session != null && session.isOpened() ? new GraphObject(answer()) : null);
            if (callback != null) {
                callback.onCompleted(response);
            }
        });
    }

    private JSONObject answer() {
        try {
            if (method == HttpMethod.DELETE) {
                for (int i = 0; i < appRequests.length(); i++) {
                    if (graphPath.equals(appRequests.getJSONObject(i).getString("id"))) {
                        appRequests.remove(i);
                        return new JSONObject().put("success", true);
                    }
                }
                return new JSONObject().put("success", false);
            }
            return switch (graphPath) {
                case "me" -> new JSONObject().put("id", USER_ID);
                case "me/friends" -> new JSONObject().put("data", new JSONArray(friends.toString()));
                case "me/apprequests" -> new JSONObject().put("data", new JSONArray(appRequests.toString()));
                // An unknown graph path throws here, on the main thread; the real SDK answers with
                // an error response.
                default -> throw new IllegalArgumentException(graphPath);
            };
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public Bundle getParameters() {
        return parameters;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Told the answer of a request.
     */
    public interface Callback {
        void onCompleted(Response response);
    }

    /**
     * Told the user that a "me" request answered.
     */
    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }
}
