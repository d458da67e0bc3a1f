/*
 * Feeds a list view with one row per ApplicationInfo, showing that app's icon and label. The
 * constructor caches the inflater and the PackageManager from the given context. getView then uses
 * the manager to load the icon and label of the entry at the given position, so the list itself
 * holds only the ApplicationInfo objects.
 */
package valdero.kpa.unitystudio.Adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import valdero.kpa.unitystudio.R;

import java.util.List;

public class AppAdapter extends BaseAdapter
{
	Context con;
	List<ApplicationInfo> apps;
	LayoutInflater in;
	PackageManager packageManager;
	public AppAdapter(Context con, List<ApplicationInfo> apps)
	{
		this.con = con;
		this.apps=apps;
		in=(LayoutInflater)(con.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		packageManager = con.getPackageManager();
	}

	@Override
	public int getCount()
	{
		return apps.size();
	}

	@Override
	public Object getItem(int position)
	{
		return apps.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return apps.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A new row is inflated on every call, and the icon and label are loaded again each time
		// it is built.
		View view = in.inflate(R.layout.adapter_app, null);
		ImageView icon = view.findViewById(R.id.adapter_app_icon);
		TextView name = view.findViewById(R.id.adapter_app_name);
		icon.setImageDrawable(apps.get(position).loadIcon(packageManager)); 
		name.setText(apps.get(position).loadLabel(packageManager));
		return view;
	}
	
}
