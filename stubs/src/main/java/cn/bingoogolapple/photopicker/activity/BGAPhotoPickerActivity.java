// Stand-in for BGA photopicker's BGAPhotoPickerActivity: a grid of the device's pictures (newest
// first, from the media store), led by a camera tile when a camera folder is given. Tapping
// pictures selects them up to the maximum count; "Done" returns the selected paths. A photo taken
// with the camera is saved in the camera folder and returned with the selection.
package cn.bingoogolapple.photopicker.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the picker's screen with a single three-column grid, where every position is
 * shifted by offset() whenever a camera folder was passed. onCreate reads the extras written by
 * IntentBuilder, clamps the maximum count to at least 1 and draws the grid. loadPhotos then
 * queries the media store on a background thread and hands the list to the UI thread, so the grid
 * starts empty and a failed permission check leaves it empty. Tapping a tile toggles that path in
 * the shared selected list up to maxCount, and Tiles redraws its tick from that list. The result
 * is written under the same extra key that getSelectedPhotos reads. A capture that is cancelled or
 * leaves an empty file deletes that file, while a good capture is appended and finishes the screen
 * at once.
 */
public class BGAPhotoPickerActivity extends Activity {
    private static final String EXTRA_CAMERA_FILE_DIR = "EXTRA_CAMERA_FILE_DIR";
    private static final String EXTRA_SELECTED_PHOTOS = "EXTRA_SELECTED_PHOTOS";
    private static final String EXTRA_MAX_CHOOSE_COUNT = "EXTRA_MAX_CHOOSE_COUNT";
    private static final String EXTRA_PAUSE_ON_SCROLL = "EXTRA_PAUSE_ON_SCROLL";
    private static final int REQUEST_TAKE_PHOTO = 1;

    public static class IntentBuilder {
        private final Intent intent;

        public IntentBuilder(Context context) {
            intent = new Intent(context, BGAPhotoPickerActivity.class);
        }

        public IntentBuilder cameraFileDir(File cameraFileDir) {
            intent.putExtra(EXTRA_CAMERA_FILE_DIR, cameraFileDir);
            return this;
        }

        public IntentBuilder maxChooseCount(int maxChooseCount) {
            intent.putExtra(EXTRA_MAX_CHOOSE_COUNT, maxChooseCount);
            return this;
        }

        public IntentBuilder selectedPhotos(ArrayList<String> selectedPhotos) {
            intent.putStringArrayListExtra(EXTRA_SELECTED_PHOTOS, selectedPhotos);
            return this;
        }

        public IntentBuilder pauseOnScroll(boolean pauseOnScroll) {
            intent.putExtra(EXTRA_PAUSE_ON_SCROLL, pauseOnScroll);
            return this;
        }

        public Intent build() {
            return intent;
        }
    }

    public static ArrayList<String> getSelectedPhotos(Intent intent) {
        return intent.getStringArrayListExtra(EXTRA_SELECTED_PHOTOS);
    }

    private File cameraDir;
    private int maxCount;
    private final ArrayList<String> selected = new ArrayList<>();
    private final List<String> photos = new ArrayList<>();
    private final Tiles tiles = new Tiles();
    private TextView title;
    private File takenPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        cameraDir = (File) intent.getSerializableExtra(EXTRA_CAMERA_FILE_DIR);
        maxCount = Math.max(1, intent.getIntExtra(EXTRA_MAX_CHOOSE_COUNT, 1));
        if (intent.getStringArrayListExtra(EXTRA_SELECTED_PHOTOS) != null) {
            selected.addAll(intent.getStringArrayListExtra(EXTRA_SELECTED_PHOTOS));
        }
        title = Screens.text(this, "");
        TextView done = Screens.text(this, "Done");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(selected);
            }
        });
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(tiles);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onTile(position);
            }
        });
        if (intent.getBooleanExtra(EXTRA_PAUSE_ON_SCROLL, false)) {
            grid.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int state) {
                    if (state == SCROLL_STATE_IDLE) {
                        Glide.with(BGAPhotoPickerActivity.this).resumeRequests();
                    } else {
                        Glide.with(BGAPhotoPickerActivity.this).pauseRequests();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int first, int visible, int total) {
                }
            });
        }
        setContentView(Screens.screen(this, title, grid, done));
        showCount();
        loadPhotos();
    }

    private void loadPhotos() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<String> found = new ArrayList<>();
                try {
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media.DATA}, null, null,
                            MediaStore.Images.Media.DATE_ADDED + " DESC");
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            if (cursor.getString(0) != null) {
                                found.add(cursor.getString(0));
                            }
                        }
                        cursor.close();
                    }
                } catch (SecurityException e) {
                    found.clear();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        photos.clear();
                        photos.addAll(found);
                        tiles.notifyDataSetChanged();
                    }
                });
            }
        }, "BGAPhotoPicker-load").start();
    }

    private int offset() {
        return cameraDir == null ? 0 : 1;
    }

    private void onTile(int position) {
        if (position < offset()) {
            takePhoto();
            return;
        }
        String photo = photos.get(position - offset());
        if (selected.contains(photo)) {
            selected.remove(photo);
        } else if (selected.size() < maxCount) {
            selected.add(photo);
        } else {
            Toast.makeText(this, "At most " + maxCount + " photos", Toast.LENGTH_SHORT).show();
        }
        showCount();
        tiles.notifyDataSetChanged();
    }

    private void showCount() {
        title.setText(selected.size() + "/" + maxCount);
    }

    private void takePhoto() {
        if (selected.size() >= maxCount) {
            Toast.makeText(this, "At most " + maxCount + " photos", Toast.LENGTH_SHORT).show();
            return;
        }
        cameraDir.mkdirs();
        takenPhoto = new File(cameraDir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(takenPhoto));
        try {
            startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No camera", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_TAKE_PHOTO || takenPhoto == null) {
            return;
        }
        if (resultCode == RESULT_OK && takenPhoto.length() > 0) {
            selected.add(takenPhoto.getAbsolutePath());
            finishWith(selected);
        } else {
            takenPhoto.delete();
        }
    }

    private void finishWith(ArrayList<String> photos) {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_SELECTED_PHOTOS, photos));
        finish();
    }

    /** The camera tile, then one square tile per picture, ticked when selected. */
    private class Tiles extends BaseAdapter {
        @Override
        public int getCount() {
            return photos.size() + offset();
        }

        @Override
        public Object getItem(int position) {
            return position < offset() ? null : photos.get(position - offset());
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout tile = (FrameLayout) convertView;
            if (tile == null) {
                tile = new FrameLayout(parent.getContext()) {
                    @Override
                    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
                    }
                };
                ImageView image = new ImageView(parent.getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                tile.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                TextView mark = Screens.text(parent.getContext(), "");
                mark.setGravity(Gravity.CENTER);
                tile.addView(mark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            }
            ImageView image = (ImageView) tile.getChildAt(0);
            TextView mark = (TextView) tile.getChildAt(1);
            if (position < offset()) {
                Glide.with(image).clear(image);
                image.setBackgroundColor(0xFF555555);
                mark.setText("Camera");
                mark.setBackgroundColor(Color.TRANSPARENT);
            } else {
                String photo = photos.get(position - offset());
                image.setBackgroundColor(Color.TRANSPARENT);
                Glide.with(image).load(photo).into(image);
                boolean on = selected.contains(photo);
                mark.setText(on ? "\u2713" : "");
                mark.setBackgroundColor(on ? 0xFF4CAF50 : Color.TRANSPARENT);
            }
            return tile;
        }
    }
}
