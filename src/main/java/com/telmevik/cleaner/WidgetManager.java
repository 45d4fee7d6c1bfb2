package com.telmevik.cleaner;

import android.os.SystemClock;

public class WidgetManager {

    private void updateProgress(int i) {

    }

    // Updates the progress and paces to about 5 ms per frame; when the update
    // took longer, returns how many steps to skip to catch up.
    private int waitFrame(int istep) {
        int step = 1;
        long fCurTime = System.currentTimeMillis();
        long waitt;

        updateProgress(istep);
        waitt = System.currentTimeMillis() - fCurTime;

        if ((waitt = 5L- waitt) != 0L) {
            if (waitt > 0L) {
                SystemClock.sleep(waitt);
            } else {
                // Example: a 17 ms update leaves waitt at -12, so step is (5 + 12) / 5 = 3.
                step = (int) ((5L - waitt) / 5L);
            }
        }
        return step;
    }

    /**
     * Steps istart toward iend, pacing through waitFrame, then reports iend and returns the
     * elapsed milliseconds.
     */
    private long measureLoop(int istart, int iend) {
        int step = 0;
        long time = System.currentTimeMillis();

        if (istart > iend) {
            while (istart >= iend) {
                step = waitFrame(istart);
                istart -= step;
            }
        } else {
            while (istart <= iend) {
                step = waitFrame(istart);
                istart += step;
                // Each ascending pass moves by the returned step plus one.
                ++istart;
            }
        }
        updateProgress(iend);
        return System.currentTimeMillis() - time;
    }

}
