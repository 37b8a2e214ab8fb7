// Stand-in for the Hyphenate (Easemob) IM SDK (com.hyphenate.chat), which is not served: a text
// message body.
package com.hyphenate.chat;

public class EMTextMessageBody extends EMMessageBody {
    private final String message;

    public EMTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
