/*
 * Decodes, resamples, saves and reshapes Android bitmaps, and pulls frames from videos.
 * decodeScaled reads image bounds through decodeBytesOrFile, picks a power-of-two sample size with
 * calcSampleSize, decodes again, and can round the corners; file reads end in
 * decodeFileWithOptions. Most methods return null, false or 0 on failure instead of throwing,
 * while extractVideoFrame lets errors propagate.
 */
package com.teltenex.client.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

public class BitmapUtils {
    /**
     * Decodes the whole file at full size; returns null for a blank name or an unreadable file.
     */
    public static Bitmap decodeFile(String fileName) {
        return decodeFileWithOptions(fileName, null);
    }

    /**
     * 通过文件描述符读取图片
     */
    private static Bitmap decodeFileWithOptions(String fileName, BitmapFactory.Options inOptions) {
        // Sets the shareable and purgeable flags on the caller's own options object. With
        // inJustDecodeBounds set, the decode returns null but fills outWidth and outHeight, which
        // decodeScaled relies on. An IOException is logged and also gives null.
        Bitmap bitmap = null;

        if (StringUtils.isBlank(fileName)) {
            return bitmap;
        }

        if (inOptions == null) {
            inOptions = new BitmapFactory.Options();
        }
        // 如果多个线程同时访问同一个Bitmap对象，那么可以用这个属性
        inOptions.inInputShareable = true;
        // 当系统内存不够时候图片自动被回收
        inOptions.inPurgeable = true;

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(fileName);
            // 从FileDescriptor中解码一个位图
            bitmap = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, inOptions);
        } catch (IOException e) {
            LogUtil.logError("ImageUtil", e.toString());
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * 保存bitmap到文件
     */
    public static boolean saveBitmap(String filePath, Bitmap bitmap, boolean isPng) {
        boolean isSuccess = false;

        // Returns false without touching the disk when the bitmap is null or the path is blank.
        if (bitmap == null || StringUtils.isBlank(filePath)) {
            return isSuccess;
        }

        try {
            File file = new File(filePath);
            // For a path with no parent, getParentFile() is null. That exception is caught below
            // and gives false, as does a failure to create the directories or open the file.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            BufferedOutputStream fos = new BufferedOutputStream(new FileOutputStream(file));
            Bitmap.CompressFormat targetFormat = isPng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            try {
                // Quality 90 applies to JPEG; PNG is lossless and ignores it.
                bitmap.compress(targetFormat, 90, fos);
                fos.flush();
            } finally {
                fos.close();
            }
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * According to the size of the picture to calculate a reasonable inSampleSize
     */
    public static Bitmap compressBitmap(Bitmap bitmap, boolean asPngFlag) {
        // Re-encodes the bitmap at quality 90 in memory, picks a sample size from the encoded byte
        // count, and decodes those bytes into a new bitmap. The input is returned unchanged if it
        // is null or if any step throws, and it is never recycled.
        Bitmap compressedBitmap = bitmap;

        if (bitmap == null) {
            return compressedBitmap;
        }

        try {
            Bitmap.CompressFormat targetFormat = asPngFlag ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(targetFormat, 90, baos);
            ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
            int nowSize = baos.toByteArray().length;

            // Example: 1.5 MB of encoded data exceeds 1 MB but not 2 MB, so inSampleSize is 3,
            // which BitmapFactory rounds down to 2.
            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            // 开始读入图片，此时把options.inJustDecodeBounds 设为false
            newOpts.inJustDecodeBounds = false;
            newOpts.inInputShareable = true;
            newOpts.inPurgeable = true;

            // 按压缩后的数据大小选择采样率
            if (nowSize > 3 * 1024 * 1024) {
                newOpts.inSampleSize = 5;
            } else if (nowSize > 2 * 1024 * 1024) {
                newOpts.inSampleSize = 4;
            } else if (nowSize > 1024 * 1024) {
                newOpts.inSampleSize = 3;
            } else if (nowSize > 500 * 1024) {
                newOpts.inSampleSize = 2;
            } else {
                newOpts.inSampleSize = 1;
            }

            compressedBitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return compressedBitmap;
    }

    public static int readExifRotation(String filePath) {
        // ROTATE_90, ROTATE_180 and ROTATE_270 map to 90, 180 and 270 degrees. Any other
        // orientation, a missing tag or an IOException gives 0.
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(filePath);
            int exifOrientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (exifOrientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * @param bitmap
     *            The Bitmap to be converted
     * @param roundPx
     *            The corner radius
     */
    public static Bitmap toRoundedCorners(Bitmap bitmap, int roundPx) {
        // Returns a same-size ARGB_8888 copy whose corners outside a rounded rectangle of radius
        // roundPx are transparent, or null for a null input. A roundPx of 0 gives a plain copy.
        Bitmap output = null;
        if (bitmap == null) {
            return output;
        } else {
            output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(output);
        final int color = 0xff424242;

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPxFloat = roundPx;

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);

        canvas.drawRoundRect(rectF, roundPxFloat, roundPxFloat, paint);
        // SRC_IN keeps source pixels only where the mask drawn just before is opaque, so the mask
        // must come before this mode and the bitmap after it. The mask color matters only for its
        // alpha.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * Center-crops to a square of the shorter side and masks it with a radius of half that side,
     * which gives a circle. Example for 100x160: the source rectangle (0, 30, 100, 130) drops 30
     * rows at top and bottom and maps one to one onto 100x100, with radius 50.
     */
    public static Bitmap cropToCircle(Bitmap bitmap) {
        Bitmap output = null;
        if (bitmap == null) {
            return output;
        }

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        final float roundPxFloat = bitmapWidth <= bitmapHeight ? bitmapWidth / 2 : bitmapHeight / 2;
        final Rect src;
        final Rect rect;
        output = bitmapWidth <= bitmapHeight ? Bitmap.createBitmap(bitmapWidth, bitmapWidth, Bitmap.Config.ARGB_8888)
                : Bitmap.createBitmap(bitmapHeight, bitmapHeight, Bitmap.Config.ARGB_8888);

        if (bitmapWidth <= bitmapHeight) {
            src = new Rect(0, (bitmapHeight - bitmapWidth) / 2, bitmapWidth, bitmapHeight - (bitmapHeight - bitmapWidth) / 2);
            rect = new Rect(0, 0, bitmapWidth, bitmapWidth);
        } else {
            src = new Rect((bitmapWidth - bitmapHeight) / 2, 0, bitmapWidth - (bitmapWidth - bitmapHeight) / 2, bitmapHeight);
            rect = new Rect(0, 0, bitmapHeight, bitmapHeight);
        }
        final RectF rectF = new RectF(rect);
        Canvas canvas = new Canvas(output);
        final int color = 0xff424242;

        final Paint paint = new Paint();

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);

        canvas.drawRoundRect(rectF, roundPxFloat, roundPxFloat, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, rect, paint);

        return output;
    }

    /**
     * 按目标尺寸采样解码图片，roundPx大于0时再做圆角处理
     */
    public static Bitmap decodeScaled(String filePath, byte[] input, int reqSize, boolean isHead, int roundPx) {
        // A reqSize of zero or less keeps options null and decodes at full size. Otherwise a
        // bounds-only pass reads the dimensions, and a second pass decodes with fresh options that
        // carry only the sample size.
        BitmapFactory.Options options = null;
        Bitmap bitmap = null;

        if (reqSize > 0) {
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inInputShareable = true;
            options.inPurgeable = true;
            decodeBytesOrFile(filePath, input, options);

            // When isHead is true only the width counts, otherwise the longer side. Example for
            // 4000x3000 with reqSize 500: calcSampleSize gives 8, but 3000 / 8 = 375 is below 500,
            // so the sample size is halved to 4 and the decode is about 1000x750.
            int sampleSize = calcSampleSize(isHead ? options.outWidth : Math.max(options.outWidth, options.outHeight), reqSize);
            // A sample size of 1 halves to 0, which BitmapFactory treats like 1.
            if (Math.min(options.outWidth, options.outHeight) / sampleSize < reqSize) {
                sampleSize = sampleSize / 2;
            }

            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
        }

        try {
            // Running out of memory is logged and leaves the result null, and the rounding step
            // below then also returns null.
            bitmap = decodeBytesOrFile(filePath, input, options);
        } catch (OutOfMemoryError e) {
            LogUtil.logError("ImageUtil", e.toString());
            e.printStackTrace();
        }

        if (roundPx > 0) {
            bitmap = toRoundedCorners(bitmap, roundPx);
        }

        return bitmap;
    }

    /**
     * 从文件或字节数组解码图片，文件路径优先
     */
    private static Bitmap decodeBytesOrFile(String filePath, byte[] input, BitmapFactory.Options options) {

        // A non-null file path wins over the bytes even when both are given, and with neither the
        // result is null. Failures are logged only for a real decode, since a bounds-only pass
        // returns null by design.
        Bitmap bitmap = null;

        if (filePath != null) {
            bitmap = decodeFileWithOptions(filePath, options);
        } else if (input != null) {
            bitmap = BitmapFactory.decodeByteArray(input, 0, input.length, options);
        }
        if (bitmap == null && options != null && !options.inJustDecodeBounds) {
            LogUtil.logError("ImageUtil", "decode image failed" + filePath);
        }
        return bitmap;
    }

    /**
     * 根据图片的高和宽计算一个简单的缩放到指定大小的Sample
     *
     * @param size
     *            输入图片的边长
     * @param reqSize
     *            大小
     * @return 最多减半10次
     */
    private static int calcSampleSize(int size, int reqSize) {
        // n is a power of two from 1 to 1024, and the caller keeps reqSize positive. Example for
        // size 4000 and reqSize 500: the size halves to 2000, 1000 and 500, giving 8.
        int n = 1;

        for (int i = 0; i < 10; ++i) {
            if (size < 2 * reqSize) {
                break;
            }
            size /= 2;
            n *= 2;
        }

        return n;
    }

    /**
     * 判断是否为视频文件
     */
    public static boolean isVideoFile(String path) {
        // The suffix check is case-sensitive, so ".MP4" does not match, and a null path gives
        // false.
        if (StringUtils.endsWith(path, ".mp4") || StringUtils.endsWith(path, ".mov")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 不能用作头像：空白或视频
     */
    public static boolean isInvalidPic(String path) {
        return StringUtils.isBlank(path) || isVideoFile(path);
    }

    public static Bitmap extractVideoFrame(String videoPath) {
        // Errors from setDataSource or getFrameAtTime reach the caller after the retriever is
        // released; errors from release itself are ignored.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            return retriever.getFrameAtTime();
        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * 提取视频缩略图
     *
     * @throws IOException
     */
    public static Bitmap extractVideoThumbnail(final String videoPath, final int width, final int height) throws IOException {
        Bitmap bitmap = null;
        // Returns null instead of throwing when the source cannot be set, no frame is available,
        // or another runtime error occurs. The frame is center-cropped and scaled to width by
        // height.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                retriever.setDataSource(videoPath, new HashMap<String, String>());
            } else {
                retriever.setDataSource(videoPath);
            }
            bitmap = ThumbnailUtils.extractThumbnail(retriever.getFrameAtTime(), width, height);
        } catch (IllegalArgumentException ex) {
        } catch (RuntimeException ex) {
        } finally {
            try {
                retriever.release();
            } catch (RuntimeException ex) {
            }
        }
        return bitmap;
    }
}
