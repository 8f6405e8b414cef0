/*
 * Expandable list adapter over a list of groups, each a key paired with its child values, which
 * also steers the pinned header of PinnedExpandableListView. As the list's scroll listener it
 * forwards each scroll to the view, which maps the first visible row to a children-only position
 * and calls getPinnedHeaderState to learn whether the header is gone, shown or pushed up. Sections
 * are the groups: the SectionIndexer methods convert between a group index and a position counted
 * over children only, with group rows left out. Subclasses supply the row views and fill the
 * header in configurePinnedHeader.
 */
package com.yy.android.educommon.widget;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.SectionIndexer;

import java.util.ArrayList;
import java.util.List;

public abstract class PinnedExpandableListAdapter<K, V> extends BaseExpandableListAdapter
        implements AbsListView.OnScrollListener, SectionIndexer {
    public static final int PINNED_HEADER_GONE = 0;
    public static final int PINNED_HEADER_VISIBLE = 1;
    public static final int PINNED_HEADER_PUSHED_UP = 2;

    /**
     * The empty default leaves every count at 0 when the constructor gets null; a non-null list is
     * kept by reference.
     */
    private List<Pair<K,List<V>>> groups = new ArrayList<Pair<K, List<V>>>(0);

    public PinnedExpandableListAdapter(List<Pair<K, List<V>>> groups) {
        if (groups != null) {
            this.groups = groups;
        }

    }

    @Override
    public abstract View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent);

    @Override
    public abstract View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Throws for an out-of-range groupPosition, as List.get does.
        return groups.get(groupPosition).second.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition).first;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).second.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds is false, so ids shift when groups move.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only a PinnedExpandableListView gets the call, with the flat first visible position,
        // group rows included.
        if (view instanceof PinnedExpandableListView) {
            ((PinnedExpandableListView) view).configurePinnedHeaderView(firstVisibleItem);
        }
    }

    @Override
    public Object[] getSections() {
        // The section objects are the group keys, in group order.
        Object[] groupNames = new Object[groups.size()];
        for (int i = 0; i < groups.size(); i ++) {
            groupNames[i] = groups.get(i).first;
        }
        return groupNames;
    }

    @Override
    public int getPositionForSection(int section) {
        // Out-of-range sections are clamped: with groups of 2, 3 and 4 children, section 5 becomes
        // 2 and returns 2 + 3 = 5. With no groups the section becomes -1 and the result is 0.
        if (section < 0) {
            section = 0;
        }
        if (section > groups.size() - 1) {
            section = groups.size() - 1;
        }
        int position = 0;
        if (section != 0) {
            for (int i = 0; i < section; i ++) {
                position += groups.get(i).second.size();
            }
        }
        return position;
    }

    @Override
    public int getSectionForPosition(int position) {

        int section = 0;
        // Adds up child counts until the position falls inside a group: with sizes 2, 3, 4,
        // position 4 passes group 0 (0 to 1) and lands in group 1 (2 to 4), giving 1. A position
        // past all children gives -1, and position 0 always gives 0.
        if (position != 0) {
            section = -1;
            int after = 0;
            for (int i = 0; i < groups.size(); i++) {
                if (position >= after && position < after + groups.get(i).second.size()) {
                    section = i;
                    break;
                }
                after += groups.get(i).second.size();
            }
        }
        return section;
    }

    public int getPinnedHeaderState(int position) {
        if (position < 0 || getGroupCount() == 0) {
            return PINNED_HEADER_GONE;
        }

        // Example with sizes 2, 3, 4: position 4 is in section 1, the next section starts at 5, so
        // 4 is its last child and the header is pushed up; position 3 gives visible.
        int section = getSectionForPosition(position);
        int nextSectionPosition = getPositionForSection(section + 1);
        if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
            return PINNED_HEADER_PUSHED_UP;
        }

        return PINNED_HEADER_VISIBLE;
    }

    /**
     * Fills the header for the child at position; alpha runs from 0 to 255 and falls below 255
     * only while the header is being pushed up.
     */
    public abstract void configurePinnedHeader(View v, int position, int alpha);
}
