package jp.co.mivefen.android.furi2TENGA;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

public class BGMPlayer extends Service {
	/** Binder given to clients */
	private final IBinder mBinder = new MyServiceLocalBinder();

	private NotificationManager mNM;

	MediaPlayer mp;
	private volatile int on_off_flag = 1;
	private Thread mute_thread;	// started at the first unbind, ended by onDestroy

	public class MyServiceLocalBinder extends Binder {

		BGMPlayer getService() {
			return BGMPlayer.this;
		}
	}

	@Override
	public void onCreate() {

		mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		mp = new MediaPlayer();
		mp.release();
		mp = MediaPlayer.create(this, R.raw.tenga_top);
		mp.setLooping(true);
		mp.start();

	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Only builds a new player, already prepared by create, when none is playing, so repeated
		// start requests do not restart the track; the old one is released.
		if (mp == null || !mp.isPlaying()) {
			if (mp != null) {
				mp.release();
			}
			mp = MediaPlayer.create(this, R.raw.tenga_top);
			mp.setLooping(true);
			mp.start();
		}

	}

	public void volumeOFF() {
		float volume = (float) 0.0;
		mp.setVolume(volume, volume);
	}

	public void volumeON() {
		// 0.5 is half of MediaPlayer's 0.0–1.0 range, applied to both left and right channels.
		float volume = (float) 0.5;
		mp.setVolume(volume, volume);
	}

	@Override
	public void onDestroy() {
		if (mute_thread != null) {
			mute_thread.interrupt();
		}
		mp.stop();
		mp.release();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Clearing the mute flag here stops the unbind loop from silencing the player.
		on_off_flag = 1;
		volumeON();
		return mBinder;
	}

	@Override
	public void onRebind(Intent intent) {
		on_off_flag = 1;
		volumeON();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		on_off_flag = 0;
		// Mutes the music every 5 seconds while no client is bound, until interrupted
		Thread thread1 = new Thread() {
			@Override
			public void run() {
				while (!isInterrupted()) {
					try {
						while (true) {
							sleep(5000);
							// The flag is read on every 5-second tick, so a client that binds
							// again before the next tick keeps the music audible.
							if (on_off_flag == 0) {
								volumeOFF();
							}
						}
					} catch (InterruptedException ex) {
						ex.printStackTrace();
						interrupt();
					}
				}
			}
		};
		if (mute_thread == null) {
			mute_thread = thread1;
			thread1.start();
		}

		// Returning true makes the system call onRebind, not onBind, when a client binds again, so
		// both paths must reset the flag and restore volume.
		return true;
	}
}
