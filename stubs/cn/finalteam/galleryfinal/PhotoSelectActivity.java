// Stand-in for GalleryFinal's picker screen: a grid of the images in the Pictures folder, multi-select, views built in code.
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PhotoSelectActivity extends Activity {

    private final List<File> mFiles = new ArrayList<>();
    private final List<File> mSelected = new ArrayList<>();
    private int mMax;
    private int mCell;
    private TextView mTitle;
    private Button mDone;
    private BaseAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMax = GalleryFinal.sFunctionConfig.mMaxSize;
        mCell = getResources().getDisplayMetrics().widthPixels / 3;
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        mFiles.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));

        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button cancel = new Button(this);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> deliver(null));
        mTitle = new TextView(this);
        mTitle.setGravity(Gravity.CENTER);
        mDone = new Button(this);
        mDone.setText(android.R.string.ok);
        mDone.setOnClickListener(v -> {
            List<PhotoInfo> list = new ArrayList<>();
            for (File file : mSelected) {
                PhotoInfo info = new PhotoInfo();
                info.setPhotoPath(file.getAbsolutePath());
                list.add(info);
            }
            deliver(list);
        });
        bar.addView(cancel);
        bar.addView(mTitle, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(mDone);

        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mFiles.size();
            }

            @Override
            public File getItem(int position) {
                return mFiles.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return cell((FrameLayout) convertView, getItem(position));
            }
        };
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener((parent, view, position, id) -> toggle(mFiles.get(position)));
        TextView empty = new TextView(this);
        empty.setText("No pictures");
        empty.setGravity(Gravity.CENTER);
        FrameLayout body = new FrameLayout(this);
        body.addView(grid);
        body.addView(empty);
        grid.setEmptyView(empty);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar, -1, -2);
        root.addView(body, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        update();
    }

    private void collect(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase(Locale.ROOT);
            if (file.isDirectory()) {
                collect(file);
            } else if (name.matches(".*\\.(jpe?g|png|webp|gif|bmp)")) {
                mFiles.add(file);
            }
        }
    }

    private View cell(FrameLayout cell, File file) {
        if (cell == null) {
            cell = new FrameLayout(this);
            cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mCell));
            ImageView image = new ImageView(this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image, -1, -1);
            TextView mark = new TextView(this);
            mark.setTextColor(Color.WHITE);
            mark.setBackgroundColor(Color.rgb(0x2d, 0xa0, 0xf0));
            mark.setPadding(12, 4, 12, 4);
            cell.addView(mark, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / mCell);
        ((ImageView) cell.getChildAt(0)).setImageBitmap(BitmapFactory.decodeFile(file.getPath(), options));
        int index = mSelected.indexOf(file);
        TextView mark = (TextView) cell.getChildAt(1);
        mark.setText(String.valueOf(index + 1));
        mark.setVisibility(index >= 0 ? View.VISIBLE : View.GONE);
        return cell;
    }

    private void toggle(File file) {
        if (!mSelected.remove(file)) {
            if (mSelected.size() >= mMax) {
                Toast.makeText(this, "At most " + mMax, Toast.LENGTH_SHORT).show();
                return;
            }
            mSelected.add(file);
        }
        update();
    }

    private void update() {
        mTitle.setText(mSelected.size() + "/" + mMax);
        mDone.setEnabled(!mSelected.isEmpty());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        deliver(null);
    }

    /** Finishes and tells the callback once: the list on confirm, a failure with no message on cancel. */
    private void deliver(List<PhotoInfo> list) {
        GalleryFinal.OnHandlerResultCallback callback = GalleryFinal.sCallback;
        GalleryFinal.sCallback = null;
        finish();
        if (callback == null) {
            return;
        }
        if (list != null) {
            callback.onHandlerSuccess(GalleryFinal.sRequestCode, list);
        } else {
            callback.onHandlerFailure(GalleryFinal.sRequestCode, "");
        }
    }
}
