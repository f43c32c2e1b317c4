/*
 * Takes a device and channel from ChannelSetActivity's result and a date and time from the
 * pickers. It then starts RemoteVideoPlayActivity with the device, the channel index as text, the
 * start instant in milliseconds and isPlayLive false. play does nothing until a channel is picked,
 * since mDeviceName starts null and mChannel -1.
 */
package com.dallatia.rxcam.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dallatia.rxcam.R;

import java.util.Calendar;

/**
 * Chooses a device and channel (through ChannelSetActivity, request 2), a day and a time, then
 * plays the recorder's recording from then on in RemoteVideoPlayActivity.
 */
public class PlaybackVideosActivity extends AppBaseActivity {

    private static final int REQUEST_CHANNEL = 2;

    private String mDeviceName;
    private int mChannel = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.playback_videos);
        initHead(R.id.playback_videos_head, R.string.home, R.string.menu_playback_title, 0);
        findViewById(R.id.playback_channel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PlaybackVideosActivity.this, ChannelSetActivity.class);
                intent.putExtra("fetchDevice", 1);
                intent.putExtra("requestCode", REQUEST_CHANNEL);
                startActivityForResult(intent, REQUEST_CHANNEL);
            }
        });
        findViewById(R.id.playback_play_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is accepted when its result code is 2, the value also sent as the requestCode
        // extra; requestCode is not checked. The label shows the channel 1-based, e.g. channel 0
        // appears as the channel label plus 1.
        if (resultCode == REQUEST_CHANNEL && data != null) {
            mDeviceName = data.getStringExtra("devicename");
            mChannel = data.getIntExtra("channel", -1);
            ((TextView) findViewById(R.id.playback_channel_text)).setText(
                    mDeviceName + "  " + getString(R.string.channel) + (mChannel + 1));
        }
    }

    private void play() {
        if (mDeviceName == null || mChannel < 0) {
            return;
        }
        DatePicker date = (DatePicker) findViewById(R.id.playback_date);
        TimePicker time = (TimePicker) findViewById(R.id.playback_time);
        Calendar calendar = Calendar.getInstance();
        // The instant is built in the default time zone, with seconds and milliseconds set to 0 so
        // it starts on the picked minute. DatePicker months are 0-based like Calendar's, so they
        // pass straight through.
        calendar.set(date.getYear(), date.getMonth(), date.getDayOfMonth(), time.getCurrentHour(), time.getCurrentMinute(), 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Intent intent = new Intent(this, RemoteVideoPlayActivity.class);
        intent.putExtra("devicename", mDeviceName);
        // The channel goes as text and the time under play_tiem, the keys RemoteVideoPlayActivity
        // reads.
        intent.putExtra("channel", String.valueOf(mChannel));
        intent.putExtra("play_tiem", calendar.getTimeInMillis());
        intent.putExtra("isPlayLive", false);
        startActivity(intent);
    }
}
