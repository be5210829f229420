/*
 * Runs a timed shake game. A 23 ms Timer tick is posted through a Handler to the UI thread, and it
 * moves the screen through a pre-start countdown, a 30-second play phase and a finish phase.
 * Meanwhile accelerometer callbacks count shakes and add to the score. The two paths share plain
 * fields: the tick lowers timer_limit_sec and starts and ends bonus bursts (ff_time),
 * setAcceleration reads ff_time to pick thresholds and points, and onSensorChanged sets
 * finish_flag once the time reaches zero and redraws the score. Button handlers swap three panels
 * inside one parent view and reset the fields for a replay, while lifecycle methods register
 * sensors, rebuild the Timer after onStop and bind the BGMPlayer service outside play.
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
 * onResume registers the activity for both sensors, and onSensorChanged routes each event by the
 * sensor it came from.
 */
public class game03Activity extends Activity implements SensorEventListener {
	private final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;
	private final int FP = ViewGroup.LayoutParams.FILL_PARENT;
	ImageButton hatena_button;
	LinearLayout vanishlinerLayout;
	LinearLayout btnfield;
	LinearLayout btnfield2;
	LinearLayout.LayoutParams btnparam;
	ViewGroup parent;
	AlertDialog.Builder alert;

	int testcount = 0;

	TextView timeView_text;
	TextView scoreView_text;
	ImageView hontaiImg;
	ImageView statusImg;
	ImageView statusImg2;
	ImageView score_right_gazou;
	ImageView score_left_gazou;
	Button playagainbtn;
	Button gameselectbtn;
	ImageButton finish_twifa_button;
	ImageButton twifa_button;

	Animation cd_anime;
	Animation cd_anime1;
	Animation cd_anime2;
	Animation cd_anime_shakemeup;
	ImageView cd_animeimage;
	Animation.AnimationListener cdanimelistener;
	int game_animeimage;

	private boolean mIsBound;
	private BGMPlayer mBoundService;
	/**
	 * Holds the BGMPlayer instance from the local binder while bound; onServiceDisconnected clears
	 * it, so mBoundService can be null after binding.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className,
				IBinder iservice) {
			mBoundService = ((BGMPlayer.MyServiceLocalBinder) iservice)
					.getService();
		}

		public void onServiceDisconnected(ComponentName className) {
			mBoundService = null;
		}
	};

	LinearLayout finishlayout;
	LinearLayout sblayout;
	LinearLayout incLayout = null;
	LinearLayout incLayout2 = null;

	private Sensor accelerometer;
	private Sensor orientation;

	/**
	 * Reset on every play tick, so each tick subtracts only the real time since the previous tick,
	 * not the nominal 23 ms.
	 */
	private long start_nsec;
	private long now_nsec;
	float timesa;

	private float[] acceleration = new float[3];
	private float[] orientation_values = new float[3];
	private float[] max_acceleration = new float[3];
	private float[] min_acceleration = new float[3];
	/**
	 * Per-axis arming state: 0 means armed for an upward crossing, otherwise it holds the upper
	 * threshold that was crossed and waits for a downward crossing.
	 */
	private float[] shake_now_value = new float[3];
	/**
	 * Counts downward crossings per axis; the replay button sets each entry back to 0.
	 */
	private float[] shake_counter = new float[3];
	private float shake_touchi_plus = 10.0f;// shakeの上下２つの境界値を設定
	private float shake_touchi_minus = -10.0f;// shakeの上下２つの境界値を設定
	private float shake_touchi_plusx = 0.9f;// shakeの上下２つの境界値を設定
	private float shake_touchi_minusx = -0.9f;// shakeの上下２つの境界値を設定
	private float shake_touchi_plusy = 0.9f;// shakeの上下２つの境界値を設定
	private float shake_touchi_minusy = -0.9f;// shakeの上下２つの境界値を設定
	private float shake_touchi_plusz = 0.9f;// shakeの上下２つの境界値を設定
	private float shake_touchi_minusz = -0.9f;// shakeの上下２つの境界値を設定

	// shaker 測定
	private float tanmatsu_kasoku_maxx = 0.9f;
	/**
	 * Running per-axis peaks of the readings, starting at ±0.9; the shake thresholds are derived
	 * from them, so harder shaking raises the bar for the next count.
	 */
	private float tanmatsu_kasoku_minx = -0.9f;
	private float tanmatsu_kasoku_maxy = 0.9f;
	private float tanmatsu_kasoku_miny = -0.9f;
	private float tanmatsu_kasoku_maxz = 0.9f;
	private float tanmatsu_kasoku_minz = -0.9f;
	private float max_kara_touchi_per = 0.9f;// 最大値から境界値を決定
	private float timer_limit_sec = 30.0f;// ゲーム時間
	private boolean count_now_flag = false;
	/**
	 * Counted in ticks, not ms: 30 ticks of 23 ms is about 0.7 s before the countdown moves.
	 */
	private int pre_count_now_margin = 30;// ゲーム開始前のタイムラグ
	private int machi_count = 0;

	private int start_count_down = 3000;
	/**
	 * Tick period in ms; minus_timer_val_default derives 0.023 s from it, and rand_hani_default
	 * further down is computed from that.
	 */
	private int cron_timing_msec_default = 23;
	private float minus_timer_val_default = cron_timing_msec_default / 1000.0f;
	private int cron_timing_msec = cron_timing_msec_default;// タイマー間隔(ミリ秒)
	private float minus_timer_val = minus_timer_val_default;
	private boolean finish_flag = false;
	private boolean start_vib_still = true;
	private boolean finish_vib_still = true;
	private int gameScore = 0;
	private int tenga_gameScore = 0;
	private int starScore = 0;
	private int starScoreLevelmax = 330;// スターの最大値を決める
	private float starScoreLevelper_slv = 0.9f;// スターの境界値となる*0.9
	private float starScoreLevelper_brz = 0.8f;// スターの境界値となる*0.8
	private String highScoreKeyName = "highscoregame03";
	private String gameModeText = "(mix mode)";
	private String starKeyName = highScoreKeyName + "star";

	String score_share_text_mae;
	String score_share_text_naka;
	String score_share_text_ato;

	private int[] digits_id = new int[11];
	private int[] digits_white_id = new int[11];
	private int[] timerimg_id = new int[11];

	String please_select_app;

	private int countanime_now = 3;
	private Vibrator mVib;
	/**
	 * The four digits of the TIME display: tens, units, tenths and hundredths of a second.
	 */
	int timer4 = 1;
	int timer3 = 4;
	int timer2 = 0;
	int timer1 = 0;
	float timer_amari = 0;
	/**
	 * Ticks to wait after the whistle before the result panel is shown.
	 */
	int pre_finish_btn_margin = 30;
	private boolean finish_btn_still = true;
	private boolean ready_flag = false;

	/**
	 * Indexed by the number to show, so index 0 holds the GO image and 1 to 5 the digits.
	 */
	private int[] countdownnumbers = new int[6];
	private int count_down_default = 3;
	private int count_down_now = count_down_default;
	/**
	 * Starts at 4.1, so the value clamped to count_down_default shows 3 for about 1.1 s before 2;
	 * the replay button uses 3.9 instead.
	 */
	private float count_down_counter = count_down_default + 1.1f;
	ImageView finish_status_view;
	ImageView animeimage;
	/**
	 * One above the first number shown, so the first displayed 3 differs from it and beeps.
	 */
	private int pi_count_down = count_down_default + 1;
	private int marginImg;
	private int ffImg;
	private int endffImg;

	int hontaiImg_stop;
	private boolean go_view_del = false;
	/**
	 * The GO image stays for about 0.1 s of play ticks; go_view_del then makes the clear happen
	 * only once.
	 */
	private float go_view_nokori_sec = 0.1f;

	/**
	 * Score thresholds for the result image, checked from highest down.
	 */
	private int result_status_god = 12000;
	private int result_status_excellent = 10000;
	private int result_status_great = 8000;

	MediaPlayer gamebgm;
	SoundPool pi_sp;
	private int pi_soundId;
	private int pi_stream_id;
	SoundPool count5_sp;
	private int count5_soundId;
	private int count5_stream_id;
	private boolean count5_sp_flag = false;
	SoundPool whistle_sp;
	private int whistle_soundId;
	private int whistle_stream_id;
	private boolean whistle_sp_flag = false;

	SoundPool ffshort_sp;
	private int ffshort_soundId;
	private int ffshort_stream_id;
	private boolean ffshort_sp_flag = false;

	SoundPool coin_sp;
	private int coin_soundId;
	private int coin_stream_id;
	private boolean coin_sp_flag = false;

	SoundPool dashback_sp;
	private int dashback_soundId;
	private int dashback_stream_id;
	private boolean dashback_sp_flag = false;

	Timer timer;
	TimerTask timer_task; // the tick, run again by the Timer that onResume makes after onStop
	private int shakemeup_resource_id;
	ImageButton scoresharebtn;

	private LinearLayout.LayoutParams createParam(int w, int h) {
		return new LinearLayout.LayoutParams(w, h);
	}

	AnimationDrawable animation;
	ViewGroup btnList;
	ViewGroup sblayout_vg;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Has to run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.game03);
		animeimage = (ImageView) findViewById(R.id.hontai);
		game_animeimage = R.anim.game03animation;// アニメ指定
		animeimage.setImageResource(game_animeimage);// アニメ指定
		animeimage.setLayoutParams(createParam(WC, WC));
		// The cast holds because game03animation is set as the image; setAcceleration starts and
		// advances this drawable on scoring shakes.
		animation = (AnimationDrawable) animeimage.getDrawable();
		timeView_text = (TextView) findViewById(R.id.timeView);

		Typeface fnt = Typeface.createFromAsset(getAssets(), "arialbd.ttf");
		timeView_text.setTypeface(fnt);
		scoreView_text = (TextView) findViewById(R.id.scoreView);
		scoreView_text.setTypeface(fnt);
		// time
		timeView_text.setText("TIME:30.00 ");
		scoreView_text.setText("SCORE:000 ");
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

		// Each sound gets its own pool with up to five streams; the *_sp_flag fields keep the
		// one-shot sounds to one play per game.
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

		// Prepared here but started only when the countdown ends, or by onResume during play.
		gamebgm = MediaPlayer.create(this, R.raw.tenga_game);
		gamebgm.setLooping(true);
		gamebgm.seekTo(0);

		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

		// センサー管理クラス
		List<Sensor> sensors = sensorManager
				.getSensorList(Sensor.TYPE_ACCELEROMETER);
		// センサー管理クラスから加速度センサーのみのリストを取得
		// 加速度センサーのリストのうちから最初の一つを適用させる(今回はこれだけ)
		if (sensors.size() > 0) {
			// Only the first accelerometer is used; if there is none, the field stays null,
			// onResume registers nothing and no shakes are counted.
			accelerometer = sensors.get(0);
		}

		sensors = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
		if (sensors.size() > 0) {
			// The orientation sensor is picked the same way and is also registered only when
			// present.
			orientation = sensors.get(0);
		}

		/* タイマーを生成 */
		timer = new Timer(true);
		// Created on the UI thread, so the posted Runnables run there, on the same thread as the
		// button listeners.
		final Handler handler = new Handler();
		/* 一定時間待機後、cron_timing_sec間隔でTimerTaskを動かす */
		timer.schedule(timer_task = new TimerTask() {
			@Override
			public void run() {
				/* 別スレッドでUI処理を行う */
				handler.post(new Runnable() {
					public void run() {
						// The phases are checked in priority order: finished, then playing, then
						// waiting or counting down.
						if (finish_flag == true) {
							// finish_flag:ゲーム終了時
							if (finish_vib_still == true) {
								finish_vib_still = false;
								timer4 = 0;
								timer3 = 0;
								timer2 = 0;
								timer1 = 0;
								timeView_text.setText("TIME:" + timer4 + timer3
										+ "." + timer2 + timer1 + " ");
								ff_time = false;
								statusImg2.setImageResource(marginImg);
								statusImg.setImageResource(marginImg);
							} else {
								if (whistle_sp_flag == false) {
									whistle_sp_flag = true;
									whistle_stream_id = whistle_sp.play(
											whistle_soundId, 1f, 1f, 0, 0, 1f);
								}

								// Starting at 30, the margin is decremented once per tick and
								// reaches -1 after 31 ticks (about 0.7 s), so the panel appears on
								// the tick after that.
								if (pre_finish_btn_margin < 0) {
									// ゲーム終了時ボタン表示
									if (finish_btn_still == true) {
										finish_btn_still = false;
										// Both share listeners are replaced, so their text carries
										// the final gameScore, which onSensorChanged copies from
										// tenga_gameScore; twifa_button keeps this scored message
										// on later screens.
										finish_twifa_button
												.setOnClickListener(new View.OnClickListener() {
													public void onClick(
															View view) {
														Intent intent = new Intent();
														intent.setAction(Intent.ACTION_SEND);
														intent.setType("text/plain");
														intent.putExtra(
																Intent.EXTRA_TEXT,
																getResources()
																		.getString(
																				R.string.tf_message_finish_s03)
																		+ gameScore
																		+ " "
																		+ getResources()
																				.getString(
																						R.string.tf_message_finish_e03));
														startActivity(Intent
																.createChooser(
																		intent,
																		getResources()
																				.getString(
																						R.string.tf_message_selectapptitle)));
													}
												});
										twifa_button
												.setOnClickListener(new View.OnClickListener() {
													public void onClick(
															View view) {
														Intent intent = new Intent();
														intent.setAction(Intent.ACTION_SEND);
														intent.setType("text/plain");

														intent.putExtra(
																Intent.EXTRA_TEXT,
																getResources()
																		.getString(
																				R.string.tf_message_finish_s03)
																		+ gameScore
																		+ " "
																		+ getResources()
																				.getString(
																						R.string.tf_message_finish_e03));
														startActivity(Intent
																.createChooser(
																		intent,
																		getResources()
																				.getString(
																						R.string.tf_message_selectapptitle)));
													}
												});

										finish_status_view = (ImageView) incLayout2
												.findViewById(R.id.finishstatusView);
										// For example, 12500 shows god and 9000 shows great, and
										// anything below 8000 shows the plain finish image.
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
										// parent is the container fetched from BtnList in
										// onCreate; the in-game panel is swapped out for the
										// result panel there.
										if (parent != null) {
											sblayout_vg = (ViewGroup) findViewById(R.id.sblayout);
											parent.removeView(sblayout_vg);
											parent.addView(finishlayout);
										}
										gamebgm.stop();
										doBindService();
									}
								} else {
									pre_finish_btn_margin = pre_finish_btn_margin - 1;
								}
							}

						} else if (count_now_flag == true) {

							// Counts play ticks since the animation gate was last set;
							// setAcceleration advances the animation again only once this drops
							// below zero.
							anime_sainum = anime_sainum - 1;
							// Real seconds since the previous tick. For example, a tick that
							// arrives 40 ms after the last one subtracts 0.040 s, so the clock
							// stays right when ticks run late, and ff_limit reuses the same value.
							timesa = (System.nanoTime() - start_nsec) / 1000000000.0f;
							timer_limit_sec = timer_limit_sec - timesa;
							start_nsec = System.nanoTime();
							// Clamped so the display and the finish check in onSensorChanged never
							// see a negative time.
							if (timer_limit_sec < 0.0) {
								timer_limit_sec = 0;
							}

							// Each play tick lowers the GO time by 0.023 s: 0.1, 0.077, 0.054,
							// 0.031, 0.008, then negative, and the next tick clears the image.
							if (go_view_nokori_sec > 0) {
								go_view_nokori_sec = go_view_nokori_sec
										- (cron_timing_msec / 1000.0f);
							} else {
								if (go_view_del == false) {
									statusImg.setImageResource(marginImg);
									go_view_del = true;
								}
							}
							if (timer_limit_sec > 0) {

								// Worked example for 23.456 s: 2 tens, remainder 3.456 gives 3,
								// remainder 0.456 gives 4 tenths, remainder 0.056 gives 5
								// hundredths, so the text reads TIME:23.45.
								timer4 = (int) (timer_limit_sec / 10);
								timer_amari = timer_limit_sec % 10.0f;
								timer3 = (int) (timer_amari / 1);
								timer_amari = timer_amari % 1;
								timer2 = (int) (timer_amari / 0.1);
								timer_amari = timer_amari % (float) 0.1;
								timer1 = (int) (timer_amari / 0.01);
								if (timer_limit_sec < 10) {
									timer4 = 0;
								}
								timeView_text.setText("TIME:" + timer4 + timer3
										+ "." + timer2 + timer1 + " ");

								// In the last five seconds, the first such tick starts a
								// five-second bonus burst with the end image and count sound. Each
								// tick shows the remaining whole second, e.g. 3.4 s gives index 4
								// and the count_4 image.
								if (timer_limit_sec < 5) {
									if (count5_sp_flag == false) {
										ff_time = true;
										ff_limit = 5.0f;
										ff_counter = 0;
										count5_sp_flag = true;
										count5_stream_id = count5_sp.play(
												count5_soundId, 1f, 1f, 0, 0,
												1f);
										statusImg2.setImageResource(endffImg);
									}
									statusImg.setImageResource(countdownnumbers[(int) (timer_limit_sec) + 1]);

									if (dashback_sp_flag == false) {
										dashback_sp_flag = true;
										dashback_stream_id = dashback_sp.play(
												dashback_soundId, 1f, 1f, 0, 0,
												1f);
									}

								}

								// Below 20 s, each tick shrinks rand_hani by one and draws from 0
								// to rand_hani - 1, and a draw of 0 starts the single mid-game
								// burst. From 391 the range runs out after 391 ticks, about 9 s,
								// so the burst starts by roughly 11 s left.
								if (timer_limit_sec < 20 && ff_still_flag == true) {
									rand_hani = rand_hani - 1;
									if (rand_hani < 0) {
										rand_hani = 0;
									}
									if (rand_hani > 0) {
										ff_rand = rand.nextInt(rand_hani);
									} else {
										ff_rand = 0;
									}

									if (ffshort_sp_flag == false
											&& ff_rand == 0) {
										ff_still_flag = false;
										ff_time = true;
										ffshort_sp_flag = true;
										ffshort_stream_id = ffshort_sp.play(
												ffshort_soundId, 1f, 1f, 0, 0,
												1f);
										statusImg2.setImageResource(ffImg);
									}
								}
								// A burst ends by subtracting real elapsed time from ff_limit; the
								// mid-game burst uses ff_limit_default, while the final one sets
								// 5.0, which outlasts the time left.
								if (ff_time == true) {
									ff_limit = ff_limit - timesa;
									if (ff_limit < 0) {
										ff_time = false;
										statusImg2.setImageResource(marginImg);
									}
								}

							} else {
								// Time has run out but finish_flag waits for the next
								// accelerometer event, so the display holds at zero meanwhile.
								timer4 = 0;
								timer3 = 0;
								timer2 = 0;
								timer1 = 0;
								timeView_text.setText("TIME:" + timer4 + timer3
										+ "." + timer2 + timer1 + " ");
							}

						} else {
							if (pre_count_now_margin < 0) {
								// ready_flag is set by the play or replay button; until then the
								// counter stays put.
								if (ready_flag == true) {
									count_down_counter = count_down_counter
											- (cron_timing_msec / 1000.0f);
									// Truncation gives the number to show, e.g. 2.7 shows 2;
									// values above 3 right after a start are clamped to 3.
									count_down_now = (int) count_down_counter;
									if (count_down_now > count_down_default) {
										count_down_now = count_down_default;
									}
									statusImg.setImageResource(countdownnumbers[count_down_now]);
									// PI sound
									if (pi_count_down != count_down_now
											&& count_down_now > 0) {
										pi_count_down = count_down_now;
										pi_stream_id = pi_sp.play(pi_soundId,
												1f, 1f, 0, 0, 1f);
									}
								}
								// This check runs only once per game, because ready_flag is
								// cleared in the same block.
								if (count_down_counter <= 0.0f) {

									count_now_flag = true;
									gameScore = 0;
									ready_flag = false;
									// A new MediaPlayer is created for each game because the
									// previous one was stopped at the finish; the old one is
									// released.
									gamebgm.release();
									gamebgm = MediaPlayer
											.create(game03Activity.this,
													R.raw.tenga_game);
									gamebgm.setLooping(true);
									gamebgm.seekTo(0);
									gamebgm.start();
									// Baseline for the first play tick's elapsed time.
									start_nsec = System.nanoTime();

								}
							} else {
								pre_count_now_margin = pre_count_now_margin - 1;
							}
						}

					}
				});
			}
		}, cron_timing_msec, cron_timing_msec);

		LayoutInflater layoutInflater2 = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Both panels are inflated with no parent and appear only when a handler adds them to
		// parent.
		incLayout = (LinearLayout) layoutInflater2.inflate(
				R.layout.sbackbtn_layout, null);
		sblayout = (LinearLayout) incLayout.findViewById(R.id.sblayout);

		LayoutInflater layoutInflater3 = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		incLayout2 = (LinearLayout) layoutInflater3.inflate(
				R.layout.finish_layout, null);
		finishlayout = (LinearLayout) incLayout2
				.findViewById(R.id.finishlayout);
		// リスナー登録
		ImageButton sback_button = (ImageButton) incLayout
				.findViewById(R.id.sbackBtn);
		// Leaves mid-game: the Timer is cancelled and the music paused before the activity closes.
		sback_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (timer != null) {
					timer.cancel();
				}
				timer = null;
				if (gamebgm != null) {
					gamebgm.pause();
				}
				finish();
			}
		});

		ImageButton finish_back_button = (ImageButton) incLayout2
				.findViewById(R.id.finishbackBtn);
		finish_back_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (timer != null) {
					timer.cancel();
				}
				timer = null;
				finish();
			}
		});

		finish_twifa_button = (ImageButton) incLayout2
				.findViewById(R.id.finishrtBtn);
		ImageButton finish_gamestart_button = (ImageButton) incLayout2
				.findViewById(R.id.finishgamestartBtn);
		// Replay: each field the phases read goes back to its starting value and ready_flag is
		// set, so the countdown runs after the 30-tick margin without another press. Peaks and
		// thresholds return to ±0.9, so shake adaptation starts fresh.
		finish_gamestart_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				count_down_now = count_down_default;
				pi_count_down = count_down_default + 1;
				count_down_counter = count_down_default + 0.9f;
				go_view_del = false;
				go_view_nokori_sec = 0.1f;
				pre_finish_btn_margin = 30;
				finish_btn_still = true;
				timer_limit_sec = 30.0f;
				count_now_flag = false;
				pre_count_now_margin = 30;
				machi_count = 0;
				start_count_down = 3000;
				cron_timing_msec = cron_timing_msec_default;// タイマー間隔(ミリ秒)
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
				// A fresh array re-arms all three axes for an upward crossing.
				shake_now_value = new float[3];
				tanmatsu_kasoku_maxx = tanmatsu_kasoku_maxy = tanmatsu_kasoku_maxz = 0.9f;
				tanmatsu_kasoku_minx = tanmatsu_kasoku_miny = tanmatsu_kasoku_minz = -0.9f;
				shake_touchi_plusx = shake_touchi_plusy = shake_touchi_plusz = 0.9f;
				shake_touchi_minusx = shake_touchi_minusy = shake_touchi_minusz = -0.9f;
				timeView_text.setText("TIME:30.00 ");
				scoreView_text.setText("SCORE:000 ");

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

				// Puts the in-game panel back in place of the result panel.
				if (parent != null) {
					sblayout_vg = (ViewGroup) findViewById(R.id.finishlayout);
					parent.removeView(sblayout_vg);
					parent.addView(sblayout);
				}
				doUnbindService();
			}
		});

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		// sblayout keeps BOTTOM: finishlayout gets a copy of the params, switched to CENTER.
		lp.gravity = Gravity.BOTTOM;
		// Both panels fill the container; only the gravity differs.
		sblayout.setLayoutParams(lp);
		sblayout.setBackgroundColor(Color.TRANSPARENT);

		lp = new LinearLayout.LayoutParams(lp);
		lp.gravity = Gravity.CENTER;
		finishlayout.setLayoutParams(lp);

		// Btn list
		btnList = (ViewGroup) findViewById(R.id.BtnList);
		// The container that the handlers swap BtnList, sblayout and finishlayout in and out of.
		parent = (ViewGroup) btnList.getParent();
		// get start button

		ImageButton play_button = (ImageButton) findViewById(R.id.playBtn);
		// ready_flag is set on every press, but the panel swap and the first countdown image
		// happen only on the first press in this activity instance.
		play_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				ready_flag = true;

				if (playgamebtn_still == true) {
					playgamebtn_still = false;
					btnList = (ViewGroup) findViewById(R.id.BtnList);
					ViewGroup parent = (ViewGroup) btnList.getParent();
					if (parent != null) {
						parent.removeView(btnList);
						parent.addView(sblayout);
					}
					doUnbindService();
					if (count_down_now > count_down_default) {
						count_down_now = count_down_default;
					}
					// Shows the 3 at once instead of waiting for the first countdown tick.
					statusImg.setImageResource(countdownnumbers[count_down_now]);
				}

			}
		});

		ImageButton back_button = (ImageButton) findViewById(R.id.backBtn);
		back_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (timer != null) {
					timer.cancel();
				}
				timer = null;
				finish();
			}
		});

		twifa_button = (ImageButton) findViewById(R.id.tfIcon);
		twifa_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT,
						getResources()
								.getString(R.string.tf_message_default));
				startActivity(Intent.createChooser(
						intent,
						getResources().getString(
								R.string.tf_message_selectapptitle)));
			}
		});


		// Confirmation dialog before leaving for the page named by jumpAlertUrl_lv3; the negative
		// button only dismisses it.
		alert = new AlertDialog.Builder(this);
		alert.setTitle(R.string.jumpAlertTitle);
		alert.setMessage(getResources().getString(R.string.jumpAlertMessage));

		alert.setPositiveButton(getResources().getString(R.string.jumpAlertYes),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Intent bi = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.jumpAlertUrl_lv3)));
						startActivity(bi);
					}
				});

		alert.setNegativeButton(getResources().getString(R.string.jumpAlertNo),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});

		ImageButton jump_button = (ImageButton) findViewById(R.id.jumpIcon);
		jump_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				alert.show();
			}
		});

	}

	/**
	 * Game fields are kept while the activity is hidden; onResume registers the sensors again and
	 * builds a new Timer.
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

	// センサー関連のオブジェクト
	private SensorManager sensorManager;

	private float mAccel; // 加速度
	private float mAccelCurrent; // 重力加速度を含む現在の加速度
	private float mAccelLast; // 重力加速度を含む以前の加速度

	// 実行する処理
	@Override
	public void onSensorChanged(SensorEvent event) {

		// センサーの種類が加速度センサーの場合
		if (event.sensor == accelerometer) {
			// Events are routed by comparing against the sensor objects picked in onCreate.
			setAcceleration(event.values);
		}
		// センサーの種類が方位センサーの場合
		if (event.sensor == orientation) {
			setOrientation(event.values);
		}

		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setTextSize(16);
			new BigDecimal(String.valueOf(timer_limit_sec)).setScale(1, BigDecimal.ROUND_DOWN).doubleValue();

			// timerSettings
			if (timer_limit_sec <= 0.0) {
				finish_flag = true;
			}
			int sum_b;
			int keta3;
			int keta_amari;
			int keta2;
			int keta1;

			// tenga_gameScore, raised in setAcceleration, is the source; gameScore is the copy
			// that the share texts read.
			sum_b = tenga_gameScore;
			gameScore = sum_b;

			String str_gameScore;
			// Pads to three digits: 47 gives 0, 4 and 7, so the text reads SCORE:047. Scores of
			// 1000 or more print in full, e.g. SCORE:1234.
			if (sum_b < 1000) {
				keta3 = sum_b / 100;
				keta_amari = sum_b % 100;
				keta2 = keta_amari / 10;
				keta1 = keta_amari % 10 / 1;

				if (sum_b < 10) {
					keta3 = 0;
					keta2 = 0;
				} else if (sum_b < 100) {
					keta3 = 0;
				}
				str_gameScore = "SCORE:" + keta3 + keta2 + keta1 + " ";
			} else {
				str_gameScore = "SCORE:" + sum_b + " ";
			}

			scoreView_text.setText(str_gameScore);

		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	boolean count_k_x = false;
	boolean count_k_y = false;
	boolean count_k_z = false;
	Random rand = new Random();
	int ff_rand = -1;
	int ff_counter = 0;
	/**
	 * Base bonus per burst shake; with ff_counter, the nth burst shake scores 2n + 10, i.e. 12,
	 * 14, 16 and so on.
	 */
	int ff_count_plus = 10;
	/**
	 * (int)(9.0 / 0.023) = 391 ticks, about 9 s at the tick rate.
	 */
	int rand_hani_default = (int) (9.0f / minus_timer_val_default);
	int rand_hani = rand_hani_default;
	private boolean ff_still_flag = true;
	private boolean ff_time = false;
	/**
	 * Length of the mid-game bonus burst, in seconds.
	 */
	float ff_limit_default = 2.0f;
	float ff_limit = ff_limit_default;
	private int ff_tokuten = 0;
	/**
	 * Outside a burst, a reading of 75% of the peak already replaces it, so peaks can fall: with a
	 * peak of 10, a reading of 8 sets the peak to 8 and the upper threshold to 7.2.
	 */
	private float ff_igai_shake_per = 0.75f;

	// セッター
	public void setAcceleration(float[] acceleration) {
		// Counts shakes only during play and before the finish; before play starts, machi_count
		// just counts events.
		this.acceleration = acceleration;
		if (finish_flag == false) {
			if (count_now_flag == true) {
				count_k_x = false;
				count_k_y = false;
				count_k_z = false;
				if (ff_time == true) {
					// During a burst the upper peak only rises: a reading of 12 over a peak of 10
					// sets the peak to 12 and the threshold to 10.8.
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

					if (this.acceleration[0] >= tanmatsu_kasoku_maxx * ff_igai_shake_per) {
						tanmatsu_kasoku_maxx = this.acceleration[0];
						shake_touchi_plusx = tanmatsu_kasoku_maxx
								* max_kara_touchi_per;
					}
					if (this.acceleration[1] >= tanmatsu_kasoku_maxy * ff_igai_shake_per) {
						tanmatsu_kasoku_maxy = this.acceleration[1];
						shake_touchi_plusy = tanmatsu_kasoku_maxy
								* max_kara_touchi_per;
					}
					if (this.acceleration[2] >= tanmatsu_kasoku_maxz * ff_igai_shake_per) {
						tanmatsu_kasoku_maxz = this.acceleration[2];
						shake_touchi_plusz = tanmatsu_kasoku_maxz
								* max_kara_touchi_per;
					}
				}
				// min
				if (this.acceleration[0] <= tanmatsu_kasoku_minx) {
					// Lower peaks only fall, in every phase: a reading of -12 sets the threshold
					// to -10.8.
					tanmatsu_kasoku_minx = this.acceleration[0];
					shake_touchi_minusx = (tanmatsu_kasoku_minx)
							* max_kara_touchi_per;
				}

				if (this.acceleration[1] <= tanmatsu_kasoku_miny) {
					tanmatsu_kasoku_miny = this.acceleration[1];
					shake_touchi_minusy = (tanmatsu_kasoku_miny)
							* max_kara_touchi_per;
				}
				if (this.acceleration[2] <= tanmatsu_kasoku_minz) {
					tanmatsu_kasoku_minz = this.acceleration[2];
					shake_touchi_minusz = (tanmatsu_kasoku_minz)
							* max_kara_touchi_per;
				}

				// カウントアップ動き条件
				if (this.acceleration[0] >= shake_touchi_plusx) {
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
					if (shake_now_value[0] >= shake_touchi_plusx) {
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

				// 加速度カウント条件
				if (count_k_z == true
						|| (ff_time == true && count_k_y == true)) {
					if (ff_time == true) {
						ff_counter = ff_counter + 1;
						tenga_gameScore = tenga_gameScore + (ff_counter * 2)
								+ ff_count_plus;
					} else {
						tenga_gameScore = tenga_gameScore + 5;
					}
					coin_stream_id = coin_sp.play(coin_soundId, 1f, 1f, 0, 0,
							1f);
					// The first score starts the drawable and sets the gate to 7. Later, once the
					// gate is negative (about 11 play ticks after being set to 10), run() is
					// called and the gate is set to 10 again.
					if (!animation.isRunning()) {
						animation.start();
						anime_sainum = 7;
					}else if(anime_sainum < 0){
						anime_sainum = 10;
						animation.run();
					}
				}
				count_k_x = false;
				count_k_y = false;
				count_k_z = false;
			}else{
				machi_count = machi_count + 1;
			
			}
		}
		
	}
	int anime_sainum = 7;
	boolean anime_now = false;
	boolean anime_settei_flag = false;

	public void setOrientation(float[] orientation) {
		// Stores the event's array reference as it is.
		this.orientation_values = orientation;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The Timer is cancelled first, so it schedules no further ticks that would reach the
		// released players.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		gamebgm.setLooping(false);
		gamebgm.release();
		pi_sp.release();
		count5_sp.release();
		whistle_sp.release();
		ffshort_sp.release();
		coin_sp.release();
		dashback_sp.release();
		System.gc();
		finish();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Looping is turned off before pausing; onResume turns it back on when play resumes.
		gamebgm.setLooping(false);
		if (gamebgm.isPlaying()) {
			gamebgm.pause(); // onResume plays it on while the game runs
		}
		// onResume binds again outside play; doUnbindService does nothing if nothing is bound.
		doUnbindService();

	}

	@Override
	public void onResume() {
		// センサマネージャへリスナー登録
		super.onResume();
		if (accelerometer != null) {
			// SENSOR_DELAY_FASTEST gives the shake counter as many samples as the device delivers.
			sensorManager.registerListener(this, accelerometer,
					SensorManager.SENSOR_DELAY_FASTEST);
		}
		if (orientation != null) {
			sensorManager.registerListener(this, orientation,
					SensorManager.SENSOR_DELAY_FASTEST);
		}
		// The BGM service is bound when resuming before a game has started or on the result
		// screen, not during play, when the game's own music plays on.
		if (count_now_flag == false) {
			doBindService();
		}else if(finish_btn_still == false){
			//ゲーム終了時			
			doBindService();
		}else{
			// During play, the paused MediaPlayer continues from where it stopped.
			gamebgm.setLooping(true);
			gamebgm.start();
		}

		// onStop cancelled the Timer: a new one runs the same tick.
		if (timer == null) {
			timer = new Timer(true);
			// A TimerTask cannot be scheduled on a second Timer, so a new wrapper task calls the
			// original task's run(), which posts the same tick body.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					timer_task.run();
				}
			}, cron_timing_msec, cron_timing_msec);
		}

	}

	/**
	 * Limits the play button's panel swap to its first press.
	 */
	boolean playgamebtn_still = true;

	void doBindService() {
		// BIND_AUTO_CREATE creates the service if needed; mIsBound is then set so the next
		// doUnbindService call unbinds.
		bindService(new Intent(this, BGMPlayer.class), mConnection,
				Context.BIND_AUTO_CREATE);
		mIsBound = true;
	}

	void doUnbindService() {
		// The flag makes extra calls (from onPause, play and replay) do nothing once unbound.
		if (mIsBound) {
			// Detach our existing connection.
			unbindService(mConnection);
			mIsBound = false;
		}
	}
}
