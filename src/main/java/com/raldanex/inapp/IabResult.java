package com.raldanex.inapp;

/**
 * Outcome of a billing operation: the billing service's response code (0 is success, 1 the user
 * cancelled) or one of IabHelper's own negative codes, with a message.
 */
public class IabResult {
    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        // The code is part of the message: "Purchase cancelled (response 1)".
        mMessage = message + " (response " + response + ")";
    }

    public int getResponse() { return mResponse; }

    public boolean isSuccess() { return mResponse == IabHelper.OK; }

    public boolean isFailure() { return !isSuccess(); }

    /**
     * True only for the service's 1, not for CANCELLED_BY_SCREEN.
     */
    public boolean isCanceled() { return mResponse == IabHelper.USER_CANCELED; }

    @Override
    public String toString() { return "IabResult: " + mMessage; }
}
