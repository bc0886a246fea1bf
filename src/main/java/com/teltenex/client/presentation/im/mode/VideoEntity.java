/*
 * Plain holder for one video's id, title, duration, size and file path.
 */
package com.teltenex.client.presentation.im.mode;

public class VideoEntity {
    public int id;
    public String title;
    public int duration;
    public int size;
    public String filePath;
}
