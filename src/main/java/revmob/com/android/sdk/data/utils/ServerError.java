/*
 * Maps a server status number to a described error: getErrorFromCode searches the constants by
 * code and falls back to UNKNOWN_ERROR, and toString joins both, e.g. "204: No ads available".
 */
package revmob.com.android.sdk.data.utils;

public enum ServerError {

    NO_CONTENT(204, "No ads available"),
    UNKNOWN_ERROR(-1, "Unknown server error") {
        // Returns its argument without storing it, so UNKNOWN_ERROR.getCode() stays -1;
        // getErrorFromCode(500) therefore gives UNKNOWN_ERROR reporting -1.
        public int code(int newCode) {
            return newCode;
        }
    };

    private int code;
    private final String description;

    ServerError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public int getCode() {
        return code;
    }

    public static ServerError getErrorFromCode(int code) {
        for (ServerError error : ServerError.values()) {
            if (error.getCode() == code) {
                return error;
            }
        }

        return UNKNOWN_ERROR;
    }

    @Override
    public String toString() {
        return code + ": " + description;
    }
}
