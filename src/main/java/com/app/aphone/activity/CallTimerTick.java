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

        int minutes = sec / 60;
        int secondsPart = sec % 60;

        if (minutes < 10)
            min = "0" + String.valueOf(minutes);
        else
            min = String.valueOf(minutes);

        if (secondsPart < 10)
            seconds = "0" + String.valueOf(secondsPart);
        else
            seconds = String.valueOf(secondsPart);

        timer.activity.timerText.setText(min + ":" + seconds);
    }
}
