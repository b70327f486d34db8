package model;

/**
 * An error as listeners get it: the code, its text and the sub-code of its details.
 */
public final class ErrorDescription {
    public final int errorCode;
    public final String errorMsg;
    public final int subCode;

    public ErrorDescription(int errorCode, String errorMsg, int subCode) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.subCode = subCode;
    }

    @Override
    public String toString() {
        return "ErrorDescription{" + errorCode + ", " + errorMsg + ", " + subCode + "}";
    }
}
