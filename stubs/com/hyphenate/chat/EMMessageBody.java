// Stand-in for the Hyphenate (Easemob) IM SDK (com.hyphenate.chat), which is not served: the body
// of a message.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
