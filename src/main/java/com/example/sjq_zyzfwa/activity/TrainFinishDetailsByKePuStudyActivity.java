/*
 * Shows a finished training item's title, start time and end time, taken from the "Title", "Time1"
 * and "Time2" intent extras without any network call; tapping tv_canneltrainfinishdetails closes
 * the screen.
 */
package com.example.sjq_zyzfwa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.sjq_zyzfw.R;

public class TrainFinishDetailsByKePuStudyActivity extends Activity {

    private TextView tv_myactivitytitle,tv_myactivitystarttime,tv_myactivityendtime,tv_canneltrainfinishdetails;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trainfinishdetailsbykepustudy);
        InitViewDate();
    }

    private void InitViewDate() {
        tv_myactivitytitle=(TextView)findViewById(R.id.tv_myactivitytitle);
        tv_myactivitystarttime=(TextView)findViewById(R.id.tv_myactivitystarttime);
        tv_myactivityendtime=(TextView)findViewById(R.id.tv_myactivityendtime);
        tv_canneltrainfinishdetails=(TextView)findViewById(R.id.tv_canneltrainfinishdetails);

        Intent intent=getIntent();
        // The extras are shown exactly as passed in, with no parsing or formatting.
        tv_myactivitytitle.setText(intent.getStringExtra("Title"));
        tv_myactivitystarttime.setText(intent.getStringExtra("Time1"));
        tv_myactivityendtime.setText(intent.getStringExtra("Time2"));
        tv_canneltrainfinishdetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
