/*
 * Drives a text viewer with two layouts: a horizontal mode that shows one estrofa at a time, and a
 * vertical mode that shows the whole text in a scroll view. The touch listeners installed by init
 * turn quick swipes into animated estrofa changes and pinches into saved text sizes.
 * doAutomaticProgress starts a Timer task that runs every millisecond. Each run compares the
 * elapsed time, taken from the system clock or the audio player, with per-word times in seconds
 * and posts a highlight for each word reached to the UI thread, sliding to the next estrofa when
 * one ends. The seek and word-step methods only set fields that the next run reads, so the views,
 * texts and times must be set through the setters first.
 */
package org.velvovia.himnarioutilities;

import android.app.Activity;
import android.content.res.Resources;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.GestureDetectorCompat;

import com.velvovia.advenzutils.AutoResizeTextView;
import com.velvovia.advenzutils.CustomDrawerLayout;
import com.velvovia.advenzutils.CustomScrollView;
import com.velvovia.advenzutils.Utilities;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class AutomaticViewerUtils {

    /**
     * Minimum distance in pixels between the ACTION_DOWN and ACTION_UP coordinates for a gesture
     * to count as a swipe. Shorter moves are snapped back or treated as taps.
     */
    static final int MIN_DISTANCE = 70;
    /**
     * Start and end coordinates of the last gesture along the swipe axis. Besides the touch
     * handler, the slide-in listener compares them to pick the side the new text enters from,
     * which is why runSwipeInUiThread writes fixed values into them.
     */
    private float x1, x2;
    /**
     * Time of the last ACTION_DOWN. A gesture held longer than 300 ms is not treated as a swipe,
     * however far it moved.
     */
    private Date startDrag;
    /**
     * Chooses the swipe axis. True reads X coordinates and widths, and false reads Y coordinates
     * and heights, both in the touch handler and in every slide animation.
     */
    private boolean horizontalSwipe;
    /**
     * Finger coordinate at ACTION_DOWN. It is subtracted during ACTION_MOVE so the text follows
     * the finger from where it was touched.
     */
    private float dragx = 0;
    private AutoResizeTextView txtEstrofa;
    private TextView txtVerticalEstrofa;
    /**
     * Selects which view receives highlights and which branch of the timer task runs. True uses
     * txtEstrofa with word indices local to one estrofa; false uses txtVerticalEstrofa with
     * indices into the whole text.
     */
    private boolean horizontalReadMode;
    /**
     * Index of the estrofa the timer task is highlighting, where -1 means the title. Highlights
     * and automatic slides only happen while it equals currentEstrofa, so after a user swipes to
     * another estrofa they stop appearing.
     */
    private int currentAutomatedEstrofa = -1;
    /**
     * Milliseconds of progress reached, written by every tick and by seeks and word steps. It
     * stays 0 until a run advances, and the touch handler only allows manual swipes while it is 0.
     */
    private double currentAutomatedElapsedTime = 0;
    /**
     * Set by a seek back of more than 400 ms. It makes the timer task walk words backwards and
     * slide to earlier estrofas instead of later ones.
     */
    private boolean isBackwardsEnabled = false;
    /**
     * Tells the next tick to rewind every word index to the first word. It also tells
     * doAutomaticProgress to keep the estrofa counters the caller has set.
     */
    private boolean resetHorizontalView = false;
    /**
     * While true, the tick reads neither the clock nor the audio player. Instead it re-anchors its
     * clock to currentAutomatedElapsedTime, which is how seeks and word steps take effect.
     */
    private boolean ignoreRealTimeElapse = false;
    /**
     * incrementWord and decrementWord are one-shot requests from nextWord and previousWord. The
     * tick that applies a request clears it.
     */
    private boolean incrementWord = false;
    private boolean decrementWord = false;
    /**
     * When false, estrofa changes swap the text at once instead of running the slide-out and
     * slide-in animations. Seeking turns it off until the seek ends.
     */
    private boolean animateEstrofa = true;
    /**
     * Asks the vertical scroll timer to jump to the estimated position of the current word instead
     * of scrolling one pixel. It is also set while in horizontal mode, so the position is
     * recomputed on return to vertical mode.
     */
    private boolean reCalculateTextPosition = false;
    private boolean isJumpSeek = false;
    /**
     * Set when a manual step back has moved into the previous estrofa. The tick then loads the
     * following estrofa's words without advancing the counters, and the next slide moves the
     * counters without an animation.
     */
    private boolean isRecentlyBackwarded = false;
    /**
     * Cleared when highlighting reaches the end or start of the text, or when a tick fails. While
     * it is false the ticks still run, but no word is highlighted or stepped.
     */
    boolean continueRendering = true;
    /**
     * Runs the highlight task every millisecond. A cancelled Timer cannot schedule again, so every
     * stop replaces it with a new instance.
     */
    private Timer automaticProgressTimer = new Timer();
    /**
     * Vertical auto-scroll timer. It is only created while this field is null, so repeated starts
     * reuse one that is already running; stopTimers cancels it and sets it back to null.
     */
    private CountDownTimer scrollTimer = null;

    /**
     * Index of the estrofa on screen in horizontal mode, where -1 shows the title. Swipes move it
     * through -1 and 0 up to size()-1 and then wrap around.
     */
    private int currentEstrofa = -1;
    /**
     * Text of each estrofa. Words are found by replacing line breaks with spaces and splitting on
     * single spaces, so the highlight's character offsets depend on exactly that spacing.
     */
    private ArrayList<String> estrofas;
    /**
     * Whole text shown in vertical mode, split into tokens the same way. Its tokens begin with the
     * title words, and the vertical indices start after them.
     */
    private String textoCompleto;
    private String titulo;
    /**
     * Time in seconds of each timed word, in reading order across all estrofas. The tick
     * multiplies each entry by 1000 and compares it with the elapsed milliseconds.
     */
    private ArrayList<Double> textTimes;
    private CustomScrollView mainScroller;
    private IViewerCallbacks callbackListener;
    private CustomDrawerLayout drawerLayout;

    /**
     * Button clicked programmatically on the UI thread when a run without audio reaches its end or
     * fails.
     */
    private ImageButton aloneAutomaticStop;

    /**
     * Performs an automatic slide on the UI thread without changing currentEstrofa, because the
     * timer task has already moved it. Setting x1 above x2 for a forward slide, or x2 above x1 for
     * a backward one, makes the slide-in listener bring the new text in from the matching side.
     */
    private Runnable runSwipeInUiThread = new Runnable() {
        @Override
        public void run() {
            if (!isBackwardsEnabled) {
                x1 = 1;
                x2 = 0;
                doLeftSwipe(false);
            } else {
                x1 = 0;
                x2 = 1;
                doRightSwipe(false);
            }
        }
    };

    private Activity viewerActivity;

    /**
     * Keeps the activity used for posting to the UI thread and for strings, toasts, resources and
     * settings. Nothing else is ready until the setters and init have been called.
     */
    public AutomaticViewerUtils(Activity viewerActivity){
        this.viewerActivity = viewerActivity;
    }

    /**
     * Installs touch handling on drawerLayout and mainScroller, so both views, the callback
     * listener and txtEstrofa must be set first. Both views feed the pinch detector. Swipes come
     * only from drawerLayout and confirmed single taps only from mainScroller. Both listeners
     * return false, so the views still handle the events themselves.
     */
    public void init(){
        final ScaleGestureDetector mScaleDetector = new ScaleGestureDetector(viewerActivity, new MyPinchListener());
        //Create a GestureDetector as you normally do.
        GestureDetectorCompat mDetector = new GestureDetectorCompat(viewerActivity, new GestureDetector.SimpleOnGestureListener());

        //Set an OnDoubleTapListener on the GestureDetector.
        mDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                // A confirmed single tap, reported once the double-tap timeout has passed, is
                // passed to the callback listener. Double taps are not used.
                callbackListener.OnSingleTap();
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent event) {
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent event) {
                return false;
            }
        });

        drawerLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                try {
                    // The pinch detector receives every event, even when the drawer is open or the
                    // layout is vertical, so text can be resized in either state.
                    view.performClick();
                    mScaleDetector.onTouchEvent(motionEvent);
                    // Swipe handling only runs in horizontal mode with the end drawer closed.
                    // Otherwise the else branch puts the text back at its resting position.
                    if (!drawerLayout.isDrawerVisible(Gravity.END) && horizontalReadMode) {
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                if (horizontalSwipe) {
                                    x1 = motionEvent.getX();
                                    dragx = motionEvent.getX();
                                } else {
                                    x1 = motionEvent.getY();
                                    dragx = motionEvent.getY();
                                }
                                startDrag = Calendar.getInstance().getTime();
                                break;
                            case MotionEvent.ACTION_MOVE:
                                if (horizontalSwipe) {
                                    // Moves the text with the finger, so the swipe is visible
                                    // while dragging.
                                    txtEstrofa.setX(motionEvent.getRawX() - dragx);
                                } else {
                                    txtEstrofa.setY(motionEvent.getY() - dragx);
                                }
                                break;
                            case MotionEvent.ACTION_UP:
                                if (horizontalSwipe) {
                                    x2 = motionEvent.getX();
                                } else {
                                    x2 = motionEvent.getY();
                                }

                                // Despite its name, this is the distance along whichever axis
                                // horizontalSwipe selects. A positive value means the finger moved
                                // right or down.
                                float deltaX = x2 - x1;
                                final Date stopDrag = Calendar.getInstance().getTime();
                                // An ACTION_UP with no recorded ACTION_DOWN counts as a drag of
                                // zero length.
                                if (startDrag == null) {
                                    startDrag = Calendar.getInstance().getTime();
                                }
                                long draggingTime = stopDrag.getTime() - startDrag.getTime();

                                // The outcome depends on distance and time. More than 70 pixels
                                // within 300 ms changes the estrofa, and more than 70 pixels held
                                // longer snaps back. From 11 to 70 pixels also snaps back, and 10
                                // pixels or less counts as a tap. For example, a 120-pixel move in
                                // 150 ms swipes, while the same move in 400 ms does not.
                                if (Math.abs(deltaX) > MIN_DISTANCE) {
                                    if (draggingTime > 300) {
                                        if (horizontalSwipe)
                                            txtEstrofa.setX(0);
                                        else
                                            txtEstrofa.setY(0);
                                    } else {
                                        // Manual swipes are honoured only while
                                        // currentAutomatedElapsedTime is 0. Otherwise the text
                                        // snaps back and a toast says the option is disabled.
                                        if (getCurrentAutomatedElapsedTime() == 0) {
                                            // Left to Right swipe action
                                            FirebaseCrashlytics.getInstance().setCustomKey("AUTO_SWIPE", "Manual Swipe:"+currentEstrofa+" -  ("+x1+"~"+x2+")");
                                            // Moving right or down goes to the previous estrofa,
                                            // and moving left or up goes to the next one.
                                            if (x2 > x1) {
                                                doRightSwipe(true);
                                            }
                                            // Right to left swipe action
                                            else {
                                                doLeftSwipe(true);
                                            }
                                        } else {
                                            //Disabled
                                            if (horizontalSwipe)
                                                txtEstrofa.setX(0);
                                            else
                                                txtEstrofa.setY(0);
                                            Utilities.showToast(viewerActivity, viewerActivity.getString(R.string.disabled_options_txt), Toast.LENGTH_SHORT);
                                        }
                                    }

                                } else if (Math.abs(deltaX) > 10) {
                                    if (horizontalSwipe)
                                        txtEstrofa.setX(0);
                                    else
                                        txtEstrofa.setY(0);
                                } else {
                                    callbackListener.OnSingleTap();
                                }
                                break;
                        }
                    } else {
                        // Outside swipe handling the text returns to offset 0. In vertical mode
                        // the single-estrofa view is also hidden.
                        txtEstrofa.setX(0);
                        txtEstrofa.setY(0);
                        if (!horizontalReadMode)
                            txtEstrofa.setVisibility(View.GONE);
                    }
                } catch (IllegalArgumentException e) {
                    // Errors from touch handling are recorded to Crashlytics and swallowed, and
                    // the listener still returns false.
                    FirebaseCrashlytics.getInstance().setCustomKey("displayed","Error touch catched in drawer illegal");
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().setCustomKey("displayed","Error touch catched in drawer");
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
                return false;
            }
        });

        // Forwards events to the tap detector and the pinch detector, then returns false so that
        // scrolling still works.
        mainScroller.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                try {
                    mDetector.onTouchEvent(motionEvent);
                    mScaleDetector.onTouchEvent(motionEvent);
                    view.performClick();
                } catch (IllegalArgumentException e) {
                    FirebaseCrashlytics.getInstance().setCustomKey("displayed","Error touch catched in main scrolled illegal");
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                } catch (Exception e){
                    FirebaseCrashlytics.getInstance().setCustomKey("displayed","Error touch catched in main scrolled");
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
                return false;
            }
        });

    }


    /**
     * Called from the timer thread. It posts the slide only if the user is still viewing the
     * estrofa being highlighted.
     */
    private void SwipeTimmer(){
        if (currentEstrofa == currentAutomatedEstrofa)
            viewerActivity.runOnUiThread(runSwipeInUiThread);
    }

    /**
     * Called from the timer thread. It posts the highlighted text to the UI thread, because views
     * may only be changed there.
     */
    private void EditEstrofaTimer(final Spannable span){
        Runnable runInUiThread = addHighlightInUiThread(span);
        viewerActivity.runOnUiThread(runInUiThread);
    }


    /*UI Thread to edit text*/
    private Runnable addHighlightInUiThread(final Spannable span) {
        // The target view is chosen when the runnable runs, not when it is built, so a mode switch
        // in between sends the text to the view now in use.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if(horizontalReadMode)
                    txtEstrofa.setText(span);
                else
                    txtVerticalEstrofa.setText(span);
            }
        };
        return runnable;
    }

    /**
     * Moves to the next estrofa, with the text leaving toward the left or top. A manual swipe
     * passes true and advances currentEstrofa; automatic slides pass false because the timer has
     * already advanced it. With animation on, the text slides out over 350 ms and the listener
     * then swaps it and slides it in. With animation off, it is swapped at once.
     */
    private void doLeftSwipe(boolean animateXValue){
        if (animateXValue)
            currentEstrofa++;
         if(animateEstrofa){
             final AnimationSet set = new AnimationSet(false);
             final TranslateAnimation translateAnimation;
             if(horizontalSwipe){
                 // ABSOLUTE values are pixel offsets from the view's position. The text moves from
                 // its current dragged offset to one full width to the left, which takes it off
                 // screen.
                 translateAnimation = new TranslateAnimation(
                         TranslateAnimation.ABSOLUTE, txtEstrofa.getX(),
                         TranslateAnimation.ABSOLUTE, -txtEstrofa.getWidth(),
                         TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.ABSOLUTE,
                         0.f);
             }
             else{
                 translateAnimation = new TranslateAnimation(
                         TranslateAnimation.ABSOLUTE, 0.f, TranslateAnimation.ABSOLUTE,
                         0.f, TranslateAnimation.ABSOLUTE, txtEstrofa.getY(),
                         TranslateAnimation.ABSOLUTE, -txtEstrofa.getHeight());
             }
             translateAnimation.setDuration(350);
             set.addAnimation(translateAnimation);
             set.setAnimationListener(getSlideAnimationListener());
             txtEstrofa.startAnimation(set);
         }
         else
             endAnimationWithoutAnimating();
    }

    /**
     * Moves to the previous estrofa, with the text leaving toward the right or bottom. Stepping
     * back from the title wraps to the last estrofa: from -1 a manual swipe gives -2, which
     * becomes size()-1. Indices past the end are handled by endAnimationWithoutAnimating.
     */
    private void doRightSwipe(boolean animateXValue){
        if (animateXValue)
            currentEstrofa--;
        if(currentEstrofa<=-2){
            currentEstrofa = estrofas.size()-1;
        }
        if(animateEstrofa) {
            final AnimationSet set = new AnimationSet(false);
            final TranslateAnimation translateAnimation;
            if(horizontalSwipe) {
                translateAnimation = new TranslateAnimation(
                        TranslateAnimation.ABSOLUTE, txtEstrofa.getX(),
                        TranslateAnimation.ABSOLUTE, txtEstrofa.getWidth(),
                        TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.ABSOLUTE,
                        0.f);
            }
            else {
                translateAnimation = new TranslateAnimation(
                        TranslateAnimation.ABSOLUTE, 0.f, TranslateAnimation.ABSOLUTE,
                        0.f, TranslateAnimation.ABSOLUTE, txtEstrofa.getY(),
                        TranslateAnimation.ABSOLUTE, txtEstrofa.getHeight());
            }
            translateAnimation.setDuration(350);
            set.addAnimation(translateAnimation);
            set.setAnimationListener(getSlideAnimationListener());
            txtEstrofa.startAnimation(set);
        }
        else
            endAnimationWithoutAnimating();


    }

    /**
     * Builds the listener that finishes a slide. When the slide-out ends, it swaps in the new text
     * and then runs a 200 ms slide-in from the side opposite the exit, chosen by comparing x1 and
     * x2.
     */
    private Animation.AnimationListener getSlideAnimationListener(){
        return new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                AnimationSet set = new AnimationSet(false);
                TranslateAnimation translateAnimation;
                // Left to Right swipe action
                if (x2 > x1) {
                    if(horizontalSwipe){
                        translateAnimation = new TranslateAnimation(
                                TranslateAnimation.ABSOLUTE, -txtEstrofa.getWidth(),
                                TranslateAnimation.ABSOLUTE, 0.0f,
                                TranslateAnimation.ABSOLUTE, 0.f, TranslateAnimation.ABSOLUTE,
                                0.f);
                    }
                    else {
                        translateAnimation = new TranslateAnimation(
                                TranslateAnimation.ABSOLUTE, 0.f, TranslateAnimation.ABSOLUTE,
                                0.f, TranslateAnimation.ABSOLUTE, -txtEstrofa.getHeight(),
                                TranslateAnimation.ABSOLUTE, 0.f);
                    }

                }
                // Right to left swipe action
                else {
                    if(horizontalSwipe)
                        translateAnimation = new TranslateAnimation(
                                TranslateAnimation.ABSOLUTE, txtEstrofa.getWidth(),
                                TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.ABSOLUTE,
                                0.f, TranslateAnimation.ABSOLUTE, 0.f);
                    else
                        translateAnimation = new TranslateAnimation(
                                TranslateAnimation.ABSOLUTE, 0.f, TranslateAnimation.ABSOLUTE,
                                0.f, TranslateAnimation.ABSOLUTE, txtEstrofa.getHeight(),
                                TranslateAnimation.ABSOLUTE, 0.f);
                }

                translateAnimation.setDuration(200);
                set.addAnimation(translateAnimation);
                // The text is swapped and placed back at offset 0 before the slide-in starts. The
                // animation's start offset of one width or height then puts it just off screen.
                endAnimationWithoutAnimating();
                txtEstrofa.startAnimation(set);
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }
        };
    }

    /**
     * Swaps txtEstrofa to the text for currentEstrofa. The view is moved off screen and hidden
     * during the change, and its size is reset to the saved default so the auto-resizing view fits
     * the new text afresh. An index outside 0 to size()-1, such as size() after swiping past the
     * last estrofa, resets both estrofa counters to -1 and shows the title.
     */
    public void endAnimationWithoutAnimating() {
        if(horizontalSwipe)
            txtEstrofa.setX(txtEstrofa.getWidth());
        else
            txtEstrofa.setY(txtEstrofa.getHeight());
        txtEstrofa.setVisibility(View.GONE);
        txtEstrofa.resetTextSize();
        txtEstrofa.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonHimnarioSettings.getInstance(viewerActivity.getApplicationContext()).getDefaultTextSize());
        if(estrofas!=null && currentEstrofa < estrofas.size() && currentEstrofa > -1)
            txtEstrofa.setText(estrofas.get(currentEstrofa));
        else {
            currentEstrofa = -1;
            // Resetting the automated index as well keeps currentEstrofa equal to
            // currentAutomatedEstrofa on the title, which the tick needs before it will start
            // highlighting.
            currentAutomatedEstrofa = -1;
            txtEstrofa.setText(titulo);
        }
        txtEstrofa.setVisibility(View.VISIBLE);

        if(horizontalSwipe)
            txtEstrofa.setX(0);
        else
            txtEstrofa.setY(0);
    }

    /**
     * Starts or restarts automatic progress. With audioSync true, time comes from the audio player
     * position and the run opens on the title. With it false, time comes from the system clock,
     * the run opens on the first estrofa, and the clock starts at the first word's time. In
     * vertical mode with text taller than the display, a scroll timer also starts. If textTimes is
     * null, only a toast is shown.
     */
    public void doAutomaticProgress(boolean audioSync){
        continueRendering = true;
        // When a reset is pending, the caller has already set the estrofa counters and the new
        // task will rewind its word indices on its first tick, so the counters are left alone
        // here.
        if(!resetHorizontalView) {
            if(audioSync) {
                currentEstrofa = -1;
                currentAutomatedEstrofa = -1;
                txtEstrofa.setText(titulo);
            }
            else{
                currentAutomatedEstrofa = 0;
                currentEstrofa = 0;
            }
            currentWordIndexWhileScrolling = 0;
        }
        if(textTimes!=null){
            // Vertical scrolling is only started when the full text is taller than the display
            // height.
            if(!horizontalReadMode && txtVerticalEstrofa.getHeight() > Resources.getSystem().getDisplayMetrics().heightPixels){
                mainScroller.scrollTo(0,0);
                // The last word's time in milliseconds becomes the scroll timer's total run time.
                final long totalScrollTime = (long) (textTimes.get(textTimes.size()-1)*1000);
                final int divisionWordToScroll = (int)(totalScrollTime / txtVerticalEstrofa.getHeight());
                final int screenHeightThird = Resources.getSystem().getDisplayMetrics().heightPixels/3;

                // Finds the word whose time is nearest the elapsed time. For times of 1.0, 2.0 and
                // 3.0 s and 2400 ms elapsed, the distances are 1400, 400 and 600 ms, so word 1 is
                // chosen.
                int wordSelected = 0;
                double shorterTimeBetween = Math.abs((textTimes.get(0)*1000)-currentAutomatedElapsedTime);
                for(int y=1;y<textTimes.size();y++){
                    final double currentSpan = Math.abs((textTimes.get(y)*1000)-currentAutomatedElapsedTime);
                    if(currentSpan<shorterTimeBetween){
                        shorterTimeBetween = currentSpan;
                        wordSelected = y;
                    }
                }
                double currentWordTime = textTimes.get(wordSelected);
                String[] wordsInEstrofa = textoCompleto.replace("\n"," ").split(" ");
                final int scrollMultiplier = wordSelected;
                // The starting scroll position is proportional to the chosen word's place among
                // all tokens. With a 3000-pixel text, word 50 of 200 tokens gives 750, and the 0.8
                // factor below then scrolls to 600.
                final int divisionScrollBasedOnLocation = txtVerticalEstrofa.getHeight() * scrollMultiplier / wordsInEstrofa.length;
                // Scrolling starts two seconds before the first word. A first word earlier than
                // two seconds gives a negative value, so scrolling starts with the first tick.
                final int defaultStartingScrollTime = (int)((textTimes.get(0)-2)*1000);
                // The tick interval is chosen so that one pixel per tick covers the text height,
                // less a third of the display, between the start time and the last word. Example:
                // last word at 120 s and first at 10 s give a start of 8000 ms; with a 3000-pixel
                // text and an 1800-pixel display, 112000 / 2400 gives 46 ms per tick.
                final int timeSlicedDivision =(int)((totalScrollTime - defaultStartingScrollTime) / (txtVerticalEstrofa.getHeight() - screenHeightThird));
                final int scrollToBasedOnSliding = (int)Math.ceil(divisionScrollBasedOnLocation * 0.8f);
                mainScroller.scrollTo(0,scrollToBasedOnSliding);
                if(scrollTimer == null) {
                    // The CountDownTimer is built inside a post to the scroll view, so it is
                    // created on the UI thread, whose looper then delivers its ticks.
                    mainScroller.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollTimer = new CountDownTimer(totalScrollTime, timeSlicedDivision) {
                                // Latches once the start offset has passed, so later ticks keep
                                // scrolling without testing the offset again.
                                boolean ignoreTimeToStart = false;
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    if(!horizontalReadMode) {
                                        if (ignoreTimeToStart || reCalculateTextPosition || (totalScrollTime - millisUntilFinished) > defaultStartingScrollTime) {
                                            ignoreTimeToStart = true;
                                            // After a seek, the tick jumps to the estimated word
                                            // position, scaled by 0.8 as at the start, instead of
                                            // creeping one pixel.
                                            if (!reCalculateTextPosition) {
                                                mainScroller.scrollBy(0, 1);
                                            } else {
                                                double scrollTo = getScrollToBasedOnApproximateWordPosition();
                                                mainScroller.scrollTo(0, (int) Math.ceil(scrollTo * 0.8f));
                                                reCalculateTextPosition = false;
                                            }
                                        }
                                    }
                                    // In horizontal mode the vertical view is parked at the top.
                                    // The recalculation flag makes the first vertical tick after a
                                    // switch jump to the current word.
                                    if(horizontalReadMode && !reCalculateTextPosition){
                                        mainScroller.scrollTo(0, 0);
                                        reCalculateTextPosition = true;
                                    }
                                }
                                @Override
                                public void onFinish() { }
                            };
                            scrollTimer.start();
                        }
                    });
                }
            }

            /* state of the progess related to the horizontallity*/
            // A run started again without stopping first must not leave the old task running.
            automaticProgressTimer.cancel();
            automaticProgressTimer = new Timer();
            // The task runs immediately and then every millisecond, with a fixed delay between
            // runs. The fields below hold the word position, which carries over from one run to
            // the next.
            automaticProgressTimer.schedule(new TimerTask() {
                // timeWordIndex is the textTimes index of the next word to highlight in horizontal
                // mode, counted across all estrofas. estrofaWordIndex is the same word's token
                // index inside the current estrofa, and spanIndex is its character offset in that
                // estrofa's text.
                int timeWordIndex = 0;
                int timeWordIndexVertical = 0;
                int estrofaWordIndex = 0;
                // The vertical indices skip the title. For a textoCompleto of "Ab cd" followed by
                // two line breaks and "ef", the tokens are Ab, cd, an empty token and ef. The
                // token index is therefore 2 + 1 = 3 and the character offset 5 + 2 = 7, and both
                // point at ef.
                int estrofaWordIndexVertical = titulo.split(" ").length + 1;
                // Slide time in milliseconds. 1E07 ms, ten thousand seconds, acts as "never" until
                // the end of an estrofa sets a real time.
                double timeToSlide = 1E07;
                String[] wordsInEstrofa = estrofas.get(0).replace("\n", " ").split(" ");
                String[] wordsInEstrofaVertical = textoCompleto.replace("\n", " ").split(" ");
                // Running token count up to the end of the current estrofa, which is the index of
                // the first word after it. It grows as each estrofa loads, shrinks on steps back,
                // and is compared with timeWordIndex after a step back.
                int lastWordIdx = wordsInEstrofa.length;
                int spanIndex = 0;
                int spanIndexVertical = titulo.length() + 2;

                String estrofaToEdit = estrofas.get(0);
                String estrofaToEditVertical = textoCompleto;
                double currenTimerTime = 0;
                // Clock origin for runs without audio, backdated by the first word's time so
                // highlighting begins at once. For example, a first word at 12.5 s sets it 12500
                // ms in the past. With audio, the player supplies the time instead.
                double initialTime = audioSync ? SystemClock.elapsedRealtime() : SystemClock.elapsedRealtime() - (textTimes.get(0) * 1000);
                @Override
                public void run() {
                try {
                    // Ends the task with a toast when textTimes has been cleared since the run
                    // started.
                    if (textTimes == null) {
                        FirebaseCrashlytics.getInstance().setCustomKey("AUTO_NULL_TIMES", "Null times");
                        FirebaseCrashlytics.getInstance().setCustomKey("FOR:", "Times were null for:" + titulo);
                        FirebaseCrashlytics.getInstance().recordException(null);
                        viewerActivity.runOnUiThread( new Runnable() {
                            @Override
                            public void run() {
                                Utilities.showToast(viewerActivity, viewerActivity.getString(R.string.null_times), Toast.LENGTH_LONG);
                            }
                        });
                        cancelThisTimerRunningIfPossible(this);
                    } else {
                        // A pending reset rewinds every word index to the first word. With audio
                        // playing, the estrofa counters also go back to 0, and the following ticks
                        // advance one word per millisecond until they catch up with the player
                        // position.
                        if (resetHorizontalView && audioSync && AudioPlayer.getInstance() != null && AudioPlayer.isPlaying) {
                            timeWordIndex = 0;
                            timeWordIndexVertical = 0;
                            estrofaWordIndex = 0;
                            estrofaWordIndexVertical = titulo.split(" ").length + 1;
                            spanIndex = 0;
                            spanIndexVertical = titulo.length() + 2;
                            currentAutomatedEstrofa = 0;
                            currentEstrofa = 0;
                            wordsInEstrofa = estrofas.get(0).replace("\n", " ").split(" ");
                            estrofaToEdit = estrofas.get(0);
                            lastWordIdx = wordsInEstrofa.length;

                            continueRendering = true;
                            resetHorizontalView = false;
                        } else if(resetHorizontalView) {
                            timeWordIndex = 0;
                            timeWordIndexVertical = 0;
                            estrofaWordIndex = 0;
                            estrofaWordIndexVertical = titulo.split(" ").length + 1;
                            spanIndex = 0;
                            spanIndexVertical = titulo.length() + 2;
                            wordsInEstrofa = estrofas.get(0).replace("\n", " ").split(" ");
                            estrofaToEdit = estrofas.get(0);
                            lastWordIdx = wordsInEstrofa.length;

                            continueRendering = true;
                            resetHorizontalView = false;
                        }
                        // Once the player reports no current item, the task cancels itself. The
                        // rest of this tick still runs.
                        if(audioSync && AudioPlayer.currentlyPlayingIdx==-1)
                            cancelThisTimerRunningIfPossible(this);

                        /* if the word was moved manually */
                        if (decrementWord || incrementWord) {
                            if (incrementWord) {
                                currentAutomatedElapsedTime = (textTimes.get(horizontalReadMode ? timeWordIndex : timeWordIndexVertical)) * 1000;
                                ignoreRealTimeElapse = false;
                                incrementWord = false;
                            }
                            if (decrementWord) {
                                if (horizontalReadMode) {
                                    // Each step back also subtracts the word's length plus one
                                    // separating space from the character offset.
                                    timeWordIndex--;
                                    estrofaWordIndex--;
                                    if (estrofaWordIndex >= 0)
                                        spanIndex -= (wordsInEstrofa[estrofaWordIndex].length() + 1);
                                    timeWordIndex--;
                                    estrofaWordIndex--;
                                    if (estrofaWordIndex >= 0)
                                        spanIndex -= (wordsInEstrofa[estrofaWordIndex].length() + 1);
                                    isRecentlyBackwarded = false;
                                    // Stepping past the start of an estrofa loads the previous one
                                    // and points at its last word. That word's offset is the text
                                    // length minus the word length, which holds when the text ends
                                    // with that word. The counters move back without a slide, and
                                    // setting timeToSlide to 0 with isRecentlyBackwarded makes the
                                    // tick compute a new slide time.
                                    if (estrofaWordIndex < 0) {
                                        if ((currentAutomatedEstrofa-1) >= 0) {
                                            try {
                                                lastWordIdx = lastWordIdx - wordsInEstrofa.length;
                                                wordsInEstrofa = estrofas.get(currentAutomatedEstrofa-1).replace("\n", " ").split(" ");
                                                estrofaToEdit = estrofas.get(currentAutomatedEstrofa-1);
                                                estrofaWordIndex = wordsInEstrofa.length - 1;
                                                spanIndex = estrofas.get(currentAutomatedEstrofa-1).length() - wordsInEstrofa[estrofaWordIndex].length();

                                                timeToSlide = 0;
                                                currentAutomatedEstrofa--;
                                                currentEstrofa--;
                                                isRecentlyBackwarded = true;
                                            } catch (Exception e) {
                                                timeWordIndex = 0;
                                                estrofaWordIndex = 0;
                                                spanIndex = 0;
                                            }
                                        } else{
                                            timeWordIndex = 0;
                                            estrofaWordIndex = 0;
                                            spanIndex = 0;
                                        }
                                    }
                                    // Clamps the step to the first word, so the textTimes.get
                                    // below never receives a negative index.
                                    if(timeWordIndex<0){
                                        timeWordIndex = 0;
                                        estrofaWordIndex = 0;
                                        spanIndex = 0;
                                    }
                                    // The elapsed time jumps to the chosen word's time, so the
                                    // forward branch of this same tick highlights it.
                                    currentAutomatedElapsedTime = (textTimes.get(timeWordIndex)) * 1000;

                                    isBackwardsEnabled = false;
                                    ignoreRealTimeElapse = false;
                                    decrementWord = false;
                                } else {
                                    timeWordIndexVertical--;
                                    estrofaWordIndexVertical--;
                                    if (estrofaWordIndexVertical >= 0)
                                        spanIndexVertical -= (wordsInEstrofaVertical[estrofaWordIndexVertical].length() + 1);

                                    timeWordIndexVertical--;
                                    estrofaWordIndexVertical--;
                                    if (estrofaWordIndexVertical >= 0)
                                        spanIndexVertical -= (wordsInEstrofaVertical[estrofaWordIndexVertical].length() + 1);

                                    // An empty token, left by a double space or a line break
                                    // turned into a space, is skipped by one more step.
                                    if (wordsInEstrofaVertical[estrofaWordIndexVertical].equals("") || wordsInEstrofaVertical[estrofaWordIndexVertical].equals("\n") || wordsInEstrofaVertical[estrofaWordIndexVertical].equals(" ")) {
                                        estrofaWordIndexVertical--;
                                        spanIndexVertical -= (wordsInEstrofaVertical[estrofaWordIndexVertical].length() + 1);
                                    }

                                    // Stepping before the first word puts the vertical indices
                                    // back on the first token after the title.
                                    if (timeWordIndexVertical < 0) {
                                        timeWordIndexVertical = 0;
                                        estrofaWordIndexVertical = titulo.split(" ").length + 1;
                                        spanIndexVertical = titulo.length() + 2;

                                    }
                                    currentAutomatedElapsedTime = (textTimes.get(timeWordIndexVertical)) * 1000;

                                    isBackwardsEnabled = false;
                                    ignoreRealTimeElapse = false;
                                    decrementWord = false;
                                }
                            }
                            // Re-anchors the clock so time keeps running from the chosen word:
                            // initialTime becomes the current time minus that word's time.
                            if (continueRendering) {
                                initialTime = SystemClock.elapsedRealtime() - currentAutomatedElapsedTime;
                                currenTimerTime = currentAutomatedElapsedTime;
                            }
                        } else if (!ignoreRealTimeElapse) {
                            if (audioSync && AudioPlayer.getInstance() != null && AudioPlayer.isPlaying) {
                                if(AudioPlayer.currentlyPlayingIdx != -1) {
                                    currenTimerTime = AudioPlayer.getInstance().getCurrentPosition();
                                    currentAutomatedElapsedTime = currenTimerTime;
                                } else
                                    cancelThisTimerRunningIfPossible(this);
                            } else if(!audioSync) {
                                currenTimerTime = ((SystemClock.elapsedRealtime() - initialTime));
                                currentAutomatedElapsedTime = currenTimerTime;
                            }
                        } else {
                            initialTime = SystemClock.elapsedRealtime() - currentAutomatedElapsedTime;
                            currenTimerTime = (SystemClock.elapsedRealtime() - initialTime);
                        }

                        if (horizontalReadMode) {
                            // On the title with automatic slides on, the first tick moves to
                            // estrofa 0 and slides to it. The displayed index follows only if the
                            // user is still on the title.
                            if (continueRendering && currentAutomatedEstrofa == -1) {
                                if (CommonHimnarioSettings.getInstance(viewerActivity.getApplicationContext()).isAutomaticSlideOn()) {
                                    if (currentAutomatedEstrofa == currentEstrofa)
                                        currentEstrofa++;
                                    currentAutomatedEstrofa++;
                                    SwipeTimmer();
                                }
                            } else {
                                // Clamps the index so textTimes.get cannot go out of range after
                                // the last word or after a step before the first.
                                if(timeWordIndex >= textTimes.size())
                                    timeWordIndex = textTimes.size()-1;
                                    else if(timeWordIndex < 0)
                                    timeWordIndex = 0;
                                // Forward step. It fires once the elapsed time reaches the next
                                // word's time, so after a jump the task catches up one word per
                                // millisecond.
                                if (!isBackwardsEnabled && continueRendering && currenTimerTime >= (textTimes.get(timeWordIndex)) * 1000) {
                                    double wordTime = ((textTimes.get(timeWordIndex)) * 1000);
                                    // After a manual step back into an earlier estrofa, reaching
                                    // that estrofa's end loads the following estrofa's words
                                    // without advancing the counters. The slide block below
                                    // advances them.
                                    if(isRecentlyBackwarded && timeWordIndex >= lastWordIdx){
                                        if((currentAutomatedEstrofa+1)<estrofas.size()) {
                                            try {
                                                wordsInEstrofa = estrofas.get(currentAutomatedEstrofa + 1).replace("\n", " ").split(" ");
                                                estrofaToEdit = estrofas.get(currentAutomatedEstrofa + 1);
                                                lastWordIdx += wordsInEstrofa.length;
                                                spanIndex = 0;
                                                estrofaWordIndex = 0;
                                                timeToSlide = 0;
                                            } catch (Exception e) {
                                                timeWordIndex = estrofaWordIndex = spanIndex = 0;
                                                lastWordIdx = 0;
                                                timeToSlide = (textTimes.get(textTimes.size()-1) * 1000) + 1000;
                                                continueRendering = false;
                                            }

                                        } else {
                                            // Ending case. All indices reset, the slide time is
                                            // set one second after the last word, and rendering
                                            // stops, so the slide block fires once more and,
                                            // without audio, clicks the stop button.
                                            timeWordIndex = estrofaWordIndex = spanIndex = 0;
                                            lastWordIdx = 0;
                                            timeToSlide = (textTimes.get(textTimes.size()-1) * 1000) + 1000;
                                            continueRendering = false;
                                        }

                                    }
                                    else {
                                        if (estrofaWordIndex < wordsInEstrofa.length) {
                                            if (currentEstrofa == currentAutomatedEstrofa) {
                                                // The tokens "Coro:" and "Côro:" are never
                                                // highlighted, but each still uses a time entry and
                                                // a place in the character offset.
                                                if (wordsInEstrofa[estrofaWordIndex].equals("Coro:") || wordsInEstrofa[estrofaWordIndex].equals("Côro:")) {

                                                } else {
                                                    Spannable span = new SpannableString(estrofaToEdit);
                                                    // Each empty token stands for one extra space, so
                                                    // skipping it moves the character offset by one.
                                                    // These tokens use no time entry, because
                                                    // timeWordIndex does not move here.
                                                    while (wordsInEstrofa[estrofaWordIndex].equals("\n") || wordsInEstrofa[estrofaWordIndex].equals("") || wordsInEstrofa[estrofaWordIndex].equals(" ")) {
                                                        estrofaWordIndex++;
                                                        spanIndex++;
                                                    }
                                                    if (spanIndex < 0)
                                                        spanIndex = 0;
                                                    // The span is only set when it fits inside the text;
                                                    // otherwise the text is posted without a highlight.
                                                    if ((spanIndex + wordsInEstrofa[estrofaWordIndex].length()) <= span.length()) {
                                                        // With isActiveTextShadow true, the word gets a
                                                        // foreground colour: the karaoke colour when
                                                        // isKareokeOn is true, and the default text colour
                                                        // otherwise. With it false, the word gets a
                                                        // ShadowSpan in the karaoke colour.
                                                        if (CommonHimnarioSettings.getInstance(viewerActivity.getApplicationContext()).isActiveTextShadow())
                                                            span.setSpan(new ForegroundColorSpan(CommonHimnarioSettings.getInstance(viewerActivity.getApplicationContext()).isKareokeOn() ? CommonHimnarioSettings.getInstance(viewerActivity.getApplicationContext()).getDefaultKaraokeColor() : CommonHimnarioSettings.getInstance(viewerActivity.getApplicationContext()).getDefaultTextColor()), spanIndex, spanIndex + wordsInEstrofa[estrofaWordIndex].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                        else
                                                            span.setSpan(new ShadowSpan(8, 5, 5, CommonHimnarioSettings.getInstance(viewerActivity.getApplicationContext()).getDefaultKaraokeColor()), spanIndex, spanIndex + wordsInEstrofa[estrofaWordIndex].length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                                    }
                                                    EditEstrofaTimer(span);
                                                }
                                            }
                                            // Moves past the word and one separating space, so
                                            // spanIndex becomes the start of the next token.
                                            spanIndex += wordsInEstrofa[estrofaWordIndex].length() + 1;
                                        }
                                        timeWordIndex++;
                                        estrofaWordIndex++;
                                        // At the end of an estrofa, the next one's words are
                                        // loaded and a slide is scheduled one third of the way
                                        // from this word to the next. A last word at 30 s and a
                                        // next word at 33 s give 31000 ms. When the next index is
                                        // past the end of textTimes, the slide time is 0, so the
                                        // slide happens at once.
                                        if (estrofaWordIndex >= wordsInEstrofa.length && !isRecentlyBackwarded) {
                                            if((currentAutomatedEstrofa+1)<estrofas.size()) {
                                                try {
                                                            wordsInEstrofa = estrofas.get(currentAutomatedEstrofa + 1).replace("\n", " ").split(" ");
                                                        estrofaToEdit = estrofas.get(currentAutomatedEstrofa + 1);
                                                        lastWordIdx += wordsInEstrofa.length;
                                                        spanIndex = 0;
                                                        estrofaWordIndex = 0;
                                                        // timeWordIndex already points at the next strophe's first word.
                                                        timeToSlide = (timeWordIndex >= textTimes.size()) ? 0 : wordTime + ((textTimes.get(timeWordIndex) * 1000) - wordTime) / 3;
                                                        // With automatic slide off no slide moves the timer on, so it moves here.
                                                        if (!CommonHimnarioSettings.getInstance(viewerActivity.getApplicationContext()).isAutomaticSlideOn())
                                                            currentAutomatedEstrofa++;
                                                    } catch (Exception e) {
                                                    timeWordIndex = estrofaWordIndex = spanIndex = 0;
                                                    lastWordIdx = 0;
                                                    timeToSlide = (textTimes.get(textTimes.size()-1) * 1000) + 1000;
                                                    continueRendering = false;                                                    }
                                            }
                                            else {
                                                // After the last estrofa, the run winds down as in
                                                // the other ending case.
                                                timeWordIndex = estrofaWordIndex = spanIndex = 0;
                                                lastWordIdx = 0;
                                                timeToSlide = (textTimes.get(textTimes.size()-1) * 1000) + 1000;
                                                continueRendering = false;
                                            }
                                        }
                                    }
                                }

                                else if (isBackwardsEnabled && continueRendering && currenTimerTime <= (textTimes.get(timeWordIndex) * 1000)) {
                                    if(estrofaWordIndex>=0 && estrofaWordIndex<wordsInEstrofa.length && currentEstrofa == currentAutomatedEstrofa) {
                                        Spannable span = new SpannableString(estrofaToEdit);
                                        if (spanIndex < 0)
                                            spanIndex = 0;
                                        if (CommonHimnarioSettings.getInstance(viewerActivity.getApplicationContext()).isActiveTextShadow()) {
                                            // Empty tokens are skipped backwards, and each skip
                                            // takes the offset back by the length of the token
                                            // reached plus one.
                                            while (wordsInEstrofa[estrofaWordIndex].equals("\n") || wordsInEstrofa[estrofaWordIndex].equals("") || wordsInEstrofa[estrofaWordIndex].equals(" ")) {
                                                estrofaWordIndex--;
                                                if (estrofaWordIndex >= 0)
                                                    spanIndex -= (wordsInEstrofa[estrofaWordIndex].length() + 1);
                                            }
                                            if((spanIndex + wordsInEstrofa[estrofaWordIndex].length()) <= span.length())
                                                span.setSpan(new ForegroundColorSpan(CommonHimnarioSettings.getInstance(viewerActivity.getApplicationContext()).isKareokeOn() ? CommonHimnarioSettings.getInstance(viewerActivity.getApplicationContext()).getDefaultKaraokeColor() : CommonHimnarioSettings.getInstance(viewerActivity.getApplicationContext()).getDefaultTextColor()), spanIndex, spanIndex + wordsInEstrofa[estrofaWordIndex].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        } else {
                                            while (wordsInEstrofa[estrofaWordIndex].equals("\n") || wordsInEstrofa[estrofaWordIndex].equals("") || wordsInEstrofa[estrofaWordIndex].equals(" ")) {
                                                estrofaWordIndex--;
                                                if (estrofaWordIndex >= 0)
                                                    spanIndex -= (wordsInEstrofa[estrofaWordIndex].length() + 1);
                                            }
                                            if((spanIndex + wordsInEstrofa[estrofaWordIndex].length()) <= span.length())
                                                span.setSpan(new ShadowSpan(8, 5, 5, CommonHimnarioSettings.getInstance(viewerActivity.getApplicationContext()).getDefaultKaraokeColor()), spanIndex, spanIndex + wordsInEstrofa[estrofaWordIndex].length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                        }
                                        EditEstrofaTimer(span);
                                    }

                                    timeWordIndex--;
                                    estrofaWordIndex--;
                                    if (estrofaWordIndex >= 0 && estrofaWordIndex < wordsInEstrofa.length)
                                        spanIndex -= (wordsInEstrofa[estrofaWordIndex].length() +1);
                                    // Crossing the start of an estrofa loads the previous one at
                                    // its last word. Setting timeToSlide to 0 makes the slide
                                    // block move the counters back and slide, because
                                    // isBackwardsEnabled is set.
                                    if (estrofaWordIndex < 0) {
                                        if ((currentAutomatedEstrofa-1) >= 0) {
                                            try {
                                                lastWordIdx = lastWordIdx - wordsInEstrofa.length;
                                                wordsInEstrofa = estrofas.get(currentAutomatedEstrofa-1).replace("\n", " ").split(" ");
                                                estrofaToEdit = estrofas.get(currentAutomatedEstrofa-1);
                                                estrofaWordIndex = wordsInEstrofa.length - 1;
                                                spanIndex = estrofas.get(currentAutomatedEstrofa-1).length() - wordsInEstrofa[estrofaWordIndex].length();
                                                timeToSlide = 0;
                                            } catch (Exception e) {
                                                // Before the first estrofa, the indices reset and a
                                                // reset is flagged. Without audio, the run slides
                                                // back one estrofa if lastWordIdx is not 0, stops
                                                // every timer, and calls doAutomaticProgress from
                                                // this timer thread, which keeps the counters
                                                // because the reset is pending.
                                                timeWordIndex = estrofaWordIndex = spanIndex = 0;
                                                timeToSlide = 0;
                                                continueRendering = false;
                                                resetHorizontalView = true;
                                                if (!audioSync) {
                                                    if(lastWordIdx!=0) {
                                                        currentEstrofa--;
                                                        currentAutomatedEstrofa--;
                                                        SwipeTimmer();
                                                    }
                                                    cancelThisTimerRunningIfPossible(this);
                                                    stopTimers();
                                                    doAutomaticProgress(false);


                                                }
                                                lastWordIdx=0;
                                            }
                                        } else {
                                            // Same ending as the failed load above: rewind, flag a
                                            // reset, and without audio restart from the first
                                            // word.
                                            timeWordIndex = estrofaWordIndex = spanIndex = 0;
                                            timeToSlide = 0;
                                            continueRendering = false;
                                            resetHorizontalView = true;

                                            if (!audioSync) {
                                                if(lastWordIdx!=0) {
                                                    currentEstrofa--;
                                                    currentAutomatedEstrofa--;
                                                    SwipeTimmer();
                                                }
                                                cancelThisTimerRunningIfPossible(this);
                                                stopTimers();
                                                doAutomaticProgress(false);
                                            }
                                            lastWordIdx=0;
                                        }
                                    }
                                }
                                // Clears a step-back request still pending at this point, together
                                // with the backward and seek flags.
                                if(decrementWord) {
                                    ignoreRealTimeElapse = false;
                                    decrementWord = false;
                                    isBackwardsEnabled = false;
                                }
                                // After a step back, the slide time is recomputed from the current
                                // word: one third of the way to the following word, or 0 when it
                                // is the last word.
                                if(isRecentlyBackwarded && timeToSlide == 0){
                                    double wordTime = ((textTimes.get(timeWordIndex)) * 1000);
                                    timeToSlide = (timeWordIndex+1 >= textTimes.size()) ? 0 : wordTime +(((textTimes.get(timeWordIndex+1) * 1000)-wordTime)/3);
                                }

                                // Slides when the slide time is reached, automatic slides are on,
                                // no reset is pending, and the user is viewing the highlighted
                                // estrofa past the title. The counters move in the current
                                // direction.
                                if(!resetHorizontalView && currenTimerTime >= timeToSlide && CommonHimnarioSettings.getInstance(viewerActivity.getApplicationContext()).isAutomaticSlideOn() && currentEstrofa >= 0 && currentEstrofa == currentAutomatedEstrofa) {
                                    if (!isBackwardsEnabled) {
                                        currentEstrofa++;
                                        currentAutomatedEstrofa++;
                                    }
                                    else {
                                        currentEstrofa--;
                                        currentAutomatedEstrofa--;
                                    }
                                    // After a manual step back, the counters move without a slide
                                    // animation, and the flag is cleared.
                                    if(!isRecentlyBackwarded) {
                                        SwipeTimmer();
                                    } else {
                                       isRecentlyBackwarded = false;
                                    }

                                    // Once rendering has ended, a run without audio presses the
                                    // stop button on the UI thread.
                                    if(!continueRendering && !audioSync) {
                                        viewerActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                aloneAutomaticStop.callOnClick();
                                            }
                                        });
                                    }
                                    // Returns to the sentinel value, so each estrofa end triggers
                                    // only one slide.
                                    timeToSlide = 1E07;
                                }
                            }
                        }
                        /*If it's Vertical Word Catch*/
                        else {
                            // Clamps both vertical indices. A token index below zero goes back to
                            // the first token after the title.
                            if (timeWordIndexVertical >= textTimes.size())
                                timeWordIndexVertical = textTimes.size() - 1;
                            else if (timeWordIndexVertical < 0)
                                timeWordIndexVertical = 0;

                            if (estrofaWordIndexVertical >= wordsInEstrofaVertical.length)
                                estrofaWordIndexVertical = wordsInEstrofaVertical.length - 1;
                            else if (estrofaWordIndexVertical < 0) {
                                estrofaWordIndexVertical = titulo.split(" ").length + 1;
                            }

                            if (!isBackwardsEnabled && continueRendering && currenTimerTime >= (textTimes.get(timeWordIndexVertical)) * 1000) {
                                // An empty token uses up a whole tick: the indices move one token
                                // and the tick returns, so the next word is handled a millisecond
                                // later.
                                if (wordsInEstrofaVertical[estrofaWordIndexVertical].equals("") || wordsInEstrofaVertical[estrofaWordIndexVertical].equals("\n") || wordsInEstrofaVertical[estrofaWordIndexVertical].equals(" ")) {
                                    estrofaWordIndexVertical++;
                                    spanIndexVertical++;
                                    currentWordIndexWhileScrolling = estrofaWordIndexVertical;
                                    return;
                                }

                                // As in horizontal mode, chorus labels are skipped and the span
                                // style follows the same settings, but here it is applied to the
                                // whole text.
                                if (wordsInEstrofaVertical[estrofaWordIndexVertical].equals("Coro:") || wordsInEstrofaVertical[estrofaWordIndexVertical].equals("Côro:")) {

                                } else {
                                    Spannable span = new SpannableString(estrofaToEditVertical);
                                    if (spanIndexVertical < 0)
                                        spanIndexVertical = 0;
                                    if ((spanIndexVertical + wordsInEstrofaVertical[estrofaWordIndexVertical].length()) <= span.length()) {
                                        if (CommonHimnarioSettings.getInstance(viewerActivity.getApplicationContext()).isActiveTextShadow())
                                            span.setSpan(new ForegroundColorSpan(CommonHimnarioSettings.getInstance(viewerActivity.getApplicationContext()).isKareokeOn() ? CommonHimnarioSettings.getInstance(viewerActivity.getApplicationContext()).getDefaultKaraokeColor() : CommonHimnarioSettings.getInstance(viewerActivity.getApplicationContext()).getDefaultTextColor()), spanIndexVertical, spanIndexVertical + wordsInEstrofaVertical[estrofaWordIndexVertical].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        else
                                            span.setSpan(new ShadowSpan(8, 5, 5, CommonHimnarioSettings.getInstance(viewerActivity.getApplicationContext()).getDefaultKaraokeColor()), spanIndexVertical, spanIndexVertical + wordsInEstrofaVertical[estrofaWordIndexVertical].length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                    }
                                    EditEstrofaTimer(span);
                                }

                                // Moves past the word and one separating space. Reaching the last
                                // token ends the run and, without audio, presses the stop button.
                                spanIndexVertical += wordsInEstrofaVertical[estrofaWordIndexVertical].length() + 1;
                                timeWordIndexVertical++;
                                estrofaWordIndexVertical++;
                                currentWordIndexWhileScrolling = estrofaWordIndexVertical;
                                if (estrofaWordIndexVertical >= wordsInEstrofaVertical.length) {
                                    timeWordIndexVertical = 0;
                                    estrofaWordIndexVertical = titulo.split(" ").length + 1;
                                    spanIndexVertical = 0;
                                    currentWordIndexWhileScrolling = 0;
                                    continueRendering = false;
                                    cancelThisTimerRunningIfPossible(this);
                                    if(!audioSync) {
                                        viewerActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                aloneAutomaticStop.callOnClick();
                                            }
                                        });
                                    }
                                    return;
                                }
                            } else if (isBackwardsEnabled && continueRendering && currenTimerTime <= (textTimes.get(timeWordIndexVertical)) * 1000) {

                                // Backward vertical step. An empty token again uses up a whole
                                // tick, moving one token back and taking the offset back by the
                                // length of the token reached plus one.
                                if (wordsInEstrofaVertical[estrofaWordIndexVertical].equals("") || wordsInEstrofaVertical[estrofaWordIndexVertical].equals("\n") || wordsInEstrofaVertical[estrofaWordIndexVertical].equals(" ")) {
                                    estrofaWordIndexVertical--;
                                    spanIndexVertical -= (wordsInEstrofaVertical[estrofaWordIndexVertical].length() + 1);
                                    currentWordIndexWhileScrolling = estrofaWordIndexVertical;
                                    return;
                                }
                                Spannable span = new SpannableString(estrofaToEditVertical);
                                if (spanIndexVertical < 0)
                                    spanIndexVertical = 0;
                                if ((spanIndexVertical + wordsInEstrofaVertical[estrofaWordIndexVertical].length()) <= span.length()) {
                                    if (CommonHimnarioSettings.getInstance(viewerActivity.getApplicationContext()).isActiveTextShadow())
                                        span.setSpan(new ForegroundColorSpan(CommonHimnarioSettings.getInstance(viewerActivity.getApplicationContext()).isKareokeOn() ? CommonHimnarioSettings.getInstance(viewerActivity.getApplicationContext()).getDefaultKaraokeColor() : CommonHimnarioSettings.getInstance(viewerActivity.getApplicationContext()).getDefaultTextColor()), spanIndexVertical, spanIndexVertical + wordsInEstrofaVertical[estrofaWordIndexVertical].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    else
                                        span.setSpan(new ShadowSpan(8, 5, 5, CommonHimnarioSettings.getInstance(viewerActivity.getApplicationContext()).getDefaultKaraokeColor()), spanIndexVertical, spanIndexVertical + wordsInEstrofaVertical[estrofaWordIndexVertical].length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                }
                                EditEstrofaTimer(span);

                                timeWordIndexVertical--;
                                estrofaWordIndexVertical--;
                                // The character offset is only reduced while both indices are
                                // still non-negative.
                                if (timeWordIndexVertical >= 0 && estrofaWordIndexVertical >= 0)
                                    spanIndexVertical -= (wordsInEstrofaVertical[estrofaWordIndexVertical].length() + 1);
                                currentWordIndexWhileScrolling = estrofaWordIndexVertical;
                                // Stepping before the first word rewinds to the first token after
                                // the title. Without audio, all timers also stop, and a new run
                                // starts 500 ms later through a Handler posted on the UI thread.
                                if (timeWordIndexVertical < 0) {
                                    timeWordIndexVertical = 0;
                                    estrofaWordIndexVertical = titulo.split(" ").length + 1;
                                    spanIndexVertical = titulo.length() + 2;
                                    currentWordIndexWhileScrolling = 0;

                                    if (!audioSync) {
                                        continueRendering = false;
                                        reCalculateTextPosition = false;
                                        cancelThisTimerRunningIfPossible(this);
                                        stopTimers();
                                        viewerActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        doAutomaticProgress(false);
                                                    }
                                                }, 500);
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e){
                    // Any failure in a tick records the word, offset and estrofa indices to
                    // Crashlytics. It then rewinds the indices, stops the task and, without audio,
                    // presses the stop button.
                    FirebaseCrashlytics.getInstance().setCustomKey("AUTO_RUN_FAIL_MAIN", "HimnoFailed:"+titulo+": "+e.getLocalizedMessage());
                    FirebaseCrashlytics.getInstance().setCustomKey("CURRENT_VALUES", "TimeWordIdxs:("+timeWordIndex+"~"+timeWordIndexVertical+") - WordIdxs:("+estrofaWordIndex+"~"+estrofaWordIndexVertical+") - SpanIdxs:("+spanIndex+"~"+spanIndexVertical+") EstrofasIdxs:("+currentEstrofa+"~"+currentAutomatedEstrofa+") - AudioValidation:"+audioSync+" - Horizontal:"+horizontalReadMode);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    timeWordIndex = timeWordIndexVertical = 0;
                    estrofaWordIndexVertical = titulo.split(" ").length + 1;
                    estrofaWordIndex = 0;
                    spanIndex = spanIndexVertical = 0;
                    currentWordIndexWhileScrolling = 0;
                    continueRendering = false;
                    cancelThisTimerRunningIfPossible(this);
                    if(!audioSync) {
                        viewerActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                aloneAutomaticStop.callOnClick();
                            }
                        });
                    }
                }
                }
            }, 0, 1);
        }
        else{
            FirebaseCrashlytics.getInstance().setCustomKey("AUTO_NULL_TIMES_MAIN", "Null times");
            FirebaseCrashlytics.getInstance().setCustomKey("NULL_TIMES_FOR", "Times were null for:"+titulo);
            FirebaseCrashlytics.getInstance().recordException(null);
            viewerActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Utilities.showToast(viewerActivity, viewerActivity.getString(R.string.null_times), Toast.LENGTH_LONG);
                }
            });
        }
    }

    /**
     * Converts a pixel size to sp by dividing by the scaled density. For example, 48 pixels at a
     * scaled density of 3 is 16 sp.
     */
    public float pixelsToSp(final float pixels) {
        return pixels / viewerActivity.getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * Estimates the vertical scroll position of the current word. The word nearest the elapsed
     * time is found as in doAutomaticProgress, its index is shifted by the estrofa count plus the
     * title word count, and the result is scaled to the text height. Example: with height 3000, 4
     * estrofas, 2 title words, nearest word 44 and 200 tokens, (3000 × 50) / 200 = 750.0.
     */
    public double getScrollToBasedOnApproximateWordPosition(){
        int scrollMultiplier = 0;
        double shorterTimeBetween = Math.abs((textTimes.get(0)*1000)-currentAutomatedElapsedTime);
        for(int y=1;y<textTimes.size();y++){
            final double currentSpan = Math.abs((textTimes.get(y)*1000)-currentAutomatedElapsedTime);
            if(currentSpan<shorterTimeBetween){
                shorterTimeBetween = currentSpan;
                scrollMultiplier = y;
            }
        }
        int shiftedScrollMultiplier = estrofas.size() + titulo.split(" ").length + scrollMultiplier;
        return Double.valueOf(txtVerticalEstrofa.getHeight() * shiftedScrollMultiplier) / (textoCompleto.replace("\n"," ").split(" ").length);
    }

    /**
     * Stops both timers and leaves a fresh state. The scroll timer is nulled so the next start
     * builds a new one, and the progress Timer is replaced because a cancelled Timer rejects new
     * tasks. Counters and word indices are left untouched, and an exception here leaves the same
     * fresh state.
     */
    public void stopTimers(){
        try {
            if(scrollTimer!=null) {
                scrollTimer.cancel();
                scrollTimer = null;
            }
            automaticProgressTimer.cancel();
            automaticProgressTimer.purge();
            automaticProgressTimer = new Timer();
            
        } catch (Exception cannotBeStopBecauseTimersWereNotRunning){automaticProgressTimer = new Timer(); scrollTimer = null;}
    }

    /**
     * Cancelling a TimerTask only stops its later runs; the run in progress continues to its end.
     * Callers inside run() therefore either return or let the tick finish.
     */
    private void cancelThisTimerRunningIfPossible(TimerTask task){
        try{
            task.cancel();
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().setCustomKey("AUTO_CANCEL_FAILED", "Timer already cancelled");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Restarts an audio-synced run from the beginning. The estrofa counters and the elapsed time
     * go to 0, and resetHorizontalView makes doAutomaticProgress keep these counters while the new
     * task rewinds its word indices on its first tick.
     */
    public void restartAutomaticMovement(){
        stopTimers();
        currentEstrofa = 0;
        currentAutomatedEstrofa = 0;
        currentAutomatedElapsedTime = 0;
        ignoreRealTimeElapse = false;
        resetHorizontalView = true;
        doAutomaticProgress(true);
    }

    /**
     * Stops all timers and returns the counters to the title at -1 with zero elapsed time, which
     * allows manual swipes again. The displayed text is not changed here.
     */
    public void finishAutomaticProgress(){
        stopTimers();
        currentEstrofa = -1;
        currentAutomatedEstrofa = -1;
        currentAutomatedElapsedTime = 0;
    }

    /**
     * Drops the highlight spans by setting the current text again as a plain String.
     */
    public void clearTextFormatting() {
        if(horizontalReadMode)
            txtEstrofa.setText(txtEstrofa.getText().toString());
        else
            txtVerticalEstrofa.setText(txtVerticalEstrofa.getText().toString());
    }

    /**
     * Applies a seek to elapsedTime in milliseconds, which the tick uses as its clock until
     * stopSeekAutomaticProgress. Animations are turned off. A jump while audio plays in horizontal
     * mode rewinds the word indices, so the task catches up from the first word. A seek that is
     * not a jump and goes back more than 400 ms turns on backward stepping: moving from 10000 to
     * 9500 ms qualifies, while moving to 9700 ms does not.
     */
    public void seekAutomaticProgressTo(final double elapsedTime,final boolean jumpSeek){
        ignoreRealTimeElapse=true;
        animateEstrofa = false;
        if(horizontalReadMode && AudioPlayer.getInstance()!=null && AudioPlayer.isPlaying && jumpSeek)
            resetHorizontalView=true;
        if(!jumpSeek && ((currentAutomatedElapsedTime-elapsedTime)>400))
            isBackwardsEnabled = true;
        currentAutomatedElapsedTime=elapsedTime;
        isJumpSeek = jumpSeek;
        reCalculateTextPosition = true;
    }

    /**
     * Ends a seek. The clock runs from the seeked time again, backward stepping stops, and slide
     * animations return.
     */
    public void stopSeekAutomaticProgress(){
        FirebaseCrashlytics.getInstance().setCustomKey("PROGRESS_BAR_CHANGED", "Slided progress bar");
        ignoreRealTimeElapse=false;
        isBackwardsEnabled = false;
        animateEstrofa = true;
    }

    public double getAutomaticProgress(){
        return currentAutomatedElapsedTime;
    }

    /**
     * Requests a step to the next word. ignoreRealTimeElapse pauses clock reading until the next
     * tick applies the step, and any pending step back is cancelled.
     */
    public void nextWord(){
        FirebaseCrashlytics.getInstance().setCustomKey("AUTO_NEXTING_WORD", "Next Word");
        ignoreRealTimeElapse = true;
        incrementWord = true;
        decrementWord = false;
    }

    /**
     * Requests a step back to the word before the highlighted one. Clock reading pauses until the
     * next tick applies it, and any pending forward step is cancelled.
     */
    public void previousWord(){
        FirebaseCrashlytics.getInstance().setCustomKey("AUTO_PREVING_WORD", "Previous Word");
        ignoreRealTimeElapse = true;
        decrementWord = true;
        incrementWord = false;
    }

    /**
     * Token index of the next vertical word. The vertical branch updates it, and it is reset to 0
     * at the start and at each end of a run.
     */
    private int currentWordIndexWhileScrolling = 0;

    public AutoResizeTextView getTxtEstrofa() {
        return txtEstrofa;
    }

    public void setTxtEstrofa(AutoResizeTextView txtEstrofa) {
        this.txtEstrofa = txtEstrofa;
    }

    public TextView getTxtVerticalEstrofa() {
        return txtVerticalEstrofa;
    }

    public void setTxtVerticalEstrofa(TextView txtVerticalEstrofa) {
        this.txtVerticalEstrofa = txtVerticalEstrofa;
    }

    public boolean isHorizontalReadMode() {
        return horizontalReadMode;
    }

    /**
     * Can change while a run is active, because the tick, the highlight runnable and the scroll
     * timer all read the mode each time they run.
     */
    public void setHorizontalReadMode(boolean horizontalReadMode) {
        this.horizontalReadMode = horizontalReadMode;
    }

    public boolean isHorizontalSwipe() {
        return horizontalSwipe;
    }

    public void setHorizontalSwipe(boolean horizontalSwipe) {
        this.horizontalSwipe = horizontalSwipe;
    }

    public int getCurrentEstrofa() {
        return currentEstrofa;
    }

    public void setCurrentEstrofa(int currentEstrofa) {
        this.currentEstrofa = currentEstrofa;
    }

    public ArrayList<String> getEstrofas() {
        return estrofas;
    }

    public void setEstrofas(ArrayList<String> estrofas) {
        this.estrofas = estrofas;
    }

    public String getTextoCompleto() {
        return textoCompleto;
    }

    public void setTextoCompleto(String textoCompleto) {
        this.textoCompleto = textoCompleto;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public ArrayList<Double> getTextTimes() {
        return textTimes;
    }

    /**
     * Entries are in seconds, one per timed word. A null list makes doAutomaticProgress show a
     * toast instead of starting.
     */
    public void setTextTimes(ArrayList<Double> textTimes) {
        this.textTimes = textTimes;
    }

    public CustomScrollView getMainScroller() {
        return mainScroller;
    }

    public void setMainScroller(CustomScrollView mainScroller) {
        this.mainScroller = mainScroller;
    }

    public IViewerCallbacks getCallbackListener() {
        return callbackListener;
    }

    public void setCallbackListener(IViewerCallbacks callbackListener) {
        this.callbackListener = callbackListener;
    }

    public CustomDrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    public void setDrawerLayout(CustomDrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
    }

    /**
     * Pinch handling for both layouts. Each event multiplies the text size in sp by the scale
     * factor when the result stays between 20 and 150 sp, so 40 sp at a factor of 1.1 becomes 44
     * sp, and the rounded size is stored as the default. The listener returns true in every case,
     * so the detector measures the next factor from this event.
     */
    private class MyPinchListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector){
            float sf = detector.getScaleFactor();
            if(horizontalReadMode) {
                if (pixelsToSp(txtEstrofa.getTextSize()) * sf <= 150 && pixelsToSp(txtEstrofa.getTextSize()) * sf >= 20) {
                    // The auto-resizing view is reset before the new size is set. Its text, spans
                    // included, is then set again so it is laid out at the new size.
                    txtEstrofa.resetTextSize();
                    txtEstrofa.setTextSize(TypedValue.COMPLEX_UNIT_SP, pixelsToSp(txtEstrofa.getTextSize()) * sf);
                    CharSequence textFormatting = txtEstrofa.getText();
                    txtEstrofa.resetText();
                    txtEstrofa.setText(textFormatting);
                    // This saved default is the size endAnimationWithoutAnimating applies on each
                    // estrofa change.
                    CommonHimnarioSettings.getInstance(viewerActivity.getApplicationContext()).setDefaultTextSize(Math.round(pixelsToSp(txtEstrofa.getTextSize())));
                    return true;
                }
            }
            if(!horizontalReadMode) {
                if (pixelsToSp(txtVerticalEstrofa.getTextSize()) * sf <= 150 && pixelsToSp(txtVerticalEstrofa.getTextSize()) * sf >= 20) {
                    txtVerticalEstrofa.setTextSize(TypedValue.COMPLEX_UNIT_SP, pixelsToSp(txtVerticalEstrofa.getTextSize()) * sf);
                    CommonHimnarioSettings.getInstance(viewerActivity.getApplicationContext()).setDefaultTextSize(Math.round(pixelsToSp(txtVerticalEstrofa.getTextSize())));
                }
            }
            return true;
        }
    }

    public boolean isAnimateEstrofa() {
        return animateEstrofa;
    }

    /**
     * Seeking also sets this flag: false when a seek starts and true when it ends.
     */
    public void setAnimateEstrofa(boolean animateEstrofa) {
        this.animateEstrofa = animateEstrofa;
    }

    public int getCurrentAutomatedEstrofa() {
        return currentAutomatedEstrofa;
    }

    public void setCurrentAutomatedEstrofa(int currentAutomatedEstrofa) {
        this.currentAutomatedEstrofa = currentAutomatedEstrofa;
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

    public boolean isContinueRendering() {
        return continueRendering;
    }

    public void setContinueRendering(boolean continueRendering) {
        this.continueRendering = continueRendering;
    }
}
