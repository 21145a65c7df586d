package com.box.androidsdk.preview.ext;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;

import com.box.androidsdk.content.BoxFutureTask;
import com.box.androidsdk.content.models.BoxFile;
import com.box.androidsdk.content.models.BoxSession;
import com.box.androidsdk.content.requests.BoxResponse;
import com.box.androidsdk.content.utils.BoxLogUtils;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * An activity that runs requests on a thread pool and hands their responses to
 * {@link #handleBoxResponse(BoxResponse)} on the UI thread. The item and session come from the
 * intent extras "extraItem" and "extraSession". Responses wait in the response queue until the
 * activity is resumed, so none is lost while it is paused or being recreated.
 */
public abstract class BoxThreadPoolExecutorActivity extends AppCompatActivity {

    public static final String EXTRA_ITEM = "extraItem";
    public static final String EXTRA_SESSION = "extraSession";
    private static final String ACTION_RESPONSE = "com.box.androidsdk.preview.ext.BoxThreadPoolExecutorActivity.RESPONSE";

    /**
     * Tasks handed to a task messaging executor whose response is not yet in the queue.
     */
    private static final AtomicInteger runningTasks = new AtomicInteger();

    protected BoxFile mItem;
    protected BoxSession mSession;

    private final BroadcastReceiver responseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleResponses();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These are set before super.onCreate, which may restore fragments, so they can already
        // see the item and session.
        mItem = (BoxFile) getIntent().getSerializableExtra(EXTRA_ITEM);
        mSession = (BoxSession) getIntent().getSerializableExtra(EXTRA_SESSION);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered before the queue is drained. A response added in between is
        // then handled by the drain or by the broadcast.
        LocalBroadcastManager.getInstance(this).registerReceiver(responseReceiver, new IntentFilter(ACTION_RESPONSE));
        handleResponses();
    }

    @Override
    protected void onPause() {
        // No broadcasts arrive while paused; responses wait in the queue until onResume drains it.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(responseReceiver);
        super.onPause();
    }

    private void handleResponses() {
        Queue<BoxResponse> queue = getResponseQueue();
        BoxResponse response;
        while ((response = queue.poll()) != null) {
            handleBoxResponse(response);
        }
        // runningTasks is static, so the spinner counts tasks from every task messaging executor,
        // not only this activity's.
        if (runningTasks.get() > 0) {
            showSpinner();
        } else {
            dismissSpinner();
        }
    }

    protected abstract void handleBoxResponse(BoxResponse response);

    protected abstract ThreadPoolExecutor getApiExecutor(Application application);

    protected abstract Queue<BoxResponse> getResponseQueue();

    protected void showSpinner() {
    }

    protected void dismissSpinner() {
    }

    /**
     * Creates an executor that puts the response of every BoxFutureTask it runs into the queue and
     * tells the resumed activity, which handles it on the UI thread.
     */
    protected static ThreadPoolExecutor createTaskMessagingExecutor(final Application application, final Queue<BoxResponse> responseQueue) {
        // One thread runs tasks one at a time, in the order they were given. The unbounded queue
        // never fills.
        return new ThreadPoolExecutor(1, 1, 3600, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>()) {
            @Override
            public void execute(Runnable command) {
                // This is counted before queuing, so a handleResponses call while the task waits
                // or runs keeps the spinner shown.
                runningTasks.incrementAndGet();
                super.execute(command);
            }

            @Override
            protected void afterExecute(Runnable r, Throwable t) {
                super.afterExecute(r, t);
                // Other runnables give no response, but they still lower the count and send the
                // broadcast.
                if (r instanceof BoxFutureTask) {
                    try {
                        // get() does not wait here, because the task has finished. If it throws,
                        // the error is only logged and nothing is queued for this task.
                        responseQueue.add((BoxResponse) ((BoxFutureTask) r).get());
                    } catch (Exception e) {
                        BoxLogUtils.e("BoxThreadPoolExecutorActivity", "afterExecute", e);
                    }
                }
                // The count is lowered before the broadcast, so the receiver sees this task gone
                // and can dismiss the spinner.
                runningTasks.decrementAndGet();
                LocalBroadcastManager.getInstance(application).sendBroadcast(new Intent(ACTION_RESPONSE));
            }
        };
    }
}
