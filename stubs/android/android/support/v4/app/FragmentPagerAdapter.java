// Stands in for the Android support library class android.support.v4.app.FragmentPagerAdapter.
package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/** Pager adapter whose pages are fragments; a page that leaves is detached and kept. */
public abstract class FragmentPagerAdapter extends PagerAdapter {

    private final FragmentManager pagesManager;
    private android.app.FragmentTransaction pagesTransaction;

    public FragmentPagerAdapter(FragmentManager fm) {
        pagesManager = fm;
    }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (pagesTransaction == null) {
            pagesTransaction = pagesManager.platform.beginTransaction();
        }
        // This stub builds the tag from the position itself, while the library builds it from
        // getItemId(position), which subclasses may override.
        String tag = "android:switcher:" + container.getId() + ":" + position;
        android.app.Fragment kept = pagesManager.platform.findFragmentByTag(tag);
        if (kept != null) {
            pagesTransaction.attach(kept);
            return ((FragmentManager.Host) kept).owner;
        }
        Fragment page = getItem(position);
        pagesTransaction.add(container.getId(), page.host, tag);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (pagesTransaction == null) {
            pagesTransaction = pagesManager.platform.beginTransaction();
        }
        pagesTransaction.detach(((Fragment) object).host);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (pagesTransaction != null) {
            pagesTransaction.commitNowAllowingStateLoss();
            pagesTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).host.getView() == view;
    }
}
