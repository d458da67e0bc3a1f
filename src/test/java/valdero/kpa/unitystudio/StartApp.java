package valdero.kpa.unitystudio;

import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: does only the device's part. Installs each APK of -Dapk=PATH[,PATH...], launches
 * MainActivity and prints what its screen shows. Runs only when named: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
	@Test
	public void start()
	{
		new MainActivityTest().setUp();
		for (String apk : System.getProperty("apk", "").split(","))
		{
			if (!apk.isEmpty())
				MainActivityTest.install(new File(apk).getAbsoluteFile());
		}
		MainActivity activity = MainActivityTest.start();
		ListView list = (ListView) activity.findViewById(R.id.main_list);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (list.getAdapter() == null && dialog != null && dialog.isShowing())
		{
			System.out.println("dialog: " + ((TextView) dialog.findViewById(android.R.id.message)).getText());
			return;
		}
		for (int i = 0; i < list.getAdapter().getCount(); i++)
		{
			ApplicationInfo app = (ApplicationInfo) list.getAdapter().getItem(i);
			TextView label = list.getAdapter().getView(i, null, list).findViewById(R.id.adapter_app_name);
			System.out.println("listed: " + label.getText() + " (" + app.packageName + ")");
		}
	}
}
