// Stand-in for the Hyphenate chat SDK's EMMessageBody: base of the message contents.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
