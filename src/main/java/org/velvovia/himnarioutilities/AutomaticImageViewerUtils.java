/*
 * Moves a SliderLayout forward or backward on a timer so that each image appears at its listed
 * time. The elapsed time comes from the AudioPlayer's position or from a SystemClock-based clock.
 * The slider, the slide times (in seconds), the final time and, for clock mode, the stop button
 * are set through setters and read by doAutomaticProgress. That method schedules a task every
 * millisecond on a java.util.Timer thread; the task works out the elapsed milliseconds, compares
 * them with slidesTimes through the counter currentAutomatedSlide, and has SwipeTimmer move the
 * slider on the UI thread. The seek, refresh and stop methods change the shared fields that the
 * task reads on its next tick.
 */
package org.velvovia.himnarioutilities;

import android.app.Activity;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.Toast;

import com.velvovia.advenzutils.Utilities;
import com.daimajia.slider.library.SliderLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class AutomaticImageViewerUtils {
    /**
     * currentAutomatedSlide is the index into slidesTimes of the next boundary to cross;
     * SwipeTimmer only moves the slider while the slider's own position equals this index.
     */
    private int currentAutomatedSlide = 0, maxSlides = 0;
    private String elementNum = "";
    /**
     * Times are in milliseconds; in clock mode the elapsed time is elapsedRealtime() minus
     * initialTime, so moving initialTime back makes playback look further along.
     */
    private double  currentAutomatedElapsedTime = 0, initialTime = 0;
    /**
     * Set by a backward seek; it flips the swipe direction and blocks both forward branches of the
     * timer task until stopSeekAutomaticProgress clears it.
     */
    private boolean isBackwardsEnabled = false;
    private boolean ignoreRealTimeElapse = false;
    private boolean isJumpSeek = false;
    /**
     * True from the moment SwipeTimmer decides to move until the UI-thread move has been
     * requested; readable through isAutomaticSliding().
     */
    private boolean isAutomaticSliding = false;
    /**
     * Gates every swipe branch of the timer task; it is cleared when the final time is reached or
     * the task fails, and only briefly during refreshSlidePosition.
     */
    boolean continueRendering = true;
    private Timer automaticProgressTimer = new Timer();
    private CountDownTimer   scrollTimer = null;
    private ArrayList<Double> slidesTimes;
    private IViewerCallbacks callbackListener;
    private Activity viewerActivity;
    private SliderLayout imageSlider;
    private ImageButton aloneAutomaticStop;

    /**
     * The direction is read when the runnable runs on the UI thread, not when it was posted.
     */
    private Runnable runSwipeInUiThread = new Runnable() {
        @Override
        public void run() {
            if (!isBackwardsEnabled) {
                doLeftSwipe();
            } else {
                doRightSwipe();
            }
        }};

    /**
     * Posts a swipe only when the counter and the slider agree, so a slide changed by hand is not
     * moved twice; if reading the position throws, the position is taken as 0.
     */
    private void SwipeTimmer(){
        int currentPosition = 0;
        try {
            currentPosition = imageSlider.getCurrentPosition();
        }catch(Exception e){
            FirebaseCrashlytics.getInstance().setCustomKey("AUTO_SWIPE_FAIL","This is failing pos:"+this.elementNum);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        if(currentAutomatedSlide == currentPosition){
            isAutomaticSliding = true;
            viewerActivity.runOnUiThread(runSwipeInUiThread);
        }


    }

    private void doLeftSwipe() {
        imageSlider.moveNextPosition(true);
        isAutomaticSliding = false;
    }

    private void doRightSwipe() {
        imageSlider.movePrevPosition(true);
        isAutomaticSliding = false;
    }

    public AutomaticImageViewerUtils(Activity viewerActivity) {
        this.viewerActivity = viewerActivity;
    }

    public void init() {


    }


    /**
     * With doMusicValidation true the elapsed time follows AudioPlayer; otherwise it follows
     * SystemClock and the stop button is clicked at the end. Each call creates a new Timer, since
     * stopTimers leaves the old one null.
     */
    public void doAutomaticProgress(final boolean doMusicValidation) {
        automaticProgressTimer = new Timer();
        currentAutomatedSlide = 0;

        // Runs on the Timer's background thread, so slider moves and the toast go through
        // runOnUiThread.
        final TimerTask automaticProgressTask = new TimerTask() {
            @Override
            public void run() {

                try {
                    ArrayList<Double> times = slidesTimes;

                    if(times == null){
                        FirebaseCrashlytics.getInstance().setCustomKey("AUTO_RUN_NULL_IMG_TIME","Null image times");
                        FirebaseCrashlytics.getInstance().log("Times were null for:"+elementNum);
                        FirebaseCrashlytics.getInstance().recordException(null);
                        viewerActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Utilities.showToast(viewerActivity,viewerActivity.getString(R.string.null_times), Toast.LENGTH_LONG);
                            }
                        });
                        // Without times there is nothing to follow, so the task warns once.
                        cancelThisTimerRunningIfPossible(this);
                        return;
                    }

                    //Cancel timer
                    if (doMusicValidation && (AudioPlayer.currentlyPlayingIdx == -1)) {
                        // Cancelling stops later runs only; this run still goes on to the checks
                        // below.
                        cancelThisTimerRunningIfPossible(this);
                    }


                    //get current position
                    if (ignoreRealTimeElapse) {
                        //get system's time again
                        initialTime = SystemClock.elapsedRealtime();
                        // Rebasing initialTime keeps the seeked value as the elapsed time, so the
                        // clock resumes from there once seeking stops.
                        initialTime = initialTime - currentAutomatedElapsedTime;
                        currentAutomatedElapsedTime = (Double.valueOf(SystemClock.elapsedRealtime()) - initialTime);
                    } else if (doMusicValidation && (AudioPlayer.getInstance() != null && AudioPlayer.isPlaying)) {
                        // When music validation is on but the player is not playing, no branch
                        // applies and the elapsed time keeps its last value.
                        currentAutomatedElapsedTime = AudioPlayer.getInstance().getCurrentPosition();

                    } else if (!doMusicValidation) {
                        currentAutomatedElapsedTime = (Double.valueOf(SystemClock.elapsedRealtime()) - initialTime);
                    }

                    if (!isBackwardsEnabled && continueRendering && currentAutomatedSlide == 0 ) {
                            // The first move happens two seconds before the first listed time: for
                            // times[0] = 10 it fires at 8000 ms.
                            if (currentAutomatedElapsedTime >= (times.get(0)-2)*1000 && CommonHimnarioSettings.getInstance(viewerActivity.getApplicationContext()).isAutomaticSlideOn() ) {
                                    SwipeTimmer();
                                    Log.d("asd","slide Position:"+imageSlider.getCurrentPosition());
                                    Log.d("asd","Start sliding:"+currentAutomatedSlide);
                                    currentAutomatedSlide++;
                            }
                            // The task returns even when nothing moved, so the later branches only
                            // run once the counter has passed 0.
                            return;
                    }

                    // Keeps the index usable after a seek or refresh has set it outside the list.
                    if (currentAutomatedSlide >= times.size()) {
                        currentAutomatedSlide = times.size() - 1;
                    } else if (currentAutomatedSlide < 0) {
                        currentAutomatedSlide = 0;
                    }

                    if (!isBackwardsEnabled && continueRendering && currentAutomatedElapsedTime >= times.get(currentAutomatedSlide) * 1000) {
                        // The last slide has no next one to swipe to, so only the final-time check
                        // below can act on it.
                        if (currentAutomatedSlide + 1 < times.size()) {
                            SwipeTimmer();
                            Log.d("asd","slide Position:"+imageSlider.getCurrentPosition());
                            Log.d("asd","Sliding normal:"+currentAutomatedSlide);
                            currentAutomatedSlide++;
                        }
                        // With finalTime left at 0, the first forward match also ends the run.
                        if(currentAutomatedElapsedTime >= getFinalTime()) {
                            Log.d("asd","Stopping sliding:"+currentAutomatedSlide);
                            // The counter is reset before SwipeTimmer, so this last swipe only
                            // happens if the slider is at position 0 at that moment.
                            currentAutomatedSlide=0;
                            continueRendering = false;
                            Log.d("asd","slide Position:"+imageSlider.getCurrentPosition());
                            SwipeTimmer();
                            Log.d("asd","slide Position:"+imageSlider.getCurrentPosition());
                            if(!doMusicValidation){
                                viewerActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        aloneAutomaticStop.callOnClick();
                                    }
                                });
                            }
                        }
                    } else if (isBackwardsEnabled && continueRendering && currentAutomatedSlide > 0 && currentAutomatedElapsedTime <= times.get(currentAutomatedSlide - 1) * 1000) {
                        // Rewinding moves back once the time drops to the previous boundary: with
                        // times[1] = 20 and the counter at 2, elapsed ≤ 20000 ms swipes back and
                        // makes it 1.
                        SwipeTimmer();
                        Log.d("asd", "slide Position:" + imageSlider.getCurrentPosition());
                        Log.d("asd","Sliding backwards:"+currentAutomatedSlide);
                        currentAutomatedSlide--;
                    }
                } catch (Exception e) {
                    // Any failure stops rendering and this task; in clock mode the stop button is
                    // also clicked, as at the normal end.
                    FirebaseCrashlytics.getInstance().setCustomKey("AUTOIMG_RUN_FAIL","HimnoFailed:"+elementNum);
                    FirebaseCrashlytics.getInstance().setCustomKey("CURRENT_VALUES","CurrentAutoSlide:("+currentAutomatedSlide+") - AudioValidation:"+doMusicValidation);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    continueRendering = false;
                    cancelThisTimerRunningIfPossible(this);
                    if(!doMusicValidation){
                        viewerActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                aloneAutomaticStop.callOnClick();
                            }
                        });
                    }
                }
            }
        };

        initialTime = SystemClock.elapsedRealtime();

        // Without music, start the clock as if the first slide's time had already elapsed
        if(!doMusicValidation){
            initialTime = SystemClock.elapsedRealtime();
            // This runs outside the task's try block, so a null slidesTimes throws here, before
            // anything is scheduled.
            initialTime = initialTime - (slidesTimes.get(0)*1000);

        }

        continueRendering = true;
        // Zero delay and a 1 ms period, so the first tick runs at once; in clock mode it already
        // sees times[0]*1000 and makes the first move.
        automaticProgressTimer.schedule(automaticProgressTask, 0, 1);
    }

    /**
     * Only acts after playback has started, while the player is not playing, and when times exist;
     * otherwise the call changes nothing.
     */
    public void refreshSlidePosition(int  slidePosition) {

        //get current position
        if (currentAutomatedElapsedTime > 0 && ( !AudioPlayer.isPlaying && slidesTimes != null)) {
            continueRendering = false;
            // The elapsed time is taken from the previous slide's start time
            int timeIndex = slidePosition > 0 ? slidePosition-1 : 0;
            initialTime = SystemClock.elapsedRealtime();
            // For slidePosition 3 the clock is set to times[2]*1000 ms and the counter to 3, so
            // the next forward move happens at times[3].
            initialTime = initialTime - (slidesTimes.get(timeIndex)*1000);
            currentAutomatedElapsedTime = (Double.valueOf(SystemClock.elapsedRealtime()) - initialTime);
            currentAutomatedSlide = slidePosition;
            continueRendering = true;

        }
    }

    /**
     * Only moves forward, one step per loop, until the slider reports the wanted position.
     */
    public void slideTo(int slide){
        isAutomaticSliding = true;

        while(imageSlider.getCurrentPosition() != slide ){
            imageSlider.moveNextPosition(true);
        }


        isAutomaticSliding = false;
    }

    /**
     * Cancelling the Timer drops all its tasks; a second call hits the null Timer, and the empty
     * catch swallows that.
     */
    public void stopTimers() {
        try {
            automaticProgressTimer.cancel();
            automaticProgressTimer.purge();
            automaticProgressTimer = null;
            if (scrollTimer != null) {
                scrollTimer.cancel();
                scrollTimer = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Cancels only the given task, not the Timer that runs it.
     */
    private void cancelThisTimerRunningIfPossible(TimerTask timertoCancel) {
        try {
            timertoCancel.cancel();
        }catch(Exception e) {
            FirebaseCrashlytics.getInstance().setCustomKey("AUTO_IMG_CANCEL_FAIL","Timer already cancelled");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Always restarts in music-driven mode, from slide 0, with the clock following the player
     * again.
     */
    public void restartAutomaticMovement() {
        stopTimers();
        currentAutomatedSlide = 0;
        currentAutomatedElapsedTime = 0;
        ignoreRealTimeElapse = false;
        doAutomaticProgress(true);
    }

    /**
     * Leaves continueRendering and the seek flags as they are; doAutomaticProgress sets
     * continueRendering again.
     */
    public void finishAutomaticProgress() {
        stopTimers();
        currentAutomatedSlide = 0;
        currentAutomatedElapsedTime = 0;
    }

    /**
     * While seeking, the timer task keeps the elapsed time at millis instead of reading the player
     * or the clock.
     */
    public void seekAutomaticProgressTo(double millis, boolean isJumpSeek) {
        //start seeking for slides
        ignoreRealTimeElapse = true;

        // A backward drag of over 400 ms turns on rewinding: from 10000 to 9500 ms the gap is 500,
        // so isBackwardsEnabled becomes true.
        if (!isJumpSeek &&  currentAutomatedElapsedTime - millis > 400) {
            isBackwardsEnabled = true;
        }
        currentAutomatedElapsedTime = millis;
        this.isJumpSeek = isJumpSeek;

    }

    /**
     * Hands timing back to the player or the clock and restores forward movement.
     */
    public void stopSeekAutomaticProgress() {
        FirebaseCrashlytics.getInstance().setCustomKey("PROGRESS_BAR_CHANGED","Slided progress bar");
        ignoreRealTimeElapse = false;
        isBackwardsEnabled = false;
    }

    /**
     * Returns the same value as getCurrentAutomatedElapsedTime, in milliseconds.
     */
    public double getAutomaticProgress() {
        return currentAutomatedElapsedTime;
    }

    public ArrayList<Double> getSlidesTimes() {
        return slidesTimes;
    }

    public void setSlidesTimes(ArrayList<Double> slidesTimes) {
        this.slidesTimes = slidesTimes;
    }

    public IViewerCallbacks getCallbackListener() {
        return callbackListener;
    }

    public void setCallbackListener(IViewerCallbacks callbackListener) {
        this.callbackListener = callbackListener;
    }

    public int getCurrentAutomatedSlide() {
        return currentAutomatedSlide;
    }

    public void setCurrentAutomatedSlide(int currentAutomatedSlide) {
        this.currentAutomatedSlide = currentAutomatedSlide;
    }

    public double getCurrentAutomatedElapsedTime() {
        return currentAutomatedElapsedTime;
    }

    public void setCurrentAutomatedElapsedTime(double currentAutomatedElapsedTime) {
        this.currentAutomatedElapsedTime = currentAutomatedElapsedTime;
    }

    public ImageButton getAloneAutomaticStop() {
        return aloneAutomaticStop;
    }

    public void setAloneAutomaticStop(ImageButton aloneAutomaticStop) {
        this.aloneAutomaticStop = aloneAutomaticStop;
    }

    public SliderLayout getImageSlider() {
        return imageSlider;
    }

    public void setImageSlider(SliderLayout imageSlider) {
        this.imageSlider = imageSlider;
    }

    /**
     * Compared directly with the elapsed milliseconds, so it must be set in milliseconds, unlike
     * slidesTimes.
     */
    private double finalTime = 0;

    public double getFinalTime() {
        return finalTime;
    }

    public void setFinalTime(double finalTime) {
        this.finalTime = finalTime;
    }

    public boolean isAutomaticSliding() {
        return isAutomaticSliding;
    }

    public void setAutomaticSliding(boolean automaticSliding) {
        isAutomaticSliding = automaticSliding;
    }

    public boolean isContinueRendering() {
        return continueRendering;
    }

    public void setContinueRendering(boolean continueRendering) {
        this.continueRendering = continueRendering;
    }

    public String getElementNum() {
        return elementNum;
    }

    public void setElementNum(String elementNum) {
        this.elementNum = elementNum;
    }
}
