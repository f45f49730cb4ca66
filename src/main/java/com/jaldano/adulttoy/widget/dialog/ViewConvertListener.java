/*
 * Base type for the callback that fills in a dialog's views, made Parcelable so it can be stored
 * in a Bundle. Nothing is written to the parcel, so reading one back yields a new anonymous
 * subclass built through the Parcel constructor.
 */
package com.jaldano.adulttoy.widget.dialog;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class ViewConvertListener implements Parcelable {

    protected abstract void convertView(ViewHolder holder, BaseNiceDialog dialog);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    /**
     * Parcelable needs this field; its two methods delegate to fromParcel and createArray.
     */
    public static final Creator<ViewConvertListener> CREATOR = new Creator<ViewConvertListener>() {
        @Override
        public ViewConvertListener createFromParcel(Parcel source) {
            return fromParcel(source);
        }

        @Override
        public ViewConvertListener[] newArray(int size) {
            return createArray(size);
        }

        // A restored listener has no behaviour of its own
        public ViewConvertListener fromParcel(Parcel parcel) {
            return new ViewConvertListener(parcel) {
                @Override
                protected void convertView(ViewHolder holder, BaseNiceDialog dialog) {

                }
            };
        }

        public ViewConvertListener[] createArray(int size) {
            // The array has the requested size, and every slot starts null.
            return new ViewConvertListener[size];
        }
    };

    public ViewConvertListener() {

    }

    protected ViewConvertListener(Parcel parcel) {

    }
}
