/*
 * Lists installed apps whose package archive holds a Unity default resources asset, and opens the
 * chosen one in ResFileActivity. A background task checks each installed application's source APK
 * as a zip and collects matches in the shared apps list. It then hands that list to AppAdapter,
 * while a progress dialog tracks the scan. The click handler reads apps by list position, so it
 * relies on the adapter keeping the same order. onCreate and onOptionsItemSelected are native.
 */
package valdero.kpa.unitystudio;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import valdero.kpa.unitystudio.Adapter.AppAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

// activity代码
public class MainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    PackageManager packageManager;
    private ListView list;
    ProgressDialog pd;
    static {
        // Loads the native library in the static block, before any instance exists, because the
        // native methods have no Java body.
        System.loadLibrary("MainActivity");
    }

    // 绑定界面

    public void initView() {
        // The scan task reads packageManager, so this must run before loadList.
        this.packageManager = this.getPackageManager();
        this.list = (ListView) this.findViewById(R.id.main_list);
        this.list.setOnItemClickListener(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
    }

    public void loadList() {
        LoadAppsTask task = new LoadAppsTask();
        task.execute(1);
    }



    @Override
    public native void onCreate(Bundle savedInstanceState);

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // 可以在这里装载menu列表
        MenuInflater menuInflater = this.getMenuInflater();
        menuInflater.inflate(R.menu.main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Loads the list of available games in background
     */
    class LoadAppsTask extends AsyncTask {
        /**
         * Snapshot of installed applications taken in onPreExecute, which doInBackground then
         * walks.
         */
        List<ApplicationInfo> installed;

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(MainActivity.this);
            pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pd.show();

            // A fresh list on each run, so matches from an earlier scan are dropped.
            apps = new ArrayList<ApplicationInfo>();
            installed = packageManager.getInstalledApplications(PackageManager.GET_ACTIVITIES);

            // The maximum equals the app count; with 40 apps, counter is set before it is
            // incremented, so the last value shown is 39.
            pd.setMax(installed.size());
        }

        @Override
        protected Object doInBackground(Object... params) {
            int counter=0;
            for (ApplicationInfo pack : installed) {
                onProgressUpdate(counter);
                pd.setProgress(counter);

                try {
                    ZipFile zf=new ZipFile(pack.sourceDir);
                    try {
                        // Finding this entry in the archive is what marks an app as a Unity game.
                        if (zf.getEntry("assets/bin/Data/unity default resources") != null) {
                            apps.add(pack);
                        }
                    } finally {
                        // Closed in finally so the archive is released even if the entry lookup
                        // throws.
                        zf.close();
                    }
                }catch (IOException e){ }
                counter++;
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            pd.setProgress((int) values[0]);
        }

        @Override
        protected void onPostExecute(Object result) {
            pd.dismiss();

            // With no matches a dialog is shown and no adapter is set.
            if (apps.size() == 0) {
                ValdeRoUtils.SimpleDialog(MainActivity.this, "没有找到适合的Unity3D游戏_*");
            } else {
                AppAdapter adapter = new AppAdapter(MainActivity.this, apps);
                list.setAdapter(adapter);
            }
        }
    }


    /**
     * Filled by the task and read by position in onItemClick; null until a task has started.
     */
    List<ApplicationInfo> apps;


    class NoOpClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface di, int id) {
            // do nothing
        }

    }

    /**
     * Handles item click events
     *
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ResFileActivity.class);
        // The chosen app's APK path is passed under the key "path".
        intent.putExtra("path", apps.get(position).sourceDir);
        startActivity(intent);

    }

    @Override
    public native boolean onOptionsItemSelected(MenuItem item);
}
