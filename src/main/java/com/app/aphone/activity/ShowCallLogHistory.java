/*
 * Shows every stored call of one number (extra "number"; title from "name", or the number when
 * there is no name): direction, date and duration of each call-log row of the local store.
 */
package com.app.aphone.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.appcompat.app.AppCompatActivity;

import com.app.aphone.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.contacts.DatabaseFacade;

/**
 * Builds the list once in onCreate from a single query; it does not reload while the screen stays
 * open.
 */
public class ShowCallLogHistory extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        setContentView(list);

        String number = getIntent().getStringExtra("number");
        String name = getIntent().getStringExtra("name");
        // A null or empty name both fall back to the number.
        setTitle(name == null || name.isEmpty() ? number : name);

        // The date pattern comes from resources, and a 24-hour hours:minutes time is appended to
        // it.
        SimpleDateFormat format = new SimpleDateFormat(getString(R.string.call_logs_date_format) + " HH:mm");
        List<Map<String, String>> rows = new ArrayList<>();
        Cursor cursor = DatabaseFacade.queryPairFiltered("calllog_number", number);
        while (cursor.moveToNext()) {
            Map<String, String> row = new HashMap<>();
            row.put("dir", cursor.getString(cursor.getColumnIndexOrThrow("calllog_dir")));
            // calllog_time is stored as a string of epoch milliseconds and parsed into a Date. The
            // duration is appended in seconds, so a duration of "75" ends the line with "75 s".
            row.put("time", format.format(new Date(Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("calllog_time")))))
                    + "   " + cursor.getString(cursor.getColumnIndexOrThrow("calllog_duration")) + " s");
            rows.add(row);
        }
        cursor.close();

        // Direction fills the first line and date plus duration the second line of the platform's
        // two-line row.
        list.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"dir", "time"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }
}
