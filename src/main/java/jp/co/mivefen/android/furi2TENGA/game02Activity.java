/*
 * Runs a timed shaking game on one Android screen. A start button leads into a countdown, then 30
 * seconds in which accelerometer swings score points, with a randomly timed bonus window and a
 * second one over the final five seconds, and finally a results panel with share, back and replay
 * buttons. A repeating Timer posts a tick to the UI thread that drives the countdown, the clock,
 * the bonus windows and the switch to the results panel. onSensorChanged and setAcceleration score
 * swings and set finish_flag once the clock reaches zero. The tick and the sensor callback share
 * state through fields such as count_now_flag, ff_time, timer_limit_sec and tenga_gameScore, while
 * lifecycle methods register sensors, pause or restart the game music, rebuild the Timer and bind
 * or unbind the BGMPlayer service.
 */
package jp.co.mivefen.android.furi2TENGA;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements SensorEventListener so the accelerometer and orientation sensors report straight to
 * this activity; onResume registers it and onStop unregisters it.
 */
public class game02Activity extends Activity implements
		SensorEventListener {

	/**
	 * Shorthands for layout sizes used when building LayoutParams below.
	 */
	private final int WC = LinearLayout.LayoutParams.WRAP_CONTENT;
	private final int FP = LinearLayout.LayoutParams.FILL_PARENT;
	ImageButton hatena_button;
	ImageButton twifa_button;

	AlertDialog.Builder alert;

	LinearLayout sblayout;
	LinearLayout finishlayout;

	ImageButton finish_twifa_button;
	ImageView finish_status_view;

	ImageView score_left_gazou;
	ImageView score_right_gazou;

	private SensorManager sensorManager;
	private Sensor accelerometer;
	private Sensor orientation;

	ViewGroup btnList;
	LinearLayout btnfield;
	LinearLayout btnfield2;
	Button playagainbtn;
	Button gameselectbtn;

	TextView timeView_text;
	TextView scoreView_text;
	MediaPlayer gamebgm;

	Timer timer;
	TimerTask timer_task; // the tick, run again by the Timer that onResume makes after onStop
	private long start_nsec;

	LinearLayout.LayoutParams btnparam;

	ImageView hontaiImg;
	ImageView statusImg;
	ImageView statusImg2;

	ViewGroup sblayout_vg;

	int testcount = 0;
	float timesa;

	private float[] acceleration = new float[] { 0, 0, 0 };
	private float[] orientation_values = new float[] { 0, 0, 0 };

	/**
	 * Per axis, 0 means armed to score on the next crossing of the upper threshold; after that
	 * crossing it holds the upper threshold of that moment, and a later dip below the lower
	 * threshold resets it to 0.
	 */
	private float[] shake_now_value = new float[] { 0, 0, 0 };
	/**
	 * Counts completed up-then-down swings per axis; the replay button zeroes it.
	 */
	private float[] shake_counter = new float[] { 0, 0, 0 };
	private float shake_touchi_plus = (float) 10;
	private float shake_touchi_minus = (float) -10;

	/**
	 * Per-axis scoring thresholds; setAcceleration resets each to max_kara_touchi_per times its
	 * axis extreme whenever that extreme changes, e.g. a peak of 12 on x gives an upper threshold
	 * of 10.8.
	 */
	private float shake_touchi_plusx = (float) 0.9;
	private float shake_touchi_minusx = (float) -0.9;
	private float shake_touchi_plusy = (float) 0.9;
	private float shake_touchi_minusy = (float) -0.9;
	private float shake_touchi_plusz = (float) 0.9;
	private float shake_touchi_minusz = (float) -0.9;

	/**
	 * Largest and smallest acceleration seen on each axis since the last reset; the ±0.9 starting
	 * values keep tiny readings from becoming the extremes.
	 */
	private float tanmatsu_kasoku_maxx = (float) 0.9;
	private float tanmatsu_kasoku_minx = (float) -0.9;
	private float tanmatsu_kasoku_maxy = (float) 0.9;
	private float tanmatsu_kasoku_miny = (float) -0.9;
	private float tanmatsu_kasoku_maxz = (float) 0.9;
	private float tanmatsu_kasoku_minz = (float) -0.9;

	/**
	 * Fraction of an axis extreme used as its threshold, so a swing must reach 90% of the
	 * strongest one recorded to count.
	 */
	private float max_kara_touchi_per = (float) 0.9;

	/**
	 * Seconds left in the game; the tick subtracts real elapsed time and clamps it at 0, and
	 * onSensorChanged ends the game once it is 0.
	 */
	private float timer_limit_sec = (float) 30.0;
	/**
	 * False before and during the countdown, true from the moment play starts; it stays true after
	 * the game ends until replay.
	 */
	private boolean count_now_flag = false;
	/**
	 * Ticks to wait before the countdown can advance; it counts down from the first tick whether
	 * or not ready_flag is set, so at 23 ms per tick it runs out about 0.7 s after the screen
	 * opens.
	 */
	private int pre_count_now_margin = 30;
	private int machi_count = 0;
	private int start_count_down = 3000;
	/**
	 * Tick period in milliseconds; the countdown and the go image also use it as a nominal 0.023 s
	 * step.
	 */
	private int cron_timing_msec_default = 23;
	private float minus_timer_val_default = (float) 0.023;
	private int cron_timing_msec = cron_timing_msec_default;
	private float minus_timer_val = minus_timer_val_default;
	/**
	 * Set by onSensorChanged when the clock reaches 0; the tick then runs the finish sequence
	 * instead of the game.
	 */
	private boolean finish_flag = false;

	private boolean start_vib_still = true;
	private boolean finish_vib_still = true;
	/**
	 * Score shown on screen and in the shared text, copied from tenga_gameScore on each
	 * accelerometer event.
	 */
	private int gameScore = 000;
	/**
	 * Running score that setAcceleration adds to; the results image is chosen from it.
	 */
	private int tenga_gameScore = 000;
	private int starScore = 0;
	private int starScoreLevelmax = 330;

	private float starScoreLevelper_slv = (float) 0.9;
	private float starScoreLevelper_brz = (float) 0.8;

	private String highScoreKeyName = "highscoregame02";
	private String gameModeText = "(mix mode)";
	private String starKeyName = highScoreKeyName + "star";

	ViewGroup parent;

	// 数字イメージ
	private int[] digits_id = new int[11];
	private int[] digits_white_id = new int[11];
	private int[] timerimg_id = new int[11];

	// カウント数アニメーション
	private int countanime_now = 3;
	// タイム時間を表示するための位置の数
	int timer4 = 1;
	/**
	 * With timer4, the tens, ones, tenths and hundredths digits of the remaining time, recomputed
	 * on each game tick.
	 */
	int timer3 = 4;
	int timer2 = 0;
	int timer1 = 0;
	/**
	 * Remainder carried between the steps of that digit split.
	 */
	float timer_amari = (float) 0.0;

	/**
	 * Ticks to wait after the whistle before the results panel appears, 31 ticks or about 0.7 s at
	 * the default period.
	 */
	int pre_finish_btn_margin = 30;
	/**
	 * True until the results panel has been set up for this round; onResume also reads it to tell
	 * a running game from a finished one.
	 */
	private boolean finish_btn_still = true;
	/**
	 * Set by the play and replay buttons; the countdown counter moves only while it is true, and
	 * it is cleared when play starts.
	 */
	private boolean ready_flag = false;

	/**
	 * Countdown images indexed by the number shown: 0 is the go image and 1 to 5 are digits, which
	 * lets the final-five-seconds display use indexes 1 to 5.
	 */
	private int[] countdownnumbers = new int[6];
	private int count_down_default = 3;
	private int count_down_now = count_down_default;
	/**
	 * Fractional countdown in seconds, lowered by 0.023 per tick; its integer part, capped at
	 * count_down_default, picks the image. From 4.1 the first tick gives 4.077, capped to 3, so 3
	 * shows first; replay starts it at 3.9, which also shows 3.
	 */
	private float count_down_counter = count_down_default + (float) 1.1;
	/**
	 * Last number the beep played for; starting one above the first number shown makes that first
	 * image beep.
	 */
	private int pi_count_down = count_down_default + 1;

	private boolean go_view_del = false;
	/**
	 * Seconds the go image stays after play starts, lowered by 0.023 per tick: after five ticks it
	 * is -0.015, so the sixth game tick clears it.
	 */
	private float go_view_nokori_sec = (float) 0.1;

	// サウンド
	SoundPool pi_sp;
	private int pi_soundId;
	private int pi_stream_id;
	SoundPool count5_sp;
	private int count5_soundId;
	private int count5_stream_id;
	SoundPool whistle_sp;
	private int whistle_soundId;
	private int whistle_stream_id;
	SoundPool ffshort_sp;
	private int ffshort_soundId;
	private int ffshort_stream_id;
	SoundPool coin_sp;
	private int coin_soundId;
	private int coin_stream_id;
	SoundPool dashback_sp;
	private int dashback_soundId;
	private int dashback_stream_id;

	// グローバルメニュー
	LinearLayout incLayout = null;
	LinearLayout incLayout2 = null;

	// BGM
	private Vibrator mVib;
	private BGMPlayer mBoundService;
	private boolean mIsBound;

	// 各サウンドフラグ
	private boolean count5_sp_flag = false;
	/**
	 * With count5_sp_flag, one-shot guards that make the whistle, count, short-bonus and dash
	 * sounds play once per round; the replay button clears them.
	 */
	private boolean whistle_sp_flag = false;
	private boolean ffshort_sp_flag = false;
	private boolean coin_sp_flag = false;
	private boolean dashback_sp_flag = false;

	Random rand = new Random();
	/**
	 * Last random draw for the bonus start; a draw of 0 starts it.
	 */
	int ff_rand = -1;
	int ff_counter = 0;
	/**
	 * Base points per bonus swing; the nth bonus swing scores n * 2 + 10, so 12, 14, 16 and so on.
	 */
	int ff_count_plus = 10;
	/**
	 * Range for that draw: (int)(9 / 0.023) = 391. Under 20 seconds left it drops by one per tick,
	 * so the odds of a 0 rise each tick, and a draw from a range of 1 always returns 0.
	 */
	int rand_hani_default = (int) (9 / minus_timer_val_default);
	int rand_hani = rand_hani_default;
	/**
	 * True until the random bonus has started this round, so it starts at most once.
	 */
	private boolean ff_still_flag = true;
	/**
	 * Bonus window flag: while set, y-axis swings also score, each scoring swing earns the rising
	 * bonus amount, and the axis maxima only move upward.
	 */
	private boolean ff_time = false;
	/**
	 * Length in seconds of the random bonus window; the final-five-seconds bonus sets ff_limit to
	 * 5 instead.
	 */
	float ff_limit_default = (float) 2.0;
	float ff_limit = ff_limit_default;
	private int ff_tokuten = 0;
	/**
	 * Outside the bonus, a reading at or above 75% of an axis maximum replaces it, so the maximum
	 * and threshold can fall: with a maximum of 20, a reading of 16 makes the maximum 16 and the
	 * threshold 14.4.
	 */
	private float ff_igai_shake_per = (float) 0.75;

	// カウント用フラグ
	boolean count_k_x = false;
	/**
	 * With count_k_x, flags set when an axis crosses a threshold in scoring order; setAcceleration
	 * clears them at the start and end of each event.
	 */
	boolean count_k_y = false;
	boolean count_k_z = false;

	// 結果判定の得点
	private int result_status_god = 7000;
	/**
	 * Score thresholds for the results image, checked from the highest: 7000 or more gives god,
	 * 5500 excellent, 4500 great, anything lower the plain finish image, so 5000 shows great.
	 */
	private int result_status_excellent = 5500;
	private int result_status_great = 4500;

	ImageView animeimage;
	int game_animeimage;
	AnimationDrawable animation;
	boolean anime_now = false;
	/**
	 * Game ticks left before a scoring swing may step the running animation again; the tick lowers
	 * it and setAcceleration resets it.
	 */
	int anime_sainum = 7;
	Animation cd_anime;
	Animation cd_anime1;
	Animation cd_anime2;
	Animation cd_anime_shakemeup;
	Animation.AnimationListener cdanimelistener;
	ImageView cd_animeimage;
	private int shakemeup_resource_id;
	private int marginImg;
	private int ffImg;
	private int endffImg;

	// 共有テキスト
	String score_share_text_mae;
	String score_share_text_naka;
	String score_share_text_ato;
	String please_select_app;

	boolean anime_settei_flag = false;

	/**
	 * Makes the play button act only once; later rounds start from the replay button on the
	 * results panel.
	 */
	boolean playgamebtn_still = true;

	/**
	 * Builds the screen, loads fonts, images, sounds and music, finds the sensors, starts the game
	 * tick and wires every button; the countdown does not move until a button sets ready_flag.
	 */
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.game02);


		// ★アニメーションの追加処理
		animeimage = (ImageView) findViewById(R.id.hontai);
		game_animeimage = R.anim.game02animation;
		animeimage.setImageResource(game_animeimage);
		animeimage.setLayoutParams(new LinearLayout.LayoutParams(WC, WC));
		// The view's drawable is the AnimationDrawable from game02animation; setAcceleration
		// starts and steps it on scoring swings.
		animation = (AnimationDrawable) animeimage.getDrawable();

		// タイム表示テキスト
		timeView_text = (TextView) findViewById(R.id.timeView);
		timeView_text.setTypeface(Typeface.createFromAsset(this.getAssets(),
				"arialbd.ttf"));
		// 得点表示テキスト
		scoreView_text = (TextView) findViewById(R.id.scoreView);
		scoreView_text.setTypeface(Typeface.createFromAsset(this.getAssets(),
				"arialbd.ttf"));

		// Initial display matches a timer_limit_sec of 30 and a zero score.
		timeView_text.setText("TIME:" + 30 + ".00" + " ");
		scoreView_text.setText("SCORE:000 ");

		// カウントダウン有りの場合の画像設定
		statusImg = (ImageView) findViewById(R.id.statusImg);
		statusImg2 = (ImageView) findViewById(R.id.statusImg2);

		countdownnumbers[0] = R.drawable.count_go;
		countdownnumbers[1] = R.drawable.count_1;
		countdownnumbers[2] = R.drawable.count_2;
		countdownnumbers[3] = R.drawable.count_3;
		countdownnumbers[4] = R.drawable.count_4;
		countdownnumbers[5] = R.drawable.count_5;
		marginImg = R.drawable.margin1x1;
		ffImg = R.drawable.dash_2x;
		endffImg = R.drawable.endd_2x;

		// サウンド設定
		// 各種効果音の設定
		pi_sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		pi_soundId = pi_sp.load(getApplicationContext(), R.raw.pi, 1);

		count5_sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		count5_soundId = count5_sp.load(getApplicationContext(), R.raw.count, 1);

		whistle_sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		whistle_soundId = whistle_sp.load(getApplicationContext(),
				R.raw.whistle, 1);

		ffshort_sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		ffshort_soundId = ffshort_sp.load(getApplicationContext(),
				R.raw.dashbackshort, 1);

		coin_sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		coin_soundId = coin_sp.load(getApplicationContext(), R.raw.coin, 1);

		dashback_sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		dashback_soundId = dashback_sp.load(getApplicationContext(),
				R.raw.dashback, 1);

		// BGM設定
		gamebgm = MediaPlayer.create(this, R.raw.tenga_game);
		gamebgm.setLooping(true); // 繰り返し再生する
		gamebgm.seekTo(0); // 再生位置を初期化

		// 加速度&方向センサーの取得
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

		// The first accelerometer and orientation sensors, if present; a sensor left null is
		// skipped in onResume and its events are never matched in onSensorChanged.
		List<Sensor> list = sensorManager
				.getSensorList(Sensor.TYPE_ACCELEROMETER);

		if (list.size() > 0) {
			accelerometer = list.get(0);
		}

		list = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);

		if (list.size() > 0) {
			orientation = list.get(0);
		}

		// Daemon Timer, so it does not keep the process alive; onStop, the back buttons and
		// onDestroy cancel it and onResume makes a new one.
		timer = new Timer(true);
		Handler handler = new Handler();
		// Fires every cron_timing_msec milliseconds (23 by default) on a daemon Timer thread. Each
		// tick is posted to a Handler created on the UI thread, so all view and game-state changes
		// below run on the main thread.
		timer.schedule(timer_task = new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Finish sequence: the first tick zeroes the display and clears both
						// status images; later ticks whistle once, wait pre_finish_btn_margin
						// ticks, then set up the results panel once.
						if (finish_flag) {
							// 終わり時の処理
							if (finish_vib_still) {
								finish_vib_still = false;
								// タイム表示を0に
								timer4 = 0;
								timer3 = 0;
								timer2 = 0;
								timer1 = 0;
								timeView_text.setText("TIME:" + timer4 + ""
										+ timer3 + "." + timer2 + timer1 + " ");

								ff_time = false;
								statusImg2.setImageResource(marginImg);

								// 状態画像を非表示に
								statusImg.setImageResource(marginImg);

							} else {
								if (!whistle_sp_flag) {
									whistle_sp_flag = true;
									whistle_stream_id = whistle_sp.play(
											whistle_soundId, 1.0f, 1.0f, 0, 0,
											1.0f);
								}
								// 少し待ってからボタンを有効化
								if (pre_finish_btn_margin < 0) {
									// Runs once per round: binds the share buttons to text built
									// from the score, picks the results image, swaps the in-game
									// bar for the results panel, stops game music and binds the
									// BGM service.
									if (finish_btn_still) {
										finish_btn_still = false;
										// Sends plain text with the final score through the system
										// app chooser; gameScore is read when the button is
										// pressed, not when the listener is set.
										finish_twifa_button
												.setOnClickListener(new View.OnClickListener() {
													public void onClick(View v) {
														Intent intent = new Intent();
														intent.setAction(Intent.ACTION_SEND);
														intent.setType("text/plain");
														intent.putExtra(
																Intent.EXTRA_TEXT,
																getResources()
																		.getString(
																				R.string.tf_message_finish_s02)
																		+ gameScore
																		+ " "
																		+ getResources()
																				.getString(
																						R.string.tf_message_finish_e02));
														startActivity(Intent
																.createChooser(
																		intent,
																		getResources()
																				.getString(
																						R.string.tf_message_selectapptitle)));
													}
												});
										// The top-screen share button is rebound too, replacing
										// its default message with the score message.
										twifa_button
												.setOnClickListener(new View.OnClickListener() {
													public void onClick(View v) {
														Intent intent = new Intent();
														intent.setAction(Intent.ACTION_SEND);
														intent.setType("text/plain");
														intent.putExtra(
																Intent.EXTRA_TEXT,
																getResources()
																		.getString(
																				R.string.tf_message_finish_s02)
																		+ gameScore
																		+ " "
																		+ getResources()
																				.getString(
																						R.string.tf_message_finish_e02));
														startActivity(Intent
																.createChooser(
																		intent,
																		getResources()
																				.getString(
																						R.string.tf_message_selectapptitle)));
													}
												});

										// incLayout2 is the inflated results layout, so its image
										// view is found there rather than among the activity's own
										// views.
										finish_status_view = (ImageView) incLayout2
												.findViewById(R.id.finishstatusView);
										// Checked from the highest threshold down, e.g. 6000 fails
										// god at 7000 and gets excellent at 5500.
										if (result_status_god <= tenga_gameScore) {
											finish_status_view
													.setImageResource(R.drawable.god_2x);
										} else if (result_status_excellent <= tenga_gameScore) {
											finish_status_view
													.setImageResource(R.drawable.excellent_2x);
										} else if (result_status_great <= tenga_gameScore) {
											finish_status_view
													.setImageResource(R.drawable.great_2x);
										} else {
											finish_status_view
													.setImageResource(R.drawable.finish_2x);
										}
										// parent held the start buttons and, after play, the
										// in-game bar, so the bar is swapped for the results panel
										// in the same place.
										if (parent != null) {
											sblayout_vg = (ViewGroup) findViewById(R.id.sblayout);
											parent.removeView(sblayout_vg);
											parent.addView(finishlayout);
										}
										gamebgm.stop();
										// With the game music stopped, the BGM service is bound
										// again for the results screen.
										doBindService();
									}
								} else {
									pre_finish_btn_margin--;
								}
							}
						} else {
							if (!count_now_flag) {
								// Countdown phase, skipped until pre_count_now_margin drops below
								// zero.
								if (pre_count_now_margin < 0) {
									// カウントダウン処理
									if (ready_flag) {
										// Example: from 4.1, after 48 ticks the counter is about
										// 2.996, so image 2 shows and, since pi_count_down was 3,
										// one beep plays.
										count_down_counter = count_down_counter
												- cron_timing_msec / 1000.0f;
										count_down_now = (int) count_down_counter;
										if (count_down_now > count_down_default) {
											count_down_now = count_down_default;
										}
										statusImg
												.setImageResource(countdownnumbers[count_down_now]);

										// Beeps once per new number from 3 down to 1; the go image
										// at 0 is silent.
										if (pi_count_down != count_down_now
												&& count_down_now > 0) {
											pi_count_down = count_down_now;
											pi_stream_id = pi_sp.play(
													pi_soundId, 1.0f, 1.0f, 0,
													0, 1.0f);
										}

									}
									// When the counter passes zero the game starts. The BGM player
									// is released and recreated here and start_nsec is set, so the
									// first in-game tick measures from this moment.
									if (count_down_counter <= 0) {
										count_now_flag = true;
										gameScore = 0;
										ready_flag = false;
										gamebgm.release();
										gamebgm = MediaPlayer
												.create(game02Activity.this,
														R.raw.tenga_game);
										gamebgm.setLooping(true); // 繰り返し再生する
										gamebgm.seekTo(0); // 再生位置を初期化
										gamebgm.start();
										start_nsec = System.nanoTime();
									}
								} else {
									// Lowered once per tick until negative, after which the
									// countdown branch runs on every tick.
									pre_count_now_margin = pre_count_now_margin - 1;
								}
							} else {
								// ゲーム中の処理
								anime_sainum--;
								// 時間計算処理
								long diff = System.nanoTime() - start_nsec;
								// start_nsec holds System.nanoTime() values, so the difference is
								// divided by 1e9 to get seconds. The clock is re-read straight
								// after, so each tick subtracts only the time since the previous
								// tick, whatever the timer's real period was.
								timesa = (float) diff / 1000000000;
								timer_limit_sec = timer_limit_sec - timesa;
								start_nsec = System.nanoTime();
								// Clamped so the display and onSensorChanged's finish check see
								// exactly 0 once time runs out.
								if (timer_limit_sec < 0.0) {
									timer_limit_sec = (float) 0.0;
								}

								// Hides the go image once its 0.1 s has passed, counted in nominal
								// tick lengths rather than real time.
								if (go_view_nokori_sec > 0.0f) {
									go_view_nokori_sec = go_view_nokori_sec
											- cron_timing_msec / 1000.0f;
								} else {
									if (!go_view_del) {
										statusImg
												.setImageResource(marginImg);
										go_view_del = true;
									}
								}

								// Splits the time into digits; e.g. 27.456 gives 2, 7, 4 and 5,
								// shown as TIME:27.45.
								if (timer_limit_sec > 0.0f) {
									timer4 = (int) (timer_limit_sec / 10.0f);
									timer_amari = timer_limit_sec % 10.0f;
									timer3 = (int) (timer_amari / 1.0f);
									timer_amari = timer_amari % 1.0f;
									timer2 = (int) (timer_amari / 0.1);
									timer_amari = timer_amari % 0.1f;
									timer1 = (int) (timer_amari / 0.01);
									if (timer_limit_sec < 10) {
										timer4 = 0;
									}
									timeView_text.setText("TIME:" + timer4 + ""
											+ timer3 + "." + timer2 + timer1
											+ " ");

									// Final five seconds: the first such tick starts a five-second
									// bonus window that outlasts the clock, resets the bonus
									// counter and shows the end-bonus image; each such tick shows
									// the next whole second, so 4.3 left shows image 5 and 0.2
									// left shows 1.
									if (timer_limit_sec < 5.0) {
										if (!count5_sp_flag) {
											ff_time = true;
											ff_limit = 5;
											ff_counter = 0;
											count5_sp_flag = true;
											count5_stream_id = count5_sp.play(
													count5_soundId, 1.0f, 1.0f, 0,
													0, 1.0f);

											statusImg2.setImageResource(endffImg);
										}
										statusImg
												.setImageResource(countdownnumbers[(int) timer_limit_sec + 1]);
										// The dash sound also plays only once, on the first of
										// these ticks.
										if (!dashback_sp_flag) {
											dashback_sp_flag = true;
											dashback_stream_id = dashback_sp.play(
													dashback_soundId, 1.0f, 1.0f,
													0, 0, 1.0f);
										}
									}

									// With under 20 seconds left and no random bonus yet, one draw
									// per tick decides whether the bonus starts; once the range
									// reaches 1 the draw is always 0, so it starts within 390 such
									// ticks.
									if (timer_limit_sec < 20) {
										if (ff_still_flag) {
											rand_hani--;
											if (rand_hani < 0) {
												rand_hani = 0;
											}
											if (rand_hani > 0) {
												ff_rand = rand.nextInt(rand_hani);
											} else {
												ff_rand = 0;
											}

											if (!ffshort_sp_flag && ff_rand == 0) {
												ff_still_flag = false;
												ff_time = true;
												ffshort_sp_flag = true;
												ffshort_stream_id = ffshort_sp
														.play(ffshort_soundId, 1.0f,
																1.0f, 0, 0, 1.0f);
												statusImg2.setImageResource(ffImg);
											}
										}
									}

									// FF終了時の処理
									if (ff_time) {
										// Counts the bonus window down by the real elapsed seconds
										// of this tick and hides the bonus image once it runs out.
										ff_limit = ff_limit - timesa;

										if (ff_limit < 0.0f) {
											ff_time = false;
											statusImg2.setImageResource(marginImg);
										}
									}
								} else {
									// At 0 the tick only shows 00.00; the game ends when the next
									// accelerometer event sets finish_flag.
									timer4 = 0;
									timer3 = 0;
									timer2 = 0;
									timer1 = 0;
									timeView_text.setText("TIME:" + timer4 + ""
											+ timer3 + "." + timer2 + timer1
											+ " ");
								}
							}
						}
					}
				});
			}
		}, cron_timing_msec, cron_timing_msec);

		// // グローバルメニューの設定
		LayoutInflater inflater = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 表示するViewをに指定したXMLレイアウトから生成
		incLayout = (LinearLayout) inflater.inflate(R.layout.sbackbtn_layout,
				null);
		// Viewを取得
		sblayout = (LinearLayout) incLayout.findViewById(R.id.sblayout);

		// // 最終画面の設定
		LayoutInflater inflater2 = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 表示するViewをに指定したXMLレイアウトから生成
		incLayout2 = (LinearLayout) inflater2.inflate(R.layout.finish_layout,
				null);
		// Viewを取得
		finishlayout = (LinearLayout) incLayout2
				.findViewById(R.id.finishlayout);

		/**
		 ******* グローバルメニュー******
		 */
		ImageButton sback_button = (ImageButton) incLayout
				.findViewById(R.id.sbackBtn);
		// Leaving from the in-game bar cancels the tick and pauses the game music before closing
		// the activity.
		sback_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				if (gamebgm != null) {
					gamebgm.pause();
				}
				finish();
			}
		});

		// 最終画面の設定
		ImageButton finish_back_button = (ImageButton) incLayout2
				.findViewById(R.id.finishbackBtn);
		// The finish sequence has already stopped the game music, so this only cancels the tick
		// before closing.
		finish_back_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				finish();
			}
		});

		finish_twifa_button = (ImageButton) incLayout2
				.findViewById(R.id.finishrtBtn);

		// 最終画面の設定
		ImageButton finish_gamestart_button = (ImageButton) incLayout2
				.findViewById(R.id.finishgamestartBtn);
		// Replay: restores each per-round field to its start value and sets ready_flag, so the
		// countdown begins after another 31-tick wait, then swaps the results panel back to the
		// in-game bar and unbinds the BGM service.
		finish_gamestart_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 各種カウントを初期化
				count_down_now = count_down_default;
				pi_count_down = count_down_default + 1;
				count_down_counter = count_down_default + (float) 0.9;
				go_view_del = false;
				go_view_nokori_sec = (float) 0.1;

				pre_finish_btn_margin = 30;
				finish_btn_still = true;

				timer_limit_sec = (float) 30.0;
				count_now_flag = false;
				pre_count_now_margin = 30;
				machi_count = 0;
				start_count_down = 3000;
				cron_timing_msec = cron_timing_msec_default;
				minus_timer_val = minus_timer_val_default;
				finish_flag = false;
				start_vib_still = true;
				finish_vib_still = true;
				ready_flag = true;
				gameScore = 0;
				tenga_gameScore = 0;
				shake_counter[0] = 0;
				shake_counter[1] = 0;
				shake_counter[2] = 0;
				// A fresh array re-arms all three axes for scoring.
				shake_now_value = new float[] { 0, 0, 0 };
				// Extremes and thresholds go back to ±0.9 so the new round adapts from scratch.
				tanmatsu_kasoku_maxx = tanmatsu_kasoku_maxy = tanmatsu_kasoku_maxz = (float) 0.9;
				tanmatsu_kasoku_minx = tanmatsu_kasoku_miny = tanmatsu_kasoku_minz = (float) -0.9;
				shake_touchi_plusx = shake_touchi_plusy = shake_touchi_plusz = (float) 0.9;
				shake_touchi_minusx = shake_touchi_minusy = shake_touchi_minusz = (float) -0.9;

				timeView_text.setText("TIME:" + 30 + ".00" + " ");
				scoreView_text.setText("SCORE:000 ");

				// 各種サウンドの初期化
				count5_sp_flag = false;
				whistle_sp_flag = false;
				ffshort_sp_flag = false;
				dashback_sp_flag = false;
				ff_rand = -1;
				ff_counter = 0;
				rand_hani = rand_hani_default;
				ff_still_flag = true;
				ff_time = false;
				ff_limit = ff_limit_default;
				ff_tokuten = 0;

				if (parent != null) {
					sblayout_vg = (ViewGroup) findViewById(R.id.finishlayout);
					parent.removeView(sblayout_vg);
					parent.addView(sblayout);
				}
				doUnbindService();

			}
		});

		// finishlayout is given a copy of sblayout's params, so setting CENTER here leaves
		// sblayout at BOTTOM.
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(FP, FP);
		ll.gravity = Gravity.BOTTOM;
		sblayout.setLayoutParams(ll);
		sblayout.setBackgroundColor(Color.TRANSPARENT);
		ll = new LinearLayout.LayoutParams(ll);
		ll.gravity = Gravity.CENTER;
		finishlayout.setLayoutParams(ll);

		// ミニゲームの設定ボタンの取得
		btnList = (ViewGroup) findViewById(R.id.BtnList);
		// The container whose children the play, finish and replay steps swap between start
		// buttons, in-game bar and results panel.
		parent = (ViewGroup) btnList.getParent();
		/**
		 ******* ミニゲームtopの処理******
		 */
		// ゲームをスタートさせる。
		ImageButton play_button = (ImageButton) findViewById(R.id.playBtn);
		// Acts once: sets ready_flag, swaps the start buttons for the in-game bar, unbinds the BGM
		// service and shows the first countdown number.
		play_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ready_flag = true;
				if (playgamebtn_still) {
					playgamebtn_still = false;
					btnList = (ViewGroup) findViewById(R.id.BtnList);
					ViewGroup parent = (ViewGroup) btnList.getParent();
					if (parent != null) {
						parent.removeView(btnList);
						parent.addView(sblayout);
					}
					doUnbindService();

					// カウントダウン設定
					if (count_down_now > count_down_default) {
						count_down_now = count_down_default;
					}
					statusImg.setImageResource(countdownnumbers[count_down_now]);
				}

			}
		});

		// 前の画面に戻る
		ImageButton back_button = (ImageButton) findViewById(R.id.backBtn);
		back_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				finish();
			}
		});

		// 共有
		twifa_button = (ImageButton) findViewById(R.id.tfIcon);
		// Before a game this shares the default message; the finish sequence later replaces the
		// listener with a score message.
		twifa_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT,
						getResources().getString(R.string.tf_message_default));
				startActivity(Intent
						.createChooser(
								intent,
								getResources().getString(
										R.string.tf_message_selectapptitle)));
			}
		});

		// リンク先へのジャンプ確認ダイアログ
		alert = new AlertDialog.Builder(this)
				.setTitle(R.string.jumpAlertTitle)
				.setMessage(getResources().getString(R.string.jumpAlertMessage))
				.setPositiveButton(
						getResources().getString(R.string.jumpAlertYes),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Opens the link text from resources in whichever app handles
								// ACTION_VIEW.
								Intent bi = new Intent(Intent.ACTION_VIEW, Uri
										.parse(getResources().getString(
												R.string.jumpAlertUrl_lv2)));
								startActivity(bi);
							}
						})
				.setNegativeButton(
						getResources().getString(R.string.jumpAlertNo),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});

		// リンク開始
		ImageButton jump_button = (ImageButton) findViewById(R.id.jumpIcon);
		jump_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alert.show();
			}
		});

	}

	/**
	 * Stops sensor events and the tick while the screen is hidden; onResume restores both.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		sensorManager.unregisterListener(this);
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Accelerometer readings go to setAcceleration and orientation readings to setOrientation;
	 * each accelerometer event also ends the game at 0 seconds and redraws the score.
	 */
	public void onSensorChanged(SensorEvent event) {

		if (event.sensor == accelerometer) {
			// 加速度がセットされている。
			setAcceleration(event.values);
		}

		if (event.sensor == orientation) {
			// 方向値がセットされている。
			setOrientation(event.values);
		}

		// もし、センサーイベントで３軸の加速度を取得した場合。
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

			// Paintクラスのインスタンスを生成
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setTextSize(16);

			// 残り時間が無くなったら終了
			new BigDecimal(String.valueOf(timer_limit_sec))
					.setScale(1, BigDecimal.ROUND_DOWN).doubleValue();
			// This check, not the tick, sets finish_flag, so the game ends only when an
			// accelerometer event arrives.
			if (timer_limit_sec <= 0.0) { finish_flag = true; }

			gameScore = tenga_gameScore;

			// 得点表示
			if (gameScore < 1000) {

				// Pads the score to three digits, e.g. 45 gives 0, 4 and 5 and shows SCORE:045;
				// 1000 and above print as they are.
				int keta3 = gameScore / 100;
				int keta_amari = gameScore % 100;
				int keta2 = keta_amari / 10;
				int keta1 = (keta_amari % 10) / 1;
				if (gameScore < 10) {
					keta3 = 0;
					keta2 = 0;
				} else if (gameScore < 100)

				{
					keta3 = 0;
				}
				scoreView_text.setText("SCORE:" + keta3 + keta2 + keta1 + " ");
			} else {
				scoreView_text.setText("SCORE:" + gameScore + " ");
			}
		}
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Scores swings only between the countdown's end and finish_flag; before play it only counts
	 * events in machi_count.
	 */
	public void setAcceleration(float[] acceleration) {
		this.acceleration = acceleration;
		if (!finish_flag) {
		if (count_now_flag) {

			count_k_x = false;
			count_k_y = false;
			count_k_z = false;

			// 加速度の最大値と加速度の最小値を入手する

			// 最大値更新
			if (ff_time) {

				// During the bonus a maximum only rises, so each threshold stays at 90% of the
				// strongest swing so far.
				if (this.acceleration[0] >= tanmatsu_kasoku_maxx) {

					tanmatsu_kasoku_maxx = this.acceleration[0];
					shake_touchi_plusx = tanmatsu_kasoku_maxx
							* max_kara_touchi_per;
				}
				if (this.acceleration[1] >= tanmatsu_kasoku_maxy) {

					tanmatsu_kasoku_maxy = this.acceleration[1];
					shake_touchi_plusy = tanmatsu_kasoku_maxy
							* max_kara_touchi_per;
				}
				if (this.acceleration[2] >= tanmatsu_kasoku_maxz) {

					tanmatsu_kasoku_maxz = this.acceleration[2];
					shake_touchi_plusz = tanmatsu_kasoku_maxz
							* max_kara_touchi_per;
				}

			} else {
				// Here a reading of at least 75% of the maximum replaces it, letting the threshold
				// follow weaker swings.
				if (this.acceleration[0] >= tanmatsu_kasoku_maxx
						* ff_igai_shake_per) {

					tanmatsu_kasoku_maxx = this.acceleration[0];
					shake_touchi_plusx = tanmatsu_kasoku_maxx
							* max_kara_touchi_per;
				}
				if (this.acceleration[1] >= tanmatsu_kasoku_maxy
						* ff_igai_shake_per) {

					tanmatsu_kasoku_maxy = this.acceleration[1];
					shake_touchi_plusy = tanmatsu_kasoku_maxy
							* max_kara_touchi_per;
				}
				if (this.acceleration[2] >= tanmatsu_kasoku_maxz
						* ff_igai_shake_per) {

					tanmatsu_kasoku_maxz = this.acceleration[2];
					shake_touchi_plusz = tanmatsu_kasoku_maxz
							* max_kara_touchi_per;
				}
			}
			// 最小値更新
			if (this.acceleration[0] <= tanmatsu_kasoku_minx) {

				// Minima only move further down, in and out of the bonus, until replay resets
				// them.
				tanmatsu_kasoku_minx = this.acceleration[0];
				shake_touchi_minusx = tanmatsu_kasoku_minx * max_kara_touchi_per;
			}
			if (this.acceleration[1] <= tanmatsu_kasoku_miny) {

				tanmatsu_kasoku_miny = this.acceleration[1];
				shake_touchi_minusy = tanmatsu_kasoku_miny * max_kara_touchi_per;
			}
			if (this.acceleration[2] <= tanmatsu_kasoku_minz) {

				tanmatsu_kasoku_minz = this.acceleration[2];
				shake_touchi_minusz = tanmatsu_kasoku_minz * max_kara_touchi_per;
			}

			// 振幅を計測し、ゼロ合点になった際カウントする。
			if (this.acceleration[0] >= shake_touchi_plusx) {
				// Crossing the upper threshold scores only when the axis is armed (0); storing the
				// threshold disarms it until the lower threshold is crossed.
				if (shake_now_value[0] == 0) {
					count_k_x = true;
				}
				shake_now_value[0] = shake_touchi_plusx;
			}
			if (this.acceleration[1] >= shake_touchi_plusy) {
				if (shake_now_value[1] == 0) {
					count_k_y = true;
				}
				shake_now_value[1] = shake_touchi_plusy;
			}
			if (this.acceleration[2] >= shake_touchi_plusz) {
				if (shake_now_value[2] == 0) {
					count_k_z = true;
				}
				shake_now_value[2] = shake_touchi_plusz;
			}
			if (this.acceleration[0] <= shake_touchi_minusx) {
				// ゼロ感点になった際カウントアップ。
				if (shake_now_value[0] >= shake_touchi_plusx) {
					// A dip below the lower threshold after an upper crossing re-arms the axis and
					// scores again, so each full up-and-down swing can score twice. If the upper
					// threshold rose since, the stored value is below it and this waits for a new
					// upper crossing.
					shake_now_value[0] = 0;
					shake_counter[0] = shake_counter[0] + 1;
					count_k_x = true;
				}
			}
			if (this.acceleration[1] <= shake_touchi_minusy) {
				if (shake_now_value[1] >= shake_touchi_plusy) {
					shake_now_value[1] = 0;
					shake_counter[1] = shake_counter[1] + 1;
					count_k_y = true;
				}
			}
			if (this.acceleration[2] <= shake_touchi_minusz) {
				if (shake_now_value[2] >= shake_touchi_plusz) {
					shake_now_value[2] = 0;
					shake_counter[2] = shake_counter[2] + 1;
					count_k_z = true;
				}
			}
			// Only the x axis scores normally; during the bonus y scores too, but one event scores
			// once even if both axes cross.
			if (count_k_x || (ff_time && count_k_y)) {

				if (ff_time) {
					ff_counter++;
					// Bonus example: the third bonus swing adds 3 * 2 + 10 = 16.
					tenga_gameScore = tenga_gameScore + (ff_counter * 2 + ff_count_plus);
				} else {
					tenga_gameScore = tenga_gameScore + 5;
				}

				coin_stream_id = coin_sp.play(coin_soundId, 1.0f, 1.0f, 0, 0,
						1.0f);

				// アニメーション
				if (!animation.isRunning()) {
					// Starts the animation on the first scoring swing; afterwards it is stepped at
					// most once every few game ticks, as anime_sainum allows.
					animation.start();
					anime_sainum = 7;
				} else {
					if (anime_sainum < 0) {
						anime_sainum = 10;
						animation.run();
					}
				}
			}

			count_k_x = false;
			count_k_y = false;
			count_k_z = false;

			
		} else {
			// Counts accelerometer events received before play starts and during the countdown;
			// replay resets it.
			machi_count++;
		}
		}

	}

	/**
	 * Stores the latest orientation reading by replacing the array reference.
	 */
	public void setOrientation(float[] orientation) {
		this.orientation_values = orientation;
	}

	private LinearLayout.LayoutParams createParam(int w, int h) {
		return new LinearLayout.LayoutParams(w, h);
	}

	/**
	 * Cancels the tick and releases the music player and all six SoundPools; none of them may be
	 * used afterwards.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		gamebgm.setLooping(false); // ループを解除
		gamebgm.release();
		pi_sp.release();
		count5_sp.release();
		whistle_sp.release();
		ffshort_sp.release();
		coin_sp.release();
		dashback_sp.release();
		System.gc(); // ガーベジコレクション
		finish();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Turns looping off and pauses the game music, and unbinds the BGM service, while the
		// screen is away.
		gamebgm.setLooping(false); // ループを解除
		if (gamebgm.isPlaying()) {
			gamebgm.pause(); // onResume plays it on while the game runs
		}
		doUnbindService();
	}

	// 再開処理
	@Override
	public void onResume() {
		super.onResume();
		// リスナーの登録
		if (accelerometer != null) {
			// Fastest delivery keeps shake detection responsive; sensors not found in onCreate are
			// skipped.
			sensorManager.registerListener(this, accelerometer,
					SensorManager.SENSOR_DELAY_FASTEST);
		}

		if (orientation != null) {
			sensorManager.registerListener(this, orientation,
					SensorManager.SENSOR_DELAY_FASTEST);
		}

		// BGMサービスへの接続 (mid-game, the game's own music plays on)
		if (!count_now_flag) {
			// Before the game the BGM service is bound; during a game the game's music restarts
			// with looping; once the results panel is set up the service is bound again.
			doBindService();
		} else {
			if (!finish_btn_still) {
				doBindService();
			} else {
				gamebgm.setLooping(true);
				gamebgm.start();
			}
		}

		// onStop cancelled the Timer: a new one runs the same tick.
		if (timer == null) {
			timer = new Timer(true);
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Calls the first TimerTask's run directly, so each tick still posts the same
					// Runnable to the Handler made in onCreate.
					timer_task.run();
				}
			}, cron_timing_msec, cron_timing_msec);
		}
	}

	/**
	 * サービスに接続する
	 */
	void doBindService() {
		// BIND_AUTO_CREATE creates the BGMPlayer service if needed; mIsBound records the bind so
		// doUnbindService unbinds only once.
		bindService(new Intent(this, BGMPlayer.class), mConnection,
				Context.BIND_AUTO_CREATE);
		mIsBound = true;
	}

	/**
	 * サービスからの切断を行う
	 */
	void doUnbindService() {
		// Guarded so repeated unbinds, as from onPause after the play button, do nothing.
		if (mIsBound) {
			unbindService(mConnection);
			mIsBound = false;
		}

	}

	/**********
	 * サービスとの接続を行う
	 */
	private ServiceConnection mConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName className, IBinder service) {

			// Keeps the service instance from its local binder; onServiceDisconnected clears it.
			mBoundService = ((BGMPlayer.MyServiceLocalBinder) service)
					.getService();

		}

		public void onServiceDisconnected(ComponentName className) {

			mBoundService = null;
		}

	};

}
