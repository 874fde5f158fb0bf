/*
 * Self-rescheduling task: each run reposts itself on the activity's timerHandler after timerDelay
 * and queues a CallTimerTick on the UI thread.
 */
package com.app.aphone.activity;

import app.util.ApiUrls;

class CallTimer implements Runnable {

    int elapsedSeconds = ApiUrls.callStartSeconds;
    final ChatAdvancedActivity activity;

    CallTimer(ChatAdvancedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.timerHandler.postDelayed(this, this.activity.timerDelay);
        this.activity.runOnUiThread(new CallTimerTick(this));
    }
}
