// Stand-in for android_pdf's PDFView: downloads a PDF from a URL into the app's cache under the
// given file name (kept and reused afterwards), then shows its pages one under the other, scaled
// to the view's width, rendered with android.graphics.pdf.PdfRenderer as they come near the
// screen.
package com.lidong.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.lidong.pdf.listener.OnDrawListener;
import com.lidong.pdf.listener.OnLoadCompleteListener;
import com.lidong.pdf.listener.OnPageChangeListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Pages only scroll vertically at the view's width; there is none of the library's pinch or
 * double-tap zoom.
 */
public class PDFView extends ScrollView {
    private static final String TAG = "PDFView";
    private final LinearLayout pages;
    private OnLoadCompleteListener loadListener;
    private OnPageChangeListener pageListener;
    private OnDrawListener drawListener;
    private ParcelFileDescriptor descriptor;
    private PdfRenderer renderer;
    private float[] ratios;
    private int currentPage = -1;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        addView(pages, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Loads url (cached as fileName) and shows it, reporting to the three listeners. */
    public void loadFromUrl(OnLoadCompleteListener onLoadComplete, OnPageChangeListener onPageChange, OnDrawListener onDraw, final String url, final String fileName) {
        loadListener = onLoadComplete;
        pageListener = onPageChange;
        drawListener = onDraw;
        final File file = new File(getContext().getCacheDir(), fileName);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!file.exists() || file.length() == 0) {
                        download(url, file);
                    }
                    post(new Runnable() {
                        @Override
                        public void run() {
                            open(file);
                        }
                    });
                } catch (IOException e) {
                    Log.e(TAG, "download of " + url + " failed", e);
                }
            }
        }, "PDFView-download").start();
    }

    private static void download(String url, File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            File part = new File(file.getPath() + ".part");
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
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
            if (!part.renameTo(file)) {
                throw new IOException("cannot keep " + file);
            }
        } finally {
            connection.disconnect();
        }
    }

    private void open(File file) {
        // Below API 21 no page is shown and no listener is called, whereas the library draws pages
        // with its own bundled Pdfium code rather than PdfRenderer.
        if (Build.VERSION.SDK_INT < 21) {
            Log.e(TAG, "PdfRenderer needs Android 5.0");
            return;
        }
        close();
        try {
            descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
        } catch (IOException | RuntimeException | LinkageError e) {
            // LinkageError: a host without the platform's PDF renderer (Robolectric)
            Log.e(TAG, "cannot open " + file, e);
            close();
            file.delete();
            return;
        }
        int count = renderer.getPageCount();
        ratios = new float[count];
        pages.removeAllViews();
        for (int i = 0; i < count; i++) {
            PdfRenderer.Page page = renderer.openPage(i);
            ratios[i] = page.getHeight() / (float) page.getWidth();
            page.close();
            ImageView view = new ImageView(getContext());
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            pages.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        }
        sizePages();
        if (loadListener != null) {
            loadListener.loadComplete(count);
        }
    }

    private int pageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private void sizePages() {
        if (ratios == null || pageWidth() <= 0) {
            return;
        }
        for (int i = 0; i < pages.getChildCount(); i++) {
            View child = pages.getChildAt(i);
            child.getLayoutParams().height = Math.round(pageWidth() * ratios[i]);
            release((ImageView) child);
        }
        pages.requestLayout();
    }

    /** Renders the pages within a screen of the visible part, frees the others. */
    private void refresh() {
        if (renderer == null || pageWidth() <= 0) {
            return;
        }
        int top = getScrollY();
        int bottom = top + getHeight();
        int first = -1;
        for (int i = 0; i < pages.getChildCount(); i++) {
            ImageView child = (ImageView) pages.getChildAt(i);
            boolean near = child.getBottom() > top - getHeight() && child.getTop() < bottom + getHeight();
            if (near && child.getDrawable() == null && child.getLayoutParams().height > 0) {
                render(i, child);
            } else if (!near) {
                release(child);
            }
            if (first < 0 && child.getBottom() > top) {
                first = i;
            }
        }
        if (first >= 0 && first != currentPage) {
            currentPage = first;
            if (pageListener != null) {
                pageListener.onPageChanged(first + 1, pages.getChildCount());
            }
        }
    }

    private void render(int index, ImageView view) {
        Bitmap bitmap = Bitmap.createBitmap(pageWidth(), view.getLayoutParams().height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        PdfRenderer.Page page = renderer.openPage(index);
        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        page.close();
        view.setImageBitmap(bitmap);
    }

    private static void release(ImageView view) {
        Drawable drawable = view.getDrawable();
        view.setImageDrawable(null);
        if (drawable instanceof BitmapDrawable) {
            ((BitmapDrawable) drawable).getBitmap().recycle();
        }
    }

    private void close() {
        try {
            if (renderer != null) {
                renderer.close();
            }
            if (descriptor != null) {
                descriptor.close();
            }
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "close failed", e);
        }
        renderer = null;
        descriptor = null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            sizePages();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        refresh();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        refresh();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (drawListener != null && currentPage >= 0 && currentPage < pages.getChildCount()) {
            View page = pages.getChildAt(currentPage);
            drawListener.onPageDrawn(canvas, page.getWidth(), page.getHeight(), currentPage + 1);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        for (int i = 0; i < pages.getChildCount(); i++) {
            release((ImageView) pages.getChildAt(i));
        }
        close();
    }
}
