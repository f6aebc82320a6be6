/*
 * Supplies the drawer's expandable list. Group titles come from a header list, each group's
 * children come from a map keyed by that title, and the icons come from an array indexed by group
 * position. Group rows change with their position: the top spacer shows only for group 0, icons
 * only for groups 0 to 5, and the divider only for group 6. Child rows show just their text.
 */
package com.david.walkon4.drawersfiles;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.david.walkon4.R;
import com.david.walkon4.extra.AnimatedExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;

public class NavigationDrawerAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
    private ArrayList<String> _listDataHeader; // header titles
	/**
	 * Every header the list shows needs an entry here, because getChild and getRealChildrenCount
	 * call methods on the looked-up list without checking it. Titles that are equal share one
	 * entry.
	 */
	private HashMap<String, ArrayList<String>> _listDataChild;

	private LayoutInflater inflater;
	private Context _context;
	ImageView img;
    /**
     * Needs at least six entries, because getGroupView reads images[0] through images[5].
     */
    int images[];
	public NavigationDrawerAdapter(Context _context, ArrayList<String> listDataHeader, HashMap<String, ArrayList<String>> listChildData,int[] images){
		
		this._context = _context;
		this._listDataHeader = listDataHeader;
		this._listDataChild = listChildData;
		inflater = LayoutInflater.from(_context);
		this.images = images;
	}

	 @Override
	 public String getChild(int groupPosition, int childPosititon) {
			// Resolves the child in two steps, first from the position to the title, then from the
			// title to the child list.
			return this._listDataChild.get(this._listDataHeader.get(groupPosition))
	                .get(childPosititon);
	    }
		@Override
		public View getRealChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			 String childText = getChild(groupPosition, childPosition);

		        // A recycled row is reused as is, so the text is set again on every call to
		        // replace what the old row showed.
		        if (convertView == null) {
		            LayoutInflater infalInflater = (LayoutInflater) this._context
		                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		            convertView = infalInflater.inflate(R.layout.navigation_child_row, null);
		        }

		        TextView view = (TextView) convertView.findViewById(R.id.textview);
		        view.setText(childText);
		        return convertView;
		               
		       
		}

		@Override
	    public int getRealChildrenCount(int groupPosition) {
	        return this._listDataChild.get(this._listDataHeader.get(groupPosition)).size();
	    }

	    @Override
	    public String getGroup(int groupPosition) {
	        return this._listDataHeader.get(groupPosition);
	    }

	    @Override
	    public int getGroupCount() {
	        return this._listDataHeader.size();
	    }

		@Override 
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {

	        String groupText = getGroup(groupPosition);

	        if (convertView == null) {
	            LayoutInflater infalInflater = (LayoutInflater) this._context
	                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            convertView = infalInflater.inflate(R.layout.navigation_group_row, null);
	        }
	        View top_view = convertView.findViewById(R.id.top_space); 
	        View underline = convertView.findViewById(R.id.dividerline);
	        ImageView icon = (ImageView)convertView.findViewById(R.id.image_icon_view);
	     
	        // Each visibility is set in both branches, because a recycled row keeps the state of
	        // whatever position it showed before.
	        if(groupPosition==0){
	        	top_view.setVisibility(View.VISIBLE);
	        	
	        }else{
	        	top_view.setVisibility(View.GONE);
	        }
	        // For example, position 3 shows images[3], and position 7 hides the icon, so the array
	        // is never read past index 5.
	        if(groupPosition>5){

		        icon.setVisibility(View.GONE);	
	        }else{
		        icon.setVisibility(View.VISIBLE);
	        	icon.setImageResource(images[groupPosition]);
	        	
	        }
	        if(groupPosition==6){

		        underline.setVisibility(View.VISIBLE);	
	        }else{

	        underline.setVisibility(View.GONE);
	        }

	        TextView view = (TextView) convertView.findViewById(R.id.textview);
	        view.setText(groupText);
	        return convertView;
	    }
		@Override
		public long getChildId(int groupPosition, int childPosition) {
	        // Ids are just positions, and hasStableIds returns false, so an id does not follow an
	        // item when the data changes.
	        return childPosition;
		}

		@Override
		public long getGroupId(int groupPosition) {
	        return groupPosition;
		}

		@Override
		public boolean hasStableIds() {
	        return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
	        return true;
		}
		
}
