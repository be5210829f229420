/*
 * Runs a 30-second shake game on one screen. A daemon Timer fires every cron_timing_msec and posts
 * a Runnable to a Handler, and each tick picks a phase from finish_flag and count_now_flag: the
 * pre-game margin with its 3-2-1 countdown, the running clock, or the result screen. Accelerometer
 * events go through onSensorChanged, which sets finish_flag once the clock is at zero and redraws
 * the score. setAcceleration turns swings into points using per-axis thresholds that follow the
 * player's peaks. onStop cancels the Timer and sensor listeners, and onResume registers them again
 * and reschedules the same tick.
 */
package jp.co.mivefen.android.furi2TENGA;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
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
 * Shake-counting game: a repeating timer drives the countdown, the 30-second clock and the result
 * screen, while accelerometer events add to the score. All game state lives in fields and is reset
 * field by field by the restart button.
 */
public class game01Activity extends Activity implements SensorEventListener{
	/**
	 * Obtained in onCreate; listeners are registered in onResume and removed in onStop.
	 */
	private SensorManager sensorManager;
	/**
	 * The first accelerometer the device reports, or null if there is none. onSensorChanged
	 * matches events to it by identity, and onResume registers it only when it is non-null.
	 */
	private Sensor accelerometer;
	private Sensor orientation;
	
	private float[] acceleration = new float[3];
	private float[] orientation_values = new float[3];	//姿勢じゃなくて使ってないけど外しちゃって大丈夫ではある

	private float[] max_acceleration = new float[3];
	private float[] min_acceleration = new float[3];
	
	int testcount = 0;

	TextView timeView_text;		//右上端の，TIME:のテキスト
	TextView scoreView_text;	//左上端の，SCORE:のテキスト

	/**
	 * Holds a System.nanoTime() reading; each running tick subtracts the
	 * nanoseconds since the previous tick.
	 */
	private long start_nsec;	//経過時間の測定用変数
	private long now_nsec;		//同上

	ImageView hontaiImg;
	int hontaiImg_stop;

	private float[] shake_now_value = new float[3];	//振り操作しているかどうかを判定する読み取りセンサ値
	private float[] shake_counter = new float[3];	//振りの回数のカウンター
	private float shake_touchi_plus=10.0f;		//誤検知を防ぐための検知値の大きさの閾値？
	private float shake_touchi_minus=-10.0f;	//誤検知を防ぐための検知値の大きさの閾値？
	private float shake_touchi_plusx=0.9f;		//誤検知を防ぐための検知値の大きさの閾値？
	private float shake_touchi_minusx=-0.9f;	//誤検知を防ぐための検知値の大きさの閾値？
	private float shake_touchi_plusy=0.9f;		//誤検知を防ぐための検知値の大きさの閾値？
	private float shake_touchi_minusy=-0.9f;	//誤検知を防ぐための検知値の大きさの閾値？
	private float shake_touchi_plusz=0.9f;		//誤検知を防ぐための検知値の大きさの閾値？
	private float shake_touchi_minusz=-0.9f;	//誤検知を防ぐための検知値の大きさの閾値？

	/**
	 * Per-axis peak and trough of acceleration in the current game. Each shake threshold is
	 * max_kara_touchi_per times the matching value, and restart sets them back to ±0.9.
	 */
	private float tanmatsu_kasoku_maxx=0.9f;		//最大値更新部分
	private float tanmatsu_kasoku_minx=-0.9f;		//最小値更新部分
	private float tanmatsu_kasoku_maxy=0.9f;		//最大値更新部分
	private float tanmatsu_kasoku_miny=-0.9f;		//最小値更新部分
	private float tanmatsu_kasoku_maxz=0.9f;		//最大値更新部分
	private float tanmatsu_kasoku_minz=-0.9f;		//最小値更新部分
	/**
	 * For example, a peak of 15 on an axis gives a positive threshold of 13.5.
	 */
	private float max_kara_touchi_per=0.9f;		//最大値から閾値を求める比率

	/**
	 * Reduced by the measured elapsed time on each running tick and clamped at 0; once it is 0,
	 * the next accelerometer event sets finish_flag.
	 */
	private float timer_limit_sec = 30.0f;		//残り時間
	/**
	 * The tick tests finish_flag first, so this only selects the running branch while the game is
	 * unfinished.
	 */
	private boolean count_now_flag=false;		//カウント不可から可になる部分
	/**
	 * Ticks to wait before the countdown may advance: 30 reaches -1 after 31 ticks, about 0.7 s at
	 * 23 ms a tick.
	 */
	private int pre_count_now_margin=30;		//カウント不可から可になる部分
	private int machi_count=0;
	private int start_count_down=3000;
	/**
	 * Also the period of the Timer scheduled in onCreate, and again in onResume after onStop; it is
	 * read only when scheduling, so changing it later does not change the tick rate.
	 */
	private int cron_timing_msec_default=23;	//TIME！：タイマーの実行間隔(ミリ秒)

	/**
	 * The 23 ms tick expressed in seconds; rand_hani_default is derived from it.
	 */
	private float minus_timer_val_default = 0.023f;
	
	private int cron_timing_msec=cron_timing_msec_default;	//TIME！：タイマーの実行間隔(ミリ秒)
	private float minus_timer_val =minus_timer_val_default;
	private boolean finish_flag=false;				//振り振り終了の判定用
	private boolean start_vib_still=true;				//振り振り終了の判定用
	private boolean finish_vib_still=true;				//振り振り終了の判定用
	private int gameScore=0;					//カウンターのスコア
	private int tenga_gameScore=0;			//カウンターのスコア

	private int starScore=0;								//スターの判定用
	private int starScoreLevelmax=330;						//スターの判定用最大値
	private float starScoreLevelper_slv=0.9f;				//スターの判定用比率(シルバー)
	private float starScoreLevelper_brz=0.8f;				//スターの判定用比率(ブロンズ)

	private String highScoreKeyName="highscoregame01";	//ハイスコアの項目
	private String gameModeText="(mix mode)";			//ゲームモードの表示
	private String starKeyName=highScoreKeyName+"star";	//星の項目

	String score_share_text_mae;
	String score_share_text_naka;
	String score_share_text_ato;

	private int[] digits_white_id = new int[11];

	private int[] timerimg_id = new int[11];
	
	private int countanime_now=3;

	/**
	 * Tens, units, tenths and hundredths of the remaining time, rebuilt on each running tick for
	 * the TIME text.
	 */
	int timer4=1;						//タイマーの表示
	int timer3=4;						//タイマーの表示
	int timer2=0;						//タイマーの表示
	int timer1=0;						//タイマーの表示
	float timer_amari=0;				//タイマーの表示
	float timesa;						//前回からの経過時間

	/**
	 * Indexed by the digit shown, with 0 as the "go" image; the start countdown and the last five
	 * seconds both use it.
	 */
	private int[] countdownnumbers = new int[6];	//カウントダウンの表示用(カウントゼロ(go!)も次に残しておく)
	private int marginImg;						//カウントダウンの表示を消すためのマージン画像
	private int ffImg;
	private int endffImg;
	
	private int pi_soundId;						//３秒からのピッとピッとピーのためのサウンドプール変数
	private int pi_stream_id;					//上と同じ(ストリームID)
	SoundPool pi_sp;							//上と同じ(SoundPool)	
	private int count5_soundId;					//５秒からのカウントを取得するためのサウンドプール変数
	private int count5_stream_id;				//上と同じ(ストリームID)
	SoundPool count5_sp;						//上と同じ(SoundPool)	
	private int whistle_soundId;				//フィニッシュ
	private int whistle_stream_id;				//上と同じ(ストリームID)
	SoundPool whistle_sp;						//上と同じ(SoundPool)	
	private int ffshort_soundId;				//フォルテバックショートSE
	private int ffshort_stream_id;				//上と同じ(ストリームID)
	SoundPool ffshort_sp;						//上と同じ(SoundPool)	
	private int coin_soundId;		//コインのSE
	private int coin_stream_id;		//上と同じ(ストリームID)
	SoundPool coin_sp;
	private int dashback_soundId;		//ダッシュバックのSE
	private int dashback_stream_id;		//上と同じ(ストリームID)
	SoundPool dashback_sp;
	
	private boolean count5_sp_flag=false;		//メインループでサウンドをどこで再生するのかのため
	private boolean whistle_sp_flag=false;		//メインループでサウンドをどこで再生するのかのため
	private boolean ffshort_sp_flag=false;		//メインループでサウンドをどこで再生するのかのため
	private boolean coin_sp_flag=false;			//メインループでサウンドをどこで再生するのかのため
	private boolean dashback_sp_flag=false;	//上に同じ

	/**
	 * Ticks the result branch waits after the whistle before it shows the result layout.
	 */
	int pre_finish_btn_margin=30;
	private boolean finish_btn_still=true;
	private boolean ready_flag=false;
	private int count_down_default=3;
	private int count_down_now=count_down_default;
	/**
	 * Starts at 4.1: (int) 4.1 is 4, which is clamped to 3, so "3" stays up for about 1.1 s;
	 * restart uses 3.9 instead.
	 */
	private float count_down_counter=count_down_default+1.1f;
	/**
	 * Starts at 4, one above the first digit shown, so the first countdown tick already beeps.
	 */
	private int pi_count_down=count_down_default+1;	//上の数値に１加算する(上のカウントついでにピッとならすためのアレ)
	private boolean go_view_del=false;		//カウントダウンの表示用
	/**
	 * How long the "go" image stays after the game starts, reduced by 0.023 per tick.
	 */
	private float go_view_nokori_sec=0.1f;		//カウントダウンの表示用

	ViewGroup btnList;	//ボタンを一列に表示するための入れ物
	ViewGroup parent;		//親のビュー
	
	ViewGroup sblayout_vg;
	LinearLayout incLayout,incLayout2;	//BaseLayoutにsbackbtn_layoutを貼り付けたときに項目をとるために使う
	LinearLayout sblayout;
	LinearLayout finishlayout;
	LinearLayout vanishlinerLayout;
	final private int WC = ViewGroup.LayoutParams.WRAP_CONTENT,	//ImageView作るのに使う感じ
	FP = ViewGroup.LayoutParams.FILL_PARENT;			//ImageView作るのに使う感じ
	LinearLayout.LayoutParams btnparam;					//ImageView作るのに使う感じ
	LinearLayout  btnfield, btnfield2;					//ImageView作るのに使う感じ
	
	private Vibrator mVib;

	private float mAccel;
	private float mAccelCurrent;
	private float mAccelLast;

	Random rand = new Random(); //乱数のインスタンス
	/**
	 * The random draw for this tick; 0 starts forteback mode.
	 */
	int ff_rand=-1;
	int ff_counter=0;
	/**
	 * Base of the forteback bonus, so the nth Y swing in that mode scores 10 + 2n.
	 */
	int ff_count_plus=10;
	/**
	 * (int)(9.0f/0.023f) is 391 ticks, about 9 s. Because the range shrinks by one each tick below
	 * 20 s, forteback starts by roughly 11 s remaining at the latest.
	 */
	int rand_hani_default=(int)(9.0f/minus_timer_val_default);
	int rand_hani=rand_hani_default;	//乱数の範囲
	private boolean ff_still_flag=true;
	private boolean ff_time=false;
	/**
	 * ff_limit counts down during forteback, so this copy keeps the 2 s start value for later
	 * draws and for restart.
	 */
	float ff_limit_default=2f;	//設定の保持用
	float ff_limit=ff_limit_default;	//実際に数値を書き換えたら変更されてしまうのでそのように設定の保持用に別に
	private int ff_tokuten=0;
	/**
	 * Outside forteback, a peak is replaced by any reading at or above 75% of it, so thresholds
	 * can fall back toward recent swings.
	 */
	private float ff_igai_shake_per=0.75f;	//ふぉるてばっく以外のときの感度調整(0に近ければ敏感になる)

	/**
	 * Per-event flags that mark an axis whose swing was armed or completed; only the Y flag
	 * scores.
	 */
	boolean count_k_x=false,count_k_y=false,count_k_z=false;

	/**
	 * Compared against tenga_gameScore from the highest rank down; for example, 5000 is below 5500
	 * but at least 4500, so it shows the great image.
	 */
	private int result_status_god=7000;							//ランク判定の数値
	private int result_status_excellent=5500;							//ランク判定の数値
	private int result_status_great=4500;							//ランク判定の数値

	private int[] digits_id = new int[11];	//数字のリソース配列


	boolean anime_now=false;	//あにめーしょん
	AnimationDrawable animation;
	ImageView animeimage;
	int game_animeimage;
	/**
	 * Decremented on every running tick. When a Y swing lands while the animation is already
	 * running and this is below 0, the animation is re-run and this is set to 10.
	 */
	int anime_sainum=7;
	boolean anime_settei_flag=false;
	boolean playgamebtn_still=true;
	Button playagainbtn,gameselectbtn;
	ImageButton twifa_button,hatena_button,finish_twifa_button,scoresharebtn;
	AlertDialog.Builder  alert;
	String please_select_app;

	Animation cd_anime,cd_anime1,cd_anime2,cd_anime_shakemeup;
	ImageView cd_animeimage;
	Animation.AnimationListener cdanimelistener;
	private int shakemeup_resource_id;

	ImageView statusImg;	//カウントダウン
	ImageView statusImg2;
	ImageView score_left_gazou;
	ImageView score_right_gazou;
	ImageView finish_status_view;

	Timer timer;
	TimerTask timer_task;	// the tick, run again by the Timer that onResume makes after onStop
	MediaPlayer gamebgm;

	/**
	 * Set from the binder when the BGM service connects and cleared when it disconnects.
	 */
	private BGMPlayer mBoundService;
	private boolean mIsBound;
	private  ServiceConnection mConnection = new ServiceConnection() {
	    public void onServiceConnected(ComponentName className, IBinder service) {
	    	mBoundService = ((BGMPlayer.MyServiceLocalBinder)service).getService();
	    }

	    public void onServiceDisconnected(ComponentName className) {
	        mBoundService = null;
	    }
	};


	/**
	 * Ticks posted through the Handler run on the main looper only after onCreate returns, so the
	 * views and layouts created further down are ready before the first tick uses them.
	 */
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.game01);

		final Resources res = this.getResources();


		animeimage = (ImageView) findViewById(R.id.hontai);
		timeView_text = (TextView)findViewById(R.id.timeView);
		timeView_text.setTypeface(Typeface.createFromAsset(getAssets(), "arialbd.ttf"));
		scoreView_text = (TextView)findViewById(R.id.scoreView);
		scoreView_text.setTypeface(Typeface.createFromAsset(getAssets(), "arialbd.ttf"));

		timeView_text.setText("TIME:"+"30.00 ");
		scoreView_text.setText("SCORE:"+"000 ");

		statusImg = (ImageView) findViewById(R.id.statusImg);
		statusImg2 = (ImageView) findViewById(R.id.statusImg2);

		//ゲーム本編内でリソースの読み込みのアレをもっておきたい
		countdownnumbers[0]=R.drawable.count_go;
		// Slots 1 to 5 hold the digits shown both at the start and in the last five seconds.
		countdownnumbers[1]=R.drawable.count_1;
		countdownnumbers[2]=R.drawable.count_2;
		countdownnumbers[3]=R.drawable.count_3;
		countdownnumbers[4]=R.drawable.count_4;
		countdownnumbers[5]=R.drawable.count_5;

		marginImg=R.drawable.margin1x1;	//マージン
		ffImg=R.drawable.ff_2x;	//つかれ
		endffImg=R.drawable.endff_2x;	//まだまだっ


		// Each effect gets its own pool with up to 5 streams; the play calls later use the sound
		// id returned by each load.
		pi_sp = new SoundPool(5,AudioManager.STREAM_MUSIC,0);
		pi_soundId =pi_sp.load(getApplicationContext(), R.raw.pi, 1);
		count5_sp = new SoundPool(5,AudioManager.STREAM_MUSIC,0);
		count5_soundId =count5_sp.load(getApplicationContext(), R.raw.count, 1);
		whistle_sp = new SoundPool(5,AudioManager.STREAM_MUSIC,0);
		whistle_soundId =whistle_sp.load(getApplicationContext(), R.raw.whistle, 1);
		ffshort_sp = new SoundPool(5,AudioManager.STREAM_MUSIC,0);
		ffshort_soundId =ffshort_sp.load(getApplicationContext(), R.raw.fortebackshort, 1);

		coin_sp = new SoundPool(5,AudioManager.STREAM_MUSIC,0);
		coin_soundId =coin_sp.load(getApplicationContext(), R.raw.coin, 1);
		dashback_sp = new SoundPool(5,AudioManager.STREAM_MUSIC,0);
		dashback_soundId =dashback_sp.load(getApplicationContext(), R.raw.dashback, 1);

		// This player is started only when the countdown ends or in onResume mid-game; it is
		// replaced by a new player at each game start.
		gamebgm=MediaPlayer.create(this,R.raw.tenga_game);
		gamebgm.setLooping(true);
		gamebgm.seekTo(0);

		//センサー機能をセット
		sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
		// Each sensor field stays null when the device reports no sensor of that type.
		List<Sensor> sensors;
		//加速度センサーの取得
		sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
		if (sensors.size() > 0) {
			accelerometer = sensors.get(0);
		}

		//方位センサーの取得
		sensors = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);		
		if (sensors.size() > 0)
			orientation = sensors.get(0);

		//一定間隔でメイン処理を呼び出す
		timer = new Timer(true);
		// The Timer thread only posts work, so every state change made by the tick happens on the
		// thread that created this Handler.
		final Handler handler = new Handler(); 
		// timer_task is kept so that onResume can run the same tick from a new Timer; both the
		// first delay and the period are cron_timing_msec.
		timer.schedule(timer_task = new TimerTask(){
			@Override
			public void run() {	
				handler.post(new Runnable(){
					public void run() {
						//メイン処理
						if (finish_flag){
							if (finish_vib_still){	//終了時に一度だけ実行

								// The first finished tick only freezes the clock at 00.00 and
								// clears the forteback and status images; the whistle and the
								// result screen follow on later ticks.
								finish_vib_still=false;

								timer4=0;
								timer3=0;
								timer2=0;
								timer1=0;
								timeView_text.setText("TIME:"+timer4+timer3+"."+timer2+timer1+" ");


								ff_time = false;
								statusImg2.setImageResource(marginImg);
								statusImg.setImageResource(marginImg);
								

							}else{
								// whistle_sp_flag keeps the whistle to once per game until restart
								// clears it.
								if (!whistle_sp_flag){
									whistle_sp_flag=true;
									whistle_stream_id=whistle_sp.play(whistle_soundId, 1.0f, 1.0f, 0, 0, 1f);
								}

								//finish表示のためにしばらく待つ
								if (pre_finish_btn_margin<0){	//マージン処理が落ち着くまでまつ
									//finishのとき

									if (finish_btn_still){

										// The share listeners are set here so that the text
										// carries the final gameScore; this replaces the
										// default-message listener that onCreate gave
										// twifa_button.
										finish_btn_still=false;

										// finish用のボタン処理
										finish_twifa_button.setOnClickListener(new View.OnClickListener() {
											//@Override
											public void onClick(View v) {
												Intent intent = new Intent();
												intent.setAction(Intent.ACTION_SEND);
												intent.setType("text/plain");

												intent.putExtra(Intent.EXTRA_TEXT, res.getString(R.string.tf_message_finish_s01)+gameScore+" "+res.getString(R.string.tf_message_finish_e01));
												startActivity(Intent.createChooser(intent, res.getString(R.string.tf_message_selectapptitle)));  
											}});
										// finish用のボタン処理
										twifa_button.setOnClickListener(new View.OnClickListener() {
											//@Override
											public void onClick(View v) {
												Intent intent = new Intent();
												intent.setAction(Intent.ACTION_SEND);
												intent.setType("text/plain");
		
												intent.putExtra(Intent.EXTRA_TEXT, res.getString(R.string.tf_message_finish_s01)+gameScore+" "+res.getString(R.string.tf_message_finish_e01));
												startActivity(Intent.createChooser(intent, res.getString(R.string.tf_message_selectapptitle)));  
											}});

										// finishstatusView belongs to the inflated finish layout,
										// so it is looked up in incLayout2 rather than in the
										// activity's own content.
										finish_status_view = (ImageView)incLayout2.findViewById(R.id.finishstatusView);
																				
										// スコアに応じたランクの表示
										if (result_status_god<=tenga_gameScore){
											finish_status_view.setImageResource(R.drawable.god_2x);
										}else if (result_status_excellent<=tenga_gameScore){
											finish_status_view.setImageResource(R.drawable.excellent_2x);
										}else if (result_status_great<=tenga_gameScore){
											finish_status_view.setImageResource(R.drawable.great_2x);
										}else{
											finish_status_view.setImageResource(R.drawable.finish_2x);
										}


										// Swaps the in-game back bar for the result layout inside
										// the parent recorded in onCreate.
										if(parent != null){
											// 親からsblayoutを外してfinishlayoutを追加
											sblayout_vg = (ViewGroup)findViewById(R.id.sblayout);
											parent.removeView(sblayout_vg);
											parent.addView(finishlayout);
										}

										// The music is stopped here, and a fresh player is built
										// at the next game start.
										gamebgm.stop();
										doBindService();

									}

								}else{

									// Counts the post-whistle wait down from 30; the result screen
									// appears once this is below 0, 31 ticks after the whistle.
									pre_finish_btn_margin--;

								}

							}

						}else if(count_now_flag){

							anime_sainum--;

							// Nanoseconds to seconds, e.g. 23,500,000 ns gives 0.0235 s. Measuring
							// real time keeps the clock correct even when ticks arrive late.
							timesa=(((float)(System.nanoTime()-start_nsec)/1000000000));
							timer_limit_sec=timer_limit_sec-timesa;	//経過時間分だけ残り時間を減らす

							start_nsec=System.nanoTime();

							if (timer_limit_sec<0){
								timer_limit_sec=0.0f;
							} 

							// Starting at 0.1 and losing 0.023 per tick, this is below 0 after 5
							// ticks, so the "go" image is cleared on the 6th tick.
							if (go_view_nokori_sec>0.0f){

								go_view_nokori_sec=(go_view_nokori_sec-(cron_timing_msec/1000.0f));	//1000＝1秒
							}else if(!go_view_del){
								statusImg.setImageResource(marginImg);
								go_view_del=true;
							}

							//表示するタイマーの数字もここで変更
							if (timer_limit_sec>0.0f){
								// Splits the time by repeated division and remainder; for example,
								// 27.34 gives 2, 7, 3 and 4, though float rounding can make the
								// last digit one lower.
								timer4=(int)(timer_limit_sec/10);
								timer_amari=(timer_limit_sec%10);
								timer3=(int)(timer_amari/1);
								timer_amari=(timer_amari%1);
								timer2=(int)(timer_amari/0.1);
								timer_amari=(timer_amari%0.1f);
								timer1=(int)(timer_amari/0.01);

								if (timer_limit_sec<10.0f){
									timer4=0;
								}

								timeView_text.setText("TIME:"+timer4+timer3+"."+timer2+timer1+" ");


								//５カウントダウン時はstatusImgで表示のつもり
								if (timer_limit_sec<5.0f){

									// On the first tick under 5 s, forteback mode is forced on for
									// the remaining 5 s and its swing counter restarts at 0.
									if (!count5_sp_flag){
										ff_time = true;
										ff_limit=5.0f;
										ff_counter=0;
										count5_sp_flag=true;
										count5_stream_id=count5_sp.play(count5_soundId, 1.0f, 1.0f, 0, 0, 1f);
										statusImg2.setImageResource(endffImg);
										
									}
									// While time is in (0, 5), (int)t + 1 stays between 1 and 5;
									// for example, 4.5 shows 5 and 0.3 shows 1.
									statusImg.setImageResource((countdownnumbers[(int)timer_limit_sec+1]));

									//サウンドエフェクトとして，5カウントダウンじにダッシュバックの音を入れようか
									if (!dashback_sp_flag){
										// Played once per game; restart clears the flag.
										dashback_sp_flag=true;
										dashback_stream_id=dashback_sp.play(dashback_soundId, 1.0f, 1.0f, 0, 0, 1f);
									}

								}
								
								// Below 20 s, until forteback has fired, each tick draws from a
								// range that shrinks by one.
								if (timer_limit_sec<20.0f && ff_still_flag){

									rand_hani--;	//乱数は１づつ下げていく設定だったのでここで対応
									if (rand_hani<0){	//０以下をさせないためのアレ(お守り)
										rand_hani=0;
									}
									// nextInt needs a positive bound, so a range of 0 sets ff_rand
									// to 0 directly, which forces the trigger.
									if (rand_hani>0){
										ff_rand = rand.nextInt(rand_hani);
									}else{
										ff_rand = 0;
									}

									// With ff_still_flag cleared on trigger, this random forteback
									// happens at most once per game, lasting ff_limit, which is 2
									// s unless the last-five-seconds branch has set it to 5.
									if (!ffshort_sp_flag ){
										if (ff_rand==0 ){
											ff_still_flag=false;
											ff_time = true;
											ffshort_sp_flag=true;
											ffshort_stream_id=ffshort_sp.play(ffshort_soundId, 1.0f, 1.0f, 0, 0, 1f);
											statusImg2.setImageResource(ffImg);
                                            
										}
									}
								}


								// ff_limit is reduced by the same measured time as the clock, and
								// the mode ends once it drops below 0.
								if (ff_time){	//ふぉるてばっく中の処理
									ff_limit=ff_limit-timesa;
									
									if (ff_limit<0.0f){
										ff_time = false;
										statusImg2.setImageResource(marginImg);
									}

								}


							}else{
								
								// The clock stays at 00.00 here; the game ends when the next
								// accelerometer event sets finish_flag.
								timer4=0;
								timer3=0;
								timer2=0;
								timer1=0;
								timeView_text.setText("TIME:"+timer4+timer3+"."+timer2+timer1+" ");
								
							}

						}else{	//ゲームが開始されてゼロまでの間

							//マージン処理
							if (pre_count_now_margin<0){

								// ready_flag is set by the play or restart button; until then the
								// counter stays above 0, so the game cannot start.
								if (ready_flag){
								// Loses 0.023 per tick. (int) truncates toward zero, so a slightly
								// negative counter still gives index 0, the "go" image.
								count_down_counter=count_down_counter-(cron_timing_msec/1000f);
								count_down_now=(int)(count_down_counter);
								// Clamps the 4 that a counter above 4.0 would give, keeping the
								// index within the 3-2-1 range.
								if (count_down_now>count_down_default){
									count_down_now=count_down_default;
								}
								statusImg.setImageResource((countdownnumbers[count_down_now]));
								//表示がかわったときに一度だけピッとならす
								if ( pi_count_down !=count_down_now && count_down_now>0){
									pi_count_down = count_down_now;
									pi_stream_id=pi_sp.play(pi_soundId, 1.0f, 1.0f, 0, 0, 1f);
								}
								}

								// The countdown ends when the counter reaches 0 or below: the game
								// starts, and start_nsec is set so that the first running tick
								// measures from here.
								if (count_down_counter<=0){
									count_now_flag=true;
									gameScore=0;
									ready_flag=false;

									// A new player is created for each game, since the previous
									// one was stopped on the result screen; the old one is released.
									gamebgm.release();
									gamebgm=MediaPlayer.create(game01Activity.this,R.raw.tenga_game);
									gamebgm.setLooping(true);
									gamebgm.seekTo(0);
									gamebgm.start();

									start_nsec=System.nanoTime();
									
								}

							}else{	//カウント前のマージン処理

								// Counts the 30-tick margin before the countdown may run.
								pre_count_now_margin--;

								//アニメーションの設定は一度だけ行う
								if (pre_count_now_margin<=3 && !anime_settei_flag){
									// The animation drawable is assigned once, while the margin is
									// at 3 or less; setAcceleration uses it only after the game
									// starts, which comes after this margin.
									anime_settei_flag=true;
									//animationimageを設定
									game_animeimage=R.anim.game01animation;
									animeimage.setImageResource(game_animeimage);
									animeimage.setLayoutParams(new LinearLayout.LayoutParams(WC,WC));
									animation = (AnimationDrawable) animeimage.getDrawable();
								}

							}
						}
					}
				});
			}      
		},cron_timing_msec,cron_timing_msec);// 実行タイミングを指定,実行開始の遅延時間はdelayで実行間隔はperiod

		//インフレータの生成、レイアウトの読み込み
		incLayout = (LinearLayout)((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.sbackbtn_layout, null);
		// Both overlays are inflated detached: sblayout is attached when play is pressed, and
		// finishlayout is attached at the result screen.
		sblayout = (LinearLayout)incLayout.findViewById(R.id.sblayout);

		incLayout2 = (LinearLayout)((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.finish_layout, null);
		finishlayout = (LinearLayout)incLayout2.findViewById(R.id.finishlayout);

		// The in-game back button stops the ticks and pauses the music before closing the screen.
		ImageButton sback_button = (ImageButton) incLayout.findViewById(R.id.sbackBtn);
		sback_button.setOnClickListener(new View.OnClickListener() {
			//@Override
			public void onClick(View v) {
				
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				if (gamebgm != null) {
					gamebgm.pause();
				}
				finish();
				
			}});
		//ゲームオーバー時のボタン(戻るだけ)
		ImageButton finish_back_button = (ImageButton) incLayout2.findViewById(R.id.finishbackBtn);
		// Leaving from the result screen needs no music pause, because the music was stopped when
		// the result screen was shown.
		finish_back_button.setOnClickListener(new View.OnClickListener() {
			//@Override
			public void onClick(View v) {
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				
				finish();
				
			}});
		//ゲームオーバー時のボタン(つぶやき)
		finish_twifa_button = (ImageButton) incLayout2.findViewById(R.id.finishrtBtn);
		//ゲームオーバー時のボタン(ゲームスタート)
		ImageButton finish_gamestart_button = (ImageButton) incLayout2.findViewById(R.id.finishgamestartBtn);
		// Restart returns the game fields to their start values. Setting ready_flag means the
		// countdown runs after the 30-tick margin without the play button. anime_settei_flag is
		// left set, so the animation drawable is kept.
		finish_gamestart_button.setOnClickListener(new View.OnClickListener() {
			//@Override
			public void onClick(View v) {

				count_down_now=count_down_default;
				pi_count_down=count_down_default+1;
				// 3.9 truncates straight to 3, so the first "3" shows for about 0.9 s rather than
				// the 1.1 s of the first game.
				count_down_counter=count_down_default+0.9f;
				go_view_del=false;
				go_view_nokori_sec=0.1f;
				pre_finish_btn_margin=30;
				finish_btn_still=true;
				timer_limit_sec = 30.0f;
				count_now_flag=false;
				pre_count_now_margin=30;
				machi_count=0;
				start_count_down=3000;
				cron_timing_msec=cron_timing_msec_default;
				minus_timer_val =minus_timer_val_default;
				finish_flag=false;
				start_vib_still=true;
				finish_vib_still=true;
				ready_flag=true;
				gameScore=0;
				tenga_gameScore=0;

				shake_counter[0]=0.0f;	//振りの回数のカウンター
				shake_counter[1]=0.0f;	//振りの回数のカウンター
				shake_counter[2]=0.0f;	//振りの回数のカウンター
				// A fresh zeroed array disarms every axis, so the first swing of the new game has
				// to arm it again.
				shake_now_value = new float[3];
				tanmatsu_kasoku_maxx = tanmatsu_kasoku_maxy = tanmatsu_kasoku_maxz = 0.9f;
				tanmatsu_kasoku_minx = tanmatsu_kasoku_miny = tanmatsu_kasoku_minz = -0.9f;
				shake_touchi_plusx = shake_touchi_plusy = shake_touchi_plusz = 0.9f;
				shake_touchi_minusx = shake_touchi_minusy = shake_touchi_minusz = -0.9f;

				timeView_text.setText("TIME:"+"30.00 ");
				scoreView_text.setText("SCORE:"+"000 ");
				
				count5_sp_flag=false;
				whistle_sp_flag=false;
				ffshort_sp_flag=false;
				dashback_sp_flag=false;
				ff_rand = -1;
				ff_counter=0;

				rand_hani=rand_hani_default;	//乱数の範囲
				ff_still_flag=true;
				ff_time=false;
				ff_limit=ff_limit_default;
				ff_tokuten=0;



				// Undoes the swap made at the result screen.
				if(parent != null){
					// 親からfinishlayoutを外してsblayoutを追加
					sblayout_vg = (ViewGroup)findViewById(R.id.finishlayout);
					parent.removeView(sblayout_vg);
					parent.addView(sblayout);

				}

				doUnbindService();

			}});	//ここまでfinish_gamestart用ボタン処理

		// sblayout fills the parent and sits at its bottom, and the transparent background keeps
		// the game view visible behind it.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);	//レイアウトの配置指定
		lp.gravity = Gravity.BOTTOM;
		sblayout.setLayoutParams(lp);
		sblayout.setBackgroundColor(Color.TRANSPARENT);	//背景を透明にしている
		
		lp = new LinearLayout.LayoutParams(lp);	// a copy, so that sblayout keeps BOTTOM
		lp.gravity = Gravity.CENTER;
		finishlayout.setLayoutParams(lp);	//finishのレイアウトはセンターにしときたい感あり

		btnList = (ViewGroup) findViewById(R.id.BtnList);
		// Recorded once here; the tick and the restart button use it to swap the overlays.
		parent = (ViewGroup)btnList.getParent();

		ImageButton play_button = (ImageButton) findViewById(R.id.playBtn);
		// Each press sets ready_flag, but the layout swap and the first "3" happen only on the
		// first press.
		play_button.setOnClickListener(new View.OnClickListener() {
			//@Override
			public void onClick(View v) {
				ready_flag=true;	//カウントダウン開始

				if (playgamebtn_still){

					playgamebtn_still=false;

					btnList = (ViewGroup) findViewById(R.id.BtnList);							
					// This local shadows the parent field, though both refer to the parent of
					// BtnList.
					ViewGroup parent = (ViewGroup) btnList.getParent();
					if(parent != null){
						// 親からbuttonListを外す
						parent.removeView(btnList);
						parent.addView(sblayout);

					}

					doUnbindService();
					
					// Shows the first countdown digit right away, before the ticks take over.
					if (count_down_now>count_down_default){
						count_down_now=count_down_default;
					}
					statusImg.setImageResource((countdownnumbers[count_down_now]));
					
					
				}
			}});

		// Back from the start screen only stops the ticks, because no music has been started yet.
		ImageButton back_button = (ImageButton) findViewById(R.id.backBtn);
		back_button.setOnClickListener(new View.OnClickListener() {
			//@Override
			public void onClick(View v) {

				if (timer != null) {
					timer.cancel();
					timer = null;
				}

				finish();

			}});

		// Before the game, the share button sends a fixed message; the result screen replaces this
		// listener with one that includes the score.
		twifa_button = (ImageButton) findViewById(R.id.tfIcon);
		twifa_button.setOnClickListener(new View.OnClickListener() {
			//@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, res.getString(R.string.tf_message_default));
				startActivity(Intent.createChooser(intent, res.getString(R.string.tf_message_selectapptitle)));  

			}});

		// リンク画像ボタンを押したときの処理
		alert = new AlertDialog.Builder(this);
		// Asks for confirmation before opening the URL from the string resources; "No" just closes
		// the dialog.
		alert.setTitle(R.string.jumpAlertTitle);
		alert.setMessage(res.getString(R.string.jumpAlertMessage));
		alert.setPositiveButton(res.getString(R.string.jumpAlertYes),
		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent bi = new Intent(Intent.ACTION_VIEW,(Uri.parse(res.getString(R.string.jumpAlertUrl_lv1))));
				startActivity(bi);
			}
		});
		alert.setNegativeButton(res.getString(R.string.jumpAlertNo),
		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		ImageButton jump_button = (ImageButton) findViewById(R.id.jumpIcon);
		jump_button.setOnClickListener(new View.OnClickListener() {
			//@Override
			public void onClick(View v) {
				alert.show();
			}});

	}

	//スリープ時やアプリを終了するききにセンサーを切るように設定するっぽい
	protected void onStop(){
		// Stopping the sensors and the ticks here pauses the game; onResume starts both again.
		super.onStop();

		sensorManager.unregisterListener(this);

		if (timer != null) {
			timer.cancel();
			timer = null;
		}

	}

	//羅針盤や加速度センサーが動いた時に呼び出される
	public void onSensorChanged(SensorEvent event) {
		//加速度が変更された時
		if (event.sensor == accelerometer) {
			// Sensors are matched by the instances picked in onCreate, so events from any other
			// sensor are ignored here.
			setAcceleration(event.values);
		}

		//方位センサーの値が変更された時
		if (event.sensor == orientation) {
			setOrientation(event.values);
		}

		switch (event.sensor.getType()) {
		case Sensor.TYPE_ACCELEROMETER:
			Paint p = new Paint();
			p.setAntiAlias(true);
			p.setTextSize(16);
			new BigDecimal(String.valueOf(timer_limit_sec)).setScale(1, BigDecimal.ROUND_DOWN).doubleValue();

			// The only place that ends a game, so finishing depends on accelerometer events still
			// arriving after the clock reaches zero.
			if (timer_limit_sec<=0){
				finish_flag=true;
			}

			// Copies the running score into gameScore, which the result-screen share text uses.
			int max_sum_b=tenga_gameScore;
			gameScore=max_sum_b;

			//1000未満のスコアは３桁に揃えて表示
			if (max_sum_b<1000){
				// Pads scores under 1000 to three digits; for example, 47 gives 0, 4 and 7, shown
				// as "047". Larger scores are printed as they are.
				int keta3=max_sum_b/100;
				int keta_amari=max_sum_b%100;
				int keta2=keta_amari/10;
				int keta1=keta_amari%10/1;
				if (max_sum_b<10){
					keta3=0;
					keta2=0;
				}else if (max_sum_b<100){
					keta3=0;
				}
				scoreView_text.setText("SCORE:"+keta3+keta2+keta1+" ");
			}else{
				scoreView_text.setText("SCORE:"+max_sum_b+" ");
			}

			break;
		}

	}

	//精度が変更された時に呼び出されるが使わない
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	//加速度を受け取って振りを判定する
	public void setAcceleration(float[] acceleration) {
		// Runs on each accelerometer event; it scores only between the end of the countdown and
		// the finish.
		this.acceleration = acceleration;

		if (!finish_flag){
			if (count_now_flag){

				// Cleared first so that each event scores from its own crossings only.
				count_k_x=false;
				count_k_y=false;
				count_k_z=false;

				//ふぉるてばっく中は最大値をそのまま更新
				if (ff_time){
					// During forteback, peaks only rise, so the thresholds can only get stricter.
					if (acceleration[0]>=tanmatsu_kasoku_maxx){
						tanmatsu_kasoku_maxx = acceleration[0];
						shake_touchi_plusx = tanmatsu_kasoku_maxx*max_kara_touchi_per;
					}
					if (acceleration[1]>=tanmatsu_kasoku_maxy){
						tanmatsu_kasoku_maxy = acceleration[1];
						shake_touchi_plusy = tanmatsu_kasoku_maxy*max_kara_touchi_per;
					}
					if (acceleration[2]>=tanmatsu_kasoku_maxz){
						tanmatsu_kasoku_maxz = acceleration[2];
						shake_touchi_plusz = tanmatsu_kasoku_maxz*max_kara_touchi_per;
					}
				}else{
					//ふぉるてばっく以外の通常時
					if (acceleration[0]>=tanmatsu_kasoku_maxx*ff_igai_shake_per){
						// Outside forteback, any reading of at least 75% of the peak replaces it.
						// For example, a peak of 20 (threshold 18) hit by 16 becomes 16 (threshold
						// 14.4). A positive peak therefore stays positive.
						tanmatsu_kasoku_maxx = acceleration[0];
						shake_touchi_plusx = tanmatsu_kasoku_maxx*max_kara_touchi_per;
					}
					if (acceleration[1]>=tanmatsu_kasoku_maxy*ff_igai_shake_per){
						tanmatsu_kasoku_maxy = acceleration[1];
						shake_touchi_plusy = tanmatsu_kasoku_maxy*max_kara_touchi_per;
					}
					if (acceleration[2]>=tanmatsu_kasoku_maxz*ff_igai_shake_per){
						tanmatsu_kasoku_maxz = acceleration[2];
						shake_touchi_plusz = tanmatsu_kasoku_maxz*max_kara_touchi_per;
					}
				}

				// Troughs only move lower within a game and return to -0.9 only on restart.
				if (acceleration[0]<=tanmatsu_kasoku_minx){
					tanmatsu_kasoku_minx = acceleration[0];
					shake_touchi_minusx = tanmatsu_kasoku_minx*max_kara_touchi_per;
				}
				if (acceleration[1]<=tanmatsu_kasoku_miny){
					tanmatsu_kasoku_miny = acceleration[1];
					shake_touchi_minusy = tanmatsu_kasoku_miny*max_kara_touchi_per;
				}
				if (acceleration[2]<=tanmatsu_kasoku_minz){
					tanmatsu_kasoku_minz = acceleration[2];
					shake_touchi_minusz = tanmatsu_kasoku_minz*max_kara_touchi_per;
				}

				// Crossing the positive threshold arms the axis by storing that threshold. If the
				// axis was disarmed, this also counts as a hit.
				if (acceleration[0]>=shake_touchi_plusx){
					if (shake_now_value[0]==0.0f){
						count_k_x=true;
					}
					shake_now_value[0]=shake_touchi_plusx;
				}
				if (acceleration[1]>=shake_touchi_plusy){
					if (shake_now_value[1]==0.0f){
						count_k_y=true;
					}
					shake_now_value[1]=shake_touchi_plusy;
				}
				if (acceleration[2]>=shake_touchi_plusz){
					if (shake_now_value[2]==0.0f){
						count_k_z=true;
					}
					shake_now_value[2]=shake_touchi_plusz;
				}

				// Crossing the negative threshold while armed disarms the axis and counts a swing.
				// If the positive threshold has risen since arming, the stored value fails the
				// test until the axis is armed again, so one full up-down swing on Y scores twice.
				if (acceleration[0]<=shake_touchi_minusx && shake_now_value[0]>=shake_touchi_plusx){
					shake_now_value[0]=0.0f;
					shake_counter[0]=shake_counter[0]+1.0f;
					count_k_x=true;
				}
				if (acceleration[1]<=shake_touchi_minusy && shake_now_value[1]>=shake_touchi_plusy){
					shake_now_value[1]=0.0f;
					shake_counter[1]=shake_counter[1]+1.0f;
					count_k_y=true;
				}
				if (acceleration[2]<=shake_touchi_minusz && shake_now_value[2]>=shake_touchi_plusz){
					shake_now_value[2]=0.0f;
					shake_counter[2]=shake_counter[2]+1.0f;
					count_k_z=true;
				}

				// Only the Y axis adds points; X and Z only update their thresholds and counters.
				if (count_k_y){	//Y軸の振りが検知されたら加点

					// In forteback the bonus grows with each swing: 12, 14, 16, and so on.
					if (ff_time){
						//ふぉるてばっく中の処理
						ff_counter++;

						// ふぉるてばっく中とそれ以外では加点が変わるようにするという感じ
						tenga_gameScore=tenga_gameScore+(ff_count_plus+ff_counter*2);
						
					}else{
						// Outside forteback, each Y hit is worth a flat 5.
						tenga_gameScore=tenga_gameScore+(5);
					}
					
					//サウンドエフェクトとして，ここにコインの音を入れ込むわけです...
					coin_stream_id=coin_sp.play(coin_soundId, 1.0f, 1.0f, 0, 0, 1f);
					
					//アニメーションの再生
					if (!animation.isRunning()){
						// Starts the animation on the first hit; later hits re-run it only after
						// anime_sainum has fallen below 0, then set the countdown to 10 ticks.
						animation.start();
						anime_sainum=7;
					}else{
						if (anime_sainum<0){
							anime_sainum=10;
							animation.run();
						}
					}


				}
				// Clearing the flags leaves no hit to carry over into the next event.
				count_k_x=false;
				count_k_y=false;
				count_k_z=false;

			}else{

				// Counts events that arrive before the game starts.
				machi_count++;

			}
		}
	}

	//方位センサーの値を受け取る
	public void setOrientation(float[] orientation) {
		// Keeps the array passed in with the event.
		this.orientation_values = orientation;
	}

	//イメージレイアウトの表示サイズ指定のためにサイズ指定：linearlayout
	private LinearLayout.LayoutParams createParam(int x, int y) {
		return new LinearLayout.LayoutParams(x, y);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Stops the ticks before the media objects they use are released.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		// Every player and pool made in onCreate is released here; gamebgm holds whichever player
		// was built last.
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
	  gamebgm.setLooping(false);	// ループ設定を無にして、音楽を止めないと自動的にループします。
	  if (gamebgm.isPlaying()) {
		  gamebgm.pause();	// onResume plays it on while the game runs
	  }
	  // Any BGM service binding is dropped while the activity is not in the foreground.
	  doUnbindService();
		
	 }

	public void onResume() {
		// Runs after onCreate and again on each return to the screen.
		super.onResume();
		// リスナの登録
		if (accelerometer != null) {
			// The fastest rate gives setAcceleration as many samples as the device delivers, so
			// quick swings can cross both thresholds.
			sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_FASTEST);
		}

		// リスナの登録
		if (orientation != null) {
			sensorManager.registerListener(this, orientation,SensorManager.SENSOR_DELAY_FASTEST );
		}
		
		// Binds the BGM service before a game starts or after it finishes; mid-game, the game's
		// own music plays on.
		if (!count_now_flag){
			// Outside a game, including the time after the finish, the BGM service is bound
			// instead of the game's own music.
			doBindService();
		}else{
			if (!finish_btn_still){
				doBindService();
			}else{
				// Mid-game, looping was turned off in onPause, so it is turned back on before
				// playback resumes.
				gamebgm.setLooping(true);
				gamebgm.start();
			}
			
		}

		// onStop cancelled the Timer: a new one runs the same tick.
		if (timer == null) {
			// A new wrapper task is needed because a cancelled TimerTask cannot be scheduled
			// again; it calls timer_task.run, which posts the same Runnable to the Handler.
			timer = new Timer(true);
			timer.schedule(new TimerTask(){
				@Override
				public void run() {
					timer_task.run();
				}
			},cron_timing_msec,cron_timing_msec);
		}
	}

	void doBindService() {
	    // Establish a connection with the service.  We use an explicit
	    // class name because we want a specific service implementation that
	    // we know will be running in our own process (and thus won't be
	    // supporting component replacement by other applications).
	    bindService(new Intent(this, BGMPlayer.class), mConnection, Context.BIND_AUTO_CREATE);
	    // mIsBound records that a bind was requested, so doUnbindService unbinds only after one.
	    mIsBound = true;
	}

	void doUnbindService() {
	    // With mIsBound false, repeated calls from onPause, play and restart do nothing.
	    if (mIsBound) {
	        // Detach our existing connection.
	    	unbindService(mConnection);
	        mIsBound = false;
	    }
	}
}
