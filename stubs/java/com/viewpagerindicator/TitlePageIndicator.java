// Stand-in for ViewPagerIndicator's TitlePageIndicator: a TextView that shows the title of the pager's
// current page (the adapter's getPageTitle), following the pager through its OnPageChangeListener.
package com.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.TextView;

public class TitlePageIndicator extends TextView {
    private ViewPager viewPager;

    public TitlePageIndicator(Context context) {
        super(context);
    }

    public TitlePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager pager) {
        // There is no adapter check here, while the real indicator throws IllegalStateException
        // when the pager has no adapter.
        viewPager = pager;
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle(position);
            }
        });
        showTitle(pager.getCurrentItem());
    }

    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        viewPager.setCurrentItem(item);
        showTitle(item);
    }

    private void showTitle(int position) {
        PagerAdapter adapter = viewPager.getAdapter();
        CharSequence title = null;
        if (adapter != null && position >= 0 && position < adapter.getCount()) {
            title = adapter.getPageTitle(position);
        }
        setText(title == null ? "" : title);
    }
}
