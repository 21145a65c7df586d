package com.box.androidsdk.preview;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.box.androidsdk.content.BoxApiFolder;
import com.box.androidsdk.content.models.BoxFile;
import com.box.androidsdk.content.models.BoxFolder;
import com.box.androidsdk.content.models.BoxItem;
import com.box.androidsdk.content.models.BoxSession;
import com.box.androidsdk.preview.adapters.PreviewFragmentStatePagerAdapter;
import com.box.androidsdk.preview.fragments.BoxPreviewFragment;
import com.box.androidsdk.preview.services.MediaPlayerService;
import com.box.androidsdk.preview.viewmodel.BoxFolderRepo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Starts the preview activity the way a host app does, on files of the local account folder, and
 * reads what it shows. Used by the tests and by the program's start.
 */
public class PreviewHarness {

    /**
     * Upper bound for one waitUntilLoaded() call.
     */
    private static final long LOAD_TIMEOUT_MS = 20000;
    /**
     * Held so recreate() can find an activity's controller and closeAll() can end them all. Both
     * lists are static and last until closeAll().
     */
    private static final List<ActivityController<BoxPreviewActivity>> started = new ArrayList<>();
    private static final List<ServiceController<? extends Service>> services = new ArrayList<>();

    /**
     * Makes the folder the signed-in user's account (the content library's setting) and copies the
     * files into it.
     */
    public static File useAccount(File folder, File... files) throws IOException {
        folder.mkdirs();
        // REPLACE_EXISTING lets repeated calls with the same files overwrite the earlier copies.
        System.setProperty("box.account.folder", folder.getAbsolutePath());
        for (File file : files) {
            Files.copy(file.toPath(), new File(folder, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return folder;
    }

    /**
     * @return the account's file of that name, with the fields the preview asks a folder for
     */
    public static BoxFile findFile(BoxSession session, String name) throws Exception {
        // "0" is the account's root folder. Names are compared exactly, and the first file that
        // matches is returned.
        for (BoxItem item : new BoxApiFolder(session).getItemsRequest("0").setFields(BoxFolderRepo.ALL_FIELDS).send()) {
            if (item instanceof BoxFile && name.equals(item.getName())) {
                return (BoxFile) item;
            }
        }
        throw new IllegalArgumentException("No file named " + name + " in the account");
    }

    /**
     * Builds the intent as a host app does: with the account's root folder when it is given.
     */
    public static Intent createIntent(Context context, BoxSession session, BoxFile file, BoxFolder folder) {
        BoxPreviewActivity.IntentBuilder builder = BoxPreviewActivity.createIntentBuilder(context, session, file);
        // A null folder builds the intent without a folder.
        if (folder != null) {
            builder.setBoxFolder(folder);
        }
        return builder.createIntent();
    }

    public static BoxPreviewActivity start(Intent intent) throws Exception {
        // The codecs are warmed before any background decode can start, and the services are
        // registered before setup() so the activity's binds find them. setup() runs create, start
        // and resume.
        warmUpImageCodecs();
        provideServices();
        ActivityController<BoxPreviewActivity> controller = Robolectric.buildActivity(BoxPreviewActivity.class, intent).setup();
        started.add(controller);
        waitUntilLoaded(controller.get());
        return controller.get();
    }

    /**
     * Plays the system's part for the services the manifest declares: each is created once and
     * handed to the binds that name it.
     */
    private static void provideServices() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // Services are made only once until closeAll() clears the list, so later starts reuse the
        // same instances.
        if (!services.isEmpty()) {
            return;
        }
        PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), PackageManager.GET_SERVICES);
        for (ServiceInfo serviceInfo : info.services) {
            ComponentName name = new ComponentName(application, serviceInfo.name);
            ServiceController<? extends Service> controller = Robolectric.buildService(Class.forName(serviceInfo.name).asSubclass(Service.class)).create();
            // The service is only created, never started. Its binder is registered so any
            // bindService() call naming it gets that binder.
            shadowOf(application).setComponentNameAndServiceForBindService(name, controller.get().onBind(new Intent().setComponent(name)));
            services.add(controller);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends Service> T service(Class<T> type) {
        // Returns the first service of that type, or null when none was provided.
        for (ServiceController<? extends Service> controller : services) {
            if (type.isInstance(controller.get())) {
                return (T) controller.get();
            }
        }
        return null;
    }

    /**
     * Makes the activity again, as a rotation does, and waits until the new one has loaded.
     */
    public static BoxPreviewActivity recreate(BoxPreviewActivity activity) {
        for (ActivityController<BoxPreviewActivity> controller : started) {
            // Matched by identity. The controller survives recreate(), and its get() then returns
            // the new activity.
            if (controller.get() == activity) {
                controller.recreate();
                waitUntilLoaded(controller.get());
                return controller.get();
            }
        }
        throw new IllegalArgumentException("Not started here: " + activity);
    }

    /**
     * Decodes a PNG and a JPEG file once on this thread. Robolectric's native graphics set their
     * codecs up on first use, and two background threads doing that at the same time can hang.
     */
    private static void warmUpImageCodecs() throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        for (Bitmap.CompressFormat format : new Bitmap.CompressFormat[]{Bitmap.CompressFormat.PNG, Bitmap.CompressFormat.JPEG}) {
            File file = File.createTempFile("warm-up", "." + format.name().toLowerCase());
            try (OutputStream out = new FileOutputStream(file)) {
                // Quality 100 is ignored for PNG. The 2x2 bitmap exists only so each codec runs
                // once.
                bitmap.compress(format, 100, out);
            }
            BitmapFactory.decodeFile(file.getPath());
            file.delete();
        }
    }

    /**
     * Closes the activities started, as a user leaving them does (their fragments clear their
     * tasks from the shared preview executor), then quits the media player and ends the services.
     */
    public static void closeAll() {
        // Activities are closed first, so their fragments let go of the services before those are
        // destroyed.
        for (ActivityController<BoxPreviewActivity> controller : started) {
            controller.pause().stop().destroy();
        }
        started.clear();
        for (ServiceController<? extends Service> controller : services) {
            // Quit before destroy, so its player stops first.
            if (controller.get() instanceof MediaPlayerService) {
                ((MediaPlayerService) controller.get()).quit();
            }
            controller.destroy();
        }
        services.clear();
        // Runs the messages posted during teardown, so none leak into the next test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the UI thread until the preview has settled: no task, background work or message left.
     */
    public static void waitUntilLoaded(BoxPreviewActivity activity) {
        long end = System.currentTimeMillis() + LOAD_TIMEOUT_MS;
        // Needs 5 quiet checks in a row, each after idling the looper and sleeping 20 ms, so at
        // least about 100 ms of calm. Any busy check resets the count to 0.
        int quiet = 0;
        // On timeout this returns without failing, and callers' asserts report what was left.
        while (quiet < 5 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = isBusy(activity) ? 0 : quiet + 1;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set and stops waiting.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private static boolean isBusy(BoxPreviewActivity activity) {
        ThreadPoolExecutor asyncTasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        if (asyncTasks.getActiveCount() > 0 || !asyncTasks.getQueue().isEmpty()
                || !shadowOf(Looper.getMainLooper()).isIdle()) {
            return true;
        }
        // A finishing activity counts as settled once background work is done, so a preview that
        // closes itself does not wait out the full 20 s.
        if (activity.isFinishing()) {
            return false;
        }
        View spinner = activity.findViewById(R.id.box_previewsdk_activity_progress_bar);
        if (spinner != null && spinner.getVisibility() == View.VISIBLE) {
            return true;
        }
        BoxPreviewViewPager pager = activity.findViewById(R.id.box_view_pager);
        // No pager or adapter yet means the preview is still being built.
        if (pager == null || pager.getAdapter() == null) {
            return true;
        }
        for (int position = 0; position < pager.getAdapter().getCount(); position++) {
            // Every pager position is checked, not only the current one, because neighbouring
            // pages load too.
            for (FutureTask task : pager.getTasks(position)) {
                if (!task.isDone()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Presses the toolbar's menu item of that id name (e.g. "box_previewsdk_menu_grid") and waits
     * until the preview has settled.
     *
     * @return whether the activity handled the item
     */
    public static boolean pressMenuItem(BoxPreviewActivity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        // getIdentifier() returns 0 when no resource has that name.
        if (id == 0) {
            throw new IllegalArgumentException("No menu item " + idName);
        }
        boolean handled = shadowOf(activity).clickMenuItem(id);
        waitUntilLoaded(activity);
        return handled;
    }

    public static BoxPreviewFragment currentFragment(BoxPreviewActivity activity) {
        BoxPreviewViewPager pager = activity.findViewById(R.id.box_view_pager);
        // Can return null, which describe() handles.
        return ((PreviewFragmentStatePagerAdapter) pager.getAdapter()).getFragmentAt(pager.getCurrentItem());
    }

    /**
     * @return which fragment shows the current file, and its name, message and image size
     */
    public static String describe(BoxPreviewActivity activity) {
        if (activity.isFinishing()) {
            // The latest toast usually carries the reason the activity closed.
            return "activity finished: " + ShadowToast.getTextOfLatestToast();
        }
        RecyclerView grid = activity.findViewById(R.id.image_gridview);
        if (grid != null && grid.isShown()) {
            return describeGrid(grid);
        }
        BoxPreviewFragment fragment = currentFragment(activity);
        if (fragment == null || fragment.getView() == null) {
            return "no preview shown";
        }
        View view = fragment.getView();
        StringBuilder text = new StringBuilder(fragment.getClass().getSimpleName());
        text.append(": file \"").append(fragment.getBoxFile().getName()).append('"');
        TextView message = view.findViewById(R.id.error_message);
        if (message != null && message.getVisibility() == View.VISIBLE) {
            text.append(", message \"").append(message.getText()).append('"');
        }
        ImageView image = view.findViewById(R.id.preview_image);
        Drawable picture = image == null ? null : image.getDrawable();
        if (picture != null && image.getVisibility() == View.VISIBLE) {
            text.append(", image ").append(picture.getIntrinsicWidth()).append('x').append(picture.getIntrinsicHeight());
        }
        TextView code = view.findViewById(R.id.box_previewsdk_code_text);
        if (code != null && code.getVisibility() == View.VISIBLE) {
            // split() drops trailing empty strings, so trailing blank lines are not counted, and
            // empty text counts as 1 line.
            text.append(", text of ").append(code.getText().toString().split("\n").length).append(" lines");
        }
        WebView web = view.findViewById(R.id.preview_gif);
        String source = web == null || web.getVisibility() != View.VISIBLE ? null : webImageSource(web);
        if (source != null) {
            // A data: URI is reported only as "thumbnail" instead of its encoded content.
            text.append(", web image ").append(source.startsWith("data:") ? "thumbnail" : source);
        } else if (web != null && web.getVisibility() == View.VISIBLE && shadowOf(web).getLastLoadedUrl() != null) {
            text.append(", page ").append(shadowOf(web).getLastLoadedUrl());
        }
        return text.toString();
    }

    /**
     * @return the src of the image in the page the WebView was last given, or null
     */
    public static String webImageSource(WebView web) {
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(web).getLastLoadDataWithBaseURL();
        int start = page == null ? -1 : page.data.indexOf("src=\"");
        // 5 is the length of src=". For example, <img src="a.gif"> gives a.gif.
        return start < 0 ? null : page.data.substring(start + 5, page.data.indexOf('"', start + 5));
    }

    private static String describeGrid(RecyclerView grid) {
        StringBuilder names = new StringBuilder();
        int thumbnails = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Only attached children are listed, so the names can be fewer than the adapter's item
            // count.
            ImageView cell = (ImageView) grid.getChildAt(i);
            names.append(i == 0 ? "" : ", ").append(cell.getContentDescription());
            thumbnails += cell.getDrawable() == null ? 0 : 1;
        }
        return "BoxPreviewGridFragment: " + grid.getAdapter().getItemCount() + " files (" + names + "), "
                + thumbnails + " with a thumbnail";
    }

    /**
     * Draws the activity's window into a PNG file.
     */
    public static void writePng(BoxPreviewActivity activity, File target) throws IOException {
        View window = activity.getWindow().getDecorView();
        // createBitmap() rejects a zero size, so the window must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // getAbsoluteFile() gives a relative target a parent that can be created.
        target.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
