package com.box.androidsdk.preview.ui;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.box.androidsdk.content.utils.BoxLogUtils;

/**
 * Progress Bar: shows progress of file transfer plus a fake progress for a smooth animation
 */
public class BoxTransferProgressBar extends ProgressBar {

    /**
     * The fake part fills at most 60% of the bar; real bytes fill the remaining 40%.
     */
    private static final float FAKE_PROGRESS_MAXIMUM = 0.6f;    // fake progress maximum completes if this portion of progress bar is full
    private static final float FAKE_PROGRESS_DECCELERATION = 1.2f; // Fake progress starts to slow after this time
    private static final float FAKE_PROGRESS_SPEED = 0.6f;     // Scales how fast the fake progress grows over time
    private static final int PROGRESS_MAX_INCREMENT = 20; // Progress jumps larger than this are damped
    private static final int POLLING_TIME = 80;  // Polls this often (in milliseconds) when updating progress


    public interface OnProgressChangedListener {
        void onProgressChanged(int oldProgress, int newProgress);
    }

    private OnProgressChangedListener progressListener;
    private Thread progressThread;
    private long startTime;
    private ProgressReporter fileTransfer;
    private boolean fakeProgressEnabled;

    public BoxTransferProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns new progress based on number of bytes transferred or a temporary, fake, progress while waiting for file transfer
     *
     * @return the progress to display
     */
    private int getDisplayProgress() {
        if (fakeProgressEnabled) {
            float actualProgress = getActualProgress();
            if (actualProgress > 0f) { // real progress exists - fake progress filler
                // With real bytes, fake progress counts as done. Half transferred with max 200
                // gives (0.2 + 0.6) * 200 = 160.
                int newProgress = (int) ((actualProgress + getFakeProgressMaximum()) * getMax());
                int difference = newProgress - getProgress();
                if (difference > PROGRESS_MAX_INCREMENT) {
                    // Large jumps are halved per poll. From 0 to 60 the bar shows 30, then closes
                    // in on later polls.
                    newProgress = getProgress() + (difference / 2); // cut in half
                }
                return newProgress;
            }
            float interval = getInterval();
            float fakeProgress = interval * FAKE_PROGRESS_SPEED;
            // Grows toward the 60% ceiling without reaching it. With max 200 and 2 s elapsed: 1.2
            // * 0.6 / (1.2 + 1.2) * 200 = 60.
            int newProgress = (int) ((fakeProgress * getFakeProgressMaximum() / (fakeProgress + FAKE_PROGRESS_DECCELERATION)) * getMax());
            int difference = newProgress - getProgress();
            if (difference > PROGRESS_MAX_INCREMENT) {
                newProgress = getProgress() + (difference / 2); // cut in half
            }
            return newProgress;
        } else {
            // actual progress
            float actualProgress = getActualProgress();
            // The step is capped at PROGRESS_MAX_INCREMENT per poll. An unknown size shows 0.
            return (actualProgress >= 0f) ? Math.min((int) (actualProgress * getMax()), getProgress() + PROGRESS_MAX_INCREMENT) : 0;
        }
    }

    protected float getActualProgress() {
        ProgressReporter fileTransfer = getFileTransfer();
        if (fileTransfer != null) {
            double actualProgressBytes = fileTransfer.getBytesTransferred();
            double maxBytes = fileTransfer.getMaxBytes();
            // A size of 0 or less means unknown, reported as -1.
            if (maxBytes > 0) {
                return (float) (actualProgressBytes / maxBytes) * (fakeProgressEnabled ? 1.0f - getFakeProgressMaximum() : 1.0f);
            }
        }
        return -1f;
    }

    /**
     * Returns the interval in seconds.
     *
     * @return in seconds
     */
    private float getInterval() {
        // The division is on longs, so the result is whole seconds: 2,500 ms gives 2.
        return (SystemClock.uptimeMillis() - startTime) / 1000;
    }

    /**
     * When we start polling, we start one background thread that computes the progress.
     * The background thread polls every POLLING_TIME milliseconds and will stop polling
     * when the download is complete.
     *
     * @param reporter to bind to the file download
     * @param fakeProgressEnabled whether to show fake progress while waiting for the transfer
     * @return false if the reporter is already bound, true otherwise
     */
    public boolean onBind(ProgressReporter reporter, boolean fakeProgressEnabled) {
        ProgressReporter fileTransfer = getFileTransfer();
        if (fileTransfer != null && reporter != null) {
            // Binding the same reporter again changes nothing and returns false.
            if (fileTransfer == reporter) {
                return false;
            }
        } else if (reporter == null) {
            setProgress(0);
            // A null reporter resets the bar to 0 of 200.
            setMax(200); // reset
        }
        setIndeterminate(false);
        startTime = SystemClock.uptimeMillis();
        this.fakeProgressEnabled = fakeProgressEnabled;
        this.fileTransfer = reporter;
        // With neither a reporter nor fake progress there is nothing to poll.
        if (reporter != null || fakeProgressEnabled) {
            startProgressUpdates();
        }
        return true;
    }


    private ProgressReporter getFileTransfer() {
        return fileTransfer;
    }

    /**
     * Creates a Thread that runs until the transfer has completed or the progress ProgressBar
     * can no longer be seen.
     *
     */
    private void startProgressUpdates() {
        // A running thread is reused; it reads the reporter and mode freshly on every poll.
        if (progressThread != null && progressThread.isAlive()) {
            return;
        }
        progressThread = new Thread() {
            @Override
            public void run() {
                try {
                    // The loop also stops once the bar is no longer shown. A later onBind starts a
                    // new thread.
                    while (!isTransferComplete() && isTransferBarVisible()) {
                        // Computed on the background thread. The view is updated only through
                        // post, on the UI thread.
                        final int displayProgress = getDisplayProgress();
                        if (isProgressChanged(displayProgress)) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    // Notify before setProgress so the listener receives the old
                                    // value from getProgress.
                                    notifyProgressChanged(displayProgress);
                                    setProgress(displayProgress);
                                }
                            });
                        }
                        Thread.sleep(POLLING_TIME);
                    }
                } catch (InterruptedException e) {
                    BoxLogUtils.e("BoxTransferProgressBar", "startProgressUpdates", e);
                }
            }
        };
        progressThread.start();
    }

    protected boolean isTransferBarVisible() {
        return isShown();
    }

    private boolean isProgressChanged(int displayProgress) {
        return getProgress() != displayProgress;
    }

    private void notifyProgressChanged(int newProgress) {
        if (progressListener != null) {
            progressListener.onProgressChanged(getProgress(), newProgress);
        }
    }

    public void setOnProgressChangedListener(OnProgressChangedListener progressListener) {
        this.progressListener = progressListener;
    }

    protected float getFakeProgressMaximum() {
        return FAKE_PROGRESS_MAXIMUM;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (progressThread != null) {
            // Interrupting the sleep ends the thread; the InterruptedException is only logged.
            progressThread.interrupt();
        }
        progressListener = null;
        super.onDetachedFromWindow();
    }

    private boolean isTransferComplete() {
        // Waits for the bar to reach max as well, so the last increments are still drawn after the
        // reporter completes.
        return getFileTransfer() != null && getFileTransfer().hasCompleted() && getProgress() == getMax();
    }
}
