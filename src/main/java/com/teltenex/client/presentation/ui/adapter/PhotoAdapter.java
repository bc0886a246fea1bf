/*
 * Backs a grid of photo and video cells built from a list of paths, where the literal entry "add"
 * becomes an add-button cell. Cells are capped at maxCount and sized to the width and height given
 * to the constructor. Taps on a cell's close button or image report its position to an
 * OnPhotoActionListener. Each cell's child views are kept in a PhotoViewHolder stored in its tag.
 */
package com.teltenex.client.presentation.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.teltenex.client.R;
import com.teltenex.client.other.image.ImageLoader;
import com.teltenex.client.util.BitmapUtils;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * 照片列表适配器
 */
public class PhotoAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Child views of one cell, looked up once when the cell is inflated.
     */
    private class PhotoViewHolder {
        View container;
        View closeButton;
        View shadow;
        ImageView photoView;
        ImageView addView;
        ImageView playIcon;     //视频播放标记
    }

    public interface OnPhotoActionListener {

        /**
         * 删除照片时回调
         */
        void onRemove(int position);

        /**
         * 选择照片时回调
         */
        void onPhotoClick(int position);
    }

    private Context context;
    /**
     * Upper bound on cells: with 12 paths getCount returns 9, so paths from index 9 on are never
     * shown.
     */
    private int maxCount  = 9;
    /**
     * Pixel size applied to each cell's container on every bind.
     */
    private int itemWidth, itemHeight;
    private ArrayList<String> photoPaths;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private OnPhotoActionListener listener;

    public PhotoAdapter(Context context, ArrayList<String> photoArray, int width, int height) {
        this.context = context;
        this.itemWidth = width; this.itemHeight = height;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.imageLoader = new ImageLoader(context, R.drawable.avatar_women);

        setPhotos(photoArray);
    }

    /**
     * The caller's list is kept, not copied; a null list becomes an empty one, so getCount and
     * getView never see null.
     */
    public void setPhotos(ArrayList<String> photoArray) {
        if (photoArray != null) {
            this.photoPaths = photoArray;
        } else {
            this.photoPaths = new ArrayList<String>();
        }
    }

    public void setListener(OnPhotoActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return Math.min(photoPaths.size(), maxCount);
    }

    @Override
    public Object getItem(int position) {
        return photoPaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent; the cell container's size is set in code further down on
            // every bind.
            convertView = inflater.inflate(R.layout.list_item_photo, null);
            holder = new PhotoViewHolder();
            holder.container = convertView.findViewById(R.id.layout_photo);
            holder.closeButton = convertView.findViewById(R.id.iv_close);
            holder.photoView = convertView.findViewById(R.id.iv_photo);
            holder.addView = convertView.findViewById(R.id.iv_add);
            holder.shadow = convertView.findViewById(R.id.view_shadow);
            holder.playIcon = convertView.findViewById(R.id.iv_play);

            convertView.setTag(holder);
        } else {
            holder = (PhotoViewHolder)convertView.getTag();
        }

        String photoPath = photoPaths.get(position);
        // The shadow and play icon are hidden first because a recycled cell may have shown a video
        // before.
        holder.shadow.setVisibility(View.GONE);
        holder.playIcon.setVisibility(View.GONE);

        // The "add" entry shows only the add image; the close button and photo are gone, so their
        // click listeners cannot fire for it.
        if (StringUtils.equals("add", photoPath)) {
            holder.closeButton.setVisibility(View.GONE);
            holder.photoView.setVisibility(View.GONE);
            holder.addView.setVisibility(View.VISIBLE);
        } else {
            //视频缩略图
            if (BitmapUtils.isVideoFile(photoPath)) {
                // Video paths get a shadow and a play icon over the thumbnail.
                holder.shadow.setVisibility(View.VISIBLE);
                holder.playIcon.setVisibility(View.VISIBLE);
            }
            holder.closeButton.setVisibility(View.VISIBLE);
            holder.photoView.setVisibility(View.VISIBLE);
            holder.addView.setVisibility(View.GONE);

            //显示照片
            imageLoader.displayImage(photoPath, holder.photoView);
        }

        holder.container.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, itemHeight));
        // Positions are retagged on every bind so clicks on a recycled cell report its current
        // position.
        holder.closeButton.setTag(Integer.valueOf(position));
        holder.closeButton.setOnClickListener(this);
        holder.photoView.setTag(Integer.valueOf(position));
        holder.photoView.setOnClickListener(this);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // Views without an Integer tag are ignored, as are all clicks while no listener is set.
        if (tag == null || !(tag instanceof Integer)) {
            return;
        }

        int position = ((Integer)tag).intValue();
        if (listener == null) {
            return;
        }

        // The close button reports a removal and the image reports a photo click, both with the
        // tagged position.
        if (v.getId() == R.id.iv_close) {
            listener.onRemove(position);
        } else if (v.getId() == R.id.iv_photo) {
            listener.onPhotoClick(position);
        }
    }

}
