// Stand-in for the Hyphenate chat SDK's EMVideoMessageBody: a video message's file, thumbnail and length in seconds.
package com.hyphenate.chat;

public class EMVideoMessageBody extends EMFileMessageBody {
    private final String localThumb;
    private final int duration;

    public EMVideoMessageBody(String videoPath, String thumbPath, int duration, long videoLength) {
        super(videoPath);
        localThumb = thumbPath;
        this.duration = duration;
    }

    public String getLocalThumb() {
        return localThumb;
    }

    public int getDuration() {
        return duration;
    }
}
