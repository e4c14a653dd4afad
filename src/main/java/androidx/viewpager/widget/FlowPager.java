package androidx.viewpager.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;

import com.sellerex.id.R;

public final class FlowPager extends RtlViewPager {
    public boolean vertical;

    public FlowPager(Context context) {
        this(context, null, 0, 0);
    }

    public FlowPager(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 0);
    }

    public FlowPager(Context context, AttributeSet attributeSet, int defStyleAttr) {
        this(context, attributeSet, defStyleAttr, 0);
    }

    public FlowPager(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet);
        // Vertical orientation turns on vertical mode; any other value or a missing attribute keeps it
        // horizontal. The array is recycled even if reading throws.
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.FlowPager, defStyleAttr, defStyleRes);
        try {
            setVertical(attributes.getInteger(R.styleable.FlowPager_android_orientation, 0) == LinearLayout.VERTICAL);
        } finally {
            attributes.recycle();
        }
    }

    public final boolean getVertical() {
        return this.vertical;
    }

    // Paging is driven from code only; key and touch input are ignored.
    @Override
    public final boolean executeKeyEvent(KeyEvent keyEvent) {
        return false;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        return false;
    }

    public final void setVertical(boolean vertical) {
        // Setting the current value again does nothing, so the transformer is not re-applied.
        if (getVertical() != vertical) {
            this.vertical = vertical;
            if (vertical) {
                setPageTransformer(true, new FlowPageTransformer());
                // 2 is OVER_SCROLL_NEVER; switching back restores 0, OVER_SCROLL_ALWAYS.
                setOverScrollMode(2);
                return;
            }
            setPageTransformer(false, null);
            setOverScrollMode(0);
        }
    }

    @Override
    public final boolean canScrollHorizontally(int i) {
        // In vertical mode, parents are told nothing scrolls horizontally.
        return getVertical() ? false : super.canScrollHorizontally(i);
    }

    // In vertical mode the pages still move horizontally underneath the transformer.
    @Override
    public final boolean canScrollVertically(int i) {
        return getVertical() ? super.canScrollHorizontally(i) : super.canScrollVertically(i);
    }

    public static final class FlowPageTransformer implements ViewPager.PageTransformer {
        public FlowPageTransformer() {
        }

        // Cancels the horizontal offset and shifts the page by its height instead.
        @Override
        public final void transformPage(View view, float position) {
            // Pages one or more positions away are hidden. NaN also lands here because of the
            // negated comparison.
            if (position <= -1.0f || !(position < 1.0f)) {
                view.setAlpha(0.0f);
                return;
            }
            view.setAlpha(1.0f);
            view.setTranslationX((-position) * view.getWidth());
            // With position = 0.5 and a height of 600, the page moves 300 down, or 300 up when the layout
            // direction is RTL.
            view.setTranslationY((ViewCompat.getLayoutDirection(view) == View.LAYOUT_DIRECTION_RTL ? -1 : 1) * position * view.getHeight());
        }
    }
}
