// Stand-in for the Hyphenate chat SDK's EMImageMessageBody: an image message's content.
package com.hyphenate.chat;

import java.io.File;

public class EMImageMessageBody extends EMFileMessageBody {
    public EMImageMessageBody(File file) {
        super(file.getAbsolutePath());
    }
}
