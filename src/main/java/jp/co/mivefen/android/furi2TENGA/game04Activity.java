/*
 * Runs a timed 30-second shake-and-roll game screen. A 23 ms Timer posts each tick through a
 * Handler to the main thread, where the tick steps through three phases chosen by count_now_flag
 * and finish_flag: a waiting countdown, a running round and a result phase. Accelerometer and
 * orientation events arrive through onSensorChanged, which feeds setAcceleration. setAcceleration
 * detects shakes and rolls against self-adjusting thresholds and adds points, and onSensorChanged
 * also raises finish_flag once the clock reaches zero. The play and replay buttons reset state and
 * swap button layouts inside one parent view, while the lifecycle methods stop and rebuild the
 * Timer, pause music and bind or unbind the BGMPlayer service.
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
import android.view.View.OnClickListener;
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
 * Implements SensorEventListener so onResume can register the activity itself for both sensors and
 * onStop can unregister it in one call.
 */
public class game04Activity extends Activity implements SensorEventListener {
	private SensorManager sensorManager;
	/**
	 * Chosen in onCreate as the first listed sensor of each type; either stays null on a device
	 * without one, and onResume then skips registering it.
	 */
	private Sensor accelerometer;
	private Sensor orientation;
	
	int testcount = 0;

	/**
	 * Holds the latest accelerometer values passed to setAcceleration, indexed 0, 1 and 2 for the
	 * x, y and z axes.
	 */
	private float acceleration[] = new float[3];
	
	/**
	 * Latest orientation values; setAcceleration reads index 2 for roll detection.
	 */
	private float orientation_values[] = new float[3];
	
	private float gyroscope[] = new float[3];

	private float max_acceleration[] = new float[3];
	private float min_acceleration[] = new float[3];

	/**
	 * Per-axis arm state for shakes: 0 means the axis waits for a positive peak, otherwise it
	 * holds the positive threshold that was crossed, and it goes back to 0 when the matching
	 * negative crossing completes a shake.
	 */
	private float shake_now_value[] = new float[3];
	private float shake_counter[] = new float[3];   // 3×シェイクカウンター用

	// ３×シェイク設定値
	private float shake_touchi_plus = 10f;
	private float shake_touchi_minus = -10f;

	/**
	 * Per-axis shake thresholds. setAcceleration raises them to 90% of the largest positive and
	 * lowest negative readings seen, and the replay button resets them to plus or minus 0.9.
	 */
	private float shake_touchi_plusx = 0.9f;
	private float shake_touchi_minusx = -0.9f;
	private float shake_touchi_plusy = 0.9f;
	private float shake_touchi_minusy = -0.9f;
	private float shake_touchi_plusz = 0.9f;
	private float shake_touchi_minusz = -0.9f;
	
	// 端末で計測された加速度の最大・最小
	private float tanmatsu_kasoku_maxx = 0.9f;
	/**
	 * Running extremes of each axis during a round. They start at plus or minus 0.9, so only
	 * readings beyond that band move them and their thresholds.
	 */
	private float tanmatsu_kasoku_minx = -0.9f;
	private float tanmatsu_kasoku_maxy = 0.9f;
	private float tanmatsu_kasoku_miny = -0.9f;
	private float tanmatsu_kasoku_maxz = 0.9f;
	private float tanmatsu_kasoku_minz = -0.9f;

	// 最大値からシェイク閾値を決める割合
	private float max_kara_touchi_per = 0.90f;

	/**
	 * Seconds left in the round, lowered each running tick by the measured wall-clock time and
	 * clamped at 0; onSensorChanged turns 0 into finish_flag.
	 */
	private float timer_limit_sec = 30.0f;

	private boolean count_now_flag = false;         // false = 待機中
	/**
	 * Waiting ticks skipped before the countdown logic runs: counting from 30 down past 0 to -1
	 * takes 31 ticks, about 0.7 s at 23 ms.
	 */
	private int pre_count_now_margin = 30;          // 最初のタイミング調整用
	private int machi_count = 0;                 // カウントしなかったので１増加
	private int start_count_down = 3000;          // START!用カウントダウン

	/**
	 * Tick period in milliseconds, used to schedule the Timer and to step the pre-round countdown
	 * and the GO image time by 0.023 s per tick.
	 */
	private int cron_timing_msec_default = 23;
	private float minus_timer_val_default = 0.023f;
	private int cron_timing_msec = cron_timing_msec_default;				// 1カウントのミリ秒
	private float minus_timer_val = minus_timer_val_default;         // 1カウントでの秒数への影響

	private boolean finish_flag = false;          // timer_limit_secがゼロになったことを判別用

	// 完了時の振動フラグ(一度振動したら再振動無しで)
	private boolean start_vib_still = true;
	private boolean finish_vib_still = true;        // 終了時の1回目判別用

	private int gameScore = 0;
	/**
	 * Points earned this round by setAcceleration. onSensorChanged copies them into gameScore,
	 * which the share messages read, and the tick ranks them against the result_status thresholds.
	 */
	private int tenga_gameScore = 0;
	private int starScore = 0;

	private int starScoreLevelmax = 330;
	private float starScoreLevelper_slv = 0.90f;
	private float starScoreLevelper_brz = 0.80f;

	private String highScoreKeyName = "highscoregame04";
	private String gameModeText = "(mix mode)";
	private String starKeyName = highScoreKeyName + "star";

	// 数字画像(黄色)IDを格納
	private int[] digits_id = new int[11];

	// 数字画像(白色)IDを格納
	private int[] digits_white_id = new int[11];

	//カウンター数字用IDを格納
	private int[] timerimg_id = new int[11];

	private int countanime_now = 3;

	// 残り時間表示用の各桁
	int timer4 = 1;
	/**
	 * Digits of the time display: tens, ones, tenths and hundredths of a second, with timer_amari
	 * holding the remainder while they are split off.
	 */
	int timer3 = 4;
	int timer2 = 0;
	int timer1 = 0;
	float timer_amari = 0;

	// 待機ボタン表示状況(パラパラさせないため)
	int pre_finish_btn_margin = 30;
	private boolean finish_btn_still = true;        // false = 表示済み

	private boolean ready_flag = false;		    // true = playBtnのクリックでカウント開始する

	/**
	 * Countdown images indexed by the number shown, with index 0 holding the GO image; filled in
	 * onCreate.
	 */
	private int[] countdownnumbers = new int[6];

	private int count_down_default = 3;			// 開始前のカウントダウン秒数を管理
	private int count_down_now = count_down_default;				// 現状のカウントダウンを管理
	/**
	 * Countdown value in seconds, lowered by 0.023 per ready tick; the round starts once it is at
	 * or below 0. From 4.1 that takes 179 ticks, roughly 4.1 s.
	 */
	private float count_down_counter = count_down_default+1.1f;			// 最初は4からスタート

	/**
	 * Last countdown number that played the beep; starting one above count_down_default makes the
	 * first 3 shown beep.
	 */
	private int pi_count_down = count_down_default+1;				// 音の再生タイミングを制御

	private boolean go_view_del = false;                // false = [GO!!]見せ済みフラグ
	private float go_view_nokori_sec = 0.1f;            // [GO!!]見せ用秒数

	// cron処理
	Timer timer;
	TimerTask timer_task;	// the tick, run again by the Timer that onResume makes after onStop
	/**
	 * System.nanoTime() at the previous running tick, set when the round starts and again after
	 * every tick's subtraction.
	 */
	private long start_nsec;
	private long now_nsec;

	// 画像
	ImageView statusImg;
	ImageView hontaiImg;
	ImageView animeimage;
	
	ImageView statusImg2;
	private int marginImg;
	private int ffImg;
	private int endffImg;
	
	AnimationDrawable animation;
	int game_animeimage;
	Animation cd_anime;
	Animation cd_anime1;
	Animation cd_anime2;
	Animation cd_anime_shakemeup;
	int hontaiImg_stop;
	
	Animation.AnimationListener cdanimelistener;

	ImageView cd_animeimage;

	TextView timeView_text;
	TextView scoreView_text;

	ImageButton twifa_button;
	ImageButton finish_twifa_button;
	String score_share_text_mae;
	String score_share_text_naka;
	String score_share_text_ato;

	private int shakemeup_resource_id;
	
	MediaPlayer gamebgm;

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

	// 音を一度だけ鳴らすためのフラグ
	private boolean count5_sp_flag = false;
	private boolean whistle_sp_flag = false;
	private boolean ffshort_sp_flag = false;
	private boolean coin_sp_flag = false;
	private boolean dashback_sp_flag = false;

	// ff用設定
	Random rand = new Random();
	int ff_rand = -1;
	int ff_counter = 0;
	int ff_count_plus = 10;
	/**
	 * Starting range for the random draw that triggers the mid-round bonus: (int)(9.0 / 0.023) =
	 * 391, so after 391 ticks below 20 s, about 9 s at the nominal period, the draw is forced to
	 * 0.
	 */
	int rand_hani_default = (int)(9.0f / minus_timer_val_default);
	int rand_hani = rand_hani_default;
	private boolean ff_still_flag = true;
	private boolean ff_time = false;            // trueでタイマー作動中
	/**
	 * Seconds left in the current bonus window: 2 by default for the random window, and set to 5
	 * when the final five seconds begin.
	 */
	float ff_limit_default = 2.0f;
	float ff_limit = ff_limit_default;
	private int ff_tokuten = 0;
	private float ff_igai_shake_per = 0.75f;

	// 振動用設定
	private Vibrator mVib;
	private float mAccel; // acceleration apart from gravity
	private float mAccelCurrent; // current acceleration including gravity
	private float mAccelLast; // last acceleration including gravity

	//画面サイズ用設定
	private final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;
	private final int FP = ViewGroup.LayoutParams.FILL_PARENT;

	// 待機画面用レイアウト
	LinearLayout incLayout = null;
	ViewGroup sblayout_vg;
	
	/**
	 * Inflated holder of finishlayout, the result screen that the tick swaps in for sblayout.
	 */
	LinearLayout incLayout2 = null;
	LinearLayout finishlayout;

	// 待機用ボタンレイアウト
	LinearLayout btnfield;
	LinearLayout.LayoutParams btnparam;
	ViewGroup btnList;                                 // ボタンリスト取り外し用
	/**
	 * Parent of the initial button list, captured in onCreate; the tick and the replay button swap
	 * sblayout and finishlayout inside it.
	 */
	ViewGroup parent;                                  // ボタンリスト取り外し用
	LinearLayout btnfield2;

	LinearLayout sblayout;      // sback/finish時のボタンレイアウト
	LinearLayout vanishlinerLayout;
	
	ImageView finish_status_view;

	Button gameselectbtn;
	Button playagainbtn;

	/**
	 * Per-event flags set when an axis arms or completes a shake. Only the y flag is read by the
	 * scoring check, and all are cleared before and after each event.
	 */
	boolean count_k_x = false;
	boolean count_k_y = false;
	boolean count_k_z = false;
	
	/**
	 * Set when a roll completes during the current event; a roll scores whether or not a bonus
	 * window is open.
	 */
	boolean count_lv4 = false;
	
	/**
	 * Score thresholds for the result image, checked from the highest: 4000 or more, 3000 or more,
	 * 2500 or more, otherwise the plain finish image.
	 */
	private int result_status_god = 4000;
	private int result_status_excellent = 3000;
	private int result_status_great = 2500;
	
	// 共有用
	String please_select_app;
	ImageButton scoresharebtn;

	AlertDialog.Builder alert;
	ImageButton hatena_button;

	ImageView score_left_gazou;
	ImageView score_right_gazou;

	/**
	 * Ticks until a running frame animation may be restarted. The running tick decrements it, and
	 * setAcceleration resets it to 7 on a start or 10 on a restart.
	 */
	boolean anime_now = false;
	int anime_sainum = 7;				 // アニメーションの再開始までのカウント
	boolean anime_settei_flag = false;
	
	boolean playgamebtn_still = true;
	
	// ゼロ回し設定値用
	private float kihonti = 10f;
	/**
	 * Roll detection state: max_roru_num is the highest roll value seen, starting at 10.
	 * border_roru_num_upper9 is what a roll must exceed to arm, 60% of the max once updated, and
	 * border_roru_num is what it must drop below to count, 10% of the max.
	 */
	private float max_roru_num = kihonti;
	private float border_roru_num = 0; // 0%
	private float border_roru_num_upper9 = kihonti;

	/**
	 * roru_flag counts events above the upper border since the last counted roll; roru_count
	 * totals the counted rolls.
	 */
	private int roru_count = 0;
	private int roru_flag = 0;
	
	// 滞留判別用
	private int zero_counter = 0;	
	

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// The title bar must be removed before setContentView, because requestWindowFeature fails
		// once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.game04);
		
		// The hontai view gets the frame animation resource, and its drawable is cast to
		// AnimationDrawable so setAcceleration can start and restart it when points are scored.
		animeimage = (ImageView)findViewById(R.id.hontai);
		game_animeimage = R.anim.game04animation;
		animeimage.setImageResource(game_animeimage);
		animeimage.setLayoutParams(createParam(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		animation = (AnimationDrawable)animeimage.getDrawable();

		timeView_text = (TextView) findViewById(R.id.timeView);
		timeView_text.setTypeface(Typeface.createFromAsset(getAssets(), "arialbd.ttf"));

		scoreView_text = (TextView) findViewById(R.id.scoreView);
		scoreView_text.setTypeface(Typeface.createFromAsset(getAssets(), "arialbd.ttf"));

		timeView_text.setText("TIME:30.00 ");
		scoreView_text.setText("SCORE:000 ");

		//startstatus 画像
		statusImg = (ImageView) findViewById(R.id.statusImg);
		
		statusImg2 = (ImageView) findViewById(R.id.statusImg2);

		//カウントダウン画像
		countdownnumbers[0] = R.drawable.count_go;
		countdownnumbers[1] = R.drawable.count_1;
		countdownnumbers[2] = R.drawable.count_2;
		countdownnumbers[3] = R.drawable.count_3;
		countdownnumbers[4] = R.drawable.count_4;
		countdownnumbers[5] = R.drawable.count_5;
		
		marginImg = R.drawable.margin1x1;
		
		ffImg = R.drawable.dash_2x;
		endffImg = R.drawable.endd_2x;

		//音設定
		pi_sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		pi_soundId = pi_sp.load(getApplicationContext(), R.raw.pi,1);
		
		count5_sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		count5_soundId = count5_sp.load(getApplicationContext(), R.raw.count,1);
		
		whistle_sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		whistle_soundId = whistle_sp.load(getApplicationContext(), R.raw.whistle,1);
		
		ffshort_sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		ffshort_soundId = ffshort_sp.load(getApplicationContext(), R.raw.dashbackshort,1);
		
		coin_sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		coin_soundId = coin_sp.load(getApplicationContext(), R.raw.coin,1);
		
		dashback_sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		dashback_soundId = dashback_sp.load(getApplicationContext(), R.raw.dashback,1);
		
		//BGM設定
		gamebgm = MediaPlayer.create(this, R.raw.tenga_game);
		gamebgm.setLooping(true);
		gamebgm.seekTo(0);

		//sensor設定
		sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
		List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
		if(sensors.size() > 0) {
			accelerometer = sensors.get(0);
		}
		// orientation_sensor設定
		sensors = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
		if(sensors.size() > 0) {
			orientation = sensors.get(0);
		}

		/*
			cron処理ここから
		*/
		timer = new Timer(true);
		final Handler handler = new Handler();
		// タイマーの作成
		timer.schedule(timer_task = new TimerTask() {
			// タイマー実行時の処理
			@Override
			public void run() {
				handler.post( new Runnable() {
					public void run() {
						// The three phases are checked in order: finish, running round, then
						// waiting. finish_flag goes first because count_now_flag stays true after
						// the round ends, until the replay button clears it.
						if(finish_flag) //timer_limit_secがゼロになったときの処理
						{
							// The first finishing tick only zeroes the clock display, ends any
							// bonus window and clears both status images; the whistle and the
							// result screen begin on the next tick.
							if(finish_vib_still)		//初めての完了時
							{
								finish_vib_still = false;

								timer4 = 0;
								timer3 = 0;
								timer2 = 0;
								timer1 = 0;
								timeView_text.setText("TIME:"+timer4+timer3+"."+timer2+timer1+" ");
								
								ff_time = false;
								
								statusImg2.setImageResource(marginImg); 
								statusImg.setImageResource(marginImg); 
							}
							else
							{
								// 終わった時の音
								if(!whistle_sp_flag){
									whistle_sp_flag = true;
									whistle_stream_id = whistle_sp.play(whistle_soundId, 1.0f, 1.0f, 0, 0, 1.0f);
								}

								// ---- finish btnの表示
								if(pre_finish_btn_margin < 0)
								{
									if(finish_btn_still)  // false = 表示済を行ったので、再描画禁止
									{
										finish_btn_still = false;

										// Both share buttons send a plain-text message through the
										// app chooser, reading gameScore at click time.
										finish_twifa_button.setOnClickListener(new OnClickListener()
										{
											@Override
											public void onClick(View v) {
												Intent i = new Intent();
												i.setAction(Intent.ACTION_SEND);
												i.setType("text/plain");
												String str = getResources().getString(R.string.tf_message_finish_s04) + gameScore + " " + getResources().getString(R.string.tf_message_finish_e04);
												// Stringオブジェクトを設定します。
												i.putExtra(Intent.EXTRA_TEXT, str);
												startActivity(Intent.createChooser(i, getResources().getString(R.string.tf_message_selectapptitle)));
											}
										});

										twifa_button.setOnClickListener(new OnClickListener()
										{
											@Override
											public void onClick(View v) {
												Intent i = new Intent();
												i.setAction(Intent.ACTION_SEND);
												i.setType("text/plain");
												String str = getResources().getString(R.string.tf_message_finish_s04) + gameScore + " " + getResources().getString(R.string.tf_message_finish_e04);
												// Stringオブジェクトを設定します。
												i.putExtra(Intent.EXTRA_TEXT, str);
												startActivity(Intent.createChooser(i, getResources().getString(R.string.tf_message_selectapptitle)));
											}
										});

										// The rank image comes from the first threshold the score
										// reaches; for example, 3200 gives the excellent image.
										finish_status_view = (ImageView)incLayout2.findViewById(R.id.finishstatusView);
										if(result_status_god <= tenga_gameScore ){
											finish_status_view.setImageResource(R.drawable.god_2x);
										}
										else if(result_status_excellent <= tenga_gameScore ){
											finish_status_view.setImageResource(R.drawable.excellent_2x);
										}
										else if(result_status_great <= tenga_gameScore ){
											finish_status_view.setImageResource(R.drawable.great_2x);
										}else{
											finish_status_view.setImageResource(R.drawable.finish_2x);
										}
										
										// sblayoutを外して、finishlayoutを表示
										if(parent!=null){
											sblayout_vg = (ViewGroup)findViewById(R.id.sblayout);
											parent.removeView(sblayout_vg);
											parent.addView(finishlayout);
										}

										// Round music stops here, and the BGM service is bound for
										// the result screen.
										gamebgm.stop();

										doBindService();
									}
								}else{
									pre_finish_btn_margin -= 1;
								}

								// ---- finish btnの表示end
							}
						}else if(count_now_flag){
							
							// Counts down toward the next allowed animation restart in
							// setAcceleration.
							anime_sainum--;

							// Elapsed time is measured from System.nanoTime() instead of assuming
							// each tick took cron_timing_msec, so late ticks still subtract the
							// real time. For example, a tick arriving 40 ms after the previous one
							// removes 0.04 s.
							timesa = (System.nanoTime() - start_nsec) / 1000000000.0f; // 秒数計測値(ナノ秒)
							timer_limit_sec -= timesa;
							start_nsec = System.nanoTime();

							if(timer_limit_sec < 0)
							{
								timer_limit_sec = 0;
							}
							
							// The GO image stays for 0.1 s of nominal ticks: 0.1 minus 0.023 per
							// tick drops below zero on the fifth tick, and the sixth tick clears
							// the image once.
							if(go_view_nokori_sec > 0){
								go_view_nokori_sec -= (cron_timing_msec / 1000.0f);
							}
							else if(!go_view_del)
							{
								statusImg.setImageResource(marginImg); 
								go_view_del = true;
							}
							
							

							if(timer_limit_sec > 0)
							{
								// Splits the time into digits. For example, 23.47 s gives 2, then
								// remainder 3.47 gives 3, then 0.47 gives 4, then 0.07 gives 7,
								// shown as TIME:23.47.
								timer4 = (int)(timer_limit_sec / 10);
								timer_amari = (timer_limit_sec % 10);
								timer3 = (int)(timer_amari / 1);
								timer_amari %= 1;
								timer2 = (int)( timer_amari/ 0.1);
								timer_amari %= 0.1f;
								timer1 = (int)( timer_amari/ 0.01);

								if(timer_limit_sec < 10) {
									timer4 = 0;
								}
								timeView_text.setText("TIME:"+timer4+timer3+"."+timer2+timer1+" ");
								
								// ---- 画像イラストカウントダウン

								if(timer_limit_sec <  5) {
									
									//ffcountdown
									if(!count5_sp_flag){
										ff_time = true;
										ff_limit = 5;
										ff_counter = 0;
										
										count5_sp_flag = true;
										count5_stream_id = count5_sp.play(count5_soundId, 1.0f, 1.0f, 0, 0, 1.0f);
										//ff画像を設定する
										statusImg2.setImageResource(endffImg); 
									}
									
									statusImg.setImageResource(countdownnumbers[(int)timer_limit_sec + 1]);

									if(!dashback_sp_flag){
										dashback_sp_flag = true;
										dashback_stream_id = dashback_sp.play(dashback_soundId, 1.0f, 1.0f, 0, 0, 1.0f);
									}
									
								}
								
								//ff画像
								if( timer_limit_sec < 20 && ff_still_flag) {
									
									rand_hani--;
									
									if( rand_hani < 0){
										rand_hani = 0;
									}
									
									if( rand_hani > 0){
										ff_rand = rand.nextInt(rand_hani);
									}else{
										ff_rand = 0;
									}
									
									// Firing opens a bonus window lasting ff_limit seconds, 2 by
									// default, and ff_still_flag stops further draws this round.
									if( !ffshort_sp_flag && ff_rand == 0 ) {
										ff_still_flag = false;
										ff_time = true;
										ffshort_sp_flag = true;
										ffshort_stream_id = ffshort_sp.play(ffshort_soundId, 1.0f, 1.0f, 0, 0, 1.0f);
										//ff画像を設定する
										statusImg2.setImageResource(ffImg); 
									}
								}
								
								
								// The bonus window is timed with the same measured seconds as the
								// clock, not with tick counts.
								if(ff_time) {
									//タイムを減算させる
									ff_limit -= timesa;
									//marginの画像を設定する
									if(ff_limit < 0){
										ff_time = false;
										statusImg2.setImageResource(marginImg); 
									}
								}

								// ---- 画像イラストカウントダウンend

							}else{
								timer4 = 0;
								timer3 = 0;
								timer2 = 0;
								timer1 = 0;
								timeView_text.setText("TIME:"+timer4+timer3+"."+timer2+timer1+" ");
							}

						}else{
							// Waiting phase: nothing happens until the margin is below zero, and
							// after that the countdown advances only while the play or replay
							// button has set ready_flag.
							if(pre_count_now_margin < 0)    // 待機前の周期処理動作
							{
								if(ready_flag){
									// For example, from 4.1 the first ready tick gives 4.077,
									// whose integer part 4 is clamped to 3. The first image is
									// therefore 3, and because pi_count_down starts at 4, the
									// first beep plays at once.
									count_down_counter -= (cron_timing_msec / 1000.0f);

									count_down_now = (int)count_down_counter;

									if( count_down_now > count_down_default ) {
										count_down_now = count_down_default;
									}

									// カウントダウン画像の変更
									statusImg.setImageResource(countdownnumbers[count_down_now]);

									// カウントダウン秒数が変わったら音を鳴らす
									if(pi_count_down != count_down_now && count_down_now > 0){

										// The count_down_now > 0 condition keeps the GO image
										// silent, while each new number 3, 2 and 1 beeps once.
										pi_count_down = count_down_now;
										//音再生(countTimer時)
										pi_stream_id = pi_sp.play(pi_soundId, 1.0f, 1.0f, 0, 0, 1.0f);
									}
								}

								// Countdown reaching zero starts the round. A fresh MediaPlayer is
								// created, and the old one released, because the previous one may
								// have been stopped at the previous finish.
								if( count_down_counter <= 0 )
								{
									// Clearing ready_flag stops the countdown, and the running
									// branch takes over on the next tick.
									count_now_flag = true;
									gameScore = 0;
									ready_flag = false;
									
									gamebgm.release();
									gamebgm = MediaPlayer.create(game04Activity.this, R.raw.tenga_game);
									gamebgm.setLooping(true);
									gamebgm.seekTo(0);
									gamebgm.start();

									// The first running tick measures from this point, so
									// countdown time is not charged to the round.
									start_nsec = System.nanoTime();
	                            }
							}
							else
							{
								// Decremented on every waiting tick, whether or not ready_flag is
								// set.
								pre_count_now_margin -= 1;
							}

						}
					}
				} ); 
			}
		} , cron_timing_msec, cron_timing_msec );

        // 待機画面レイアウト
        incLayout = (LinearLayout)((LayoutInflater) getApplicationContext().getSystemService ( Context.LAYOUT_INFLATER_SERVICE )).inflate( R.layout.sbackbtn_layout, null );
        //sblayoutのみ取り出し
        sblayout = (LinearLayout)incLayout.findViewById(R.id.sblayout);
        
        //finish_layoutを読み込み
        incLayout2 = (LinearLayout)((LayoutInflater) getApplicationContext().getSystemService ( Context.LAYOUT_INFLATER_SERVICE )).inflate( R.layout.finish_layout, null );
        //finishlayoutのみ切り出し
        finishlayout = (LinearLayout)incLayout2.findViewById(R.id.finishlayout);
        
        
        // 待機用ボタン生成
        ImageButton sback_button = (ImageButton)incLayout.findViewById(R.id.sbackBtn);
        // Leaving from the in-game bar stops the tick and pauses the music before closing the
        // activity; onDestroy releases the players.
        sback_button.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                if(timer != null) {
                    timer.cancel();
                    timer = null;
                }
                if(gamebgm != null) {
                    gamebgm.pause();
                }
                finish();
            }
        });
        
        // 戻るボタン:共有もしない
        ImageButton finish_back_button = (ImageButton)incLayout2.findViewById(R.id.finishbackBtn);
        // Closing from the result screen stops the tick; the round music was already stopped when
        // the result appeared.
        finish_back_button.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                if(timer != null) {
                    timer.cancel();
                    timer = null;
                }
                finish();
            }
        });
        
        // もう一度遊ぶボタン
        ImageButton finish_gamestart_button = (ImageButton)incLayout2.findViewById(R.id.finishgamestartBtn);
        // Restores every per-round value to its start state so the next tick runs the waiting
        // branch. ready_flag is set, so the countdown starts after the 30-tick margin without
        // pressing play again.
        finish_gamestart_button.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                count_down_now = count_down_default;				// 現状のカウントダウンを管理
        		// Starting at 3.9 instead of 4.1 shows 3 on the first ready tick without needing
        		// the clamp; reaching 0 takes about 170 ticks.
        		count_down_counter = count_down_default + 0.9f;

        		pi_count_down = count_down_default +1;				// 音の再生タイミングを制御

        		go_view_del = false;                // false = [GO!!]見せ済みフラグ
        		go_view_nokori_sec = 0.1f;            // [GO!!]見せ用秒数

                pre_finish_btn_margin = 30;
                
                // 待機ボタン表示状況(パラパラさせないため)
        		finish_btn_still = true;        // false = 表示済み

        		timer_limit_sec = 30.0f;
        		count_now_flag = false;         // false = 待機中
        		pre_count_now_margin = 30;          // 最初のタイミング調整用
        		machi_count = 0;                 // カウントしなかったので１増加
        		start_count_down = 3000;          // START!用カウントダウン
        		cron_timing_msec = cron_timing_msec_default;				// 1カウントのミリ秒
        		minus_timer_val = minus_timer_val_default;         // 1カウントでの秒数への影響
        		finish_flag = false;          // timer_limit_secがゼロになったことを判別用

        		// 完了時の振動フラグ(一度振動したら再振動無しで)
        		start_vib_still = true;
        		finish_vib_still = true;        // 終了時の1回目判別用

                ready_flag = true;

                gameScore = 0;
                tenga_gameScore = 0;
                shake_counter[0] = 0;   // 3×シェイクカウンター用
        		shake_counter[1] = 0;   // 3×シェイクカウンター用
        		shake_counter[2] = 0;   // 3×シェイクカウンター用
        		// A new zeroed array disarms all three axes.
        		shake_now_value = new float[3];
        		// Extremes and thresholds return to plus or minus 0.9, so each round rebuilds its
        		// thresholds from that round's own readings.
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
                ff_time = false;            // trueでタイマー作動中
                ff_limit = ff_limit_default;            // 秒数調整用
                ff_tokuten = 0;

                max_roru_num = kihonti;
                border_roru_num = 0; // 0%
                border_roru_num_upper9 = kihonti;

                roru_count = 0;
                roru_flag = 0;
                zero_counter = 0;

                // Puts the in-game bar back in place of the result layout inside the same parent.
                if(parent!=null){
                	sblayout_vg = (ViewGroup)findViewById(R.id.finishlayout);
					parent.removeView(sblayout_vg);
					parent.addView(sblayout);
				}
                
                // Releases the BGM service that was bound for the result screen before the next
                // round.
                doUnbindService();
            }
        });
        
        // Its click handler is attached only when the tick first builds the result screen.
        finish_twifa_button = (ImageButton)incLayout2.findViewById(R.id.finishrtBtn);

        // finishlayout gets a copy of sblayout's LayoutParams, so the later gravity change to
        // CENTER leaves sblayout at BOTTOM.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(FP,FP);
        lp.gravity = Gravity.BOTTOM;
        sblayout.setLayoutParams(lp);
        sblayout.setBackgroundColor(Color.TRANSPARENT);
        
        lp = new LinearLayout.LayoutParams(lp);
        lp.gravity = Gravity.CENTER;
        finishlayout.setLayoutParams(lp);
        
      	// 待機画面用ここまで

        // 待機用ボタン生成
        btnList = (ViewGroup)findViewById(R.id.BtnList);
        // Captured before the play button removes BtnList, so the parent stays available for the
        // later layout swaps.
        parent = (ViewGroup)btnList.getParent();
        
        ImageButton play_button = (ImageButton)findViewById(R.id.playBtn);
        // Sets ready_flag on every click. The layout swap, the service unbinding and the first
        // countdown image happen only on the first click.
        play_button.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {

                // ----- count_down -------
                ready_flag = true;

                if(playgamebtn_still)  // false = 表示済を行ったので、再描画禁止
                {
                	playgamebtn_still = false;
                	
                	btnList = (ViewGroup)findViewById(R.id.BtnList);
                    // This local variable shadows the field but holds the same parent that
                    // onCreate captured.
                    ViewGroup parent = (ViewGroup)btnList.getParent();
                    if(parent!=null){
                      parent.removeView(btnList);
                      parent.addView(sblayout);
                    }

                    doUnbindService();
                    // カウント描画開始
                    if(count_down_now > count_down_default) {
                    	count_down_now = count_down_default;
                    }
                    // count_down_now is at most 3 here, so the image index stays inside
                    // countdownnumbers.
                    statusImg.setImageResource(countdownnumbers[count_down_now]);

                }
                // ----- count_down_end -------
            }
        });
        
        
        ImageButton back_button = (ImageButton)findViewById(R.id.backBtn);
        // Stops the tick before closing; onDestroy then releases the music player and the sound
        // pools.
        back_button.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
            	if(timer != null) {
            		timer.cancel();
            		timer = null;
            	}
                finish();
            }
        });

        // 共有ボタン
        twifa_button = (ImageButton)findViewById(R.id.tfIcon);
        // Shares the default message through the system chooser.
        twifa_button.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setAction(Intent.ACTION_SEND);
                i.setType("text/plain");
                String str = getResources().getString(R.string.tf_message_default);
                // Stringオブジェクトを設定します。
                i.putExtra(Intent.EXTRA_TEXT, str);
                startActivity(Intent.createChooser(i, getResources().getString(R.string.tf_message_selectapptitle)));
            }
        });

        // Confirmation dialog that opens the link from the jumpAlertUrl_lv4 string with a view
        // intent; the negative button only dismisses it.
        alert = new AlertDialog.Builder(this);
        alert.setTitle(R.string.jumpAlertTitle);
        alert.setMessage(this.getResources().getString(R.string.jumpAlertMessage));
        alert.setPositiveButton(this.getResources().getString(R.string.jumpAlertYes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent bi = new Intent(Intent.ACTION_VIEW, Uri.parse(game04Activity.this.getResources().getString(R.string.jumpAlertUrl_lv4)));
                startActivity(bi);
            }
        });
        alert.setNegativeButton(this.getResources().getString(R.string.jumpAlertNo), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {}
        });

        
        ImageButton jump_button = (ImageButton) findViewById(R.id.jumpIcon);
        jump_button.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                alert.show() ;
            }
        });
	}

	@Override
	protected void onStop() {
		// Stopping sensors and the tick means neither score nor time changes while the screen is
		// hidden. onResume registers the sensors again and builds a new Timer.
		super.onStop();
		// onStop時にセンサーとタイマーを止める
		sensorManager.unregisterListener(this);
		if(timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public void onSensorChanged(SensorEvent event) {
		// Sensors are matched by identity against the objects chosen in onCreate.
		if(event.sensor == accelerometer) {
			setAcceleration(event.values);
		}
		if(event.sensor == orientation) {
			setOrientation(event.values);
		}
		// The work below runs for every accelerometer event, so finish_flag and the score display
		// only change while accelerometer events arrive.
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

            Paint p_ext = new Paint();
            p_ext.setAntiAlias(true); // Set Antialias
            p_ext.setTextSize(16);

            new BigDecimal(String.valueOf(timer_limit_sec)).setScale(1, BigDecimal.ROUND_DOWN).doubleValue();
            // The tick clamps timer_limit_sec at 0, so this fires on the first accelerometer event
            // after time runs out.
            if(timer_limit_sec <= 0) {
            	finish_flag = true;
            }

            // スコアを3桁で表示
            int max_sum_b = tenga_gameScore;
            gameScore = max_sum_b;
            if(max_sum_b < 1000) {
            	int keta3 = max_sum_b / 100;
            	int keta_amari = max_sum_b % 100;
            	int keta2 = keta_amari / 10;
            	int keta1 = keta_amari % 10 / 1;
            	if(max_sum_b < 10) {
            		keta3 = 0;
            		keta2 = 0;
            	}else if(max_sum_b < 100) {
            		keta3 = 0;
            	}
            	scoreView_text.setText("SCORE:"+keta3+keta2+keta1+" ");
            }else{
            	scoreView_text.setText("SCORE:"+max_sum_b+" ");
            }
		}
	}

	/**
	 * Scores only during a running, unfinished round; before the round starts, each event only
	 * increments machi_count.
	 */
	public void setAcceleration(float[] values) {

		acceleration = values;

		if(!finish_flag){
			if(count_now_flag){

				// Flags start cleared for each event, so only this event's crossings can score.
				count_k_x = false;
				count_k_y = false;
				count_k_z = false;
				count_lv4 = false;

				// 端末の最大加速度を記録してシェイク閾値を更新
				if(acceleration[0] >= tanmatsu_kasoku_maxx) {
					tanmatsu_kasoku_maxx = acceleration[0];
					shake_touchi_plusx = tanmatsu_kasoku_maxx * max_kara_touchi_per;
				}
				if(acceleration[1] >= tanmatsu_kasoku_maxy) {
					tanmatsu_kasoku_maxy = acceleration[1];
					shake_touchi_plusy = tanmatsu_kasoku_maxy * max_kara_touchi_per;
				}
				if(acceleration[2] >= tanmatsu_kasoku_maxz) {
					tanmatsu_kasoku_maxz = acceleration[2];
					shake_touchi_plusz = tanmatsu_kasoku_maxz * max_kara_touchi_per;
				}
				// 端末の最小加速度を記録してシェイク閾値を更新
				if(acceleration[0] <= tanmatsu_kasoku_minx) {
					tanmatsu_kasoku_minx = acceleration[0];
					shake_touchi_minusx = tanmatsu_kasoku_minx * max_kara_touchi_per;
				}
				if(acceleration[1] <= tanmatsu_kasoku_miny) {
					tanmatsu_kasoku_miny = acceleration[1];
					shake_touchi_minusy = tanmatsu_kasoku_miny * max_kara_touchi_per;
				}
				if(acceleration[2] <= tanmatsu_kasoku_minz) {
					tanmatsu_kasoku_minz = acceleration[2];
					shake_touchi_minusz = tanmatsu_kasoku_minz * max_kara_touchi_per;
				}

				// プラス方向のシェイク検知
				if(acceleration[0] >= shake_touchi_plusx) {
					if(shake_now_value[0] == 0f) {
						count_k_x = true;
					}
					shake_now_value[0] = shake_touchi_plusx;
				}
				if(acceleration[1] >= shake_touchi_plusy) {
					if(shake_now_value[1] == 0f) {
						count_k_y = true;
					}
					shake_now_value[1] = shake_touchi_plusy;
				}
				if(acceleration[2] >= shake_touchi_plusz) {
					if(shake_now_value[2] == 0f) {
						count_k_z = true;
					}
					shake_now_value[2] = shake_touchi_plusz;
				}

				// マイナス方向に戻ったらカウント
				if(acceleration[0] <= shake_touchi_minusx && shake_now_value[0] >= shake_touchi_plusx) {
					shake_now_value[0] = 0f;
					shake_counter[0] += 1;
					count_k_x = true;
				}
				if(acceleration[1] <= shake_touchi_minusy && shake_now_value[1] >= shake_touchi_plusy) {
					shake_now_value[1] = 0f;
					shake_counter[1] += 1;
					count_k_y = true;
				}
				if(acceleration[2] <= shake_touchi_minusz && shake_now_value[2] >= shake_touchi_plusz) {
					shake_now_value[2] = 0f;
					shake_counter[2] += 1;
					count_k_z = true;
				}

				// Roll is checked only while x and y are under their positive thresholds and no
				// axis is armed; otherwise the event counts toward disarming the axes.
				if(acceleration[0] <= shake_touchi_plusx && acceleration[1] <= shake_touchi_plusy) {
					if(shake_now_value[0] == 0f && shake_now_value[1] == 0f && shake_now_value[2] == 0f) {
						// 回転(ロール)の検知
						if(border_roru_num_upper9 < orientation_values[2]) {
							if(max_roru_num < orientation_values[2]) {
								max_roru_num = orientation_values[2];
								border_roru_num_upper9 = max_roru_num * 0.6f;
								border_roru_num = max_roru_num * 0.1f;
							}
							roru_flag++;
						}
						if(roru_flag >= 1 && border_roru_num > orientation_values[2]) {
							roru_flag = 0;
							roru_count++;
							count_lv4 = true;
						}
					}
					else {
						// After 11 events in this state with an axis still armed, all axes are
						// disarmed, so a missed negative crossing cannot block rolls for the rest
						// of the round; the counter resets only here.
						zero_counter++;
						if ( zero_counter > 10 )
						{
							shake_now_value[0] = 0f;
							shake_now_value[1] = 0f;
							shake_now_value[2] = 0f;
							zero_counter = 0;
						}
					}
				}

				//ff処理
				if( count_lv4 || ( count_k_y && ff_time ) ) {
					
					if( ff_time ) {
						// 連打補正値
						ff_counter++;
						
						tenga_gameScore += ( ff_counter*2 + ff_count_plus );
					}else{
						tenga_gameScore += 20;
					}
						
					coin_stream_id = coin_sp.play(coin_soundId, 1.0f, 1.0f, 0, 0,1.0f);
					// Starts the frame animation if it is idle. A running animation restarts only
					// once anime_sainum, lowered each running tick, drops below zero, which allows
					// about one restart per 11 ticks.
					if(!animation.isRunning()) {
						animation.start();
						anime_sainum = 7;
					}
					else
					{
						// 再開始カウンターが切れたらアニメーションを再開始
						if(anime_sainum < 0){
							anime_sainum = 10;
							animation.run();
						}

					}

				}

				count_k_x = false;
				count_k_y = false;
				count_k_z = false;
				count_lv4 = false;

			} else {

				machi_count++;

			}
		}
	}

	/**
	 * Seconds measured between the last two running ticks; the tick subtracts it from both the
	 * clock and the bonus window.
	 */
	float timesa;

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// Do something here if sensor accuracy changes.
	}

/**
 * Keeps the latest orientation values for the roll check in setAcceleration.
 */
public void setOrientation(float orientation_new[]) {
	orientation_values = orientation_new;
    
}


/**
 * Builds LinearLayout parameters of the given width and height.
 */
private LinearLayout.LayoutParams createParam(int w, int h) {
    return (new LinearLayout.LayoutParams(w, h));
}

@Override
public void onDestroy()
{
	// Cancels the tick if it is still scheduled and releases the music player and all six sound
	// pools.
	super.onDestroy();
	if(timer != null) {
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
	finish();
}

@Override
public void onPause()
{
	// Turns looping off and pauses the music so nothing plays while the screen is hidden, then
	// releases the BGM service binding.
	super.onPause();
	gamebgm.setLooping(false);
	if(gamebgm.isPlaying()) {
		gamebgm.pause();	// onResume plays it on while the round runs
	}
	doUnbindService();
}

@Override
public void onResume()
{
	// Registers both sensors at the fastest rate, then picks the music source for the current
	// phase.
	super.onResume();
    // センサーリスナーに登録
    if(accelerometer != null) sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_FASTEST);    // 加速度センサーを有効にする
    if(orientation != null) sensorManager.registerListener(this, orientation, SensorManager.SENSOR_DELAY_FASTEST);
	// BGM service is bound on the waiting screen and on the result screen, not during a round in
	// progress, when the round's own music plays on.
	if(!count_now_flag)
	{
		doBindService();
	}else if(!finish_btn_still)
	{
		doBindService();
	}else
	{
		// Mid-round, including the short finish stretch before the result layout appears, the
		// round's own player resumes with looping restored.
		gamebgm.setLooping(true);
		gamebgm.start();
	}

	// onStop cancelled the Timer: a new one runs the same tick.
	if(timer == null) {
		timer = new Timer(true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Delegates to the original task, whose run posts the tick body through the
				// Handler made in onCreate.
				timer_task.run();
			}
		}, cron_timing_msec, cron_timing_msec);
	}
}


/**
 * Service instance obtained through the local binder once connected, and cleared on disconnect.
 */
private BGMPlayer mBoundService;
/**
 * Set after doBindService requests a binding, so doUnbindService only unbinds a connection that
 * was requested.
 */
private boolean mIsBound;

private ServiceConnection mConnection = new ServiceConnection() {
	public void onServiceConnected(ComponentName className, IBinder service) {
		// The service runs in our own process, so the IBinder can be
		// cast to its concrete class.
		mBoundService = ((BGMPlayer.MyServiceLocalBinder)service).getService();
	}

	public void onServiceDisconnected(ComponentName className) {
		mBoundService = null;
	}
};

void doBindService() {
	// Establish a connection with the BGM service.
	bindService(new Intent(this, 
	BGMPlayer.class), mConnection, Context.BIND_AUTO_CREATE);
	mIsBound = true;
	}

	void doUnbindService() {
	// Does nothing when not bound, so the play, replay and onPause paths can call this in any
	// phase.
	if (mIsBound) {
		// Detach our existing connection.
		unbindService(mConnection);
		mIsBound = false;
	}
	}

}
