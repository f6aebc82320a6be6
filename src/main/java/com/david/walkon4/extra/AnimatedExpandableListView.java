/*
 * Lets list screens open a group with the platform's animated expand and close one through the
 * plain collapse, each by group position. Its nested adapter base class locks the two child hooks
 * the list calls and routes them to abstract "real" methods, so each subclass supplies child rows
 * and counts only through those.
 */
package com.david.walkon4.extra;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * ExpandableListView whose groups open with the platform's animated expand (it scrolls the opened
 * children into view) and close with a plain collapse.
 */
public class AnimatedExpandableListView extends ExpandableListView {

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Passes true as the animate flag of the platform's expandGroup and returns that call's
     * result, which is false when the group was already open.
     */
    public boolean expandGroupWithAnimation(int groupPosition) {
        return expandGroup(groupPosition, true);
    }

    /**
     * Goes straight to collapseGroup, which takes no animate flag; false when the group was
     * already closed.
     */
    public boolean collapseGroupWithAnimation(int groupPosition) {
        return collapseGroup(groupPosition);
    }

    /** Adapter whose children come from getRealChildView and getRealChildrenCount. */
    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        /**
         * Final, so no subclass can bypass getRealChildView; every argument is passed on
         * unchanged.
         */
        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            return getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
        }

        @Override
        public final int getChildrenCount(int groupPosition) {
            return getRealChildrenCount(groupPosition);
        }
    }
}
