// Stand-in for badgeview's QBadgeView: draws a red dot or a white number on a red round badge over
// its target view (through the target's overlay), at the chosen corner with the chosen offset.
// Binding a new badge to a view replaces the badge it had.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

public class QBadgeView extends View implements Badge {
    private static final Map<View, QBadgeView> BOUND = new WeakHashMap<>();

    private View target;
    private int number;
    private int gravity = Gravity.END | Gravity.TOP;
    private float textSize;
    private float padding;
    private float offsetX;
    private float offsetY;
    private final Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final BadgeDrawable drawable = new BadgeDrawable();
    private final OnLayoutChangeListener relayout = new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
            drawable.setBounds(0, 0, r - l, b - t);
        }
    };

    public QBadgeView(Context context) {
        super(context);
        background.setColor(0xFFE84E40);
        text.setColor(0xFFFFFFFF);
        text.setTextAlign(Paint.Align.CENTER);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics());
        padding = dp(5);
        offsetX = dp(1);
        offsetY = dp(1);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public int getBadgeNumber() {
        return number;
    }

    /**
     * This stub draws the badge in the target's overlay and leaves the view tree as it is, unlike
     * the library's QBadgeView, which moves the target into a new container in the target's parent
     * and draws the badge there.
     */
    @Override
    public Badge bindTarget(View targetView) {
        QBadgeView old = BOUND.put(targetView, this);
        if (old != null && old != this) {
            old.unbind();
        }
        if (target != null && target != targetView) {
            unbind();
        }
        target = targetView;
        drawable.setBounds(0, 0, targetView.getWidth(), targetView.getHeight());
        targetView.addOnLayoutChangeListener(relayout);
        targetView.getOverlay().add(drawable);
        return this;
    }

    private void unbind() {
        if (target != null) {
            target.removeOnLayoutChangeListener(relayout);
            target.getOverlay().remove(drawable);
            target = null;
        }
    }

    @Override
    public Badge setBadgeNumber(int badgeNum) {
        number = badgeNum;
        refresh();
        return this;
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        this.gravity = gravity;
        refresh();
        return this;
    }

    @Override
    public Badge setBadgeTextSize(float size, boolean isSpValue) {
        textSize = isSpValue ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()) : size;
        refresh();
        return this;
    }

    @Override
    public Badge setBadgePadding(float padding, boolean isDpValue) {
        this.padding = isDpValue ? dp(padding) : padding;
        refresh();
        return this;
    }

    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        this.offsetX = isDpValue ? dp(offsetX) : offsetX;
        this.offsetY = isDpValue ? dp(offsetY) : offsetY;
        refresh();
        return this;
    }

    /**
     * The animate flag is ignored here, so the badge always disappears at once through
     * setBadgeNumber(0), unlike the library's QBadgeView, which animates the badge away when
     * animate is true.
     */
    @Override
    public void hide(boolean animate) {
        setBadgeNumber(0);
    }

    private void refresh() {
        drawable.invalidateSelf();
        if (target != null) {
            target.invalidate();
        }
    }

    private String label() {
        return number > 99 ? "99+" : String.valueOf(number);
    }

    /** Paints the badge inside the target's bounds. */
    private class BadgeDrawable extends Drawable {
        @Override
        public void draw(Canvas canvas) {
            if (number == 0) {
                return;
            }
            text.setTextSize(textSize);
            float height;
            float width;
            if (number < 0) {
                height = width = dp(8);
            } else {
                Paint.FontMetrics fm = text.getFontMetrics();
                height = fm.descent - fm.ascent + padding;
                width = Math.max(height, text.measureText(label()) + padding * 2);
            }
            android.graphics.Rect b = getBounds();
            int horizontal = Gravity.getAbsoluteGravity(gravity, target == null ? LAYOUT_DIRECTION_LTR : target.getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
            float left = horizontal == Gravity.LEFT ? b.left + offsetX
                    : horizontal == Gravity.CENTER_HORIZONTAL ? b.centerX() - width / 2 : b.right - offsetX - width;
            int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
            float top = vertical == Gravity.BOTTOM ? b.bottom - offsetY - height
                    : vertical == Gravity.CENTER_VERTICAL ? b.centerY() - height / 2 : b.top + offsetY;
            RectF rect = new RectF(left, top, left + width, top + height);
            canvas.drawRoundRect(rect, height / 2, height / 2, background);
            if (number > 0) {
                Paint.FontMetrics fm = text.getFontMetrics();
                canvas.drawText(label(), rect.centerX(), rect.centerY() - (fm.ascent + fm.descent) / 2, text);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            background.setAlpha(alpha);
            text.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            background.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
