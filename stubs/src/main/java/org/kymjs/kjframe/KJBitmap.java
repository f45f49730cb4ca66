// Stand-in for KJFrame's KJBitmap: shows a picture from a file path or URL in an ImageView,
// loaded off the main thread and cached (through Glide).
package org.kymjs.kjframe;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class KJBitmap {
    public void display(ImageView imageView, String imageUrl) {
        Glide.with(imageView.getContext()).load(imageUrl).into(imageView);
    }
}
