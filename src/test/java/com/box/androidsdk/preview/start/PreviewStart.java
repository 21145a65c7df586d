package com.box.androidsdk.preview.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The program's start: previews local files the way a host app does, under Robolectric.
 * Usage (see README): mvn -q test-compile exec:java -Dexec.args="FILE [FILE...]"
 */
public class PreviewStart {

    public static void main(String[] args) {
        if (args.length == 0) {
            System.err.println("Usage: PreviewStart FILE [FILE...]  (the first file is previewed; several files share a folder)");
            System.exit(2);
        }
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.setProperty(PreviewRun.FILES_PROPERTY, String.join(java.io.File.pathSeparator, args));
        Result result = JUnitCore.runClasses(PreviewRun.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
