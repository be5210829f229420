package jp.co.mivefen.android.furi2TENGA;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowSensor;

/** The host's part that Robolectric leaves to the caller: media, the music service's binder, sensors. */
final class Host {
    private Host() {
    }

    /** Makes media known, creates the real BGMPlayer, hands its binder to bindService and adds the sensors. */
    static ServiceController<BGMPlayer> start() {
        // Every media source reports 30000 ms and no preparation delay. Without this the shadow
        // player rejects its sources.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(30000, 0));
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<BGMPlayer> music = Robolectric.buildService(BGMPlayer.class).create();
        // bindService hands over the real service's binder, so screens reach the same instance the
        // test holds.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BGMPlayer.class), music.get().onBind(new Intent()));
        SensorManager sensors = app.getSystemService(SensorManager.class);
        // Added so getDefaultSensor finds both sensor types.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        return music;
    }

    /** Runs what the main looper has been given, for the screens' posts and animations. */
    static void idle() {
        // Runs only what is due now. The clock does not move.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
