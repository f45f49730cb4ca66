/*
 * Supplies pages for the chat input panel. In emoji mode, page 0 is the built-in emoji page and
 * each later page is a face page for one folder path. Any other mode has a single function-menu
 * page. getItem reads the listener and folder paths when it creates a page, so both must be set
 * first. setTabIcon gives PagerSlidingTabStrip its tab icons using the same index scheme.
 */
package com.jaldano.adulttoy.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.widget.ImageView;

import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.fragment.ChatFunctionFragment;
import com.jaldano.adulttoy.fragment.EmojiPageFragment;
import com.jaldano.adulttoy.fragment.FacePageFragment;
import com.jaldano.adulttoy.widget.InputActionListener;
import com.jaldano.adulttoy.widget.PagerSlidingTabStrip;

import java.io.File;
import java.util.List;

import org.kymjs.kjframe.bitmap.BitmapCreate;

public class ChatPagerAdapter extends FragmentStatePagerAdapter implements PagerSlidingTabStrip.TabIconProvider {
    public static final int TYPE_EMOJI_PAGER = 1;
    private final int mode;
    private InputActionListener listener;
    private List<String> folderPaths;

    public ChatPagerAdapter(FragmentManager fm, int mode) {
        super(fm);
        this.mode = mode;
    }

    @Override
    public int getCount() {
        // Example: three folder paths give 4 pages (emoji plus three face pages); null paths still
        // give the single emoji page.
        if (mode == TYPE_EMOJI_PAGER)
            return (folderPaths == null ? 0 : folderPaths.size()) + 1;
        else
            return 1;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        if (mode == TYPE_EMOJI_PAGER) {
            if (position == 0) {
                fragment = new EmojiPageFragment();
                ((EmojiPageFragment)fragment).setListener(listener);
            }
            else {
                fragment = new FacePageFragment();
                ((FacePageFragment)fragment).setListener(listener);
                Bundle bundle = new Bundle();
                // The position is shifted by one because page 0 is the emoji page, so position 2
                // uses folder index 1.
                bundle.putString("face_folder_path", folderPaths.get(position-1));
                fragment.setArguments(bundle);
            }
        }
        else {
            fragment = new ChatFunctionFragment();
            ((ChatFunctionFragment)fragment).setMenuListener(listener);
        }
        return fragment;
    }

    /**
     * Only pages created after this call receive the new listener.
     */
    public void setListener(InputActionListener listener) {
        this.listener = listener;
    }

    public void setFolderPaths(List<String> folderPaths) {
        this.folderPaths = folderPaths;
        // Makes the pager recount its pages after the folder list changes.
        notifyDataSetChanged();
    }

    @Override
    public void setTabIcon(int index, ImageView img) {
        // Tab 0 matches the emoji page and uses a fixed icon.
        if (index == 0) {
            img.setImageResource(R.mipmap.icon_face_click);
        }
        else {
            File file = new File(folderPaths.get(index - 1));
            String fileName = null;
            // Picks the first entry ending in .png, .jpg or .jpeg. If no entry matches, fileName
            // keeps the last entry listed.
            for(int i=0; i<file.list().length; i++){
                fileName = file.list()[i];
                if (fileName.endsWith(".png") || fileName.endsWith(".jpg") || fileName.endsWith(".jpeg")) {
                    break;
                }
            }
            // The chosen file is decoded as a 40 x 40 bitmap for the tab icon.
            img.setImageBitmap(BitmapCreate.bitmapFromFile(file.getAbsolutePath() + "/" + fileName, 40, 40));
        }
    }
}
