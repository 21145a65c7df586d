package com.box.androidsdk.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.box.androidsdk.content.models.BoxFile;
import com.box.androidsdk.content.models.BoxFolder;
import com.box.androidsdk.preview.fragments.BoxPreviewFragment;
import com.box.androidsdk.preview.fragments.BoxPreviewVideoFragment;
import com.box.androidsdk.preview.services.MediaPlayerService;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.mpatric.mp3agic.ID3v24Tag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mp4parser.boxes.apple.AppleCoverBox;
import org.mp4parser.boxes.apple.AppleItemListBox;
import org.mp4parser.boxes.iso14496.part12.FileTypeBox;
import org.mp4parser.boxes.iso14496.part12.MetaBox;
import org.mp4parser.boxes.iso14496.part12.MovieBox;
import org.mp4parser.boxes.iso14496.part12.UserDataBox;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Video and audio files previewed as a host app opens them: the players decode nothing, so the
 * files are made of what the server and the players read (MP3 frames and ID3 tags, MP4 boxes).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaPreviewTest extends PreviewTestCase {

    private static byte[] png(int color) {
        // Solid 40×40 PNG. Being lossless, its centre pixel is exactly the colour.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** An ID3v2 tag with a PNG cover, then silent 128 kbit/s frames of 26 ms (100 last 2606 ms). */
    private void writeMp3(String name, String title, int coverColor, int frames) throws Exception {
        ID3v24Tag tag = new ID3v24Tag();
        tag.setTitle(title);
        tag.setArtist("Band");
        tag.setAlbumImage(png(coverColor), "image/png");
        try (FileOutputStream out = new FileOutputStream(new File(account, name))) {
            // The tag comes first, so its title, artist and cover are read before the frames.
            out.write(tag.toBytes());
            // Each frame is 417 bytes: three header bytes, then zeros.
            byte[] frame = new byte[417];
            frame[0] = (byte) 0xFF;
            frame[1] = (byte) 0xFB;
            frame[2] = (byte) 0x90;
            for (int i = 0; i < frames; i++) {
                out.write(frame);
            }
        }
    }

    /** A file type box and a movie box holding only a PNG cover item. */
    private void writeMp4(String name, int coverColor) throws Exception {
        // The cover is nested as the boxes are read: movie → user data → meta → item list → cover.
        // There are no media tracks.
        AppleCoverBox cover = new AppleCoverBox();
        cover.setPng(png(coverColor));
        AppleItemListBox items = new AppleItemListBox();
        items.addBox(cover);
        MetaBox meta = new MetaBox();
        meta.addBox(items);
        UserDataBox userData = new UserDataBox();
        userData.addBox(meta);
        MovieBox movie = new MovieBox();
        movie.addBox(userData);
        try (FileChannel out = new FileOutputStream(new File(account, name)).getChannel()) {
            // The file type box comes first, then the movie box.
            new FileTypeBox("isom", 0, Arrays.asList("isom", "mp42")).getBox(out);
            movie.getBox(out);
        }
    }

    private BoxPreviewActivity open(String name, boolean inFolder) throws Exception {
        BoxFile file = PreviewHarness.findFile(session, name);
        Context context = RuntimeEnvironment.getApplication();
        // Without a folder only this file is previewed. Folder "0" pages through the account's
        // files of the same kind.
        return PreviewHarness.start(PreviewHarness.createIntent(context, session, file, inFolder ? BoxFolder.createFromId("0") : null));
    }

    private static void idle(BoxPreviewActivity activity) {
        PreviewHarness.waitUntilLoaded(activity);
    }

    /** The colour at the centre of the image, by its strongest channel (a JPEG shifts them a little). */
    private static int centerColor(ImageView image) {
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        int strongest = Math.max(Color.red(pixel), Math.max(Color.green(pixel), Color.blue(pixel)));
        // A tie goes to red, then green.
        return strongest == Color.red(pixel) ? Color.RED : strongest == Color.green(pixel) ? Color.GREEN : Color.BLUE;
    }

    private static Notification notification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Only the first notification is checked. Null when there is none, which the sign-out test
        // relies on.
        return shadowOf(manager).getAllNotifications().isEmpty() ? null : shadowOf(manager).getAllNotifications().get(0);
    }

    private static String text(Notification notification, String extra) {
        // A missing extra reads as "null", so the equality fails instead of throwing.
        return String.valueOf(notification.extras.getCharSequence(extra));
    }

    @Test
    public void videoShowsItsCoverAndPlaysUntilPagedAwayOrCoveredByTheGrid() throws Exception {
        writeMp4("clip.mp4", Color.GREEN);
        // A second file gives the pager a page to move to.
        Files.write(new File(account, "photo.png").toPath(), png(Color.RED));
        BoxPreviewActivity activity = open("clip.mp4", true);

        BoxPreviewFragment video = PreviewHarness.currentFragment(activity);
        assertSame(BoxPreviewVideoFragment.class, video.getClass());
        ImageView thumbnail = video.getView().findViewById(R.id.box_previewsdk_video_image);
        // The green comes from the MP4's cover item.
        assertEquals(Color.GREEN, centerColor(thumbnail));
        View play = video.getView().findViewById(R.id.box_previewsdk_load_video_btn);
        assertEquals(View.VISIBLE, play.getVisibility());

        // Pressing play creates the player, which must reach READY and hide both the cover and the
        // button.
        play.performClick();
        idle(activity);
        Player player = ((PlayerView) video.getView().findViewById(R.id.player)).getPlayer();
        assertNotNull(player);
        assertEquals(Player.STATE_READY, player.getPlaybackState());
        assertTrue(player.getPlayWhenReady());
        assertEquals(View.GONE, thumbnail.getVisibility());
        assertEquals(View.GONE, play.getVisibility());

        BoxPreviewViewPager pager = activity.findViewById(R.id.box_view_pager);
        pager.setCurrentItem(1);
        idle(activity);
        // Paging away pauses the same player object rather than replacing it.
        assertFalse(player.getPlayWhenReady());

        pager.setCurrentItem(0);
        idle(activity);
        // Restarted by hand, so the grid check starts from a playing state.
        player.setPlayWhenReady(true);
        shadowOf(activity).clickMenuItem(R.id.box_previewsdk_menu_grid);
        idle(activity);
        assertFalse(player.getPlayWhenReady());
    }

    @Test
    public void audioShowsItsCoverAndPlaysPausesAndSeeksThroughTheServiceAndItsNotification() throws Exception {
        writeMp3("a.mp3", "First", Color.RED, 100);
        BoxPreviewActivity activity = open("a.mp3", false);
        // The service is read after open, once the audio preview has started it.
        MediaPlayerService service = PreviewHarness.service(MediaPlayerService.class);

        View audio = PreviewHarness.currentFragment(activity).getView();
        assertEquals(Color.RED, centerColor((ImageView) audio.findViewById(R.id.box_previewsdk_cover_art)));
        // The default art hides once the file's own cover is shown.
        assertEquals(View.GONE, audio.findViewById(R.id.box_previewsdk_default_cover_art).getVisibility());
        assertFalse(service.isPlaying());

        View controller = activity.findViewById(R.id.box_previewsdk_media_controller);
        controller.findViewById(R.id.box_previewsdk_play).performClick();
        idle(activity);
        assertTrue(service.isPlaying());
        Notification playing = notification();
        assertEquals("First", text(playing, Notification.EXTRA_TITLE));
        assertEquals("Band", text(playing, Notification.EXTRA_TEXT));

        // Action 1 toggles play and pause: here it pauses, and below it resumes.
        playing.actions[1].actionIntent.send();
        idle(activity);
        assertFalse(service.isPlaying());
        SeekBar seekBar = controller.findViewById(R.id.box_previewsdk_progress);
        // Progress 500 lands at half of 2606 ms, 1303 ms, so the bar has 1000 steps.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 500, true);
        assertEquals(1303, service.getCurrentPosition());
        // 1303 ms shows in whole seconds as 00:01.
        assertEquals("00:01", ((TextView) controller.findViewById(R.id.box_previewsdk_time_current)).getText().toString());

        // The notification is read again after the pause.
        notification().actions[1].actionIntent.send();
        idle(activity);
        assertTrue(service.isPlaying());
        // Playback may have moved on past 1303 ms, hence >=.
        assertTrue(service.getCurrentPosition() >= 1303);
    }

    @Test
    public void audioMovesThroughTheFolderByControllerAndNotificationAndListsItInThePlaylist() throws Exception {
        writeMp3("a.mp3", "First", Color.RED, 100);
        writeMp3("b.mp3", "Second", Color.BLUE, 200);
        // Not audio, so the pager holds only the 2 MP3s.
        Files.write(new File(account, "notes.txt").toPath(), "not audio".getBytes(StandardCharsets.UTF_8));
        BoxPreviewActivity activity = open("a.mp3", true);
        MediaPlayerService service = PreviewHarness.service(MediaPlayerService.class);
        BoxPreviewViewPager pager = activity.findViewById(R.id.box_view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        View controller = activity.findViewById(R.id.box_previewsdk_media_controller);
        // Previous is disabled on the first track.
        assertFalse(controller.findViewById(R.id.box_previewsdk_previous).isEnabled());

        controller.findViewById(R.id.box_previewsdk_next).performClick();
        idle(activity);
        assertEquals("b.mp3", PreviewHarness.currentFragment(activity).getBoxFile().getName());
        // 200 frames give 5212 ms, showing that the service now plays b.mp3.
        assertEquals(5212, service.getDuration());
        assertEquals("Second", text(notification(), Notification.EXTRA_TITLE));

        controller.findViewById(R.id.box_previewsdk_previous).performClick();
        idle(activity);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(2606, service.getDuration());

        // Notification action 2 moves to the next track, like the controller's next button.
        notification().actions[2].actionIntent.send();
        idle(activity);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(5212, service.getDuration());

        shadowOf(activity).clickMenuItem(R.id.box_previewsdk_menu_playlist);
        idle(activity);
        ListView tracks = activity.findViewById(android.R.id.list);
        assertEquals(2, tracks.getChildCount());
        assertEquals(View.INVISIBLE, tracks.getChildAt(0).findViewById(R.id.equalizer).getVisibility());
        // The equalizer marks only the current track, index 1.
        assertEquals(View.VISIBLE, tracks.getChildAt(1).findViewById(R.id.equalizer).getVisibility());
    }

    @Test
    public void signingOutStopsTheServiceAlsoAfterAnEarlierOneQuit() throws Exception {
        writeMp3("a.mp3", "First", Color.RED, 100);
        // A first preview is opened and closed, so the second one starts a fresh service after the
        // earlier one has quit.
        open("a.mp3", false);
        PreviewHarness.closeAll();
        BoxPreviewActivity activity = open("a.mp3", false);
        MediaPlayerService service = PreviewHarness.service(MediaPlayerService.class);
        activity.findViewById(R.id.box_previewsdk_play).performClick();
        idle(activity);
        assertTrue(MediaPlayerService.isServiceRunning());

        session.logout();
        idle(activity);
        assertFalse(MediaPlayerService.isServiceRunning());
        // Sign-out must stop the service itself and remove its notification.
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(null, notification());
    }

    @Test
    public void videoWithoutItsVideoRepresentationShowsUnavailableWhenPlayed() throws Exception {
        // The file body is text, so no video representation can play.
        Files.write(new File(account, "clip.mov").toPath(), "no such representation".getBytes(StandardCharsets.UTF_8));
        BoxPreviewActivity activity = open("clip.mov", false);

        PreviewHarness.currentFragment(activity).getView().findViewById(R.id.box_previewsdk_load_video_btn).performClick();
        idle(activity);
        // The failure appears only once play is pressed.
        assertEquals("BoxPreviewVideoFragment: file \"clip.mov\", message \"Preview unavailable\"", PreviewHarness.describe(activity));
    }

    @Test
    public void audioWhoseStreamFailsShowsThePlayersErrorMessage() throws Exception {
        Files.write(new File(account, "broken.mp3").toPath(), "not a song".getBytes(StandardCharsets.UTF_8));
        BoxPreviewActivity activity = open("broken.mp3", false);

        // The audio stream fails on opening, without any press, and the notification carries the
        // player's message.
        assertEquals("BoxPreviewAudioFragment: file \"broken.mp3\", message \"Preview unavailable\"", PreviewHarness.describe(activity));
        assertEquals("Unable to play this file", text(notification(), Notification.EXTRA_TEXT));
    }

    @Test
    public void playlistClosedByBackOpensAgainFromTheMenu() throws Exception {
        writeMp3("a.mp3", "First", Color.RED, 100);
        writeMp3("b.mp3", "Second", Color.BLUE, 200);
        BoxPreviewActivity activity = open("a.mp3", true);

        shadowOf(activity).clickMenuItem(R.id.box_previewsdk_menu_playlist);
        idle(activity);
        activity.onBackPressed();
        idle(activity);
        // Back removes the playlist list from the activity.
        assertEquals(null, activity.findViewById(android.R.id.list));

        shadowOf(activity).clickMenuItem(R.id.box_previewsdk_menu_playlist);
        idle(activity);
        // Reopened from the menu, the playlist lists both tracks again.
        assertEquals(2, ((ListView) activity.findViewById(android.R.id.list)).getChildCount());
    }
}
