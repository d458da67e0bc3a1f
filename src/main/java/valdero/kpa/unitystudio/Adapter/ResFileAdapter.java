/*
 * Serves a fixed list of ready-made views as pager pages, with each page's title taken from the
 * array at the same index, so the array must be at least as long as the list.
 */
package valdero.kpa.unitystudio.Adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ResFileAdapter extends PagerAdapter
{
	List<View> views;
	String[] title; 
	
	public ResFileAdapter(List<View> views, String[] title)
	{
		this.views=views;
		this.title=title;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView(views.get(position));
	}
	
	@Override
	public int getCount()
	{
		return views.size();
	}

	@Override
	public CharSequence getPageTitle(int position)
	{
		return title[position];
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		// The page view itself is returned as the key, which is why isViewFromObject can compare
		// by identity and destroyItem removes that same view.
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view==object;
	}
	
}
