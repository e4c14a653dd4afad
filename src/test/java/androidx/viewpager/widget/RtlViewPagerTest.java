/*
 * Checks under Robolectric that RtlViewPager mirrors page indices when the layout turns right to
 * left while callers keep seeing logical positions. It also checks that FlowPager reads a vertical
 * orientation attribute and that RtlViewPager's saved state keeps the direction across a parcel
 * round trip.
 */
package androidx.viewpager.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RtlViewPagerTest {
    /**
     * Each page is a bare View that is its own key object, and the titles let a check see which
     * logical page is shown.
     */
    private static PagerAdapter pages(int count) {
        return new PagerAdapter() {
            @Override public int getCount() { return count; }
            @Override public boolean isViewFromObject(View view, Object object) { return view == object; }
            @Override public Object instantiateItem(ViewGroup container, int position) {
                View view = new View(container.getContext());
                container.addView(view);
                return view;
            }
            @Override public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
            @Override public CharSequence getPageTitle(int position) { return "page " + position; }
        };
    }

    @Test
    public void rightToLeftMirrorsPagesAndKeepsTheShownPageWhenTheDirectionChanges() {
        RtlViewPager pager = new RtlViewPager(RuntimeEnvironment.getApplication());
        pager.setAdapter(pages(5));
        pager.setCurrentItem(1, false);
        // Left to right, the base index and the logical index agree.
        assertEquals(1, pager.mCurItem);

        pager.onRtlPropertiesChanged(View.LAYOUT_DIRECTION_RTL);
        assertEquals("the same logical page stays shown", 1, pager.getCurrentItem());
        // The mirrored index is count - 1 - logical: 5 - 1 - 1 = 3.
        assertEquals("logical page 1 of 5 is base page 3", 3, pager.mCurItem);
        assertEquals("page 1", pager.getAdapter().getPageTitle(pager.getCurrentItem()));

        List<Integer> selected = new ArrayList<>();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override public void onPageSelected(int position) { selected.add(position); }
        });
        pager.setCurrentItem(4, false);
        // Logical 4 becomes 5 - 1 - 4 = 0.
        assertEquals(0, pager.mCurItem);
        // Listeners get the logical position, and only once, since the jump is not
        // smooth-scrolled.
        assertEquals(List.of(4), selected);
    }

    @Test
    public void aFlowPagerGivenTheVerticalOrientationPagesVertically() {
        FlowPager pager = new FlowPager(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.orientation, "vertical").build());
        assertEquals(true, pager.getVertical());
    }

    @Test
    public void savedStateCarriesTheDirection() {
        RtlViewPager pager = new RtlViewPager(RuntimeEnvironment.getApplication());
        pager.onRtlPropertiesChanged(View.LAYOUT_DIRECTION_RTL);
        android.os.Parcel parcel = android.os.Parcel.obtain();
        pager.onSaveInstanceState().writeToParcel(parcel, 0);
        // Rewinds the parcel so that reading starts at the first written byte.
        parcel.setDataPosition(0);

        RtlViewPager restored = new RtlViewPager(RuntimeEnvironment.getApplication());
        restored.onRestoreInstanceState(RtlViewPager.SavedState.CREATOR.createFromParcel(parcel, getClass().getClassLoader()));
        assertEquals(true, restored.isRtl());
    }
}
