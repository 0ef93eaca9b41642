/*
 * Backs a grid of picked image paths that ends in an add cell while fewer than maxCount are held.
 * The OnItemClickListener field removes a tapped image or opens the PictureSelector album for the
 * current activity. The picked media come back through the host into onActivityResult, which
 * appends paths and refreshes the grid. getView sizes every cell as a square taken from the grid's
 * width.
 */
package com.zalrevan.shanghui.common;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.melritor.tioappshell.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A grid of at most maxCount picked images, followed by an "add" cell while there is room. The add
 * cell opens the album for the current activity under requestCode; the host hands the result back
 * through onActivityResult. Tapping a picked image takes it out again.
 */
public class Ada_select_img_gridview extends BaseAdapter {
    private final int maxCount;
    private final int numColumns;
    private final int horizontalSpacing;
    private final int requestCode;
    /**
     * The only source for the cells: a position below the list's size is that image, and the
     * position equal to its size is the add cell.
     */
    private final List<String> paths = new ArrayList<>();

    public AdapterView.OnItemClickListener OnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A tap on an image removes it, and the later images each move one cell back.
            if (position < paths.size()) {
                paths.remove(position);
                notifyDataSetChanged();
                return;
            }
            // With maxCount 9 and 8 already picked, only one more fits, so the album opens in
            // single mode; with more room it allows several.
            PictureSelector.create(BaseActivity.currAct)
                    .openGallery(PictureMimeType.ofImage())
                    .selectionMode(maxCount - paths.size() > 1 ? PictureConfig.MULTIPLE : PictureConfig.SINGLE)
                    .forResult(requestCode);
        }
    };

    public Ada_select_img_gridview(int maxCount, int numColumns, int horizontalSpacing, int requestCode) {
        this.maxCount = maxCount;
        this.numColumns = numColumns;
        this.horizontalSpacing = horizontalSpacing;
        this.requestCode = requestCode;
    }

    /**
     * Adds the picked images, as many as there is room for.
     */
    public void onActivityResult(List<LocalMedia> selectList) {
        if (selectList != null) {
            for (LocalMedia media : selectList) {
                // Picks beyond maxCount are dropped in order: with 7 held and 4 returned, only the
                // first 2 are kept.
                if (paths.size() < maxCount) {
                    paths.add(media.getPath());
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The picked images' paths, in the order shown.
     */
    public List<String> getPaths() {
        return paths;
    }

    @Override
    public int getCount() {
        // With maxCount 9, 3 paths give 4 cells (3 images plus the add cell), while 9 paths give 9
        // cells and no add cell.
        return paths.size() < maxCount ? paths.size() + 1 : paths.size();
    }

    @Override
    public Object getItem(int position) {
        return position < paths.size() ? paths.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 for images and 1 for the add cell lets the grid recycle each kind separately, so
        // each convertView cast in getView gets a view of the matching kind.
        return position < paths.size() ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // square cells: the grid's width shared out between the columns
        int width = parent.getWidth() > 0 ? parent.getWidth() : parent.getResources().getDisplayMetrics().widthPixels;
        // Width 1080, spacing 10 and 3 columns give (1080 - 10 * 2) / 3 = 353 px per side. The
        // screen width is used until the grid has a width.
        int size = (width - horizontalSpacing * (numColumns - 1)) / numColumns;
        if (position >= paths.size()) {
            TextView add = convertView != null ? (TextView) convertView : new TextView(parent.getContext());
            add.setLayoutParams(new AbsListView.LayoutParams(size, size));
            add.setGravity(Gravity.CENTER);
            add.setBackgroundColor(Color.parseColor("#EEEEEE"));
            add.setTextColor(Color.parseColor("#666666"));
            add.setText("+ 添加图片");
            return add;
        }
        ImageView img = convertView != null ? (ImageView) convertView : new ImageView(parent.getContext());
        img.setLayoutParams(new AbsListView.LayoutParams(size, size));
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(parent.getContext()).load(new File(paths.get(position))).into(img);
        return img;
    }
}
