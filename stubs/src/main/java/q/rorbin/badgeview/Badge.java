// Stand-in for badgeview's Badge: a count or dot drawn over a target view.
package q.rorbin.badgeview;

import android.view.View;

public interface Badge {
    /** -1 draws a dot, 0 hides the badge, any other number is drawn (above 99 as "99+"). */
    Badge setBadgeNumber(int badgeNum);

    Badge bindTarget(View targetView);

    Badge setBadgeGravity(int gravity);

    Badge setBadgeTextSize(float size, boolean isSpValue);

    Badge setBadgePadding(float padding, boolean isDpValue);

    Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue);

    void hide(boolean animate);
}
