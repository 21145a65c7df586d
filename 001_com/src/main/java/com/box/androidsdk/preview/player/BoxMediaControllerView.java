package com.box.androidsdk.preview.player;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.box.androidsdk.preview.R;
import com.box.androidsdk.preview.ext.BoxPreviewUtils;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;

/**
 * A view containing controls for a MediaPlayer. Meant for use as a view on mobile device's main UI
 * thread. Responsible for displaying the player controls  such as
 * Previous, Rewind. Play/Pause. Fast Forward, Next.
 */
public class BoxMediaControllerView extends FrameLayout {

    /**
     * Tag for the log calls in the constructors.
     */
    private static final String logTag = BoxMediaControllerView.class.getName();

    /**
     * True while this view is attached to the anchor. show() checks it so the view is added only
     * once per showing period, and hide() clears it.
     */
    protected boolean mShowing;
    /**
     * Progress refreshes run only while this is true. Only notifyVisibility sets it, so it starts
     * false and nothing updates until that is called.
     */
    protected boolean mFragmentVisible;

    private BoxMediaControls mediaController;
    protected Context mContext;
    protected ViewGroup mAnchor;
    protected View mRoot;
    protected SeekBar mProgress;
    protected TextView mEndTime, mCurrentTime;
    /**
     * True while the user drags the seek bar thumb. setProgress returns early while it is set, so
     * playback updates do not pull the thumb away from the finger.
     */
    private boolean dragging;
    /**
     * Milliseconds of inactivity before the controls hide themselves.
     */
    private final static int DEFAULT_TIMEOUT = 3000;
    /**
     * Message codes for the handler: FADE_OUT hides the controls, and SHOW_PROGRESS refreshes
     * progress and reschedules itself.
     */
    private final static int FADE_OUT = 1;
    private final static int SHOW_PROGRESS = 2;
    protected ImageButton mPauseButton;
    protected ImageButton mFfwdButton;
    protected ImageButton mRewButton;
    protected ImageButton mNextButton;
    protected ImageButton mPrevButton;
    private boolean useFastForward;
    /**
     * When true, initControls leaves button visibility as inflated. It also does not disable
     * prev/next before their listeners are set.
     */
    private boolean simpleMode;
    private boolean prevNextListenersSet;
    private View.OnClickListener nextListener;
    private View.OnClickListener prevListener;
    StringBuilder formatBuilder;
    Formatter formatter;


    /**
     * Inflation constructor. mRoot is null here, so onFinishInflate skips initControls until
     * setAnchorView builds the controls. simpleMode is true only on this path.
     */
    public BoxMediaControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRoot = null;
        mContext = context;
        useFastForward = true;
        simpleMode = true;
        Log.i(logTag, logTag);
    }

    /**
     * Programmatic constructor. simpleMode stays false, so fast-forward/rewind visibility follows
     * useFastForward.
     */
    public BoxMediaControllerView(Context context, boolean useFastForward) {
        super(context);
        mContext = context;
        this.useFastForward = useFastForward;
        Log.i(logTag, logTag);
    }

    public BoxMediaControllerView(Context context) {
        this(context, true);
        Log.i(logTag, logTag);
    }

    @Override
    public void onFinishInflate() {
        // Controls are wired only if they are already inflated. Otherwise setAnchorView inflates
        // and wires them.
        if (mRoot != null) {
            initControls();
        }
        super.onFinishInflate();
    }

    /**
     * Sets the anchorview and creates and initializes the controls associated with the audio seekbar.
     * It also adds the view to the anchor layout.
     *
     * @param view the layout the controls are attached to when shown
     */
    public void setAnchorView(ViewGroup view) {
        // Each call throws away the previous controller layout and builds a new one. initControls
        // must run after makeControllerView, because it reads the button fields that call assigns.
        mAnchor = view;

        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
        );

        removeAllViews();
        View v = makeControllerView();
        initControls();
        addView(v, frameParams);
    }

    /**
     * The layout is inflated without a parent so it can be added later with explicit params.
     * Fast-forward and rewind are not looked up here, so they stay null unless a subclass assigns
     * them.
     */
    protected View makeControllerView() {
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRoot = mInflater.inflate(R.layout.box_previewsdk_audio_media_controller, null);

        mPauseButton = (ImageButton) mRoot.findViewById(R.id.box_previewsdk_play);
        mNextButton = (ImageButton) mRoot.findViewById(R.id.box_previewsdk_next);
        mPrevButton = (ImageButton) mRoot.findViewById(R.id.box_previewsdk_previous);
        mProgress = (SeekBar) mRoot.findViewById(R.id.box_previewsdk_progress);

        mEndTime = (TextView) mRoot.findViewById(R.id.box_previewsdk_time);
        mCurrentTime = (TextView) mRoot.findViewById(R.id.box_previewsdk_time_current);

        return mRoot;
    }

    /**
     * Every control field may be null if the layout lacks it, so each one is checked before use.
     */
    private void initControls() {
        setId(R.id.box_previewsdk_media_controller);
        if (mPauseButton != null) {
            mPauseButton.requestFocus();
            mPauseButton.setOnClickListener(pauseListener);
        }

        if (mFfwdButton != null) {
            mFfwdButton.setOnClickListener(fastForwardListener);
            if (!simpleMode) {
                mFfwdButton.setVisibility(useFastForward ? View.VISIBLE : View.GONE);

            }
        }

        if (mRewButton != null) {
            mRewButton.setOnClickListener(rewindListener);
            if (!simpleMode) {
                mRewButton.setVisibility(useFastForward ? View.VISIBLE : View.GONE);
            }
        }

        // Outside simple mode, prev/next start disabled until setPrevNextListeners has been
        // called.
        if (mNextButton != null && !simpleMode && !prevNextListenersSet) {
            mNextButton.setEnabled(false);
        }
        if (mPrevButton != null && !simpleMode && !prevNextListenersSet) {
            mPrevButton.setEnabled(false);
        }

        if (mProgress != null) {
            if (mProgress instanceof SeekBar) {
                SeekBar seeker = (SeekBar) mProgress;
                seeker.setOnSeekBarChangeListener(seekListener);
            }
            BoxPreviewUtils.setAccentColor(getResources(),mProgress);
            // The seek bar works in thousandths of the duration. setProgress and onProgressChanged
            // use the same 1000 scale.
            mProgress.setMax(1000);
        }

        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
        // Applies any prev/next listeners that were stored before the layout existed.
        updatePrevNextButtons();

    }

    /**
     * Show the controller on screen. It will go away
     * automatically after 3 seconds of inactivity.
     */
    public void show() {
        show(DEFAULT_TIMEOUT);
    }

    /**
     * This only ever disables buttons. setEnabled calls it afterwards, so actions the player
     * cannot do stay off even when enabling.
     */
    private void disableUnavailableButtons() {
        if (mediaController == null) {
            return;
        }
        try {
            if (mPauseButton != null && !mediaController.canPause()) {
                mPauseButton.setEnabled(false);
            }
            if (mRewButton != null && !mediaController.canSeekBackward()) {
                mRewButton.setEnabled(false);
            }
            if (mFfwdButton != null && !mediaController.canSeekForward()) {
                mFfwdButton.setEnabled(false);
            }
        } catch (IncompatibleClassChangeError ex) {
            // We were given an old version of the interface, that doesn't have
            // the canPause/canSeekXYZ methods. This is OK, it just means we
            // assume the media can be paused and seeked, and so we don't disable
            // the buttons.
        }
    }

    /**
     * Show the controller on screen. It will go away
     * automatically after 'timeout' milliseconds of inactivity.
     * @param timeout The timeout in milliseconds. Use 0 to show
     * the controller until hide() is called.
     */
    public void show(int timeout) {
        // The view is attached only on the first call. Later calls just refresh progress and
        // restart the fade timer.
        if (!mShowing && mAnchor != null) {
            if (mPauseButton != null) {
                mPauseButton.requestFocus();
            }
            disableUnavailableButtons();

            addControlsToView();

            mShowing = true;
        }
        setProgress();
        updatePausePlay();

        // cause the progress bar to be updated even if mShowing
        // was already true.  This happens, for example, if we're
        // paused with the progress bar showing the user hits play.
        handler.sendEmptyMessage(SHOW_PROGRESS);

        // The message is obtained before removeMessages but is not queued yet, so it survives the
        // removal. With timeout 0 nothing is posted and the controls stay until hide().
        Message msg = handler.obtainMessage(FADE_OUT);
        handler.removeMessages(FADE_OUT);
        if (timeout != 0) {
            handler.sendMessageDelayed(msg, timeout);
        }
    }

    /**
     * Method to add the controls to the view. Subclasses can override this to change how the
     * controls are displayed.
     */
    protected void addControlsToView() {
        // Full width, its own height, pinned to the bottom of the anchor.
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, Gravity.BOTTOM
        );
        mAnchor.addView(this, fl);
    }

    // Removes the controller from the anchor view and stops pending updates
    public void hide() {
        // Without an anchor the view was never attached.
        if (mAnchor == null) {
            return;
        }

        // The catch covers a view that was already removed. mShowing is cleared either way, so the
        // next show() attaches it again.
        try {
            removeControlsFromView();
            handler.removeMessages(SHOW_PROGRESS);
            handler.removeMessages(FADE_OUT);
        } catch (IllegalArgumentException ex) {
            Log.w("MediaController", "already removed");
        }
        mShowing = false;
    }

    /**
     * Method to remove the controls from the view. Subclasses can override this to change how the
     * controls are displayed.
     */
    protected void removeControlsFromView() {
        mAnchor.removeView(this);
    }

    /**
     * Should be called when the fragment is in view so this could stop updating the time
     * in the view.
     * @param isVisible True if the containing fragment is visible, false otherwise.
     */
    public void notifyVisibility(boolean isVisible) {
        mFragmentVisible = isVisible;
    }

    /**
     * Returns the current position in ms, or 0 when there is no player, the fragment is not
     * visible, or a drag is in progress.
     */
    public int setProgress() {
        if (mediaController == null || !mFragmentVisible || dragging) {
            return 0;
        }
        int position = mediaController.getCurrentPosition();
        int duration = mediaController.getDuration();
        if (mProgress != null) {
            // A duration of zero or less shows an empty bar and avoids dividing by zero. Example:
            // position 30000 of 120000 gives progress 250.
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                mProgress.setProgress((int) pos);
            } else {
                mProgress.setProgress(0);
            }
            int percent = mediaController.getBufferPercentage();
            // Buffer percentage 0–100 times 10 matches the 0–1000 scale, e.g. 45% becomes 450.
            mProgress.setSecondaryProgress(percent * 10);
        }

        if (mEndTime != null) {
            mEndTime.setText(BoxPreviewUtils.stringForTime(duration));
        }
        if (mCurrentTime != null) {
            mCurrentTime.setText(BoxPreviewUtils.stringForTime(position));
        }

        return position;
    }

    public BoxMediaControls getPlayer() {
        return mediaController;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        // Any trackball motion shows the controls again. Returning false leaves the event
        // unconsumed.
        show();
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // With no player attached, every key is swallowed.
        if (mediaController == null) {
            return true;
        }

        int keyCode = event.getKeyCode();
        // Only the first down event acts. Auto-repeats and key-ups are consumed without toggling
        // again.
        final boolean uniqueDown = event.getRepeatCount() == 0
                && event.getAction() == KeyEvent.ACTION_DOWN;
        if (keyCode ==  KeyEvent.KEYCODE_HEADSETHOOK
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                || keyCode == KeyEvent.KEYCODE_SPACE) {
            if (uniqueDown) {
                doPauseResume();
                show();
                if (mPauseButton != null) {
                    mPauseButton.requestFocus();
                }
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
            if (uniqueDown && !mediaController.isPlaying()) {
                mediaController.start();
                updatePausePlay();
                show();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
                || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            if (uniqueDown && mediaController.isPlaying()) {
                mediaController.pause();
                updatePausePlay();
                show();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
            // Volume keys pass through without restarting the hide timer.
            return super.dispatchKeyEvent(event);
        } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            // BACK and MENU are always consumed here, but only the first down event hides the
            // controls.
            if (uniqueDown) {
                hide();
            }
            return true;
        }

        // Any other key restarts the auto-hide timer before normal dispatch.
        show();
        return super.dispatchKeyEvent(event);
    }

    private OnClickListener pauseListener = new OnClickListener() {
        public void onClick(View v) {
            doPauseResume();
            show();
        }
    };

    public void updatePausePlay() {

        // Nothing to update before the layout is inflated.
        if (mRoot == null || mPauseButton == null) {
            return;
        }

        if (mediaController != null && mediaController.isPlaying()) {
            mPauseButton.setImageResource(R.drawable.ic_box_previewsdk_pause_white_36dp);
        } else {
            mPauseButton.setImageResource(R.drawable.ic_box_previewsdk_play_arrow_white_36dp);
        }
    }

    protected void doPauseResume() {
        if (mediaController == null) {
            return;
        }

        if (mediaController.isPlaying()) {
            mediaController.pause();
        } else {
            mediaController.start();
        }
        updatePausePlay();
    }
    // There are two scenarios that can trigger the seekbar listener to trigger:
    //
    // The first is the user using the touchpad to adjust the posititon of the
    // seekbar's thumb. In this case onStartTrackingTouch is called followed by
    // a number of onProgressChanged notifications, concluded by onStopTrackingTouch.
    // We're setting the field "dragging" to true for the duration of the dragging
    // session to avoid jumps in the position in case of ongoing playback.
    //
    // The second scenario involves the user operating the scroll ball, in this
    // case there WON'T BE onStartTrackingTouch/onStopTrackingTouch notifications,
    // we will simply apply the updated position without suspending regular updates.
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStartTrackingTouch(SeekBar bar) {
            show(0);

            dragging = true;

            // By removing these pending progress messages we make sure
            // that a) we won't update the progress while the user adjusts
            // the seekbar and b) once the user is done dragging the thumb
            // we will post one of these messages to the queue again and
            // this ensures that there will be exactly one message queued up.
            handler.removeMessages(SHOW_PROGRESS);
        }

        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (mediaController == null) {
                return;
            }

            if (!fromuser) {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;
            }

            // Maps the 0–1000 thumb position back to ms, e.g. 250 of 120000 gives 30000. Long math
            // keeps duration × progress from overflowing int.
            long duration = mediaController.getDuration();
            long newposition = (duration * progress) / 1000L;
            // Each touch-driven change seeks right away, so a drag issues many seeks.
            mediaController.seekTo((int) newposition);
            if (mCurrentTime != null) {
                mCurrentTime.setText(BoxPreviewUtils.stringForTime((int) newposition));
            }
        }

        public void onStopTrackingTouch(SeekBar bar) {
            // dragging must be cleared before setProgress, which returns early while it is set.
            dragging = false;
            setProgress();
            updatePausePlay();
            show();

            // Ensure that progress is properly updated in the future,
            // the call to show() does not guarantee this because it is a
            // no-op if we are already showing.
            handler.sendEmptyMessage(SHOW_PROGRESS);
        }
    };

    @Override
    public void setEnabled(boolean enabled) {
        // Prev/next are enabled only when a listener exists. disableUnavailableButtons runs last
        // so the player's capabilities win over enabled=true.
        if (mPauseButton != null) {
            mPauseButton.setEnabled(enabled);
        }
        if (mFfwdButton != null) {
            mFfwdButton.setEnabled(enabled);
        }
        if (mRewButton != null) {
            mRewButton.setEnabled(enabled);
        }
        if (mNextButton != null) {
            mNextButton.setEnabled(enabled && nextListener != null);
        }
        if (mPrevButton != null) {
            mPrevButton.setEnabled(enabled && prevListener != null);
        }
        if (mProgress != null) {
            mProgress.setEnabled(enabled);
        }
        disableUnavailableButtons();
        super.setEnabled(enabled);
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(BoxMediaControllerView.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(BoxMediaControllerView.class.getName());
    }

    private OnClickListener rewindListener = new OnClickListener() {
        public void onClick(View v) {
            if (mediaController == null) {
                return;
            }

            int pos = mediaController.getCurrentPosition();
            // Rewind step is 5 s, e.g. 12000 becomes 7000.
            pos -= 5000; // milliseconds
            mediaController.seekTo(pos);
            setProgress();

            show();
        }
    };

    private OnClickListener fastForwardListener = new OnClickListener() {
        public void onClick(View v) {
            if (mediaController == null) {
                return;
            }

            int pos = mediaController.getCurrentPosition();
            // Fast-forward step is 15 s, three times the rewind step.
            pos += 15000; // milliseconds
            mediaController.seekTo(pos);
            setProgress();
            show();
        }
    };

    /**
     * A null listener both clears the click handler and disables the button.
     */
    private void updatePrevNextButtons() {
        if (mNextButton != null) {
            mNextButton.setOnClickListener(nextListener);
            mNextButton.setEnabled(nextListener != null);
        }

        if (mPrevButton != null) {
            mPrevButton.setOnClickListener(prevListener);
            mPrevButton.setEnabled(prevListener != null);
        }
    }


    /**
     * Either listener may be null, which leaves that button disabled. Before inflation, the
     * listeners are only stored, and initControls applies them later.
     */
    public void setPrevNextListeners(View.OnClickListener next, View.OnClickListener prev) {
        nextListener = next;
        prevListener = prev;
        prevNextListenersSet = true;

        if (mRoot != null) {
            updatePrevNextButtons();
            if (mNextButton != null && !simpleMode) {
                mNextButton.setVisibility(View.VISIBLE);
            }
            if (mPrevButton != null && !simpleMode) {
                mPrevButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Holds the view weakly so queued messages do not keep a detached controller alive.
     */
    private static class MessageHandler extends Handler {
        private final WeakReference<BoxMediaControllerView> viewRef;
        MessageHandler(BoxMediaControllerView view) {
            viewRef = new WeakReference<BoxMediaControllerView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            BoxMediaControllerView view = viewRef.get();
            // Messages are dropped once the view is collected or no player is attached.
            if (view == null || view.mediaController == null) {
                return;
            }

            int pos;
            switch (msg.what) {
                case FADE_OUT:
                    view.hide();
                    break;
                case SHOW_PROGRESS:
                    pos = view.setProgress();

                    // Reschedules only while playing, showing, visible and not dragging. Otherwise
                    // the loop ends until show() or onStopTrackingTouch posts again.
                    if (!view.dragging && view.mShowing && view.mFragmentVisible && view.mediaController.isPlaying()) {
                        msg = obtainMessage(SHOW_PROGRESS);
                        // Aligns the next tick to the next whole second of playback, e.g. position
                        // 12345 gives a delay of 655 ms.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
            }
        }
    }

    public void setMediaController(BoxMediaControls player) {
        // A null player leaves the play icon showing and makes the handler drop its messages.
        mediaController = player;
        updatePausePlay();
    }

    /**
     * MessageHandler uses the looper of the thread that constructs the view.
     */
    private Handler handler = new MessageHandler(this);

}
