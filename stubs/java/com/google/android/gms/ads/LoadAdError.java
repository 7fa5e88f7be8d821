// Stand-in for Google Mobile Ads' LoadAdError (play-services-ads is not served here).
package com.google.android.gms.ads;

/** Why an ad load failed. */
public final class LoadAdError {
    /** The SDK's ERROR_CODE_NO_FILL: the request was fine but no ad came back. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "LoadAdError(" + code + ": " + message + ")";
    }
}
