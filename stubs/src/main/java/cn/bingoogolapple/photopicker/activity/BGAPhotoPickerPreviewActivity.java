// Stand-in for BGA photopicker's BGAPhotoPickerPreviewActivity: pages through the photos being
// chosen, one full screen each; the bar ticks or unticks the current photo (up to the maximum
// count) and "Done" returns the ticked photos. A photo just taken with the camera is kept as is.
package cn.bingoogolapple.photopicker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * IntentBuilder writes the launch extras that onCreate reads back into its own copies of the
 * preview and selection lists; when no maximum is given, it defaults to the larger of one and the
 * starting selection size. Page changes and taps on the tick both end in show, which redraws the
 * position counter and the tick with the current selection size. Done returns the selection under
 * the same key that getSelectedPhotos reads.
 */
public class BGAPhotoPickerPreviewActivity extends Activity {
    private static final String EXTRA_PREVIEW_PHOTOS = "EXTRA_PREVIEW_PHOTOS";
    private static final String EXTRA_SELECTED_PHOTOS = "EXTRA_SELECTED_PHOTOS";
    private static final String EXTRA_MAX_CHOOSE_COUNT = "EXTRA_MAX_CHOOSE_COUNT";
    private static final String EXTRA_CURRENT_POSITION = "EXTRA_CURRENT_POSITION";
    private static final String EXTRA_IS_FROM_TAKE_PHOTO = "EXTRA_IS_FROM_TAKE_PHOTO";

    public static class IntentBuilder {
        private final Intent intent;

        public IntentBuilder(Context context) {
            intent = new Intent(context, BGAPhotoPickerPreviewActivity.class);
        }

        public IntentBuilder previewPhotos(ArrayList<String> previewPhotos) {
            intent.putStringArrayListExtra(EXTRA_PREVIEW_PHOTOS, previewPhotos);
            return this;
        }

        public IntentBuilder selectedPhotos(ArrayList<String> selectedPhotos) {
            intent.putStringArrayListExtra(EXTRA_SELECTED_PHOTOS, selectedPhotos);
            return this;
        }

        public IntentBuilder maxChooseCount(int maxChooseCount) {
            intent.putExtra(EXTRA_MAX_CHOOSE_COUNT, maxChooseCount);
            return this;
        }

        public IntentBuilder currentPosition(int currentPosition) {
            intent.putExtra(EXTRA_CURRENT_POSITION, currentPosition);
            return this;
        }

        public IntentBuilder isFromTakePhoto(boolean isFromTakePhoto) {
            intent.putExtra(EXTRA_IS_FROM_TAKE_PHOTO, isFromTakePhoto);
            return this;
        }

        public Intent build() {
            return intent;
        }
    }

    public static ArrayList<String> getSelectedPhotos(Intent intent) {
        return intent.getStringArrayListExtra(EXTRA_SELECTED_PHOTOS);
    }

    private final ArrayList<String> photos = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();
    private int maxCount;
    private ViewPager pager;
    private TextView title;
    private TextView tick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Copies: the caller may pass one list as both the preview and the selection.
        if (intent.getStringArrayListExtra(EXTRA_PREVIEW_PHOTOS) != null) {
            photos.addAll(intent.getStringArrayListExtra(EXTRA_PREVIEW_PHOTOS));
        }
        if (intent.getStringArrayListExtra(EXTRA_SELECTED_PHOTOS) != null) {
            selected.addAll(intent.getStringArrayListExtra(EXTRA_SELECTED_PHOTOS));
        }
        maxCount = intent.getIntExtra(EXTRA_MAX_CHOOSE_COUNT, Math.max(1, selected.size()));
        title = Screens.text(this, "");
        tick = Screens.text(this, "");
        tick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
        if (intent.getBooleanExtra(EXTRA_IS_FROM_TAKE_PHOTO, false)) {
            tick.setVisibility(View.GONE);
        }
        TextView done = Screens.text(this, "Done");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_SELECTED_PHOTOS, selected));
                finish();
            }
        });
        pager = new ViewPager(this);
        pager.setAdapter(new Screens.Pager(photos));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                show();
            }
        });
        pager.setCurrentItem(intent.getIntExtra(EXTRA_CURRENT_POSITION, 0), false);
        setContentView(Screens.screen(this, title, pager, tick, done));
        show();
    }

    private void toggle() {
        if (photos.isEmpty()) {
            return;
        }
        String photo = photos.get(pager.getCurrentItem());
        if (selected.contains(photo)) {
            selected.remove(photo);
        } else if (selected.size() < maxCount) {
            selected.add(photo);
        } else {
            Toast.makeText(this, "At most " + maxCount + " photos", Toast.LENGTH_SHORT).show();
        }
        show();
    }

    private void show() {
        int current = pager.getCurrentItem();
        title.setText((photos.isEmpty() ? 0 : current + 1) + "/" + photos.size());
        boolean on = !photos.isEmpty() && selected.contains(photos.get(current));
        tick.setText(on ? "\u2611 " + selected.size() : "\u2610 " + selected.size());
    }
}
