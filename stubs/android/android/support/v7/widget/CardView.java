// Stands in for the Android support library class android.support.v7.widget.CardView.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A FrameLayout drawn as a card: white, 2dp round corners and 2dp elevation unless given a background. */
public class CardView extends FrameLayout {

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Ignores cardCornerRadius and cardElevation, which the library applies.
        if (getBackground() == null) {
            float dp = getResources().getDisplayMetrics().density;
            GradientDrawable card = new GradientDrawable();
            card.setColor(Color.WHITE);
            card.setCornerRadius(2 * dp);
            setBackground(card);
            setElevation(2 * dp);
        }
    }
}
