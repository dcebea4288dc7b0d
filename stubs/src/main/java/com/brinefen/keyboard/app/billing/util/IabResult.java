/* Stand-in for the Play In-App Billing v3 helpers (TrivialDrive's IabHelper family): IabResult. */
package com.brinefen.keyboard.app.billing.util;

/**
 * Part of the stand-in for the Play In-App Billing v3 helper classes (TrivialDrive's IabHelper
 * family, see {@link IabHelper}): the outcome of a billing operation, a response code and a message.
 */
public class IabResult {
    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        // Shows the number, where TrivialDrive shows the response's description.
        mMessage = message == null || message.trim().isEmpty()
                ? "response " + response : message + " (response " + response + ")";
    }

    public int getResponse() {
        return mResponse;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + getMessage();
    }
}
