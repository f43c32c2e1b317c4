/*
 * Builds a multiple-choice list from the intent's extras, either numbered channel labels or the
 * week-day names from resources, and checks the rows named by the incoming index list. On the
 * head's next button, it reads the checked rows back into a new 0-based index list and returns it
 * as the result, with a result code that tells the caller which kind of list it got. onCreate
 * fills the view and sendResult reads it, so mListView and mSelType carry the state between them.
 */
package com.dallatia.rxcam.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dallatia.rxcam.R;

import java.util.ArrayList;

/**
 * Picks the channels (sel_type 0, channel_num of them) or week days (sel_type 1) to copy to.
 * The head's next button returns 10001 with sel_channels or 10002 with sel_week, 0-based.
 */
public class ConfCopyChannelActivity extends AppBaseActivity {

    private ListView mListView;
    private int mSelType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView or Android throws; it still works
        // after super.onCreate because AppBaseActivity sets no content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.simple_list);
        Intent intent = getIntent();
        mSelType = intent.getIntExtra("sel_type", 0);
        ArrayList<String> items = new ArrayList<String>();
        ArrayList<Integer> selected;
        if (mSelType == 0) {
            // The extra is read on each pass, and an absent or 0 channel_num gives an empty list.
            // Labels are 1-based: channel_num 4 gives the channel label plus 1 through 4, while
            // positions stay 0 to 3.
            for (int i = 0; i < intent.getIntExtra("channel_num", 0); i++) {
                items.add(getString(R.string.channel) + (i + 1));
            }
            selected = intent.getIntegerArrayListExtra("sel_channels");
        } else {
            for (String day : getResources().getStringArray(R.array.schedule_week_arr_sel)) {
                items.add(day);
            }
            selected = intent.getIntegerArrayListExtra("sel_week");
        }
        initHead(R.id.simple_list_head, R.string.cancel, R.string.conf_all_channels_text, R.string.confirm);
        mHead.next_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendResult();
            }
        });
        mListView = (ListView) findViewById(R.id.simple_listview);
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, items));
        if (selected != null) {
            for (int index : selected) {
                // Indexes past the end are skipped, e.g. index 5 with four channels, so
                // setItemChecked only gets positions the adapter has.
                if (index < items.size()) {
                    mListView.setItemChecked(index, true);
                }
            }
        }
    }

    private void sendResult() {
        ArrayList<Integer> list = new ArrayList<Integer>();
        SparseBooleanArray checked = mListView.getCheckedItemPositions();
        // getCheckedItemPositions returns false for positions never checked, so walking every
        // position from 0 yields the checked ones in ascending order.
        for (int i = 0; i < mListView.getCount(); i++) {
            if (checked.get(i)) {
                list.add(i);
            }
        }
        Intent data = new Intent();
        if (mSelType == 0) {
            data.putIntegerArrayListExtra("sel_channels", list);
            setResult(10001, data);
        } else {
            data.putIntegerArrayListExtra("sel_week", list);
            setResult(10002, data);
        }
        finish();
    }
}
