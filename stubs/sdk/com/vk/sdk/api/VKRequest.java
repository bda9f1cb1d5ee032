package com.vk.sdk.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;

/**
 * Stand-in for the VK SDK's VKRequest: logs each request (tag "VKRequest": method and parameters)
 * and answers it on the main thread with VK API JSON made from its own data.
 */
public class VKRequest {
    /** The user's friends that apps.getFriendsList lists; starts empty, a test may fill it. */
    public static final JSONArray friends = new JSONArray();
    /** When not 0, the next request fails with this API error code; a test may set it. */
    public static int failNext;
    private static int posts;
    private final String method;
    private final VKParameters params;

    public VKRequest(String method, VKParameters params) {
        this.method = method;
        this.params = params;
    }

    /**
     * Ignored; the real request parses answers into it.
     */
    public void setModelClass(Class<?> modelClass) {
    }

    public void executeWithListener(VKRequestListener listener) {
        Log.d("VKRequest", method + " " + params);
        VKResponse response = new VKResponse();
        response.responseString = switch (method) {
            case "apps.getFriendsList" -> "{\"response\":{\"count\":" + friends.length() + ",\"items\":" + friends + "}}";
            case "execute.friendsRequestCustom", "apps.deleteAppRequests" -> "{\"response\":1}";
            case "wall.post" -> "{\"response\":{\"post_id\":" + ++posts + "}}";
            // Other methods throw here; real VK would answer or report an error.
            default -> throw new IllegalArgumentException(method);
        };
        int code = failNext;
        failNext = 0;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (code == 0) {
                listener.onComplete(response);
                return;
            }
            VKError error = new VKError();
            error.apiError = new VKError();
            error.apiError.errorCode = code;
            error.errorMessage = "API error " + code;
            listener.onError(error);
        });
    }

    /**
     * What a request tells the game when it is answered.
     */
    public abstract static class VKRequestListener {
        public void onComplete(VKResponse response) {
        }

        public abstract void onError(VKError error);

        public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
        }
    }
}
