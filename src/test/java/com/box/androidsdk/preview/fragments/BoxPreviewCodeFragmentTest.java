package com.box.androidsdk.preview.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.box.androidsdk.content.models.BoxFolder;
import com.box.androidsdk.preview.BoxPreviewActivity;
import com.box.androidsdk.preview.BoxPreviewViewPager;
import com.box.androidsdk.preview.PreviewHarness;
import com.box.androidsdk.preview.PreviewTestCase;
import com.box.androidsdk.preview.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Source and text files opened from the account as a host app opens them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BoxPreviewCodeFragmentTest extends PreviewTestCase {


    private static TextView code(BoxPreviewFragment fragment) {
        return fragment.getView().findViewById(R.id.box_previewsdk_code_text);
    }

    /**
     * With folder 0 the pager lists the folder's files, so setCurrentItem can reach the others.
     */
    private BoxPreviewActivity openInFolder(String name) throws Exception {
        return PreviewHarness.start(PreviewHarness.createIntent(context, session, PreviewHarness.findFile(session, name),
                BoxFolder.createFromId("0")));
    }

    @Test
    public void sourceAndTextFilesShowTheirTextScrollable() throws Exception {
        StringBuilder source = new StringBuilder("class A {\n");
        // 200 lines make the text taller than the view, so it can scroll.
        for (int i = 0; i < 200; i++) {
            source.append("    int field").append(i).append(" = ").append(i).append(";\n");
        }
        writeText("a.java", source.append("}\n").toString());
        writeText("b.txt", "first line\nsecond line");

        BoxPreviewActivity activity = openInFolder("a.java");

        BoxPreviewFragment first = PreviewHarness.currentFragment(activity);
        assertSame(BoxPreviewCodeFragment.class, first.getClass());
        TextView text = code(first);
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals(source.toString(), text.getText().toString());
        // The TextView sits two levels below its ScrollView in the layout.
        ScrollView scroll = (ScrollView) text.getParent().getParent();
        // Direction 1 is down: the text continues below what is shown.
        assertTrue(scroll.canScrollVertically(1));

        BoxPreviewViewPager pager = activity.findViewById(R.id.box_view_pager);
        // Position 1 is b.txt, as the name assert below checks.
        pager.setCurrentItem(1);
        PreviewHarness.waitUntilLoaded(activity);
        BoxPreviewFragment second = PreviewHarness.currentFragment(activity);
        assertEquals("b.txt", second.getBoxFile().getName());
        assertEquals("first line\nsecond line", code(second).getText().toString());
    }

    @Test
    public void fileGoneBeforeItsDownloadShowsTheErrorMessage() throws Exception {
        writeText("a.java", "class A {}");
        writeText("b.txt", "b");
        writeText("c.txt", "c");
        BoxPreviewActivity activity = openInFolder("a.java");
        // The file is deleted after the pager has listed it, so c.txt keeps its page but its
        // download fails.
        assertTrue(new File(account, "c.txt").delete());

        BoxPreviewViewPager pager = activity.findViewById(R.id.box_view_pager);
        pager.setCurrentItem(2);
        PreviewHarness.waitUntilLoaded(activity);

        BoxPreviewFragment gone = PreviewHarness.currentFragment(activity);
        assertEquals("c.txt", gone.getBoxFile().getName());
        TextView message = gone.getView().findViewById(R.id.error_message);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("Preview unavailable", message.getText().toString());
        // The code view is hidden but keeps its place.
        assertEquals(View.INVISIBLE, code(gone).getVisibility());
    }
}
