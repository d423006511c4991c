// Stand-in for Google UMP (no registry here serves it): why a request or a form failed.
package com.google.android.ump;

public class FormError {
    private final String message;

    FormError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
