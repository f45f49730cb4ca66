/*
 * Shows the device user a protocol document as a PDF fetched from the server, in Chinese or in
 * English depending on the device language. onCreate sets the layout and then calls initView and
 * initData in that order. The order matters because mPdfView and topTitle stay null until
 * ButterKnife.bind runs in initView. initData builds the URL and passes it to loadPdf, which shows
 * a loading dialog and starts the load with this activity as the listener. loadComplete later
 * hides the dialog.
 */
package com.jaldano.adulttoy.activity;

import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.base.BaseActivity;
import com.lidong.pdf.PDFView;
import com.lidong.pdf.listener.OnDrawListener;
import com.lidong.pdf.listener.OnLoadCompleteListener;
import com.lidong.pdf.listener.OnPageChangeListener;

import java.util.Locale;

public class PdfViewActivity extends BaseActivity implements OnLoadCompleteListener, OnPageChangeListener, OnDrawListener {
    @BindView(R.id.top_title)
    TextView topTitle;
    @BindView(R.id.pdfView)
    PDFView mPdfView;
    /*中文服务器链接*/
    private final String previewUrlZh = "jaldano/previewFile?type=1";
    private final String fileNameZh = "chFileControl.pdf";
    /*英文服务器链接*/
    private final String previewUrlEn = "jaldano/previewFile?type=2";
    private final String fileNameEn = "previewFileEN.pdf";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdfview);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        topTitle.setText(getString(R.string.jaldano_protocol));
    }

    @Override
    protected void initData() {
        String url;
        String fileName;
        // getLanguage returns the bare language code. For example, "zh" ends with "zh" and picks
        // the Chinese file, while "en" or "fr" pick the English one.
        String lang = Locale.getDefault().getLanguage();
        if (lang.endsWith("zh")) {
            //中文
            url = previewUrlZh;
            fileName = fileNameZh;
        } else {//其他
            url = previewUrlEn;
            fileName = fileNameEn;
        }
        // The path is appended to base_url with no separator added. For example, English yields
        // base_url + "jaldano/previewFile?type=2".
        loadPdf(getString(R.string.base_url) + url, fileName);
    }

    private void loadPdf(final String url, final String fileName) {
        // The dialog stays up until the PDF view calls loadComplete back.
        showLoadingDialog();
        // This activity is passed three times, once for each listener interface it implements.
        mPdfView.loadFromUrl(this, this, this, url, fileName);
    }

    /**
     * The top-left image acts as back: it closes the activity.
     */
    @OnClick(R.id.top_left_image)
    public void onClick(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * PDF文件源加载结束
     */
    @Override
    public void loadComplete(int totalPages) {
        dismissLoadingDialog();
    }

    /**
     * Page changes and draws need no handling, but the interfaces require these methods.
     */
    @Override
    public void onPageChanged(int currentPages, int totalPages) {
    }

    @Override
    public void onPageDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {

    }
}
