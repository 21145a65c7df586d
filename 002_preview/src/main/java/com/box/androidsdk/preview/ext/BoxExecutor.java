/*
 * Contract for running FutureTasks, leaving threading to each implementation.
 */
package com.box.androidsdk.preview.ext;

import java.util.concurrent.FutureTask;

/**
 * Executes FutureTasks.
 */
public interface BoxExecutor {

    public void execute(FutureTask futureTask);
}
