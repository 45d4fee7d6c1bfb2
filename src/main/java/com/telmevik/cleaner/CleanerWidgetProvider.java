/*
 * Home-screen widget that shows a circular RAM gauge and starts a boost when tapped. RemoteViews
 * cannot host the custom CircleProgressView, so the view is inflated, laid out at 500 by 500
 * pixels and drawn into a bitmap. That bitmap goes on the ram image view together with a pending
 * intent that starts CleanerService with the boost action. onUpdate draws each widget once, then
 * resetProgress redraws with current RAM on a background thread. CleanerService also calls
 * resetProgress after a boost.
 */
package com.telmevik.cleaner;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.RemoteViews;

import at.grabner.circleprogress.CircleProgressView;

import mega.cache.cleaner.battery.booster.R;

public class CleanerWidgetProvider extends AppWidgetProvider {
    /*
     Clicks on the widget are delivered to CleanerService through a pending intent
     set with setOnClickPendingIntent on the remote views.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        final int N = appWidgetIds.length;

        for (int i = 0; i < N; i++) {
            int appWidgetId = appWidgetIds[i];

            Intent intent = new Intent(context, CleanerService.class);
            intent.setAction("com.cleaner.boost");
            // Request code 0 and flags 0 are the same for every widget, so all instances share one
            // pending intent.
            PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);

            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
            Bitmap bitmap= Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
            CircleProgressView pb=(CircleProgressView)LayoutInflater.from(context).inflate(R.layout.pb,null);

            // A raw 500 has zero mode bits as a MeasureSpec, so it reads as UNSPECIFIED with size
            // 500.
            pb.measure(500, 500);//your custom view dimensions
            // Layout gives the view its 500 by 500 bounds. Without it, draw would paint into a
            // zero-size area.
            pb.layout(0, 0, 500, 500);

            pb.invalidate();
            pb.draw(new Canvas(bitmap));//pb's draw into contructor param canvas to render content into bitmap



            views.setImageViewBitmap(R.id.ram,bitmap);

           views.setOnClickPendingIntent(R.id.ram,pendingIntent);


            appWidgetManager.updateAppWidget(appWidgetId, views);
            // Starts one background redraw per widget id. Each redraw updates every instance
            // through the component name.
            resetProgress(context);
        }
    }

    /**
     * Static so the service can call it. The thread holds the given context until it finishes.
     */
    public static void resetProgress(final Context context){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent(context, CleanerService.class);
                    intent.setAction("com.cleaner.boost");
                    PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);

                    RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
                    Bitmap bitmap = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
                    CircleProgressView pb = (CircleProgressView) LayoutInflater.from(context).inflate(R.layout.pb, null);
                    // The gauge is handed to InfoDeviceUtils.getRam before it is measured and
                    // drawn.
                    InfoDeviceUtils.getRam(context,pb);
                    try {
                        // A 50 ms pause before the gauge is measured and drawn. An interrupt is
                        // only logged.
                        Thread.sleep(50);
                    }catch (Exception e){
                        Log.e("MarvelCleaner","Err",e);
                    }

                    pb.measure(500, 500);//your custom view dimensions
                    pb.layout(0, 0, 500, 500);

                    pb.invalidate();
                    pb.draw(new Canvas(bitmap));//pb's draw into contructor param canvas to render content into bitmap


                    // Updating by ComponentName rather than by id pushes these views to every
                    // instance of this widget.
                    views.setImageViewBitmap(R.id.ram, bitmap);

                    views.setOnClickPendingIntent(R.id.ram, pendingIntent);

                    // update your widget

                    AppWidgetManager.getInstance(context).updateAppWidget(new ComponentName(context, CleanerWidgetProvider.class), views);
                }catch (Exception e){
                    // Any failure is only logged, and the widget keeps the picture it had before.
                    Log.e("MarvelCleaner","Err",e);
                }
            }
        }).start();
    }
}
