/*
 * Lists the promotional messages stored from push (code 253) through PromotionAdapter, which
 * greys the ones already read. Opening the screen marks them all read afterwards, so unread ones
 * show dark this time and grey the next.
 */
package com.app.aphone.activity;

import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.aphone.R;

import app.adapter.PromotionAdapter;
import app.contacts.DatabaseFacade;
import storage.CallDatabase;

public class ViewMyPromotionsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        setContentView(list);
        setTitle(R.string.promotions_title);
        list.setAdapter(new PromotionAdapter(this, DatabaseFacade.queryAll("promotionalmessageid"), 0));
        CallDatabase.markPromotionsRead();
    }
}
