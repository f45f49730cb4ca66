// Stand-in for android_pdf's draw listener: called after the view draws, with the canvas, the
// current page's size in pixels and its 1-based number.
package com.lidong.pdf.listener;

import android.graphics.Canvas;

public interface OnDrawListener {
    void onPageDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage);
}
