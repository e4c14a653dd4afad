/*
 * Wraps another PagerAdapter and forwards each call to it, so a subclass overrides only what it
 * changes and inherits the rest. The constructor registers an observer on the wrapped adapter, so
 * a change there reaches whoever observes this adapter, such as a ViewPager. notifyDataSetChanged
 * runs the other way: it asks the wrapped adapter to notify, and the change comes back through
 * that observer.
 */
package ui.pager.adapter;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Passes every call on to the wrapped adapter. Subclasses change only the calls they need to.
 * Data-set changes of the wrapped adapter are passed on to this adapter's observers.
 */
public abstract class DelegatingPagerAdapter extends PagerAdapter {
    /**
     * Public and final, so subclasses can reach the wrapped adapter, which stays the same for this
     * adapter's lifetime.
     */
    public final PagerAdapter delegate;

    public DelegatingPagerAdapter(PagerAdapter delegate) {
        this.delegate = delegate;
        delegate.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                // Calls PagerAdapter's own notify, not the override below; the override would ask
                // the delegate again, which would call this observer again, without end.
                DelegatingPagerAdapter.super.notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                // An invalidated wrapped adapter is reported to observers as an ordinary change.
                onChanged();
            }
        });
    }

    @Override
    public int getCount() {
        return this.delegate.getCount();
    }

    @Override
    public void startUpdate(ViewGroup viewGroup) {
        this.delegate.startUpdate(viewGroup);
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        return this.delegate.instantiateItem(viewGroup, position);
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object object) {
        this.delegate.destroyItem(viewGroup, position, object);
    }

    @Override
    public void setPrimaryItem(ViewGroup viewGroup, int position, Object object) {
        this.delegate.setPrimaryItem(viewGroup, position, object);
    }

    @Override
    public void finishUpdate(ViewGroup viewGroup) {
        this.delegate.finishUpdate(viewGroup);
    }

    /**
     * PagerAdapter's older View overloads are forwarded too, so a delegate that implements either
     * form is reached.
     */
    @Override
    public void startUpdate(View view) {
        this.delegate.startUpdate(view);
    }

    @Override
    public Object instantiateItem(View view, int position) {
        return this.delegate.instantiateItem(view, position);
    }

    @Override
    public void destroyItem(View view, int position, Object object) {
        this.delegate.destroyItem(view, position, object);
    }

    @Override
    public void setPrimaryItem(View view, int position, Object object) {
        this.delegate.setPrimaryItem(view, position, object);
    }

    @Override
    public void finishUpdate(View view) {
        this.delegate.finishUpdate(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return this.delegate.isViewFromObject(view, object);
    }

    @Override
    public Parcelable saveState() {
        return this.delegate.saveState();
    }

    @Override
    public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
        this.delegate.restoreState(parcelable, classLoader);
    }

    /**
     * The ViewPager uses this after a data change to decide whether a page keeps its place, moves
     * or is dropped, so the wrapped adapter's answer is passed on unchanged.
     */
    @Override
    public int getItemPosition(Object object) {
        return this.delegate.getItemPosition(object);
    }

    // The change comes back through the observer above, which tells this adapter's observers.
    @Override
    public void notifyDataSetChanged() {
        this.delegate.notifyDataSetChanged();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.delegate.getPageTitle(position);
    }

    @Override
    public float getPageWidth(int position) {
        return this.delegate.getPageWidth(position);
    }
}
