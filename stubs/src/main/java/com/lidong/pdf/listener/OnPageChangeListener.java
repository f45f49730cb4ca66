// Stand-in for android_pdf's page-change listener (obfuscated name as the app uses it): told the
// page now at the top of the view (1-based) and the page count.
package com.lidong.pdf.a;

public interface b_2 {
    void a(int page, int pageCount);
}
