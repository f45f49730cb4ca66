// Stand-in for android_pdf's page-change listener: told the page now at the top of the view
// (1-based) and the page count.
package com.lidong.pdf.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
