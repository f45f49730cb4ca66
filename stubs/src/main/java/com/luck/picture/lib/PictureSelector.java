// Stand-in for PictureSelector (com.luck.picture.lib). The library is published only in an androidx
// build, whose classes fail to load beside the support library, so the one call the app makes is
// written here: the media a picker screen returned in its result intent.
package com.luck.picture.lib;

import android.content.Intent;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    /** The result extra holding the chosen media, as LocalMedia parcelables. */
    public static final String EXTRA_RESULT_MEDIA = "selected_media";

    private PictureSelector() {
    }

    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        ArrayList<LocalMedia> media = data == null ? null : data.<LocalMedia>getParcelableArrayListExtra(EXTRA_RESULT_MEDIA);
        return media == null ? new ArrayList<LocalMedia>() : media;
    }
}
