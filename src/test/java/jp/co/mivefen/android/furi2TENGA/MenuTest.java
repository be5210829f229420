/*
 * Opens home and checks the game list, help and information screens reached from it, using real
 * taps on their links, share buttons and back buttons.
 */
package jp.co.mivefen.android.furi2TENGA;

import android.app.Activity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private Activity home;

    @Before
    public void openHome() {
        // Host.start runs before home is built, so home's binding to the music service succeeds.
        Host.start();
        home = Robolectric.buildActivity(_furi2TENGAactivity.class).setup().get();
    }

    @Test
    public void gameListOpensEachPreGameScreenLinksSharesAndGoesBack() {
        // The list opens one pre-game screen per game button, and its help icon opens the help
        // screen.
        Activity list = Screens.reach(home, R.id.playgameBtn);
        Screens.assertOpens(list, R.id.game01Btn, pregame01Activity.class);
        Screens.assertOpens(list, R.id.game02Btn, pregame02Activity.class);
        Screens.assertOpens(list, R.id.game03Btn, pregame03Activity.class);
        Screens.assertOpens(list, R.id.game04Btn, pregame04Activity.class);
        Screens.assertOpens(list, R.id.game05Btn, pregame05Activity.class);
        Screens.assertJumps(list, R.id.jumpIcon, R.string.jumpAlertUrl);
        Screens.assertShares(list, R.id.tfIcon, list.getString(R.string.tf_message_default));
        Screens.assertOpens(list, R.id.hatenaIcon, hatenaActivity.class);
        Screens.assertGoesBack(list);
    }

    @Test
    public void helpLinksToItsPageSharesAndGoesBack() {
        // The help screen links to the lv1 URL.
        Activity help = Screens.reach(home, R.id.hatenaIcon);
        Screens.assertJumps(help, R.id.jumpIcon, R.string.jumpAlertUrl_lv1);
        Screens.assertShares(help, R.id.tfIcon, help.getString(R.string.tf_message_default));
        Screens.assertGoesBack(help);
    }

    @Test
    public void informationLinksToTheOfficialSiteOpensHelpSharesAndGoesBack() {
        // The information screen's official-site button uses the same link as home's jump icon.
        Activity information = Screens.reach(home, R.id.informationBtn);
        Screens.assertJumps(information, R.id.officialBtn, R.string.jumpAlertUrl);
        Screens.assertOpens(information, R.id.hatenaIcon, hatenaActivity.class);
        Screens.assertShares(information, R.id.tfIcon, information.getString(R.string.tf_message_default));
        Screens.assertGoesBack(information);
    }
}
