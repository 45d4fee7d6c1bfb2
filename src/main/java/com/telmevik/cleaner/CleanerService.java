/*
 * Started service that performs a one-shot boost. For a start intent with action
 * com.cleaner.boost, it closes system dialogs and picks running non-system services whose VmData
 * exceeds VmSwap, as the battery saver screen does. It kills each one's process and package,
 * refreshes the widget, shows a toast with a count and a battery estimate, and stops itself. The
 * packages list lives as long as this service instance, so the count covers every boost run since
 * onCreate.
 */
package com.telmevik.cleaner;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.IBinder;
import android.os.Process;
import android.util.Log;
import android.widget.Toast;

import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class CleanerService extends Service {
    ActivityManager manager;
    /**
     * Distinct package names that were killed, used only for the toast count.
     */
    List<String> packages;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {

        super.onCreate();
        packages=new ArrayList<String>();

        manager= (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
    }
    @Override
    public int onStartCommand(Intent i,int flags,int startId)
    {
        if(i!=null) {
            // Intents with any other action do nothing here, but still get the redeliver return
            // value.
            if (i.getAction().equals("com.cleaner.boost")) {

                Boost();

            }
            // If the process is killed before stopSelf, the system restarts the service and
            // delivers the same intent again.
            return START_REDELIVER_INTENT;

        }
        else
        { this.stopSelf();
            // A null intent means there is no work to do, so the service stops and asks not to be
            // restarted.
            return START_NOT_STICKY;
        }
    }
    /**
     * Runs on the main thread inside onStartCommand, including the 100 ms sleep after each kill.
     */
    public void Boost()
    {

        // Asks the system to dismiss open system dialogs and the notification shade before the
        // kills start.
        Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        this.sendBroadcast(it);

        List<ActivityManager.RunningServiceInfo> runningServices =manager.getRunningServices(Integer.MAX_VALUE);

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

                            if (load.contains("VmData:")) {
                                String values = load.substring(load.indexOf(" ") + 1, load.indexOf("kB"));
                                values = values.trim();
                                data = Integer.parseInt(values);
                            }
                        } while (!load.contains("VmSwap:"));
                        reader.close();
                        // The same parsing as for VmData. A status file with no VmSwap line leaves
                        // load null, and the outer catch skips that service.
                        String values = load.substring(load.indexOf(" ") + 1, load.indexOf("kB"));
                        values = values.trim();
                        swap= Integer.parseInt(values);

                        int memory=data-swap;
                        if (data > 0 && memory>0) {
                            ApplicationInfo info = getPackageManager().getApplicationInfo(packageName, 0);
                            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
                            {

                                // Recorded once per package even when several of its services are
                                // killed, so the toast counts packages, not processes.
                                if(!packages.contains(packageName)) {


                                    packages.add(packageName);
                                }
                                try {


                                    // SIGKILL and killProcess on the pid, then
                                    // killBackgroundProcesses on the package. A failure here is
                                    // logged without stopping the loop.
                                    Process.sendSignal(runningServices.get(i).pid, Process.SIGNAL_KILL);
                                    Process.killProcess(runningServices.get(i).pid);

                                    manager.killBackgroundProcesses(packageName);
                                    Log.d("MarvelCleaner", "clearing:-" + packageName);
                                    Thread.sleep(100);
                                } catch (Exception e) {
                                    Log.e("MarvelCleaner", "error", e);
                                }
                            }

                        }

                    }
                } catch (Exception e) {
                    Log.e("exception_cleaner", Log.getStackTraceString(e));
                }
               }
        }
        // Redraws the widget's RAM gauge now that processes have been killed.
        CleanerWidgetProvider.resetProgress(this);
        MyToast.makeText(CleanerService.this,"Cleared "+packages.size()+" Proccess. Boosted Battery Life By Around "+ InfoDeviceUtils.getRandomTimeBatteryOptimizate(getBatteryLevel()),Toast.LENGTH_LONG).show();
        stopSelf();

    }
    public int getBatteryLevel()
    {
       // Registering a null receiver for the sticky battery intent just returns its last value,
       // which gives the level, or 0 if "level" is absent.
       return registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)).getIntExtra("level", 0);
    }

}
