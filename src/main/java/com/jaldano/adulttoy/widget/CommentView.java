/*
 * Rebuilds one TextView per comment on each setComments call, making the name part of each line a
 * clickable span in the primary colour. The listener is read when a name is tapped, not when the
 * lines are built, so setting it after setComments still takes effect.
 */
package com.jaldano.adulttoy.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.bean.CommentBean;

import java.util.List;

/**
 * The comments under a post, one line each as "nickName: comment"; tapping a name reports that
 * comment, with the post's position, to the CommentClickListener.
 */
public class CommentView extends LinearLayout {

    private CommentClickListener listener;

    public interface CommentClickListener {
        void onCommentUserClick(int dynamicPosition, CommentBean commentBean);
    }

    public CommentView(Context context) {
        this(context, null);
    }

    public CommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setCommentClickListener(CommentClickListener listener) {
        this.listener = listener;
    }

    /** Shows these comments of the post at dynamicPosition; none hides the view. */
    public void setComments(final int dynamicPosition, List<CommentBean> comments) {
        // Clears earlier lines so a repeated call replaces the list rather than appending to it.
        removeAllViews();
        // A null list hides the view and returns on the next line; an empty one hides it and the
        // loop adds nothing.
        setVisibility(comments == null || comments.isEmpty() ? GONE : VISIBLE);
        if (comments == null) return;
        final int nameColor = ContextCompat.getColor(getContext(), R.color.colorPrimary);
        for (final CommentBean comment : comments) {
            // A missing nickname becomes empty, which gives a zero-length clickable span and a
            // line starting with ": ".
            String name = comment.getNickName() == null ? "" : comment.getNickName();
            SpannableString text = new SpannableString(name + ": " + comment.getComment());
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (listener != null) listener.onCommentUserClick(dynamicPosition, comment);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Only the colour is set, without calling super, so the name is drawn without
                    // the default link underline.
                    ds.setColor(nameColor);
                }
            }, 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextView line = new TextView(getContext());
            line.setText(text);
            // Without LinkMovementMethod the span would never receive taps.
            line.setMovementMethod(LinkMovementMethod.getInstance());
            addView(line);
        }
    }
}
