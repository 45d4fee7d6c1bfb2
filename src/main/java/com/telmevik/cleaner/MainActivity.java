/*
 * A dashboard with dials for storage, RAM, battery temperature and CPU. Each onResume zeroes the
 * dials and runs receivingInfoDevice: storage is measured once, RAM through InfoDeviceUtils, and a
 * battery receiver is registered. The 50th tick of a 5 s storage timer turns on CPU polling, which
 * then repeats every second. onPause and onDestroy stop the polling, the timers and the shared RAM
 * animation. The buttons open BatterySaver, with or without the auto extra, or JunkScanActivity.
 */
package com.telmevik.cleaner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.StatFs;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import at.grabner.circleprogress.CircleProgressView;

import java.io.File;

import mega.cache.cleaner.battery.booster.R;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    CircleProgressView ram, temp, space, cpu;
    /**
     * Gates the CPU dial updates. It turns true only at the storage timer's 50th tick and false on
     * resume, pause and destroy.
     */
    private boolean startCPU = false;
    /**
     * This activity's own tick counter, separate from the static one in InfoDeviceUtils.
     */
    private int countTick;
    private CountDownTimer countDownTimerSpace;
    private Handler timerHandler;
    private Runnable timerRunnable;
    private BroadcastReceiver batteryReceiver;
    private int currentTemp;
    TextView textram, spacetext;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.battsav:
                startActivity(new Intent(MainActivity.this, BatterySaver.class));
                break;
            case R.id.autoclean:
                Intent i = new Intent(MainActivity.this, BatterySaver.class);
                // The auto extra goes to BatterySaver; JunkScanActivity is opened here without it.
                i.putExtra("auto", true);
                startActivity(i);
                break;
            case R.id.scanjunk:
                startActivity(new Intent(MainActivity.this, JunkScanActivity.class));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        init();
        initView();
        if (SharedPreferencesFile.notification()) {
            Intent intent = new Intent(MainActivity.this, NotificationService.class);
            intent.setAction("com.cleaner.show_notification");
            startService(intent);
        }
    }

    private void initView() {
        ram = (CircleProgressView) findViewById(R.id.ram);
        temp = (CircleProgressView) findViewById(R.id.temp);
        space = (CircleProgressView) findViewById(R.id.space);
        cpu = (CircleProgressView) findViewById(R.id.cpu);
        textram = (TextView) findViewById(R.id.textram);
        spacetext = (TextView) findViewById(R.id.spacetext);

        findViewById(R.id.scanjunk).setOnClickListener(this);
        findViewById(R.id.battsav).setOnClickListener(this);
        findViewById(R.id.autoclean).setOnClickListener(this);
    }

    private void receivingInfoDevice() {
        // Storage runs first, because its timer is what later starts CPU polling.
        receivingMemoryLoad();
        InfoDeviceUtils.getLoadRAMDevicesPercent(MainActivity.this, textram, ram);
        receivingCPUTemperature();
    }


    /**
     * Polls CPU every 1000 ms on the main thread, and each poll blocks about 360 ms inside
     * readUsage. A zero reading leaves the dial unchanged. onPause and onDestroy stop it.
     */
    private void receivingCPULoad() {
        timerHandler = new Handler();
        timerRunnable = new Runnable() {
            @Override
            public void run() {
                int cpuLoad = (int) (InfoDeviceUtils.readUsage() * 100);
                // readUsage's 0 on error, and NaN cast to 0, both leave the dial where it was.
                if (cpuLoad != 0 && startCPU) {
                    cpu.setValue(cpuLoad);
                }
                // Reposts itself every time, so polling runs until the handler's callbacks are
                // removed.
                timerHandler.postDelayed(this, 1000);
            }
        };
        // The first poll runs at once on the calling thread, inside the timer tick.
        timerRunnable.run();
    }

    /**
     * Sums /mnt entries whose names match the sdcard patterns, except sdcard2. With no match, 0/0
     * is NaN, and (int) NaN gives 0%. A null listFiles() counts as no match.
     */
    private void receivingMemoryLoad() {
        double totalBytes = 0, availableBytes = 0;
        double totalGb;
        double freeGb;
        double usedGb;
        int percentLoad;

        try {
            File mntDir = new File("/mnt");
            File[] mounts = mntDir.listFiles();
            for (File aFile : mounts != null ? mounts : new File[0]) {
                if ((aFile.getName().toLowerCase().contains("sdcard") && !aFile.getName().toLowerCase().contains("sdcard2"))
                        || aFile.getName().toLowerCase().contains("external_sd") || aFile.getName().toLowerCase().contains("extsdcard")) {
                    StatFs statFs = new StatFs("/mnt/" + aFile.getName());
                    long blockSize = statFs.getBlockSize();
                    // For example, 4096-byte blocks times 1,000,000 blocks gives 4,096,000,000
                    // bytes, about 3.81 GB.
                    long totalSize = blockSize * statFs.getBlockCount();
                    totalBytes += totalSize;
                    long availableSize = blockSize * statFs.getAvailableBlocks();
                    availableBytes += availableSize;
                }
            }
            totalGb = totalBytes / 1024D / 1024D / 1024D;
            freeGb = availableBytes / 1024D / 1024D / 1024D;
            usedGb = totalGb - freeGb;
            // For example, 32 GB total with 8 GB free gives 100 - 25 = 75.
            percentLoad = (int) (100 - freeGb / totalGb * 100);
            space.setValue(percentLoad);

            countTick = 0;
            countDownTimerSpace = new CountDownTimer(5000, 15) {
                @Override
                public void onTick(long millisUntilFinished) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // This counter is raised before the comparison, unlike the one in
                            // InfoDeviceUtils. The == 50 check starts polling only once.
                            if (++countTick >= 50) {
                                if (countTick == 50) {
                                    startCPU = true;
                                    receivingCPULoad();
                                }
                                cancel();
                            }
                        }
                    });
                }

                @Override
                public void onFinish() {
                    // Runs only if the timer was not cancelled at tick 50.
                    countTick = 0;
                }
            };
            countDownTimerSpace.start();
            // Shows used and total with two decimals and the locale's grouping.
            spacetext.setText(String.format("%1$,.2f", usedGb) + "GB / " + String.format("%1$,.2f", totalGb) + "GB");
        } catch (Exception e) {
            Log.e("exception_cleaner", Log.getStackTraceString(e));
        }
    }

    private void receivingCPUTemperature() {
        batteryReceiver = new BroadcastReceiver() {
            // This field shadows the activity's temp dial, which is why the dial is reached
            // through MainActivity.this.temp.
            int temp = -1;
            @Override
            public void onReceive(Context context, Intent intent) {
                temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
                // The extra is in tenths of a degree Celsius, for example 315 becomes 31. A
                // missing extra, -1, becomes 0 and is ignored below.
                temp = temp / 10;
                if (temp <= 0) {
                    return;
                }
                // Adds 5 unless the result would reach 100, for example 31 becomes 36 and 97 stays
                // 97.
                int textResult = temp + 5 >= 100 ? temp : temp + 5;
                currentTemp = textResult;
                MainActivity.this.temp.setValue(currentTemp);

                // With the Fahrenheit setting the dial shows degrees Fahrenheit on a 212 scale.
                if (SharedPreferencesFile.getCheckTempFahrenheit()) {
                    // For example, 36 gives 36 * 1.8 + 32 = 96.8, which becomes 96.
                    int fah = (int) (textResult * 1.8 + 32);
                    MainActivity.this.temp.setValue(fah);
                    MainActivity.this.temp.setMaxValue(212);
                } else {
                    MainActivity.this.temp.setMaxValue(100);
                }
            }
        };
        // ACTION_BATTERY_CHANGED is sticky, so onReceive runs right away with the last battery
        // state.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferencesFile.setCurrentOpenActivityName(MainActivity.class.getSimpleName());

        // On the first resume onCreate has already set the views; the checks skip null dials.
        if (space != null){
            space.setValue(0);
        }
        if(ram != null){
            ram.setValue(0);
        }

        receivingInfoDevice();
        startCPU = false;
        countTick = 0;
    }

    @Override
    protected void onPause() {
        super.onPause();
        startCPU = false;
        if (timerHandler != null) {
            timerHandler.removeCallbacksAndMessages(null);
        }
        if (countDownTimerSpace != null) {
            countDownTimerSpace.cancel();
            countDownTimerSpace = null;
        }
        if (batteryReceiver != null) {
            try {
                batteryReceiver.clearAbortBroadcast();
                // A new receiver is registered on every resume, so each one is unregistered on
                // pause. Failures are logged, not thrown.
                unregisterReceiver(batteryReceiver);
            } catch (Exception e) {
                Log.e("exception_cleaner", Log.getStackTraceString(e));
            }
        }
        // Stops the static RAM animation so it doesn't keep ticking against this screen's views.
        if (InfoDeviceUtils.getCountDownTimer() != null) InfoDeviceUtils.getCountDownTimer().cancel();
        countTick = 0;
    }

    @Override
    protected void onDestroy() {
        startCPU = false;
        if (timerHandler != null) {
            timerHandler.removeCallbacksAndMessages(null);
        }
        if (countDownTimerSpace != null) {
            countDownTimerSpace.cancel();
            countDownTimerSpace = null;
        }
        if (InfoDeviceUtils.getCountDownTimer() != null) InfoDeviceUtils.getCountDownTimer().cancel();
        countTick = 0;
        super.onDestroy();
    }
}
