package com.david.walkon4.extra;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

/**
 * Second half of the category tick flip. When the first half ends (the visible face turned edge
 * on), it hides that face, shows the other one (checked: the check mark, back; unchecked: the
 * category icon, front) and turns it in from the other edge.
 */
public class DisplayNextView implements Animation.AnimationListener {
    private final boolean checked;
    private final View front;
    private final View back;

    public DisplayNextView(boolean checked, View front, View back) {
        this.checked = checked;
        this.front = front;
        this.back = back;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        final View hide = checked ? front : back;
        final View show = checked ? back : front;
        // The swap is posted, so it runs after this end callback has returned rather than inside
        // it.
        hide.post(new Runnable() {
            @Override
            public void run() {
                // The pivot is read from the face being hidden, before that face is made
                // invisible.
                float centerX = hide.getWidth() / 2.0f;
                float centerY = hide.getHeight() / 2.0f;
                hide.setVisibility(View.INVISIBLE);
                show.setVisibility(View.VISIBLE);
                // The face starts edge on (±90°) and turns to 0, facing the viewer. The sign
                // depends on checked, so ticking and unticking turn opposite ways.
                Flip3dAnimation rotation = new Flip3dAnimation(checked ? -90 : 90, 0, centerX, centerY);
                // Both halves of the flip take the same time.
                rotation.setDuration(animation.getDuration());
                // Fill after holds the face at 0° once the turn ends.
                rotation.setFillAfter(true);
                rotation.setInterpolator(new DecelerateInterpolator());
                show.startAnimation(rotation);
            }
        });
    }
}
