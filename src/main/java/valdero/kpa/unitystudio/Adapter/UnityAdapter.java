/*
 * Builds list rows for parsed Unity resource entries. Each row shows the name of the entry's file,
 * the resource name from its parsed resource, and an icon matched to the resource type. Rows are
 * inflated fresh on each getView call, and the adapter only reads the list it was given.
 */
package valdero.kpa.unitystudio.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import valdero.kpa.unitystudio.R;

import java.util.List;

import kpa.unity3dkiller.Parser.FUnityKiller;

public class UnityAdapter extends BaseAdapter
{
	Context con;
	List<FUnityKiller> fu;
	LayoutInflater in;
	public UnityAdapter(Context con,List<FUnityKiller> fu)
	{
		this.con=con;
		this.fu=fu;
		in=(LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount()
	{
		return fu.size();
	}

	@Override
	public Object getItem(int position)
	{
		return fu.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return fu.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		
		View view=in.inflate(R.layout.adapter_unity,null);
		TextView fileName=view.findViewById(R.id.adapter_unity_filename);
		TextView name=view.findViewById(R.id.adapter_unity_name);
		ImageView icon=view.findViewById(R.id.adapter_unity_icon);
		// Each entry needs a non-null file and resource file, with a header on the resource, or
		// building its row throws.
		fileName.setText(fu.get(position).getFile().getName());
		name.setText(fu.get(position).getResFile().getResName());
		// pick the icon by resource type code
		switch (fu.get(position).getResFile().getHeader().getResType())
		{
			case FUnityKiller.RES_MUSIC:
				icon.setImageResource(R.drawable.ic_music);
				break;
			case FUnityKiller.RES_TEXTURE:
				icon.setImageResource(R.drawable.ic_image);
				break;
			case FUnityKiller.RES_SHADER:
				icon.setImageResource(R.drawable.ic_shader);
				break;
			case FUnityKiller.RES_TEXT:
				icon.setImageResource(R.drawable.ic_text);
				break;
				default:break;
		}
		return view;
	}
	
}
