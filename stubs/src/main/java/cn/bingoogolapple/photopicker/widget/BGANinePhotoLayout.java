// Stand-in for BGA photopicker's BGANinePhotoLayout: shows up to nine photos (paths or URLs) in a
// grid, three to a row (two for four photos, one larger square for a single photo), and tells its
// delegate which photo was tapped.
package cn.bingoogolapple.photopicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class BGANinePhotoLayout extends ViewGroup {
    private static final int MAX = 9;

    public interface Delegate {
        void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models);
    }

    private ArrayList<String> data = new ArrayList<>();
    private Delegate delegate;
    private int currentClickItemPosition;
    private final int gap;

    public BGANinePhotoLayout(Context context) {
        this(context, null);
    }

    public BGANinePhotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void setData(ArrayList<String> photos) {
        data = photos == null ? new ArrayList<String>() : photos;
        removeAllViews();
        for (int i = 0; i < Math.min(MAX, data.size()); i++) {
            final int position = i;
            ImageView view = new ImageView(getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentClickItemPosition = position;
                    if (delegate != null) {
                        delegate.onClickNinePhotoItem(BGANinePhotoLayout.this, v, position, data.get(position), data);
                    }
                }
            });
            addView(view);
            Glide.with(view).load(data.get(i)).into(view);
        }
        setVisibility(data.isEmpty() ? GONE : VISIBLE);
        requestLayout();
    }

    public ArrayList<String> getData() {
        return data;
    }

    public int getItemCount() {
        return data.size();
    }

    public String getCurrentClickItem() {
        return data.get(currentClickItemPosition);
    }

    public int getCurrentClickItemPosition() {
        return currentClickItemPosition;
    }

    private int columns() {
        int n = getChildCount();
        return n == 1 ? 1 : n == 4 ? 2 : 3;
    }

    private int cell(int width) {
        int cell = (width - gap * 2) / 3;
        return getChildCount() == 1 ? cell * 2 + gap : cell;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int n = getChildCount();
        if (n == 0) {
            setMeasuredDimension(width, 0);
            return;
        }
        int cell = cell(width);
        int rows = (n + columns() - 1) / columns();
        int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < n; i++) {
            getChildAt(i).measure(spec, spec);
        }
        setMeasuredDimension(width, rows * cell + (rows - 1) * gap);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cell(r - l);
        int columns = columns();
        for (int i = 0; i < getChildCount(); i++) {
            int left = getPaddingLeft() + (i % columns) * (cell + gap);
            int top = getPaddingTop() + (i / columns) * (cell + gap);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }
}
