package jp.co.mivefen.android.furi2TENGA;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ImageView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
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
}
