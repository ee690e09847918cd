// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), an ad service out of reach here.
package com.facebook.ads;

public class AdError {
    private final String message;

    AdError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
