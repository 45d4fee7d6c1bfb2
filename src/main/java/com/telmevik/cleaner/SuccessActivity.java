/*
 * Shows a result screen chosen by the "from" extra. For a battery result it shows a duration
 * computed from the "battery" extra, and for a cache result it shows the "cleared_size" string.
 * Without the extra it closes at once. The home button finishes this screen and opens
 * MainActivity.
 */
package com.telmevik.cleaner;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import mega.cache.cleaner.battery.booster.R;

public class SuccessActivity extends BaseActivity  {
    TextView txt;
    TextView result;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success);
        init();

        txt = (TextView) findViewById(R.id.message);
        result = (TextView) findViewById(R.id.data);

        findViewById(R.id.buttonhome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish only schedules teardown, so the startActivity call below still runs from
                // this instance.
                finish();
                startActivity(new Intent(SuccessActivity.this, MainActivity.class));
            }
        });

        // With any other "from" value, both text views keep their layout text.
        if(getIntent().hasExtra("from")){

            if(getIntent().getStringExtra("from").equals("battery_saver")){
                txt.setText("Congratulations, You Have Increased Battery Life By ");
                // A missing "battery" extra passes 0.
                result.setText(InfoDeviceUtils.getRandomTimeBatteryOptimizate(getIntent().getIntExtra("battery", 0)));
            }else if(getIntent().getStringExtra("from").equals("cache_cleaner")){
                txt.setText("Congratulations, You Have Just Saved ");
                result.setText(getIntent().getStringExtra("cleared_size"));
            }

        }else {
            finish();
            return;
        }
    }
}
