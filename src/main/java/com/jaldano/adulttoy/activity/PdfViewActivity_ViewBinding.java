/*
 * Connects a PdfViewActivity to its PDF view, its title text and its back image. The constructor
 * fills the two fields and sends clicks on top_left_image to onClick. unbind clears the fields and
 * the listener, and it may run only once.
 */
package com.jaldano.adulttoy.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldano.adulttoy.R;
import com.lidong.pdf.PDFView;

public class PdfViewActivity_ViewBinding implements Unbinder {
  private PdfViewActivity target;

  private View topLeftImageView;

  public PdfViewActivity_ViewBinding(final PdfViewActivity target, View source) {
    this.target = target;

    View view;
    target.mPdfView = Utils.findRequiredViewAsType(source, R.id.pdfView, "field 'mPdfView'", PDFView.class);
    target.topTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'topTitle'", TextView.class);
    // The back image has no field on the activity and is kept here only so that unbind can remove
    // its listener.
    view = Utils.findRequiredView(source, R.id.top_left_image, "method 'onClick'");
    topLeftImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    PdfViewActivity target = this.target;
    // Nulling target first makes a repeated unbind throw rather than clear the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPdfView = null;
    target.topTitle = null;

    topLeftImageView.setOnClickListener(null);
    topLeftImageView = null;
  }
}
