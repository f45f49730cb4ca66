package com.jaldano.adulttoy.base;

import android.view.View;

import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.widget.dialog.BaseNiceDialog;
import com.jaldano.adulttoy.widget.dialog.ViewConvertListener;
import com.jaldano.adulttoy.widget.dialog.ViewHolder;

class BaseActivity$1 extends ViewConvertListener
{
    /**
     * Never assigned here; it must be set before the dialog shows, or the confirm click throws
     * NullPointerException.
     */
    BaseActivity activity;

    @Override
    protected void convertView(final ViewHolder viewHolder, final BaseNiceDialog baseNiceDialog) {
        // Cancel only closes the dialog; confirm below finishes the activity first and then closes
        // it.
        viewHolder.getView(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                baseNiceDialog.dismiss();
            }
        });
        viewHolder.getView(R.id.sure_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                BaseActivity$1.this.activity.finish();
                baseNiceDialog.dismiss();
            }
        });
    }
}
