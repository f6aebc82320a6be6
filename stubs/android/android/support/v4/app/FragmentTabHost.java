// Stands in for the Android support library class android.support.v4.app.FragmentTabHost.
package android.support.v4.app;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;

import java.util.ArrayList;

/**
 * A platform TabHost whose tabs show fragments: choosing a tab detaches the shown tab's fragment
 * and adds (first time) or attaches the chosen one in the container, then tells the app's listener.
 */
public class FragmentTabHost extends TabHost {

    private final ArrayList<FragmentTab> fragmentTabs = new ArrayList<>();
    private FragmentTab shownTab;
    private Context tabsContext;
    private FragmentManager tabsManager;
    private int tabsContainerId;
    private OnTabChangeListener appTabListener;
    private boolean addingTabOfHost;

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(Context context, FragmentManager manager, int containerId) {
        super.setup();
        tabsContext = context;
        tabsManager = manager;
        tabsContainerId = containerId;
        super.setOnTabChangedListener(this::showTab);
    }

    @Override
    public void setOnTabChangedListener(OnTabChangeListener l) {
        appTabListener = l;
    }

    public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
        tabSpec.setContent(tag -> new View(tabsContext));
        fragmentTabs.add(new FragmentTab(tabSpec.getTag(), clss, args));
        addingTabOfHost = true;
        super.addTab(tabSpec);
        addingTabOfHost = false;
    }

    /** The tab bar in this host (Robolectric's TabHost looks for it in the activity only). */
    @Override
    public TabWidget getTabWidget() {
        return findViewById(android.R.id.tabs);
    }

    /** Robolectric's TabHost adds a tab's indicator to the host itself: it goes to the tab bar. */
    @Override
    public void addView(View child) {
        if (addingTabOfHost) {
            getTabWidget().addView(child);
        } else {
            super.addView(child);
        }
    }

    private void showTab(String tag) {
        FragmentTab next = null;
        for (FragmentTab tab : fragmentTabs) {
            if (tab.tag.equals(tag)) {
                next = tab;
            }
        }
        if (next != shownTab) {
            android.app.FragmentTransaction ft = tabsManager.platform.beginTransaction();
            if (shownTab != null) {
                ft.detach(shownTab.fragment.host);
            }
            // An unknown tag fails here with NullPointerException; the library throws
            // IllegalStateException naming the tag.
            if (next.fragment == null) {
                try {
                    next.fragment = (Fragment) next.clss.getConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException("Cannot make fragment " + next.clss.getName(), e);
                }
                if (next.args != null) {
                    next.fragment.setArguments(next.args);
                }
                ft.add(tabsContainerId, next.fragment.host, tag);
            } else {
                ft.attach(next.fragment.host);
            }
            ft.commit();
            shownTab = next;
        }
        // the chosen indicator shows as selected (Robolectric's TabHost leaves the tab bar alone)
        getTabWidget().setCurrentTab(getCurrentTab());
        if (appTabListener != null) {
            appTabListener.onTabChanged(tag);
        }
    }

    private static final class FragmentTab {
        final String tag;
        final Class<?> clss;
        final Bundle args;
        Fragment fragment;

        FragmentTab(String tag, Class<?> clss, Bundle args) {
            this.tag = tag;
            this.clss = clss;
            this.args = args;
        }
    }
}
