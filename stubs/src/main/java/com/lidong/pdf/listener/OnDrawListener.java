// Stand-in for android_pdf's draw listener (obfuscated name as the app uses it): called after the
// view draws, with the canvas, the current page's size in pixels and its 1-based number.
package com.lidong.pdf.a;

import android.graphics.Canvas;

public interface c {
    void a(Canvas canvas, float pageWidth, float pageHeight, int displayedPage);
}
