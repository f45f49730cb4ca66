// Stand-in for BGA photopicker's BGAPhotoPreviewActivity: pages through one or several photos
// (paths or URLs), one full screen each, starting at the given one. When a save folder is given,
// "Save" copies the current photo into it and adds it to the media store.
package cn.bingoogolapple.photopicker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class BGAPhotoPreviewActivity extends Activity {
    private static final String EXTRA_SAVE_IMG_DIR = "EXTRA_SAVE_IMG_DIR";
    private static final String EXTRA_PREVIEW_PHOTOS = "EXTRA_PREVIEW_PHOTOS";
    private static final String EXTRA_CURRENT_POSITION = "EXTRA_CURRENT_POSITION";

    public static class IntentBuilder {
        private final Intent intent;

        public IntentBuilder(Context context) {
            intent = new Intent(context, BGAPhotoPreviewActivity.class);
        }

        public IntentBuilder saveImgDir(File saveImgDir) {
            intent.putExtra(EXTRA_SAVE_IMG_DIR, saveImgDir);
            return this;
        }

        public IntentBuilder previewPhoto(String photoPath) {
            ArrayList<String> photos = new ArrayList<>();
            photos.add(photoPath);
            intent.putStringArrayListExtra(EXTRA_PREVIEW_PHOTOS, photos);
            return this;
        }

        public IntentBuilder previewPhotos(ArrayList<String> previewPhotos) {
            intent.putStringArrayListExtra(EXTRA_PREVIEW_PHOTOS, previewPhotos);
            return this;
        }

        public IntentBuilder currentPosition(int currentPosition) {
            intent.putExtra(EXTRA_CURRENT_POSITION, currentPosition);
            return this;
        }

        public Intent build() {
            return intent;
        }
    }

    private final ArrayList<String> photos = new ArrayList<>();
    private File saveDir;
    private ViewPager pager;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent.getStringArrayListExtra(EXTRA_PREVIEW_PHOTOS) != null) {
            photos.addAll(intent.getStringArrayListExtra(EXTRA_PREVIEW_PHOTOS));
        }
        saveDir = (File) intent.getSerializableExtra(EXTRA_SAVE_IMG_DIR);
        title = Screens.text(this, "");
        TextView save = Screens.text(this, "Save");
        save.setVisibility(saveDir == null ? View.GONE : View.VISIBLE);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!photos.isEmpty()) {
                    save(photos.get(pager.getCurrentItem()));
                }
            }
        });
        pager = new ViewPager(this);
        pager.setAdapter(new Screens.Pager(photos));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle();
            }
        });
        pager.setCurrentItem(intent.getIntExtra(EXTRA_CURRENT_POSITION, 0), false);
        setContentView(Screens.screen(this, title, pager, save));
        showTitle();
    }

    private void showTitle() {
        title.setText((photos.isEmpty() ? 0 : pager.getCurrentItem() + 1) + "/" + photos.size());
    }

    private void save(final String photo) {
        final Context app = getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String message;
                try {
                    File source = Glide.with(app).asFile().load(photo).submit().get();
                    String name = Uri.parse(photo).getLastPathSegment();
                    if (name == null || name.isEmpty()) {
                        name = "IMG_" + System.currentTimeMillis();
                    }
                    if (!name.contains(".")) {
                        name += ".jpg";
                    }
                    saveDir.mkdirs();
                    File target = new File(saveDir, name);
                    InputStream in = new FileInputStream(source);
                    OutputStream out = new FileOutputStream(target);
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    MediaScannerConnection.scanFile(app, new String[]{target.getAbsolutePath()}, null, null);
                    message = "Saved to " + target.getAbsolutePath();
                } catch (Exception e) {
                    message = "Save failed";
                }
                final String toast = message;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(app, toast, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }, "BGAPhotoPreview-save").start();
    }
}
