// Stand-in for the Hyphenate chat SDK's EMVoiceMessageBody: a voice message's recording and its length in seconds.
package com.hyphenate.chat;

import java.io.File;

public class EMVoiceMessageBody extends EMFileMessageBody {
    private final int length;

    public EMVoiceMessageBody(File file, int length) {
        super(file.getAbsolutePath());
        this.length = length;
    }

    public int getLength() {
        return length;
    }
}
