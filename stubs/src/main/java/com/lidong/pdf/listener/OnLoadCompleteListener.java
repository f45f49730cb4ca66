// Stand-in for android_pdf's load-complete listener (its obfuscated name, the only one the app
// uses): told the page count once the document is open.
package com.lidong.pdf.a;

public interface a_2 {
    void a(int nbPages);
}
