/*
 * Holds a payment failure code with its display text; only the text can be read back.
 */
package com.dalneno.videopaper.payment;

public class PayError {
    private int code;
    private String message;

    public PayError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
