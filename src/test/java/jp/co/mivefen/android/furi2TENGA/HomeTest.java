/*
 * Checks the launcher entry and the home screen's splash and buttons. It checks that the music
 * service loops, mutes a few seconds after its last unbind, unmutes on rebind and recovers from a
 * media error. It also checks that every screen binds to the service while resumed and that home
 * stops the service when destroyed. Every test except the template check calls Host.start first,
 * so that bindService gets the real BGMPlayer binder.
 */
package jp.co.mivefen.android.furi2TENGA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.content.ServiceConnection;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Resolves the launch intent through the package manager and opens home with it. After 2 s of
     * looper time, the splash logo is expected to be blank, the overlay transparent and BGMPlayer
     * started.
     */
    @Test
    public void launcherOpensHomeWhoseSplashClearsAndStartsMusic() {
        Host.start();
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(_furi2TENGAactivity.class.getName(), launch.getComponent().getClassName());

        Activity home = Robolectric.buildActivity(_furi2TENGAactivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        ImageView logo = home.findViewById(R.id.splash_logo);
        assertEquals(R.drawable.margin1x1, shadowOf(logo.getDrawable()).getCreatedFromResId());
        ColorDrawable overlay = (ColorDrawable) home.findViewById(R.id.splash).getBackground();
        assertEquals(Color.TRANSPARENT, overlay.getColor());
        assertEquals(BGMPlayer.class.getName(), shadowOf(home).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void homeButtonsLinkShareAndOpenTheirScreens() {
        Host.start();
        Activity home = Robolectric.buildActivity(_furi2TENGAactivity.class).setup().get();

        // Each icon is tapped on the live home screen. The link and share checks also go through
        // their dialogs and choosers.
        Screens.assertJumps(home, R.id.jumpIcon, R.string.jumpAlertUrl);
        Screens.assertShares(home, R.id.tfIcon, home.getString(R.string.tf_message_default));
        Screens.assertOpens(home, R.id.hatenaIcon, hatenaActivity.class);
        Screens.assertOpens(home, R.id.playgameBtn, gamelistActivity.class);
        Screens.assertOpens(home, R.id.informationBtn, informationActivity.class);
    }

    /**
     * Reads the service's player field mp directly. The error step below replaces that player, so
     * the field is read again afterwards.
     */
    @Test
    public void musicLoopsAndIsMutedOnlyWhileNoScreenIsBound() throws InterruptedException {
        ServiceController<BGMPlayer> music = Host.start();
        ShadowMediaPlayer player = shadowOf(music.get().mp);
        assertEquals(R.raw.tenga_top, player.getSourceResId());
        assertTrue(music.get().mp.isLooping());
        assertTrue(music.get().mp.isPlaying());
        assertEquals(0.5f, player.getLeftVolume(), 0f);
        assertEquals(0.5f, player.getRightVolume(), 0f);

        // Unbinding does not mute at once. The volume drops to 0 only after a real delay, shorter
        // than the 6.5 s this test sleeps.
        music.unbind();
        assertEquals(0.5f, player.getLeftVolume(), 0f);
        Thread.sleep(6500);
        assertEquals(0f, player.getLeftVolume(), 0f);
        assertEquals(0f, player.getRightVolume(), 0f);

        // Rebinding restores half volume straight away, without waiting.
        music.rebind();
        assertEquals(0.5f, player.getLeftVolume(), 0f);
        assertEquals(0.5f, player.getRightVolume(), 0f);
        music.unbind();
        music.rebind();
        // A quick unbind and rebind leaves exactly one mute thread alive.
        assertEquals(1, muteThreads().size());

        // After a media error, a start request builds a new player that plays.
        player.invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        // After the error, the start command is expected to build a new player, which the fresh
        // read of mp then sees playing.
        music.startCommand(0, 1);
        assertTrue(music.get().mp.isPlaying());

        music.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music.get().mp).getState());
        // Each thread gets up to 1 s to finish after destroy. After that, no mute thread may
        // remain.
        for (Thread thread : muteThreads()) {
            thread.join(1000);
        }
        assertTrue(muteThreads().isEmpty());
    }

    /**
     * Counts only threads whose class is declared inside BGMPlayer. A plain Thread running a
     * lambda has no enclosing class and is not counted.
     */
    private static List<Thread> muteThreads() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread.getClass().getEnclosingClass() == BGMPlayer.class).toList();
    }

    @Test
    public void everyScreenBindsWhileResumedAndHomeStopsTheMusicWhenDestroyed() {
        Host.start();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        List<Class<? extends Activity>> screens = List.of(_furi2TENGAactivity.class, gamelistActivity.class,
                hatenaActivity.class, informationActivity.class, howtoplay01Activity.class, howtoplay02Activity.class,
                howtoplay03Activity.class, howtoplay04Activity.class, howtoplay05Activity.class,
                pregame01Activity.class, pregame02Activity.class, pregame03Activity.class, pregame04Activity.class,
                pregame05Activity.class, game01Activity.class, game02Activity.class, game03Activity.class,
                game04Activity.class, game05Activity.class);
        for (Class<? extends Activity> screen : screens) {
            // The new screen's connection is the one added at index before. It must be bound after
            // setup and appear among the unbound connections only after pause.
            int before = app.getBoundServiceConnections().size();
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
            Host.idle();
            assertEquals(screen.getName(), before + 1, app.getBoundServiceConnections().size());
            ServiceConnection bound = app.getBoundServiceConnections().get(before);
            assertFalse(screen.getName(), app.getUnboundServiceConnections().contains(bound));
            controller.pause();
            assertTrue(screen.getName(), app.getUnboundServiceConnections().contains(bound));
        }
        // Only the home screen's destruction is checked for stopping BGMPlayer.
        Robolectric.buildActivity(_furi2TENGAactivity.class).setup().pause().stop().destroy();
        assertEquals(BGMPlayer.class.getName(), app.getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void templateShowsItsLayoutWithoutTitle() {
        Activity template = Robolectric.buildActivity(templateActivity.class).setup().get();
        assertTrue(template.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        ViewGroup content = template.findViewById(android.R.id.content);
        View expected = LayoutInflater.from(template).inflate(R.layout.template, null);
        assertEquals(expected.getClass(), content.getChildAt(0).getClass());
        assertEquals(((ColorDrawable) expected.getBackground()).getColor(),
                ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());
    }
}
