package com.unity3d.player.rate;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of five stars; a tap on star n sets the rating to n and tells the listener.
 */
public class ProperRatingBar extends LinearLayout implements View.OnClickListener {
    private static final int STAR_COUNT = 5;

    /**
     * The rating is 0 until a star is tapped, so every star starts grey; after a tap it is 1 to 5.
     */
    private int rating;
    private RatePickListener listener;

    public ProperRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 1; i <= STAR_COUNT; i++) {
            TextView star = new TextView(context);
            star.setText("\u2605");
            star.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
            // The tag holds the 1-based star number, which onClick reads back as the rating.
            star.setTag(i);
            star.setOnClickListener(this);
            addView(star);
        }
        showRating();
    }

    @Override
    public void onClick(View star) {
        // The cast assumes the clicked view is one of the stars added above, each tagged with an
        // Integer.
        rating = (Integer) star.getTag();
        showRating();
        // The rating updates even when no listener is set.
        if (listener != null) {
            listener.onRatePicked(this);
        }
    }

    // Stars up to the rating are gold, the rest grey.
    private void showRating() {
        // Child i (0-based) turns gold when i < rating; for example, rating 3 colours children 0,
        // 1 and 2.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i < rating ? Color.rgb(255, 193, 7) : Color.LTGRAY);
        }
    }

    public int getRating() {
        return rating;
    }

    public void setListener(RatePickListener listener) {
        this.listener = listener;
    }
}
