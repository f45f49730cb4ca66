// Stand-in for android_pdf's load-complete listener: told the page count once the document is
// open.
package com.lidong.pdf.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
