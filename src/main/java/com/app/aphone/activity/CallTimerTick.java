/*
 * Shows the shared elapsedSeconds counter as zero-padded mm:ss in the activity's timerText, then
 * advances it by one.
 */
package com.app.aphone.activity;

class CallTimerTick implements Runnable {
    final CallTimer timer;

    CallTimerTick(CallTimer timer) {
        this.timer = timer;
    }

    @Override
    public void run() {

        CallTimer callTimer = timer;
        // The value shown is read before the increment, so 75 shows as 01:15; minutes above 99
        // print unpadded, e.g. 6000 gives 100:00.
        int sec = callTimer.elapsedSeconds;

        callTimer.elapsedSeconds++;
        String min;
        String seconds;

        int currenttime = sec / 60;
        int seccurrenttime = sec % 60;

        if (currenttime < 10)
            min = "0" + String.valueOf(currenttime);
        else
            min = String.valueOf(currenttime);

        if (seccurrenttime < 10)
            seconds = "0" + String.valueOf(seccurrenttime);
        else
            seconds = String.valueOf(seccurrenttime);

        timer.activity.timerText.setText(min + ":" + seconds);
    }
}
