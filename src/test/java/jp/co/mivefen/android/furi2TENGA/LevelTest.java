/*
 * Opens the game list and, for each of the five games, its pre-game screen through the list's
 * button. It checks that the play button starts the game only once until the screen resumes again.
 * It checks that both the how-to button and the help icon open the game's how-to page, and that
 * the link, share and back controls work. The how-to page itself links to the first level's URL
 * for every game.
 */
package jp.co.mivefen.android.furi2TENGA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Each game's pre-game screen and its how-to-play page, reached from the game list. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class LevelTest {
    /**
     * Each row holds the game number, the list button, the game screen, the how-to page and the
     * URL the pre-game link opens.
     */
    @Parameters(name = "game {0}")
    public static List<Object[]> games() {
        return List.of(
                new Object[] {1, R.id.game01Btn, game01Activity.class, howtoplay01Activity.class, R.string.jumpAlertUrl_lv1},
                new Object[] {2, R.id.game02Btn, game02Activity.class, howtoplay02Activity.class, R.string.jumpAlertUrl_lv2},
                new Object[] {3, R.id.game03Btn, game03Activity.class, howtoplay03Activity.class, R.string.jumpAlertUrl_lv3},
                new Object[] {4, R.id.game04Btn, game04Activity.class, howtoplay04Activity.class, R.string.jumpAlertUrl_lv4},
                new Object[] {5, R.id.game05Btn, game05Activity.class, howtoplay05Activity.class, R.string.jumpAlertUrl_lv5});
    }

    private final int gameButton;
    private final Class<? extends Activity> game;
    private final Class<? extends Activity> howToPlay;
    private final int url;
    private Activity list;

    public LevelTest(int number, int gameButton, Class<? extends Activity> game, Class<? extends Activity> howToPlay,
            int url) {
        this.gameButton = gameButton;
        this.game = game;
        this.howToPlay = howToPlay;
        this.url = url;
    }

    @Before
    public void openGameList() {
        // Host.start must run before the list is built, so that its bindService succeeds.
        Host.start();
        list = Robolectric.buildActivity(gamelistActivity.class).setup().get();
    }

    @Test
    public void preGameStartsItsGameOncePerResumeAndLinksToItsPages() {
        // The controller is kept so the test can pause and resume the pre-game screen.
        ActivityController<? extends Activity> controller = Screens.reachController(list, gameButton);
        Activity preGame = controller.get();
        Screens.assertOpens(preGame, R.id.playgameBtn, game);
        // A second tap starts nothing while the screen stays resumed.
        assertNull(Screens.tap(preGame, R.id.playgameBtn));
        // After a pause and resume, the play button starts the game again.
        controller.pause().resume();
        Screens.assertOpens(preGame, R.id.playgameBtn, game);

        Screens.assertOpens(preGame, R.id.howtoplayBtn, howToPlay);
        // The help icon opens the same how-to page as the how-to button.
        Screens.assertOpens(preGame, R.id.hatenaIcon, howToPlay);
        Screens.assertJumps(preGame, R.id.jumpIcon, url);
        Screens.assertShares(preGame, R.id.tfIcon, preGame.getString(R.string.tf_message_default));
        Screens.assertGoesBack(preGame);
    }

    @Test
    public void howToPlayLinksToTheFirstLevelsPageSharesAndGoesBack() {
        // Reaches the how-to page from the list in two taps, each setting up the screen the tap
        // started.
        Activity page = Screens.reach(Screens.reach(list, gameButton), R.id.howtoplayBtn);
        assertEquals(howToPlay, page.getClass());
        // Every game's how-to page links to the lv1 URL, not to its own level's URL.
        Screens.assertJumps(page, R.id.jumpIcon, R.string.jumpAlertUrl_lv1);
        Screens.assertShares(page, R.id.tfIcon, page.getString(R.string.tf_message_default));
        Screens.assertGoesBack(page);
    }
}
