/*
 * Screen that lists running third-party app services with a memory estimate and kills the ones
 * marked in the list. onCreate reads each service's /proc/<pid>/status file and keeps non-system
 * packages other than this app whose VmData exceeds VmSwap. Each package is added to the adapter
 * once. clear runs the kills on an AsyncTask while a progress view shows, then opens the junk scan
 * in auto mode or the success screen otherwise, passing the last battery level. A receiver
 * registered from onResume to onPause writes the battery percentage into the toolbar message.
 */
package com.telmevik.cleaner;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jpardogo.android.googleprogressbar.library.NexusRotationCrossDrawable;

import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import mega.cache.cleaner.battery.booster.R;

public class BatterySaver extends BaseActivity {


    /**
     * Packages already added to the adapter, so a package running several services still gets a
     * single row.
     */
    private List<String> prevPackName;
    Button clearbutton;
    ActivityManager activityManager;
    BatterSaverApp adapter;
    ListView list;
    ProgressBar progressBar;

    @Override
    public void onResume() {

        super.onResume();
        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current level at once, and
        // the flag is already true when it arrives.
        startReceiver=true;
        registerReceiver(this.batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    public void onPause() {
        super.onPause();
        if (batteryReceiver != null) {
            // The flag is cleared before unregistering, so no late delivery writes to the toolbar
            // text.
            startReceiver=false;
            batteryReceiver.clearAbortBroadcast();
            unregisterReceiver(batteryReceiver);
        }

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_saver);

        // Created here so onResume, which always follows onCreate, has a receiver to register.
        batteryReceiver=new BatteryLevelReceiver();
        // Auto mode comes from the starting intent's "auto" extra and defaults to false.
        isAuto=getIntent().getBooleanExtra("auto",false);
        // Called after setContentView because init looks up the toolbar and drawer views.
        init();
        clearbutton=(Button) findViewById(R.id.clear);

        try {
            ((TextView) findViewById(R.id.toolbar_title)).setText("Battery Saver");
        } catch (Exception e) {

        }
        clearbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clear();
            }
        });
        // Must be set before onResume registers the receiver, whose onReceive writes to it.
        txt = (TextView) findViewById(R.id.toolbar_msg);
        prevPackName=new ArrayList<>();
         list=(ListView)findViewById(R.id.listview);
         adapter=new BatterSaverApp(this);
        list.setAdapter(adapter);
        activityManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        // Integer.MAX_VALUE as the maximum count places no limit on the number of services
        // returned.
        List<ActivityManager.RunningServiceInfo> runningServices =activityManager.getRunningServices(Integer.MAX_VALUE);

        if (runningServices != null) {

            for (int i = 0; i < runningServices.size(); i++) {
                try {
                    String packageName = runningServices.get(i).service.getPackageName();
                    if (!packageName.equals("mega.cache.cleaner.battery.booster")) {
                        RandomAccessFile reader = new RandomAccessFile("/proc/" + runningServices.get(i).pid + "/status", "r");
                        String load = null;
                        int data = 0,swap=0;
                        // read the status file up to the VmSwap line, remembering VmData on the way
                        do {
                            load = reader.readLine();
                            if (load == null)
                                break;

                            // A line such as "VmData:     51200 kB" is cut from after the first
                            // space up to "kB", then trimmed to "51200" and parsed as 51200.
                            if (load.contains("VmData:")) {
                                String values = load.substring(load.indexOf(" ") + 1, load.indexOf("kB"));
                                values = values.trim();
                                data = Integer.parseInt(values);
                            }
                        } while (!load.contains("VmSwap:"));
                        reader.close();
                        // After the loop, load holds the VmSwap line. If the file ends without
                        // one, load is null, this throws, and the catch below skips the service.
                        String values = load.substring(load.indexOf(" ") + 1, load.indexOf("kB"));
                        values = values.trim();
                        swap= Integer.parseInt(values);

                        // Both values are in kB. For example VmData 51200 and VmSwap 1024 give
                        // 50176 kB, which times 1024 is 51380224 bytes passed to formatSizeApp.
                        int memory=data-swap;
                        if (data > 0 && memory>0) {
                            PackageManager manager = getPackageManager();
                            ApplicationInfo info = manager.getApplicationInfo(packageName, 0);
                            // Packages flagged as system apps are never listed.
                            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
                            {
                                Drawable icon= getPackageManager().getApplicationIcon(packageName);
                                String name= (String) getPackageManager().getApplicationLabel(info);
                                String size= InfoDeviceUtils.formatSizeApp(memory*1024);
                                Log.d("MarvelCleaner","size:-"+size);

                                // The pid stored here is the one clear later signals. The package
                                // name is passed to killBackgroundProcesses.
                                KillApp app=new KillApp(size,runningServices.get(i).pid,packageName,true);
                                app.setIcon(icon);
                                app.setNameApp(name);
                                if(!prevPackName.contains(packageName)){

                                    prevPackName.add(packageName);
                                    adapter.add(app);
                                }
                            }

                        }

                    }
                } catch (Exception e) {
                    // Any failure for one service, such as an unreadable status file, a parse
                    // error or an unknown package, skips only that service.
                    Log.e("exception_cleaner", Log.getStackTraceString(e));
                }

                   }
            // Auto mode starts clearing as soon as the list is built, without waiting for the
            // button.
            if(isAuto)
            {
                clear();
            }

        }



    }



    TextView txt;
    /**
     * Stays 0 until the first battery broadcast arrives, and is forwarded as the "battery" extra.
     */
    int levelBattery;

    boolean startReceiver;
    BroadcastReceiver batteryReceiver;
    boolean isAuto=false;

    class BatteryLevelReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The "level" extra is read with 0 as the default when it is absent.
            levelBattery = intent.getIntExtra("level", 0);

            if (startReceiver) {

                txt.setText(levelBattery + "%");
            }
        }


    }

    /**
     * Swaps the list layout for the progress layout. The progress bar itself is added in
     * onPreExecute.
     */
    public void showProgress() {
        findViewById(R.id.main_layout).setVisibility(View.GONE);
        findViewById(R.id.progresslayout).setVisibility(View.VISIBLE);
    }

    /**
     * Four colours, in order, for the rotating cross drawable used while clearing.
     */
    private int[] getProgressDrawableColors() {
        int[] colors = new int[4];
        colors[0] = getResources().getColor(R.color.red);
        colors[1] = getResources().getColor(R.color.blue);
        colors[2] = getResources().getColor(R.color.yellow);
        colors[3] = getResources().getColor(R.color.green);
        return colors;
    }
    public void clear(){
        new AsyncTask<Void,Void,Void>(){


            @Override
            public void onPreExecute() {
                showProgress();
                // A new progress bar is added to progressroot on each clear run.
                progressBar=new ProgressBar(BatterySaver.this);
                progressBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
                progressBar.setIndeterminateDrawable(new NexusRotationCrossDrawable.Builder(BatterySaver.this).colors(getProgressDrawableColors()).build());
                ((LinearLayout)findViewById(R.id.progressroot)).addView(progressBar);
            }

            @Override
            public Void doInBackground(Void... voids) {
                // Reads the adapter's list on the background thread, so the list must not change
                // while the task runs.
                List<KillApp> data=adapter.getDataSet();
                for(int i=0;i<data.size();i++) {
                    KillApp info = data.get(i);

                    if (info.isCheck()) {
                        try {

                            // Each checked entry gets SIGKILL plus killProcess on its pid, then
                            // killBackgroundProcesses on its package. A failure is logged and the
                            // loop moves on. The task waits 50 ms between kills.
                            Process.sendSignal(info.getPid(), Process.SIGNAL_KILL);
                            Process.killProcess(info.getPid());

                            activityManager.killBackgroundProcesses(info.getPackageName());
                            Log.d("MarvelCleaner", "clearing:-" + info.getPackageName());

                            Thread.sleep(50);
                        } catch (Exception e) {
                            Log.e("MarvelCleaner", "error", e);
                        }


                    }
                }

                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {


                // The same message is shown however many kills took effect.
                MyToast.makeText(BatterySaver.this, "Cleared All Proccesses", Toast.LENGTH_LONG).show();
                // Auto mode passes the battery level and auto=true on to JunkScanActivity.
                // Otherwise SuccessActivity is told the run came from "battery_saver".
                if(isAuto) {
                    finish();
                    Intent inte = new Intent(BatterySaver.this, JunkScanActivity.class);
                    inte.putExtra("battery",levelBattery);
                    inte.putExtra("auto",true);

                    startActivity(inte);
                }
                else {
                    finish();
                    Intent inte = new Intent(BatterySaver.this, SuccessActivity.class);
                    inte.putExtra("from",  "battery_saver");
                    inte.putExtra("battery",levelBattery);
                    startActivity(inte);
                }
                finish();
            }
        }.execute();

    };
}
