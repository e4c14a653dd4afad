/*
 * Makes a ViewPager show its pages in reverse order when the layout direction is right-to-left.
 * RtlViewPager keeps the resolved direction in layoutDirection, and while it is RTL, positions
 * that pass through its API are mirrored as count - position - 1; this covers the current item,
 * setters, listener callbacks and adapter calls. The caller's adapter is wrapped in
 * RtlPagerAdapter and its listeners in RtlPageChangeListener, so the base ViewPager only sees
 * mirrored positions. The direction is saved with the view state, and transitionDuration sets the
 * default smooth-scroll velocity.
 */
package androidx.viewpager.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import app.common.util.parcel.ParcelableState;

import com.sellerex.id.R;

import java.util.HashMap;

import ui.pager.adapter.DelegatingPagerAdapter;

public class RtlViewPager extends ViewPager {
    /**
     * Holds LAYOUT_DIRECTION_RTL or LAYOUT_DIRECTION_LTR as set by onRtlPropertiesChanged or
     * restored from SavedState; it starts at 0, which is LTR.
     */
    public int layoutDirection;
    /**
     * Divisor in the velocity formula of smoothScrollTo, so a larger value gives slower automatic
     * scrolls; 400 unless the transitionDuration attribute or setTransitionDuration changes it.
     */
    public int transitionDuration;
    /**
     * Maps each listener passed to addOnPageChangeListener to the wrapper actually registered with
     * the base class.
     */
    public final HashMap<ViewPager.OnPageChangeListener, RtlPageChangeListener> listenerWrappers;

    /**
     * Lets RtlPagerAdapter read the direction of the pager that owns it.
     */
    public static final boolean isRtlPager(RtlViewPager viewPager) {
        return viewPager.isRtl();
    }

    @Override
    public int getCurrentItem() {
        int currentItem = super.getCurrentItem();
        PagerAdapter adapter = super.getAdapter();
        if (adapter == null || !isRtl()) {
            return currentItem;
        }
        // Mirrors the base index: with 5 pages and base index 0, the caller sees 4.
        return adapter.getCount() - currentItem - 1;
    }

    public final int getTransitionDuration() {
        return this.transitionDuration;
    }

    @Override
    public PagerAdapter getAdapter() {
        PagerAdapter adapter = super.getAdapter();
        // The base class holds the wrapper, so the caller gets back its own adapter; any other
        // adapter type yields null.
        if (!(adapter instanceof RtlPagerAdapter)) {
            adapter = null;
        }
        RtlPagerAdapter rtlPagerAdapter = (RtlPagerAdapter) adapter;
        if (rtlPagerAdapter != null) {
            return rtlPagerAdapter.delegate;
        }
        return null;
    }

    @Override
    public void onRestoreInstanceState(Parcelable parcelable) {
        // Parcels that are not a SavedState from this class go straight to the base class.
        if (!(parcelable instanceof SavedState)) {
            super.onRestoreInstanceState(parcelable);
            return;
        }
        SavedState savedState = (SavedState) parcelable;
        // Restoring the saved direction keeps the restored base index in the orientation it was
        // saved in.
        this.layoutDirection = savedState.layoutDirection;
        super.onRestoreInstanceState(savedState.superState);
    }

    public final boolean isRtl() {
        return this.layoutDirection == View.LAYOUT_DIRECTION_RTL;
    }

    public RtlViewPager(Context context) {
        this(context, null);
    }

    public RtlViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.transitionDuration = 400;
        this.listenerWrappers = new HashMap<>();
        TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.RtlViewPager, 0, 0);
        try {
            // Keeps 400 when the attribute is absent; the array is recycled even if reading
            // throws.
            this.transitionDuration = obtainStyledAttributes.getInteger(R.styleable.RtlViewPager_transitionDuration, 400);
        } finally {
            obtainStyledAttributes.recycle();
        }
    }

    @Override
    public void onRtlPropertiesChanged(int layoutDirection) {
        super.onRtlPropertiesChanged(layoutDirection);
        // Only LAYOUT_DIRECTION_RTL counts as RTL; every other value is treated as left-to-right.
        int direction = layoutDirection == View.LAYOUT_DIRECTION_RTL ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR;
        if (direction != this.layoutDirection) {
            PagerAdapter adapter = super.getAdapter();
            // The logical item is read under the old direction, before the field changes, and set
            // again under the new one, so the same page stays shown; notifyDataSetChanged makes
            // the base pager re-ask positions through the mirrored adapter. Example: 5 pages with
            // logical page 1 under LTR is base index 1, and after switching to RTL
            // setCurrentItem(1) moves the base to index 3.
            int currentItem = adapter != null ? getCurrentItem() : 0;
            this.layoutDirection = direction;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                setCurrentItem(currentItem);
            }
        }
    }

    // Derives a scroll velocity from the transition duration when none is given.
    @Override
    public final void smoothScrollTo(int x, int y, int velocity) {
        // Only a velocity of 0 triggers the derived value; a nonzero value of either sign passes
        // through unchanged.
        if (Math.abs(velocity) <= 0) {
            // The division is on ints before the float conversion, so a content width of 1001
            // gives a halfWidth of 500.
            float halfWidth = (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) / 2;
            // The velocity grows with the content width and shrinks as transitionDuration grows;
            // doubling the duration halves it.
            velocity = kotlin.math.MathKt.roundToInt((halfWidth + ((float) Math.sin(0.2356194704771042d)) * halfWidth) * 4000.0f / this.transitionDuration);
        }
        super.smoothScrollTo(x, y, velocity);
    }

    @Override
    public final void setCurrentItem(int item, boolean smoothScroll) {
        PagerAdapter adapter = super.getAdapter();
        // Mirrors the requested logical index: with 5 pages in RTL, item 0 becomes base index 4.
        super.setCurrentItem((adapter == null || !isRtl()) ? item : adapter.getCount() - item - 1, smoothScroll);
    }

    @Override
    public final void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Each call makes a new wrapper, so page positions are mirrored before they reach the
        // listener.
        RtlPageChangeListener rtlPageChangeListener = new RtlPageChangeListener(listener);
        // Keyed by the caller's listener so removeOnPageChangeListener can find the wrapper. Adding the same listener twice
        // keeps only the latest wrapper here.
        this.listenerWrappers.put(listener, rtlPageChangeListener);
        super.addOnPageChangeListener(rtlPageChangeListener);
    }

    @Override
    public final void removeOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        ViewPager.OnPageChangeListener remove = this.listenerWrappers.remove(listener);
        // Listeners never added through addOnPageChangeListener are ignored.
        if (remove != null) {
            // Unregisters the wrapper, because that is the object the base class holds.
            super.removeOnPageChangeListener(remove);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable onSaveInstanceState = super.onSaveInstanceState();
        if (onSaveInstanceState != null) {
            // The base state is wrapped together with the direction; a null base state ends in a
            // NullPointerException.
            return new SavedState(onSaveInstanceState, this.layoutDirection);
        }
        throw new NullPointerException();
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // The base pager only ever holds the wrapper, and null clears it. setCurrentItem(0) then
        // shows the first logical page, which in RTL is the last base index.
        super.setAdapter(adapter != null ? new RtlPagerAdapter(adapter) : null);
        setCurrentItem(0);
    }

    @Override
    public void setCurrentItem(int i) {
        PagerAdapter adapter = super.getAdapter();
        // Same mirroring as the two-argument overload, without the smooth-scroll flag.
        super.setCurrentItem((adapter == null || !isRtl()) ? i : adapter.getCount() - i - 1);
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // This wrapper is not stored in listenerWrappers, so removeOnPageChangeListener cannot remove it.
        super.setOnPageChangeListener(new RtlPageChangeListener(listener));
    }

    public final void setTransitionDuration(int i) {
        this.transitionDuration = i;
    }

    // With an unspecified height, measures to the tallest child.
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // In UNSPECIFIED mode, children are measured with unspecified height, and the pager
        // becomes exactly as tall as the tallest. With no children it is 0.
        if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.UNSPECIFIED) {
            int childCount = getChildCount();
            int maxHeight = 0;
            for (int index = 0; index < childCount; index++) {
                View childAt = getChildAt(index);
                childAt.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int measuredHeight = childAt.getMeasuredHeight();
                if (measuredHeight > maxHeight) {
                    maxHeight = measuredHeight;
                }
            }
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.EXACTLY);
        }
        // The base class then lays out with the exact height found above, or with the caller's
        // spec in the other modes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    // Maps positions of the wrapped adapter in reverse order while in RTL.
    public final class RtlPagerAdapter extends DelegatingPagerAdapter {

        @Override
        public final void destroyItem(View view, int i, Object obj) {
            // Each adapter method turns a base index into the delegate's logical index with count
            // - i - 1 while RTL, and passes it through unchanged in LTR.
            this.delegate.destroyItem(view, RtlViewPager.isRtlPager(RtlViewPager.this) ? this.delegate.getCount() - i - 1 : i, obj);
        }

        @Override
        public final int getItemPosition(Object obj) {
            int itemPosition = this.delegate.getItemPosition(obj);
            // In RTL both markers, -1 (POSITION_UNCHANGED) and -2 (POSITION_NONE), become
            // POSITION_NONE, so the base pager recreates the page; real positions are mirrored
            // back to base indexes.
            return RtlViewPager.isRtlPager(RtlViewPager.this) ? (itemPosition == -1 || itemPosition == -2) ? -2 : this.delegate.getCount() - itemPosition - 1 : itemPosition;
        }

        @Override
        public final CharSequence getPageTitle(int i) {
            // Base index 0 asks the delegate for its last title when RTL.
            return this.delegate.getPageTitle(RtlViewPager.isRtlPager(RtlViewPager.this) ? this.delegate.getCount() - i - 1 : i);
        }

        @Override
        public final float getPageWidth(int i) {
            // Widths follow the mirrored page, so unequal page widths also appear in reverse.
            return this.delegate.getPageWidth(RtlViewPager.isRtlPager(RtlViewPager.this) ? this.delegate.getCount() - i - 1 : i);
        }

        @Override
        public final Object instantiateItem(View view, int i) {
            return this.delegate.instantiateItem(view, RtlViewPager.isRtlPager(RtlViewPager.this) ? this.delegate.getCount() - i - 1 : i);
        }

        @Override
        public final void setPrimaryItem(View view, int i, Object obj) {
            this.delegate.setPrimaryItem(view, RtlViewPager.isRtlPager(RtlViewPager.this) ? this.delegate.getCount() - i - 1 : i, obj);
        }

        public RtlPagerAdapter(PagerAdapter adapter) {
            super(adapter);
        }

        @Override
        public final void destroyItem(ViewGroup viewGroup, int i, Object obj) {
            this.delegate.destroyItem(viewGroup, RtlViewPager.isRtlPager(RtlViewPager.this) ? this.delegate.getCount() - i - 1 : i, obj);
        }

        @Override
        public final Object instantiateItem(ViewGroup viewGroup, int i) {
            return this.delegate.instantiateItem(viewGroup, RtlViewPager.isRtlPager(RtlViewPager.this) ? this.delegate.getCount() - i - 1 : i);
        }

        @Override
        public final void setPrimaryItem(ViewGroup viewGroup, int i, Object obj) {
            this.delegate.setPrimaryItem(viewGroup, RtlViewPager.isRtlPager(RtlViewPager.this) ? this.delegate.getCount() - i - 1 : i, obj);
        }
    }

    public static final class SavedState implements ParcelableState {
        public static final Parcelable.ClassLoaderCreator<SavedState> CREATOR = new SavedStateCreator();
        public final int layoutDirection;
        public final Parcelable superState;

        /**
         * Falls back to this class's loader when none is given, and reads fields in the order
         * writeToParcel writes them.
         */
        public SavedState(Parcel parcel, ClassLoader classLoader) {
            classLoader = classLoader == null ? getClass().getClassLoader() : classLoader;
            this.superState = parcel.readParcelable(classLoader);
            this.layoutDirection = parcel.readInt();
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel parcel, int i) {
            // Writes the base state first and the direction second, the order the Parcel
            // constructor reads them back.
            parcel.writeParcelable(this.superState, i);
            parcel.writeInt(this.layoutDirection);
        }

        public SavedState(Parcelable superState, int layoutDirection) {
            this.superState = superState;
            this.layoutDirection = layoutDirection;
        }
    }

    // Reports page positions to the wrapped listener in reverse order while in RTL.
    public final class RtlPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * The caller's listener, which receives positions in logical order.
         */
        public final ViewPager.OnPageChangeListener delegate;

        @Override
        public final void onPageScrollStateChanged(int i) {
            // Scroll states carry no position, so they pass through unchanged.
            this.delegate.onPageScrollStateChanged(i);
        }

        public RtlPageChangeListener(ViewPager.OnPageChangeListener listener) {
            this.delegate = listener;
        }

        @Override
        public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int width = getWidth();
            PagerAdapter adapter = RtlViewPager.super.getAdapter();
            if (isRtl() && adapter != null) {
                int count = adapter.getCount();
                float widthF = width;
                // With full-width pages the first term is 0 and scrollX equals
                // positionOffsetPixels; narrower pages add their unused width.
                int scrollX = (int) ((1.0f - adapter.getPageWidth(position)) * widthF) + positionOffsetPixels;
                // Example: 5 pages of width 1, a 1000 px pager, position = 2 and offset 300. One step
                // gives scrollX -700, reported as page 1, offset 700, fraction 0.7.
                while (position < count && scrollX > 0) {
                    position++;
                    scrollX -= (int) (adapter.getPageWidth(position) * widthF);
                }
                // After the loop, position is the base page that the scrolled amount reaches; it
                // is mirrored to logical order, and the negated leftover becomes the pixel offset
                // into that page.
                position = count - position - 1;
                positionOffsetPixels = -scrollX;
                positionOffset = positionOffsetPixels / (widthF * adapter.getPageWidth(position));
            }
            this.delegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public final void onPageSelected(int i) {
            PagerAdapter adapter = RtlViewPager.super.getAdapter();
            // Mirrors the selected base index, for example base 4 of 5 pages is reported as page
            // 0.
            this.delegate.onPageSelected((adapter == null || !isRtl()) ? i : adapter.getCount() - i - 1);
        }
    }
}
