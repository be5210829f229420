/*
 * Plays each of the five games from its pre-game screen, through the countdown, the opening
 * swings, the bonus, the end phase and the finish screen, then restarts it once. Time moves only
 * through the moveClock and tick pair: the main looper's clock is advanced first, then a short
 * real sleep lets the game's Timer thread notice it. Sensor events go straight to the registered
 * listeners through the shadow SensorManager. The score view is checked after each accelerometer
 * step, so the expected totals build on one another across the whole test. The lifecycle test
 * reads the game's music player by reflection.
 */
package jp.co.mivefen.android.furi2TENGA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * Each game played from its pre-game screen with taps, its own Timer's ticks and sensor events. The
 * game clock reads System.nanoTime, which follows Robolectric's clock once the app's package is
 * instrumented; frames take no time, so only the test moves that clock on.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(instrumentedPackages = "jp.co.mivefen.android.furi2TENGA")
public class GameTest {
    /** A sensor event and, for the accelerometer, the score shown after it. */
    record Step(int sensor, float a, float b, float c, String score) {
    }

    /**
     * Builds an accelerometer step from x, y and z, with the three-digit score text expected right
     * after it, such as "005".
     */
    static Step acc(float x, float y, float z, String score) {
        return new Step(Sensor.TYPE_ACCELEROMETER, x, y, z, score);
    }

    /**
     * Builds an orientation step that carries the angle as its third value. Its score is null, so
     * send checks nothing after it.
     */
    static Step roll(float degrees) {
        return new Step(Sensor.TYPE_ORIENTATION, 0, 0, degrees, null);
    }

    /**
     * Each row holds the game number, the pre-game screen, the banner expected in statusImg2 once
     * under 20 s, the banner expected at 4 s left, the number of end-phase swings, the expected
     * rank drawable and the opening steps. Only game 4 sends 60 end swings and expects god_2x.
     */
    @Parameters(name = "game {0}")
    public static List<Object[]> games() {
        return List.of(
                new Object[] {1, pregame01Activity.class, R.drawable.ff_2x, R.drawable.endff_2x, 2, R.drawable.finish_2x,
                        List.of(acc(0, 20, 0, "005"), acc(20, 0, 20, "005"))},
                new Object[] {2, pregame02Activity.class, R.drawable.dash_2x, R.drawable.endd_2x, 2, R.drawable.finish_2x,
                        List.of(acc(20, 0, 0, "005"), acc(0, 20, 20, "005"))},
                new Object[] {3, pregame03Activity.class, R.drawable.dash_2x, R.drawable.endd_2x, 2, R.drawable.finish_2x,
                        List.of(acc(0, 0, 20, "005"), acc(20, 20, 0, "005"))},
                new Object[] {4, pregame04Activity.class, R.drawable.dash_2x, R.drawable.endd_2x, 60, R.drawable.god_2x,
                        List.of(roll(60), acc(0, 0, 0, "000"), roll(0), acc(0, 0, 0, "020"), acc(0, 20, 0, "020"))},
                new Object[] {5, pregame05Activity.class, R.drawable.ff_2x, R.drawable.endff_2x, 2, R.drawable.finish_2x,
                        List.of(acc(0, 20, 0, "005"), acc(0, 0, 20, "005"), acc(20, 0, 0, "010"), acc(0, 0, -20, "015"),
                                acc(-20, 0, 0, "015"))});
    }

    /**
     * Builds the expected class name "game0N" and the share-text resource names, so the format
     * holds for 1 to 9.
     */
    private final int number;
    private final Class<? extends Activity> preGame;
    private final int bonusBanner;
    private final int endBanner;
    /**
     * The number of alternating up and down swings sent after the end banner appears. Swing n adds
     * 10 + 2n to the score.
     */
    private final int endSwings;
    private final int rank;
    /**
     * The last entry's score is parsed as the running total, so it must be an accelerometer step
     * with a score. A roll step there would hand null to parseInt.
     */
    private final List<Step> swings;
    /**
     * Counts bound service connections, so the test can check the binding the finish screen makes.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    private ActivityController<? extends Activity> controller;
    private Activity game;
    private SensorManager sensors;

    /**
     * The parameters arrive in the order of each games() row.
     */
    public GameTest(int number, Class<? extends Activity> preGame, int bonusBanner, int endBanner, int endSwings,
            int rank, List<Step> swings) {
        this.number = number;
        this.preGame = preGame;
        this.bonusBanner = bonusBanner;
        this.endBanner = endBanner;
        this.endSwings = endSwings;
        this.rank = rank;
        this.swings = swings;
    }

    @Before
    public void openGame() {
        ShadowChoreographer.setFrameDelay(Duration.ZERO);
        // Must run before any activity is built, so that bindService finds the BGMPlayer binder
        // and send can find a default sensor of each type.
        Host.start();
        sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        // Sets up the pre-game screen, taps its play button and sets up the game with the intent
        // that the tap started. The controller is kept for the lifecycle test.
        controller = Screens.reachController(Robolectric.buildActivity(preGame).setup().get(), R.id.playgameBtn);
        game = controller.get();
        // Guards against a row whose pre-game screen leads to another game.
        assertEquals("game0" + number + "Activity", game.getClass().getSimpleName());
    }

    @Test
    public void gameCountsDownScoresRanksSharesAndRestarts() throws InterruptedException {
        // With BtnList gone and sbackBtn present, the tap has swapped the start controls for the
        // in-play layout.
        Screens.tap(game, R.id.playBtn);
        assertNull(game.findViewById(R.id.BtnList));
        assertNotNull(game.findViewById(R.id.sbackBtn));
        // The finish screen is expected to add exactly one connection to this count.
        int boundInPlay = app.getBoundServiceConnections().size();
        // Records each distinct statusImg drawable, starting with the current one, and appends
        // only on a change. The list therefore reads count_3, count_2, count_1, count_go only if
        // the first image is count_3 and each one appears once, in that order.
        List<Integer> shown = new ArrayList<>(List.of(image(R.id.statusImg)));
        waitFor(() -> {
            if (image(R.id.statusImg) != shown.get(shown.size() - 1)) {
                shown.add(image(R.id.statusImg));
            }
            return image(R.id.statusImg) == R.drawable.count_go;
        }, 20000);
        assertEquals(List.of(R.drawable.count_3, R.drawable.count_2, R.drawable.count_1, R.drawable.count_go), shown);
        // The blank margin1x1 image marks the start of play. The time still reads 30.00 because
        // the test has not moved the clock yet.
        waitFor(() -> image(R.id.statusImg) == R.drawable.margin1x1, 10000);
        assertEquals("TIME:30.00", text(R.id.timeView));

        for (Step step : swings) {
            send(step);
        }
        // For game 5, the last opening step shows "015", so the running score starts at 15.
        int score = Integer.parseInt(swings.get(swings.size() - 1).score());

        // Moves 30.00 down to 19.00 in two steps, which puts play inside the window where the
        // bonus can be drawn.
        toUnderTwenty();
        assertEquals("TIME:19.00", text(R.id.timeView));
        // The bonus is drawn at random, so this polls for up to 30 s of real time until its banner
        // shows.
        waitFor(() -> image(R.id.statusImg2) == bonusBanner, 30000);
        // During the bonus one swing is expected to add 12. For game 1, 5 becomes 17, shown as
        // "017".
        score += 12;
        send(acc(0, -20, 0, String.format("%03d", score)));

        // 19.00 − 13.75 − 0.50 leaves 4.75 s. Only the whole seconds are checked, because the
        // hundredths depend on when the real Timer ticks.
        moveClock(13750);
        moveClock(500);
        assertTrue(text(R.id.timeView).startsWith("TIME:04."));
        assertEquals(endBanner, image(R.id.statusImg2));
        assertShownWhole(R.id.sbackBtn);
        // For game 1, the score of 17 goes to 29 after swing 1 (+12) and to 43 after swing 2
        // (+14). Odd swings push y to +20 and even swings to −20.
        for (int swing = 1; swing <= endSwings; swing++) {
            score += 10 + 2 * swing;
            send(acc(0, swing % 2 == 1 ? 20 : -20, 0, String.format("%03d", score)));
        }

        timeOut();
        // Once the finish layout has replaced the play controls, the in-play back button no longer
        // exists.
        assertNull(game.findViewById(R.id.sbackBtn));
        assertEquals(rank, image(R.id.finishstatusView));
        assertShownWhole(R.id.finishrtBtn, R.id.finishgamestartBtn, R.id.finishbackBtn);
        assertEquals(boundInPlay + 1, app.getBoundServiceConnections().size());
        // Builds the share-text resource names from the game number and looks them up by name, so
        // each game needs a matching pair of strings.
        String s = game.getString(game.getResources().getIdentifier("tf_message_finish_s0" + number, "string",
                game.getPackageName()));
        String e = game.getString(game.getResources().getIdentifier("tf_message_finish_e0" + number, "string",
                game.getPackageName()));
        String shared = s + score + " " + e;
        // Holds when the s text ends with a space, so the score stands as its own word in the
        // shared text.
        assertTrue(shared, shared.contains(" " + score + " "));
        Screens.assertShares(game, R.id.finishrtBtn, shared);

        // Restarting removes the finish layout and resets both the time and the score without
        // leaving the screen.
        Screens.tap(game, R.id.finishgamestartBtn);
        assertNull(game.findViewById(R.id.finishlayout));
        assertNotNull(game.findViewById(R.id.sbackBtn));
        assertEquals("TIME:30.00", text(R.id.timeView));
        assertEquals("SCORE:000", text(R.id.scoreView));
        waitFor(() -> image(R.id.statusImg) == R.drawable.count_go, 20000);
        waitFor(() -> image(R.id.statusImg) == R.drawable.margin1x1, 10000);
        toUnderTwenty();
        waitFor(() -> image(R.id.statusImg2) == bonusBanner, 30000);
        // Half the first game's swing scores again: the restart put the swing thresholds back.
        send(acc(0, 10, 0, "012"));
        // With a score of 12 every game ranks finish_2x, including game 4, which reached god_2x on
        // its first run.
        timeOut();
        assertEquals(R.drawable.finish_2x, image(R.id.finishstatusView));
        leavesAndStopsTheTimer(R.id.finishbackBtn);
    }

    @Test
    public void leavingHaltsTheGameAndItsMusicComingBackGoesOnAndClosingReleasesIt() throws Exception {
        Screens.tap(game, R.id.playBtn);
        // Away and back during the countdown, then during play: the game and its music go on.
        controller.pause().stop().restart().resume();
        waitFor(() -> image(R.id.statusImg) == R.drawable.count_go, 20000);
        waitFor(() -> image(R.id.statusImg) == R.drawable.margin1x1, 10000);
        // Reads the private gamebgm field. Renaming that field breaks this test.
        Field field = game.getClass().getDeclaredField("gamebgm");
        field.setAccessible(true);
        MediaPlayer music = (MediaPlayer) field.get(game);
        assertTrue(music.isPlaying());

        // Stopping the screen pauses the music, and restarting it makes the music play and loop
        // again.
        controller.pause().stop();
        assertFalse(music.isPlaying());
        controller.restart().resume();
        assertTrue(music.isPlaying());
        assertTrue(music.isLooping());

        // Destroying the screen has to release the player, which puts the shadow player in its END
        // state.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
    }

    @Test
    public void inPlayBackLeavesTheGame() throws InterruptedException {
        Screens.tap(game, R.id.playBtn);
        leavesAndStopsTheTimer(R.id.sbackBtn);
    }

    /**
     * Taps a leaving button and checks that the screen finishes. It then lets a Timer tick pass
     * and waits 100 ms more. If the main looper is still idle after that, the Timer has posted
     * nothing, which means it has stopped.
     */
    private void leavesAndStopsTheTimer(int button) throws InterruptedException {
        Screens.tap(game, button);
        assertTrue(game.isFinishing());
        tick();
        TimeUnit.MILLISECONDS.sleep(100);
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }

    /**
     * To 19 s left in two moves: the random bonus is drawn only under 20 s, and a tick that takes off
     * more than the bonus's 2 s would spend a bonus drawn on it at once.
     */
    private void toUnderTwenty() throws InterruptedException {
        // Traces 30.00 to 20.50 and then to 19.00. The second step takes off 1.5 s, which is under
        // the bonus's 2 s.
        moveClock(9500);
        moveClock(1500);
    }

    /** Time is out at the next tick; the game ends at the next accelerometer event. */
    private void timeOut() throws InterruptedException {
        // Moving 31 s is more than any time left, and the display is expected to stop at 00.00
        // rather than go below it.
        moveClock(31000);
        assertEquals("TIME:00.00", text(R.id.timeView));
        // A zero-acceleration event with no expected score, sent only to trigger the end of the
        // game.
        send(acc(0, 0, 0, null));
        waitFor(() -> game.findViewById(R.id.finishlayout) != null, 10000);
    }

    /**
     * Dispatches to the listeners synchronously and checks the score without idling the looper.
     * The score view must therefore be updated inside the listener call. The timestamp is taken
     * from System.nanoTime, so it follows the moved clock.
     */
    private void send(Step step) {
        ShadowSensorManager sensorManager = shadowOf(sensors);
        sensorManager.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(step.sensor()))
                .setValues(new float[] {step.a(), step.b(), step.c()})
                .setTimestamp(System.nanoTime())
                .build());
        if (step.score() != null) {
            assertEquals("SCORE:" + step.score(), text(R.id.scoreView));
        }
    }

    /**
     * idleFor advances the looper clock and runs every task that becomes due. The following tick
     * then lets the Timer see the new time.
     */
    private void moveClock(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        tick();
    }

    /** Lets the game's Timer tick at least once and runs what it posted. */
    private static void tick() throws InterruptedException {
        // The Timer runs on real time, so this sleep is real and does not use the looper clock.
        TimeUnit.MILLISECONDS.sleep(60);
        Host.idle();
    }

    /**
     * Polls every 10 ms of real time and idles the main looper before each check. After about
     * millis ms in total, it fails.
     */
    private static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 10) {
            TimeUnit.MILLISECONDS.sleep(10);
            Host.idle();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        fail("not seen within " + millis + " ms");
    }

    /** Each control lies whole inside the window, where the player can tap it. */
    private void assertShownWhole(int... ids) {
        // Runs pending layout passes first, so the measured sizes are current.
        Host.idle();
        for (int id : ids) {
            View view = game.findViewById(id);
            Rect shown = new Rect();
            String name = game.getResources().getResourceEntryName(id);
            // getGlobalVisibleRect returns false when no part of the view lies inside the window.
            // A visible size equal to the view's own size means the view is not clipped.
            assertTrue(name + " is off the window", view.getGlobalVisibleRect(shown));
            assertEquals(name + " shown", view.getWidth() + "x" + view.getHeight(), shown.width() + "x" + shown.height());
        }
    }

    /**
     * Gives the resource id the drawable was created from, so it can be compared directly with
     * R.drawable values.
     */
    private int image(int id) {
        return shadowOf(((ImageView) game.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private String text(int id) {
        // Trimmed, so any padding around the text does not affect comparisons such as
        // "TIME:30.00".
        return ((TextView) game.findViewById(id)).getText().toString().trim();
    }
}
