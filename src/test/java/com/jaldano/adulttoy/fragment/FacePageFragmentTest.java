/*
 * Fills a temporary folder with nine PNG files and one text file, then passes the folder path to a
 * FacePageFragment as an argument. It shows the fragment in an activity, lays it out by hand and
 * checks that the pictures are split into pages of eight. Tapping the single picture on the last
 * page must report that picture's path through the listener.
 */
package com.jaldano.adulttoy.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.bean.Emojicon;
import com.jaldano.adulttoy.bean.Faceicon;
import com.jaldano.adulttoy.widget.InputActionListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** A sticker page: the folder's pictures, eight a page, and the tapped one reported. */
@RunWith(RobolectricTestRunner.class)
public class FacePageFragmentTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void listsTheFolderPicturesAndReportsTheTappedOne() throws Exception {
        // Nine pictures at eight a page give 2 pages, with 1 on the second; if readme.txt were
        // counted, the second grid would hold 2 items and none would match below.
        for (int i = 1; i <= 9; i++) folder.newFile("face" + i + ".png");
        folder.newFile("readme.txt");
        final List<String> picked = new ArrayList<>();
        FacePageFragment page = new FacePageFragment();
        page.setListener(new InputActionListener() {
            public void onMenuSelected(int type) {
            }

            public void onEmojiSelected(Emojicon emojicon) {
            }

            public void onBackspaceSelected(Emojicon emojicon) {
            }

            public void onFaceSelected(Faceicon faceicon) {
                picked.add(faceicon.getPath());
            }
        });
        Bundle args = new Bundle();
        // The fragment reads the folder from this argument key.
        args.putString("face_folder_path", folder.getRoot().getAbsolutePath());
        page.setArguments(args);
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        // commitNow creates the view at once, and idling runs any work the fragment posted.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // An exact measure and layout makes the ViewPager build its page grids.
        page.getView().measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        page.getView().layout(0, 0, 480, 400);
        ViewPager pager = (ViewPager) page.getView().findViewById(R.id.frag_pager_face);
        assertEquals(2, pager.getAdapter().getCount());
        GridView second = null;
        // The grid is picked by its single item rather than by child index, since the pager's
        // child order need not follow page order.
        for (int i = 0; i < pager.getChildCount(); i++) {
            GridView grid = (GridView) pager.getChildAt(i);
            if (grid.getAdapter().getCount() == 1) second = grid;
        }
        // Only the position matters here; the view is null and the id is 0.
        second.performItemClick(null, 0, 0);
        // The lone picture on the second page must be face9.png, the ninth name in order.
        assertEquals(new File(folder.getRoot(), "face9.png").getAbsolutePath(), picked.get(0));
    }
}
