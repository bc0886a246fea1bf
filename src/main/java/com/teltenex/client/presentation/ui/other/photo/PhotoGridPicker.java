/*
 * Runs a three-column GridView of photo and video paths through PhotoAdapter, with an "add" entry
 * at the end that opens PhotoPickerActivity. Call setPhotos first, because it fills photoPaths,
 * sizes the grid and installs the adapter and click listener that the other methods use. The
 * picker's choice leads to PhotoTaker's album or video chooser, and the result reaches
 * onPhotoReady, which passes only the path to the OnTakeListener; adding it to the grid takes a
 * separate addPhoto call. Removal goes through a confirmation dialog, and getPhotoPaths joins the
 * real paths with semicolons.
 */
package com.teltenex.client.presentation.ui.other.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.teltenex.client.application.App;
import com.teltenex.client.presentation.ui.adapter.PhotoAdapter;
import com.teltenex.client.presentation.ui.activity.PhotoPickerActivity;
import com.teltenex.client.presentation.ui.fragment.MessageDialog;
import com.teltenex.client.presentation.ui.popupwindow.ImagePopup;
import com.teltenex.client.util.BitmapUtils;
import com.teltenex.client.util.DensityUtils;
import com.teltenex.client.util.NumberUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Grid of at most 15 entries: the photos plus a trailing "add" tile, which a 15th photo replaces.
 * photoCount counts the "add" tile too.
 */
public class PhotoGridPicker extends PhotoTaker {

    private GridView gridView;
    private PhotoAdapter adapter;
    private ArrayList<String> photoPaths = new ArrayList<>();
    private int spacing;
    private int itemSize;
    private ImagePopup popupWindow;
    private int photoCount = 0;

    public PhotoGridPicker(AppCompatActivity activity, GridView gridView) {
        this.activity = activity;
        this.gridView = gridView;
    }

    public void setPhotos(List<String> paths) {
        // Splits the screen width into three columns with gaps, e.g. a 1080px width and 30px
        // spacing give itemSize = (1080 - 90) / 3 - 30 = 300.
        spacing = DensityUtils.dpToPx(10.0F);
        itemSize = (App.screenWidth - spacing * 3) / 3 - spacing;

        if (paths != null && paths.size() > 0) {
            photoPaths.addAll(paths);
        }
        // The "add" entry is appended after the given paths, so it stays last; a second setPhotos
        // call appends to the existing list.
        photoPaths.add("add");

        photoCount = photoPaths.size();

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) gridView.getLayoutParams();
        // The height is one item plus one gap per row, plus a trailing gap, e.g. 2 rows with
        // itemSize 300 and spacing 30 give 330 * 2 + 30 = 690.
        layoutParams.height = (itemSize + spacing) * NumberUtil.divideCeil(photoCount, 3) + spacing;
        gridView.setLayoutParams(layoutParams);

        adapter = new PhotoAdapter(activity, photoPaths, itemSize, itemSize);
        adapter.setListener(adapterListener);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last position opens the picker only while photoCount is below 15; at 15 that
                // entry is treated as a photo and previewed.
                if ((photoCount < 15) && (position == photoPaths.size() - 1)) {
                    Intent intent = new Intent(activity, PhotoPickerActivity.class);
                    intent.putExtra("Items", new String[]{"相册", "本地视频"});
                    // Request code 100 is the one matched in onActivityResult below.
                    activity.startActivityForResult(intent, 100);
                } else {
                    showPopup(position);
                }
            }
        });
    }

    // 显示大号图片
    private void showPopup(int position) {
        // The popup is created once and then reused, and taps while it is showing are ignored.
        if (popupWindow == null) {
            popupWindow = new ImagePopup(activity);
        }
        if (!popupWindow.isShowing()) {
            popupWindow.showImage(gridView, photoPaths.get(position));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class runs first and handles its own request codes; here only code 100 matters,
        // where ChoiceType 11 opens the album and 12 the video chooser.
        super.onActivityResult(requestCode, resultCode, data);
        if ((Activity.RESULT_OK == resultCode) && (data != null)) {
            switch (requestCode) {
                case 100:
                    switch (data.getIntExtra("ChoiceType", 0)) {
                        case 11:
                            openAlbum();
                            break;
                        case 12:
                            openVideoChooser();
                            break;
                    }

                    break;
                default:
                    break;
            }
        }
    }

    //当高度小于设定高度时候，需要重新计算为该高度
    private void updateGridHeight() {
        //每行3张，数量刚好超出整行时多出一行
        if ((photoCount < 15) && ((photoCount % 3) == 1)) {
            // Runs only for counts 4, 7, 10 and 13, where the last entry starts a new row, and it
            // writes the new height into the LayoutParams object the grid already holds.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) gridView.getLayoutParams();
            layoutParams.height = (itemSize + spacing) * NumberUtil.divideCeil(photoCount, 3) + spacing;
        }
    }

    @Override
    public void onPhotoReady(Bitmap bitmap, String path) {
        // The preview bitmap is recycled at once and only the path goes on; the grid itself is not
        // changed here.
        recycle(bitmap);
        if (onTakeListener != null) {
            onTakeListener.onTake(path);
        }
    }

    public void addPhoto(String localPath, String photoPath) {
        if (photoCount < 15) {
            // Inserting at photoCount - 1 puts the path just before "add": with A, B and "add"
            // (count 3), it lands at index 2 and "add" moves to 3.
            photoPaths.add(photoCount - 1, photoPath);
            photoCount++;
        } else {
            // Full: the photo takes the place of the "add" tile, the last entry.
            photoPaths.set(photoCount - 1, photoPath);
        }
        updateGridHeight();
        adapter.notifyDataSetChanged();
    }

    /**
     * Callbacks for each tile from PhotoAdapter, whose positions index photoPaths directly.
     */
    private PhotoAdapter.OnPhotoActionListener adapterListener = new PhotoAdapter.OnPhotoActionListener() {
        @Override
        public void onRemove(int position) {
            confirmDelete(position);
        }

        @Override
        public void onPhotoClick(int position) {
            String path = photoPaths.get(position);
            // Video paths go to an external viewer as video/mp4, and any other path opens the
            // image popup.
            if (BitmapUtils.isVideoFile(path)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(path), "video/mp4");
                activity.startActivity(intent);
            } else {
                showPopup(position);
            }
        }
    };

    // 删除确认对话框
    private void confirmDelete(final int position) {
        MessageDialog dialog = new MessageDialog("确认删除", "确认要删除吗？", "确定", new MessageDialog.ClickCallback() {
            @Override
            public void onClick() {
                // Uses the position captured when the dialog was opened.
                removeAt(position);
            }
        }, "取消");
        dialog.show(activity.getSupportFragmentManager(), "MessageDialog");
    }

    //删除选定条目
    private void removeAt(int position) {
        photoCount--;
        // photoCount is lowered before the entry is removed and is clamped at zero.
        if (photoCount < 0) photoCount = 0;
        photoPaths.remove(position);
        updateGridHeight();
        adapter.notifyDataSetChanged();
    }

    public void clearPhotos() {
        // Back to the empty grid: only the "add" tile is left.
        photoPaths.clear();
        photoPaths.add("add");
        photoCount = 1;
        updateGridHeight();
        adapter.notifyDataSetChanged();
    }

    public String getPhotoPaths() {
        // Returns null only when photoPaths is empty; otherwise it skips blank and "add" entries,
        // e.g. a.jpg, b.jpg and "add" give "a.jpg;b.jpg", and only "add" gives an empty string.
        String strPaths = null;
        if (photoPaths.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (String photoPath : photoPaths) {
                if (!StringUtils.isBlank(photoPath) && !StringUtils.equals("add", photoPath)) {
                    sb.append(photoPath).append(";");
                }
            }
            if (sb.length() > 0) sb.deleteCharAt(sb.length() - 1); //剔除结尾；
            strPaths = sb.toString();
        }
        return strPaths;
    }
}
