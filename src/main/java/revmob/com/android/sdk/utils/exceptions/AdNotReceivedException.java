/*
 * Checked exception for an ad not received, whose text comes from a server error code or a given
 * string and is returned by toString.
 */
package revmob.com.android.sdk.utils.exceptions;

import revmob.com.android.sdk.data.utils.ServerError;

public class AdNotReceivedException extends Exception {

    private String errorMessage;

    public AdNotReceivedException() {
    }

    public AdNotReceivedException(int errorCode) {

        // Unlike the string constructor, this one also sets the superclass message.
        super(ServerError.getErrorFromCode(errorCode).toString());

        this.errorMessage = ServerError.getErrorFromCode(errorCode)
                .toString();
    }

    public AdNotReceivedException(String error) {
        this.errorMessage = error;
    }

    @Override
    public String toString() {
        return errorMessage;
    }
}
