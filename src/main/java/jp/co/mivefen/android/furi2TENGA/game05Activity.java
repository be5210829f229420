/*
 * Runs one timed shake game: a short warm-up, a 3-2-1 countdown, then 30 seconds in which each
 * shake on the axis that is due adds points, with bonus scoring during fast-forward windows. A 23
 * ms Timer tick, posted to the UI thread through a Handler, steps through the warm-up, countdown,
 * round and finish phases, guided by ready_flag, count_now_flag and finish_flag. Meanwhile
 * setAcceleration scores the accelerometer readings, and onSensorChanged redraws the score and
 * raises finish_flag once time is out. The finish phase swaps the in-game layout for a result
 * layout with a rank image, and the retry button resets every round field so the same tick plays
 * again. Effects come from one SoundPool each and round music from a MediaPlayer; outside a
 * running round the lifecycle methods bind the BGMPlayer service instead.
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
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Listens to both the accelerometer and the orientation sensor; onResume registers it and onStop
 * unregisters it, so sensor scoring only happens while the activity is visible.
 */
public class game05Activity extends Activity implements SensorEventListener {
	 
	int testcount = 0;
	/**
	 * Points at the values array of the latest accelerometer event, indexed 0 = X, 1 = Y, 2 = Z.
	 */
	private float[] acceleration = new float[3]; // 加速度値の格納⽤配列
	private SensorManager sensorManager;
	private Sensor accelerometer;
	private float[] orientation_values = new float[3];
	private Sensor orientation;

	private float[] max_acceleration = new float[3];//加速度の最大値を配列（計測用）
	private float[] min_acceleration = new float[3];//加速度の最小値を配列（計測用）

	/**
	 * Per-axis arm state for one swing: 0 means waiting for a plus-side crossing, otherwise it
	 * holds the plus threshold seen at the last crossing, which the minus-side check compares
	 * against.
	 */
	private float[] shake_now_value = new float[3];//加速度の現在値を配列
	/**
	 * Completed swings per axis (a plus crossing followed by a minus crossing); zeroed by retry.
	 */
	private float[] shake_counter = new float[3];// カウント用配列
	
	private float shake_touchi_plus = 10;//プラス方向が触れだすときの値
	private float shake_touchi_minus = -10;//マイナス方向が触れだすときの値

	/**
	 * Per-axis levels a reading must reach to count; they start at plus or minus 0.9 and
	 * setAcceleration moves them to 90% of each axis's recorded extreme.
	 */
	private float shake_touchi_plusx = 0.9f;//プラス方向が触れだすときの値
	private float shake_touchi_minusx  = -0.9f;//マイナス方向が触れだすときの値
	private float shake_touchi_plusy = 0.9f;//プラス方向が触れだすときの値
	private float shake_touchi_minusy  = -0.9f;//マイナス方向が触れだすときの値
	private float shake_touchi_plusz = 0.9f;//プラス方向が触れだすときの値
	private float shake_touchi_minusz  = -0.9f;//マイナス方向が触れだすときの値
	
	/**
	 * Per-axis recorded extremes; the maxima can also drop outside fast-forward (see
	 * setAcceleration), while the minima only grow more negative until retry puts them back to
	 * plus or minus 0.9.
	 */
	private float tanmatsu_kasoku_maxx = 0.9f;//最大の触れ出す触れ幅
	private float tanmatsu_kasoku_minx  = -0.9f;
	private float tanmatsu_kasoku_maxy = 0.9f;
	private float tanmatsu_kasoku_miny  = -0.9f;
	private float tanmatsu_kasoku_maxz = 0.9f;
	private float tanmatsu_kasoku_minz  = -0.9f;
	/**
	 * Trigger level as a share of the extreme: a peak of 12.0 gives a plus threshold of 10.8.
	 */
	private float max_kara_touchi_per = 0.9f;//最大値から何割で触れたとみなすか

	/**
	 * Seconds between the last two round ticks, measured with System.nanoTime; both the round time
	 * and the fast-forward window are reduced by it.
	 */
	float timesa ;//経過時間
	private long now_nsec;
	/**
	 * Reset to the current time on every round tick, so each timesa covers just one tick interval.
	 */
	private long start_nsec ;//スタート時間
	
	ImageView animeimage;
	ImageView cd_animeimage;
	ImageView hontaiImg;
	ViewGroup parent;
	ViewGroup btnList;
	ViewGroup sblayout_vg;
	private Vibrator mVib ;//バイブの変数
	int game_animeimage;
	Button gameselectbtn;
	Button playagainbtn;
	AlertDialog.Builder alert;

	private float mAccel;
	private float mAccelCurrent;
	private float mAccelLast;

	 //アニメーションの変数
	Animation cd_anime ;
	Animation cd_anime1 ;
	Animation cd_anime2;
	Animation cd_anime_shakemeup;
	Animation.AnimationListener cdanimelistener;
	private int shakemeup_resource_id;
	
	//タイマーオブジェクト
	Timer timer;
	TimerTask timer_task;//the tick, run again by the Timer that onResume makes after onStop
	
	/**
	 * Remaining round time in seconds; counted down by real elapsed time, clamped at 0, and set
	 * back to 30 by retry.
	 */
	private float timer_limit_sec = 30f;//制限時間
	/**
	 * True from the end of the countdown until retry; while true the tick runs the round branch
	 * and setAcceleration scores.
	 */
	private boolean count_now_flag = false;
	/**
	 * Warm-up ticks before the countdown may run; 30 ticks at 23 ms is about 0.7 s, and at 3 or
	 * fewer the character animation is loaded.
	 */
	private int pre_count_now_margin = 30;
	private int machi_count = 0;
	private int start_count_down = 3000;
	/**
	 * Tick period in milliseconds; the countdown and the GO image subtract this nominal period per
	 * tick rather than measured time.
	 */
	private int cron_timing_msec_default = 23;
	private float minus_timer_val_default = 0.023f;
	private int cron_timing_msec = cron_timing_msec_default;
	private float minus_timer_val = minus_timer_val_default;

	/**
	 * Raised by onSensorChanged once no time is left; from then on the tick runs the finish steps
	 * and setAcceleration stops scoring.
	 */
	private boolean finish_flag = false;
	private boolean start_vib_still = true;
	/**
	 * True until the first finish tick, which clears the clock and status images; later finish
	 * ticks play the whistle and build the result screen.
	 */
	private boolean finish_vib_still = true;
	private int gameScore = 0;//ゲーム得点
	/**
	 * Running score that setAcceleration adds to; onSensorChanged displays it and the finish step
	 * picks the rank from it.
	 */
	private int tenga_gameScore = 0;
	 private int starScore = 0;//☆の得点
	 private int starScoreLevelmax = 330;//満点スコア 	
	 private float starScoreLevelper_slv = 0.9f;//満点スコアに対する割合
	 private float starScoreLevelper_brz = 0.8f;//満点スコアに対する割合
	 private String highScoreKeyName = "highscoregame05";//ハイスコアのキー
	 private String gameModeText = "(mix mode)";//モード名
	    private String starKeyName =highScoreKeyName + "star";//ハイスコア☆のキー
	
		private int[] digits_id = new int[11];
			private int[] digits_white_id = new int[11];
				private int[] timerimg_id = new int[11];
			private int countanime_now = 3;
			
			/**
			 * Digits of the time readout: tens, ones, tenths and hundredths of the remaining
			 * seconds.
			 */
			int timer4 = 1;
			int timer3 = 4;
			int timer2 = 0;
			int timer1 = 0;
			float timer_amari = 0;
			AnimationDrawable animation;
			
			TextView timeView_text;
			TextView scoreView_text;
			//戻るボタン用レイアウト
		    LinearLayout sblayout;
		    //最後の結果用レイアウト
		    LinearLayout finishlayout;
		    LinearLayout vanishlinerLayout;
		    /**
		     * Finish ticks to wait before the result layout appears, about 0.7 s at 23 ms per
		     * tick; retry sets it back to 30.
		     */
		    int pre_finish_btn_margin = 30;
		    /**
		     * Guards the one-time result-screen setup; onResume also reads it to tell whether the
		     * result screen has been reached.
		     */
		    private boolean finish_btn_still = true;
		    LinearLayout.LayoutParams btnparam;
		    LinearLayout btnfield;
		    LinearLayout btnfield2;

		    //準備フラグ
		    private boolean ready_flag = false;
		    
		/**
		 * Countdown images indexed by the digit shown: 0 is GO and 1 to 5 are the numbers, used
		 * for the start countdown and for the last five seconds.
		 */
		private int[] countdownnumbers = new int[6];
		private int count_down_default = 3;
		private int count_down_now = count_down_default;
		/**
		 * Countdown clock in seconds: at 4.1 the truncated digit is 4, which is capped to 3, so 3
		 * stays up for about 1.1 s before 2 appears.
		 */
		private float count_down_counter = count_down_default + 1.1f;
		/**
		 * Last digit that beeped; starting one above the default makes the first digit shown beep
		 * straight away.
		 */
		private int pi_count_down = count_down_default + 1 ;
		private boolean go_view_del = false;
		/**
		 * Seconds the GO image stays up once the round starts; 0.1 s is about five ticks.
		 */
		private float go_view_nokori_sec = 0.1f;
	
		int hontaiImg_stop ;
	    ImageView statusImg;
	    ImageView statusImg2;
	    ImageView finish_status_view;
	    ImageView score_left_gazou;
	    ImageView score_right_gazou;
	    
	    private int marginImg;
	    private int ffImg;
	    private int endffImg;
	    
	    // ＢＧＭ＋ＳＥの変数
	    private int pi_soundId ;
	    private int pi_stream_id = 0;
		/**
		 * One SoundPool per effect, each allowing up to five streams; all are loaded in onCreate
		 * and released in onDestroy.
		 */
		SoundPool pi_sp ;
		private int count5_soundId ;
	    private int count5_stream_id = 0;
		SoundPool count5_sp ;
		private int whistle_soundId ;
	    private int whistle_stream_id = 0;
		SoundPool whistle_sp ;
		private int ffshort_soundId ;
	    private int ffshort_stream_id = 0;
		SoundPool ffshort_sp ;
		private int coin_soundId ;
	    private int coin_stream_id = 0;
		SoundPool coin_sp;
		private int dashback_soundId ;
	    private int dashback_stream_id = 0;
		SoundPool dashback_sp;
		
		MediaPlayer gamebgm;
		
	    //ツイッター他に飛ばすボタン
	    ImageButton scoresharebtn;
	    ImageButton twifa_button;
	    ImageButton finish_twifa_button;
	    ImageButton hatena_button;

	    String please_select_app;
	    String score_share_text_mae;
	    String score_share_text_naka;
	    String score_share_text_ato;
	    
		private final int WC = LayoutParams.WRAP_CONTENT;
		private final int FP = LayoutParams.FILL_PARENT;
	    LinearLayout incLayout = null;
	    LinearLayout incLayout2 = null;
	    
	    /**
	     * The count, whistle, fast-forward and dashback flags let each effect start only on the
	     * first tick that reaches its moment; retry clears them.
	     */
	    private boolean count5_sp_flag = false;//カウント5のＳＥ用判定
	    private boolean whistle_sp_flag = false;//カウント0のＳＥ用判定
	    private boolean ffshort_sp_flag = false;//ファストフォワードＳＥ用判定
	    private boolean coin_sp_flag = false;//コインＳＥ用判定
	    private boolean dashback_sp_flag = false;//バックダッシュＳＥ用判定
	    
	    //ファストフォワード処理
	    Random rand = new Random();//ランダムを格納
	    /**
	     * Last random draw; a draw of 0 starts the one random fast-forward window of a round.
	     */
	    int ff_rand = -1;
	    /**
	     * Hits during the current fast-forward window; each adds ff_counter * 2 + ff_count_plus
	     * points, so 12, 14, 16 and so on.
	     */
	    int ff_counter = 0;//ファストフォワード回数カウント
	    int ff_count_plus = 10;
	    /**
	     * Range of the first random draw: (int)(9.0 / 0.023) = 391, so with ticks every 23 ms it
	     * runs out about 9 s after the 20 s mark.
	     */
	    int rand_hani_default = (int) (9.0f / minus_timer_val_default);//ランダムの範囲の初期値
	    								
	    int rand_hani = rand_hani_default;
	    /**
	     * Cleared when the random fast-forward fires, so it fires at most once per round; retry
	     * sets it again.
	     */
	    private boolean ff_still_flag = true;//ファストフォワード用のランダム発生可能にするフラグ
	    /**
	     * True during a fast-forward window: peaks rise only on new highs, and any Y-axis hit
	     * scores with the bonus.
	     */
	    private boolean ff_time = false;//ファストフォワード中
	    /**
	     * Window length in real seconds; the last-five-seconds step replaces it with 5.0.
	     */
	    float ff_limit_default = 2.0f;//１タイムの長さ
	    float ff_limit = ff_limit_default;//１タイムの長さ
	    private int ff_tokuten = 0;//ファストフォワード加算ポイント
	    /**
	     * Outside fast-forward, a reading at 75% of an axis's recorded maximum becomes the new
	     * maximum, which lowers the bar for further counts.
	     */
	    private float ff_igai_shake_per = 0.75f;//ファストフォワード以外での処理部分の減らすパーセンテージ
	    
	    //その他の変数
	    boolean count_k_x = false;//カウントを行うかフラグ
	    boolean count_k_y = false;
	    boolean count_k_z = false;
	    /**
	     * Rank thresholds on the final score, checked highest first: 12000 or more shows god,
	     * 10000 excellent, 8000 great, anything less the plain finish image.
	     */
	    private int result_status_god = 12000;//神業判定
	    private int result_status_excellent = 10000;
	    private int result_status_great = 8000;
	    
	    boolean anime_now = false;
	    /**
	     * Tick countdown that paces the character animation: every round tick lowers it, and a hit
	     * only steps a running animation once it has gone below 0.
	     */
	    int anime_sainum = 7;//アニメーションを処理するタイミングの数字
	    /**
	     * Set once the animation drawable is loaded, so the warm-up loads it only on its first
	     * pass at 3 ticks or fewer; retry leaves it set.
	     */
	    boolean anime_settei_flag = false;//アニメーションをsetImageResourceさせるフラグ

	    /**
	     * Makes the play button act only on its first press.
	     */
	    boolean playgamebtn_still = true;//プレイボタン多数押し防止用

	    //振る軸の順番（1:Y軸 2:X軸 3:Z軸）
	    private int now_xyz_lv5you = 1;
		//非同期処理(BGM)
		   private boolean mIsBound;
		   /**
		    * Service object taken from the binder; set on connect and cleared on an unexpected
		    * disconnect.
		    */
		   private BGMPlayer mBoundService;
		    /**
		     * The one connection that doBindService and doUnbindService pass to the framework.
		     */
		    private ServiceConnection mConnection = new ServiceConnection() {
		        public void onServiceConnected(ComponentName className, IBinder service) {
		        	// サービスとの接続が確立されたら
		            // binder を具体的なクラスにキャストしてサービスオブジェクトを取得します。
		            mBoundService = ((BGMPlayer.MyServiceLocalBinder)service).getService();
		        }

		        public void onServiceDisconnected(ComponentName className) {
		        	// このメソッドは、サービスとの接続が不意に切断されたときに呼ばれます。
		            mBoundService = null;
		        }
		    };

		/**
		 * Builds everything before any tick runs: views and fonts, six sound effects, the looping
		 * round music, sensor choices, the tick timer, the inflated back-button and result
		 * layouts, and every button listener.
		 */
		@Override
		public void onCreate(Bundle icicle) {
			super.onCreate(icicle);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.game05);
			animeimage =(ImageView)findViewById(R.id.hontai);
		    
		    //タイムースコア表示
			timeView_text = (TextView)findViewById(R.id.timeView);
			 // フォントをassetsから生成
			 Typeface face = Typeface.createFromAsset(getAssets(), "arialbd.ttf");
			 // The same bundled bold font is used for both the time and the score readouts.
			 timeView_text.setTypeface(face);
				scoreView_text = (TextView)findViewById(R.id.scoreView);
			  // フォントをassetsから生成
			  face = Typeface.createFromAsset(getAssets(), "arialbd.ttf");
			  scoreView_text.setTypeface(face);
				// Initial readouts match the starting state: 30 s left and a score of 0.
				timeView_text.setText("TIME:30.00 ");
				scoreView_text.setText("SCORE:000 ");
				    
					statusImg = (ImageView)findViewById(R.id.statusImg);
					statusImg2 = (ImageView)findViewById(R.id.statusImg2);
					  countdownnumbers[0] = R.drawable.count_go;
					  countdownnumbers[1] = R.drawable.count_1;
					  countdownnumbers[2] = R.drawable.count_2;
					  countdownnumbers[3] = R.drawable.count_3;
					  countdownnumbers[4] = R.drawable.count_4;
					  countdownnumbers[5] = R.drawable.count_5;
					  marginImg = R.drawable.margin1x1;
					  ffImg = R.drawable.ff_2x;
					  endffImg = R.drawable.endff_2x;
					  
					  pi_sp = new SoundPool(5,AudioManager.STREAM_MUSIC,0);				 
					  pi_soundId=pi_sp.load(getApplicationContext(), R.raw.pi, 1);
					  count5_sp = new SoundPool(5,AudioManager.STREAM_MUSIC,0);				 
					  count5_soundId=count5_sp.load(getApplicationContext(), R.raw.count, 1);
					  whistle_sp = new SoundPool(5,AudioManager.STREAM_MUSIC,0);				 
					  whistle_soundId=whistle_sp.load(getApplicationContext(), R.raw.whistle, 1);
					  ffshort_sp = new SoundPool(5,AudioManager.STREAM_MUSIC,0);				 
					  ffshort_soundId=ffshort_sp.load(getApplicationContext(), R.raw.fortebackshort, 1);
					  coin_sp = new SoundPool(5,AudioManager.STREAM_MUSIC,0);				 
					  coin_soundId=coin_sp.load(getApplicationContext(), R.raw.coin, 1);
					  dashback_sp = new SoundPool(5,AudioManager.STREAM_MUSIC,0);				 
					  dashback_soundId=dashback_sp.load(getApplicationContext(), R.raw.dashback, 1);

						//直接音楽再生フレームワーク（MediaPlayer）
						gamebgm = MediaPlayer.create(this, R.raw.tenga_game);
						// The round music is prepared and set to loop here but not started; the
						// end of the countdown or onResume during a round starts it.
						gamebgm.setLooping(true);
						gamebgm.seekTo(0);
					
		
			            // センサーマネージャの取得
			            sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
			    
					  //加速度センサー
					            List<Sensor> list;
					            list = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
					            // With no accelerometer the field stays null, onResume registers
					            // nothing, and no scoring can happen.
					            if (list.size() > 0) {
					                accelerometer = list.get(0);
					            }
					    
			                    //方向センサー
					            list = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
					            // The orientation sensor's readings are only stored by
					            // setOrientation.
					            if (list.size() > 0) {
					                orientation = list.get(0);
					            }

					 ////////////スレッドスタートポイント//////////////
			                            
					           //ハンドラ使用のパターン（ＴｉｍｅｒＴａｓｋ）
					           timer = new Timer(true);
					           // Created on the UI thread, so every tick body posted through it
					           // runs there and may update views.
					           Handler handler = new Handler();
					           // Daemon timer firing every 23 ms after a 23 ms delay; the task
					           // only posts the real work, and timer_task keeps it so onResume can
					           // run it again.
					           timer.schedule(timer_task = new TimerTask() {

					               @Override
					               public void run() {
					                   // The tick checks phases in order: finish first, then the
					                   // running round, then warm-up and countdown.
					                   handler.post(new Runnable() {
					                       public void run() {
					            	   
					            	   //終了処理
					            	   if (finish_flag == true){
					            		   
					            		   // First finish tick: set the clock to 00.00 and end any
					            		   // fast-forward, clearing both status images, since the
					            		   // last round tick may have left partial values.
					            		   if(finish_vib_still == true)
					            		   {
					            			   finish_vib_still = false;
					            			   
					            		    timer4 = 0;
					            		    timer3 = 0;
					            		    timer2 = 0;
					            		    timer1 = 0;
					          				timeView_text.setText("TIME:" + timer4 +  timer3 + "." + timer2 + timer1 + " ");
					        				
					          				ff_time = false;
					          				statusImg2.setImageResource(marginImg);
					        				statusImg.setImageResource(marginImg);
					            			   
					            		   } else {
				            			   
				            			   //ブザー鳴らします
				            					   if(whistle_sp_flag == false)
				            						{    
				            						   // whistle_sp_flag keeps the whistle to one play
				            						   // across all remaining finish ticks.
				            						   whistle_sp_flag = true;
				            			       		whistle_stream_id = whistle_sp.play(whistle_soundId, 1.0f, 1.0f, 0, 0, 1.0f);
				            						}

					            		   // The result screen waits until this margin has counted
					            		   // down below zero, one step per finish tick.
					            		   if( pre_finish_btn_margin < 0) {
					            			   
					            			   // Result setup runs once: wire the share buttons,
					            			   // choose the rank image, swap layouts, and switch
					            			   // from the round music to the bound service.
					            			   if(finish_btn_still == true) {
					            				   finish_btn_still = false;
					            				   
					            				////////////終了画面処理/////////////////////////////    
					            	            finish_twifa_button.setOnClickListener(new OnClickListener() {
					            	                public void onClick(View v) {
					            	                    //ＳＮＳに飛ばすボタン（ツイッター＆フェイスブック）
					                                    Intent intent = new Intent();
					                                    intent.setAction(Intent.ACTION_SEND);
					                                    intent.setType("text/plain");

					                                    // The message is built at click time, so it carries
					                                    // gameScore as it stands then, which is the final
					                                    // score.
					                                    intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.tf_message_finish_s05) + gameScore + " " + getResources().getString(R.string.tf_message_finish_e05));
					                                    startActivity(Intent.createChooser(intent,getResources().getString(R.string.tf_message_selectapptitle)));
					            	                }
					            	            });
					            			    
					            	            // The in-game share button is rewired here to
					            	            // include the score; until this point it shares the
					            	            // default message set up in onCreate.
					            	            twifa_button.setOnClickListener(new OnClickListener() {
					            	                public void onClick(View v) {
					            	                    //ＳＮＳに飛ばすボタン（ツイッター＆フェイスブック）
					                                    Intent intent = new Intent();
					                                    intent.setAction(Intent.ACTION_SEND);
					                                    intent.setType("text/plain");
					                                   
					                                    intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.tf_message_finish_s05) + gameScore + " " + getResources().getString(R.string.tf_message_finish_e05));
					                                    startActivity(Intent.createChooser(intent,getResources().getString(R.string.tf_message_selectapptitle)));
					            	                }
					            	            });
					            	    
					                            finish_status_view = (ImageView)incLayout2.findViewById(R.id.finishstatusView);
					            	            // Example: a final score of 9500 misses 12000 and
					            	            // 10000 but reaches 8000, so great_2x is shown.
					            	            if(result_status_god <= tenga_gameScore){
					            	            	finish_status_view.setImageResource(R.drawable.god_2x);
					            	          	}else if(result_status_excellent <= tenga_gameScore){
					            		            finish_status_view.setImageResource(R.drawable.excellent_2x);
					            	          	}else if(result_status_great <= tenga_gameScore){
					            		            finish_status_view.setImageResource(R.drawable.great_2x);
					            	          	}else{
					            	          		finish_status_view.setImageResource(R.drawable.finish_2x);
					            	          	}
					            	            
					            	            // Replaces the in-game back-button layout with the
					            	            // result layout inside the container that first held
					            	            // the start buttons.
					            	            if(parent != null) {
					            	                sblayout_vg = (ViewGroup) findViewById(R.id.sblayout);
					       	                        parent.removeView(sblayout_vg);
					       	                        parent.addView(finishlayout);
					            	            }
					            			   
					            	    	    //BGM停止
					            	    	    gamebgm.stop();
					            	    	    
					            	    	    //サービス起動(音楽再生)
					            	    	    doBindService();
						            	        
						            	        ////////////終了画面処理/////////////////////////////
					            		   }
					            		       
					            	   } else {
					            		   
					            		   pre_finish_btn_margin--;
					            	   }
					            		   }
					            	   
					            	   //タイム処理
					            	   }else if(count_now_flag == true){
					            		   
					            		   //アニメーション処理チェック用
					            		   anime_sainum--;
					            		   
					            		   //タイム処理
										   timesa = (float)(System.nanoTime() - start_nsec)/ 1000000000;
										   
										   //フレーム処理・残り時間処理
										   timer_limit_sec = timer_limit_sec - timesa;
										   // Restarting the reference each tick keeps timesa a
										   // per-tick delta; the first delta is measured from the
										   // end of the countdown.
										   start_nsec = System.nanoTime();
										   
										   // Clamped so the readout and the finish check see
										   // exactly 0 rather than a negative time.
										   if(timer_limit_sec < 0.0f){
											   timer_limit_sec = 0.0f;
										   }

					        				   //スタート画面処理
					        				   if(0.0f < go_view_nokori_sec) {
					        					   
					        					   //スタートはタイマー処理をかけておく
					        					   go_view_nokori_sec = go_view_nokori_sec - ((float)cron_timing_msec / 1000);
					        					   
					        				   }else{
					        					   // Once the GO time has run out, the status image is
					        					   // blanked a single time.
					        					   if(go_view_del == false){
					        						   statusImg.setImageResource(marginImg);
					        						   go_view_del = true;
					        					   }
					        				   }
					        					
											   // A round tick with time left updates the readout,
											   // the last-five-seconds effects, the fast-forward
											   // draw and the window timer.
											   if (timer_limit_sec > 0.0f){

												//タイム表示するのに使う
													timer4 = (int)(timer_limit_sec/10);
													// Example: 27.346 s gives tens 2, remainder 7.346 so
													// ones 7, remainder 0.346 so tenths 3, remainder
													// about 0.046 so hundredths 4, shown as TIME:27.34.
													timer_amari = timer_limit_sec % 10;
													timer3 = (int)(timer_amari/1);
													timer_amari = timer_amari % 1;
													timer2 = (int)(timer_amari / 0.1);
													timer_amari = timer_amari % 0.1f;
													timer1 = (int)(timer_amari / 0.01);
													if (timer_limit_sec < 10){
														timer4 = 0;
													}
													timeView_text.setText("TIME:" + timer4 +  timer3 + "." + timer2 + timer1 + " ");
													
													//ＳＥ処理
													
													if(timer_limit_sec < 5.0f){

										            		// First tick under 5 s: force a 5 s fast-forward
										            		// window with a fresh hit counter, so the last
										            		// seconds score with the bonus again from 12 points.
										            		if(count5_sp_flag == false)
										            		{
							        					   			ff_time = true;
							        						    	ff_limit = 5.0f;
							        						    	ff_counter = 0;
							        					  
										            			count5_sp_flag = true;
										            			count5_stream_id = count5_sp.play(count5_soundId, 1.0f, 1.0f, 0, 0, 1.0f);
										            					            			
										            			statusImg2.setImageResource(endffImg);
										            		}
										            		// Shows the coming whole second: 4.7 s left gives
										            		// index 5 and 0.3 s gives 1; time is above 0 here,
										            		// so the index stays within 1 to 5.
										            		statusImg.setImageResource(countdownnumbers[(int)timer_limit_sec + 1]);

										            		if(dashback_sp_flag == false)
										            		{
										            			dashback_sp_flag = true;
										            			dashback_stream_id = dashback_sp.play(dashback_soundId, 1.0f, 1.0f, 0, 0, 1.0f);
										            		}										            		
										            	}
													
													//ファストフォワード機能
												if(timer_limit_sec < 20.0f && ff_still_flag == true){
										            	
									        			// Shrinking the range each tick raises the chance of
									        			// a 0 draw; at range 1, nextInt(1) always returns 0,
									        			// so the window is certain to start.
									        			rand_hani--;
									        			if(rand_hani < 0){
									        				rand_hani = 0;
									        			}							            			
									        			
									        			// nextInt needs a positive bound, so a fixed 0 is
									        			// used once the range is used up.
									        			if (rand_hani > 0){
									        				ff_rand = rand.nextInt(rand_hani) ;
									        			}else{
									        				ff_rand = 0 ;
									        			}

									            		// ffshort_sp_flag and ff_still_flag together allow
									            		// only one random window per round.
									            		if(ffshort_sp_flag == false && ff_rand == 0)
									            		{
									            				ff_still_flag = false;
								        					   	ff_time = true;
								        						  
									            				ffshort_sp_flag = true;
										            			ffshort_stream_id = ffshort_sp.play(ffshort_soundId, 1.0f, 1.0f, 0, 0, 1.0f);
										            			statusImg2.setImageResource(ffImg);
									            		}
												}
													
										            	// The window shrinks by real elapsed time, so the 2
										            	// s default lasts about 87 ticks at 23 ms.
										            	if(ff_time == true)
										            	{
										            		//１タイム制限時間設定内
										            		ff_limit = ff_limit - timesa;
										            		
										            		if(ff_limit < 0.0f){

										            			ff_time = false;
										            			statusImg2.setImageResource(marginImg);
										            		}
					        					   }
			        						    
											}else{

								   				// No time left: keep the clock at 00.00 until
								   				// onSensorChanged raises finish_flag.
								   				timer4 = 0;
					            		    	timer3 = 0;
					            		    	timer2 = 0;
					            		    	timer1 = 0;
				           						timeView_text.setText("TIME:" + timer4 +  timer3 + "." + timer2 + timer1 + " ");
											}
					            		   
					            	   } else {

								           //ユーザーの準備時間処理
									 			
								    	    if (pre_count_now_margin < 0){
								    	    	
								    	    	//ユーザーのゲームスタートボタン処理
										    	if(ready_flag == true){

										    			// The countdown subtracts the nominal tick length,
										    			// 0.023 s per tick, not measured time.
										    			count_down_counter = count_down_counter - ((float)cron_timing_msec / 1000);
										    			// Truncation gives the digit: 2.7 shows 2, and any
										    			// value between -1 and 1 shows 0, the GO image.
										    			count_down_now = (int)count_down_counter;
										    			//statusImgのカウントダウン処理
										    			
										        			if(count_down_now > count_down_default) {
										        				count_down_now = count_down_default;
										        			}
										        			
										        			statusImg.setImageResource(countdownnumbers[count_down_now]);
											    			
										        			// Beeps only when the digit changes and never for
										        			// GO, so 3, 2 and 1 beep once each.
										        			if(pi_count_down != count_down_now && count_down_now > 0)
										        			{
											    				pi_count_down = count_down_now;
															    pi_stream_id = pi_sp.play(pi_soundId, 1.0f, 1.0f, 0, 0, 1.0f);
										        			}
										    	}
									    		// Reaching zero starts the round: clearing
									    		// ready_flag stops the countdown, and count_now_flag
									    		// sends later ticks to the round branch.
									    		if(count_down_counter <= 0.0f){
									    			
									    			count_now_flag = true;
									    			gameScore = 0;
									    			ready_flag = false;

								    	    	 	//直接音楽再生フレームワーク（MediaPlayer）
							            	    	gamebgm.release();//the previous round's player
							            	    	// A fresh player starts the round music from the
							            	    	// beginning each round, including after retry.
							            	    	gamebgm = MediaPlayer.create(game05Activity.this, R.raw.tenga_game);
								    	    	 	gamebgm.setLooping(true);
							            	    	gamebgm.seekTo(0);
							            	    	gamebgm.start();
									    			
									    			// First reference point for timesa.
									    			start_nsec = System.nanoTime();
									    		}
								 					    	    	
								    	    }else {
							            
							            	   // Warm-up: the margin drops by one per tick until it
							            	   // goes below zero and the countdown branch takes
							            	   // over.
							            	   pre_count_now_margin = pre_count_now_margin - 1;
							            	   // Loads the character animation near the end of the
							            	   // warm-up; a round cannot begin before this, so
							            	   // setAcceleration always finds animation set.
							            	   if(pre_count_now_margin <= 3 && anime_settei_flag == false) {
							            		   	anime_settei_flag = true;

							            		   	//アニメーション画像の設定
							            		   	game_animeimage =  R.anim.game05animation;
							            		   	
									            	    //キャラ処理              
							            				animeimage.setImageResource(game_animeimage);
							            	            animeimage.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
							            	            //アニメーションの設定             
							            	            animation = (AnimationDrawable) animeimage.getDrawable();
							            	   }
								    	    }
							            }

								}
					               });
					           }
					           }, cron_timing_msec, cron_timing_msec);       //ｍｓｅｃって１０００分の１秒
					 
					 ////////////スレッド終了ポイント//////////////
			    
		    //戻るボタン用レイアウト
		        LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        // Inflated without a parent so the layout can be added to and removed from parent
		        // as the phases change.
		        incLayout = (LinearLayout)inflater.inflate( R.layout.sbackbtn_layout, null);
		        sblayout =(LinearLayout)incLayout.findViewById(R.id.sblayout);

		        //終了画面用のレイアウト設定
		        incLayout2 = (LinearLayout)inflater.inflate( R.layout.finish_layout, null);
		        // The result layout is inflated the same way and added only by the finish step.
		        finishlayout =(LinearLayout)incLayout2.findViewById(R.id.finishlayout);
		    
		                ImageButton sback_button = (ImageButton) incLayout.findViewById(R.id.sbackBtn);
		                sback_button.setOnClickListener(new OnClickListener() {
		                    public void onClick(View v) {
					    		
		                    	// Stopping the tick before finish() ends the phase machine for
		                    	// this screen.
		                    	if(timer != null){
									timer.cancel();
									timer = null;
		                    	}
	           	    			//ＢＧＭ停止
	           	    			if ( gamebgm != null ) gamebgm.pause();
	           	    			
	           	    			finish();

		                    }
		                });
		            
		                ImageButton finish_back_button = (ImageButton) incLayout2.findViewById(R.id.finishbackBtn);
		                finish_back_button.setOnClickListener(new OnClickListener() {
		                	public void onClick(View v) {
		                		if(timer != null){
									timer.cancel();
									timer = null;
		                		}
									finish();	
		                	}
		                });
		            
		                finish_twifa_button = (ImageButton) incLayout2.findViewById(R.id.finishrtBtn);

		            //リトライ
		                ImageButton finish_gamestart_button = (ImageButton) incLayout2.findViewById(R.id.finishgamestartBtn);
		                // Retry: every round field goes back to its starting value and ready_flag
		                // is set, so the same tick runs the warm-up margin and then the countdown
		                // again.
		                finish_gamestart_button.setOnClickListener(new OnClickListener() {
		                    public void onClick(View v) {
			                		//変数初期化
	                                count_down_now = count_down_default;
	                                pi_count_down = count_down_default + 1 ;
	                                // 3.9 rather than the initial 4.1, so the first digit 3 stays
	                                // up for about 0.9 s before 2.
	                                count_down_counter = count_down_default + 0.9f;
	                                go_view_del = false;
	                                go_view_nokori_sec = 0.1f;
	                                pre_finish_btn_margin = 30;
	                                finish_btn_still = true;
	                                timer_limit_sec = 30f;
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
	                                shake_counter[0] = 0f;
	                                shake_counter[1] = 0f;
	                                shake_counter[2] = 0f;
	                                shake_now_value = new float[3];
	                                // Extremes and thresholds return to plus or minus 0.9, so the
	                                // adaptive levels of the previous round do not carry over.
	                                tanmatsu_kasoku_maxx = tanmatsu_kasoku_maxy = tanmatsu_kasoku_maxz = 0.9f;
	                                tanmatsu_kasoku_minx = tanmatsu_kasoku_miny = tanmatsu_kasoku_minz = -0.9f;
	                                shake_touchi_plusx = shake_touchi_plusy = shake_touchi_plusz = 0.9f;
	                                shake_touchi_minusx = shake_touchi_minusy = shake_touchi_minusz = -0.9f;
	                    			timeView_text.setText("TIME:30.00 ");
	                    			scoreView_text.setText("SCORE:000 ");
	                    			
	                                count5_sp_flag = false;
	                                whistle_sp_flag  = false;
	                                ffshort_sp_flag  = false;
	                                dashback_sp_flag  = false;
	                                ff_rand = -1;
	                                ff_counter = 0;
	                                rand_hani = rand_hani_default;
	                                ff_still_flag  = true;
	                                ff_time  = false;
	                                ff_limit  = ff_limit_default;
	                                ff_tokuten = 0;
	                                // The axis order starts again at Y.
	                                now_xyz_lv5you = 1;

			        			  // Swaps the result layout back out for the in-game back-button
			        			  // layout.
			        			  if(parent != null) {
			                          sblayout_vg = (ViewGroup) findViewById(R.id.finishlayout);
			                          parent.removeView(sblayout_vg);
			                          parent.addView(sblayout);
			        			  }

					                       //サービス起動(音楽再生停止)
	           	    	    	    		doUnbindService();
		                    }
		                });
		            
		            //レイアウト設定方法
					android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
			                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
					
			        // The in-game back-button layout fills the container, sits at the bottom and
			        // has a see-through background.
			        lp.gravity = Gravity.BOTTOM;
			        sblayout.setLayoutParams(lp);
			        sblayout.setBackgroundColor(Color.TRANSPARENT);   
		            
			        lp = new android.widget.LinearLayout.LayoutParams(lp);//a copy: sblayout keeps BOTTOM
			        lp.gravity = Gravity.CENTER;
			        finishlayout.setLayoutParams(lp);
		                
		        //PlayButtonリスナ
		        btnList = (ViewGroup) findViewById(R.id.BtnList);
		        // Container of the start buttons; the tick and the retry button swap layouts in
		        // and out of it.
		        parent = (ViewGroup) btnList.getParent();
		                                 
		        ImageButton play_button = (ImageButton) findViewById(R.id.playBtn);
		        play_button.setOnClickListener(new OnClickListener() {
		            public void onClick(View v) {
		                // Set on every press, but the layout swap, the unbind and the first
		                // countdown image happen only on the first press.
		                ready_flag = true;
		                
		                if (playgamebtn_still == true){
		                	playgamebtn_still = false;
		                	
		                btnList = (ViewGroup) findViewById(R.id.BtnList);
		                ViewGroup parent = (ViewGroup) btnList.getParent();
		                
		                	if(parent != null) {
		                		parent.removeView(btnList);
		                        parent.addView(sblayout);
		                	}
		                	
		    	    	    //サービス起動(音楽再生停止)
           	    	    	doUnbindService();
    	    	            
	                        // Caps the index at 3, so the first countdown image is count_3.
	                        if (count_down_now > count_down_default) {
	                        	count_down_now = count_down_default;
	                        }
	                        
	                        statusImg.setImageResource(countdownnumbers[count_down_now]);
			                }
		            }
		        });
		        
		        
		        ImageButton back_button = (ImageButton) findViewById(R.id.backBtn);
		        back_button.setOnClickListener(new OnClickListener() {
		            public void onClick(View v) {
			    		
		            	if(timer != null){
							timer.cancel();
							timer = null;
		            	}
							finish();
		            }
		        });
		    
		    
		        twifa_button = (ImageButton) findViewById(R.id.tfIcon);
		        twifa_button.setOnClickListener(new OnClickListener() {
		            public void onClick(View v) {
		                //ＳＮＳに飛ばすボタン（ツイッター＆フェイスブック）
		                Intent intent = new Intent();
		                intent.setAction(Intent.ACTION_SEND);
		                intent.setType("text/plain");
		                // Before a round ends this button shares the default message; the finish
		                // step rewires it to include the score.
		                intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.tf_message_default));
		                startActivity(Intent.createChooser(intent,getResources().getString(R.string.tf_message_selectapptitle)));
		            }
		        });
		        
				//ゲーム例へジャンプお知らせボタン
				alert = new AlertDialog.Builder(this);
				//ダイアログメッセージ
				alert.setTitle(R.string.jumpAlertTitle);
				alert.setMessage(getResources().getString(R.string.jumpAlertMessage));
				//「はい」ボタンの設定と処理
				alert.setPositiveButton(getResources().getString(R.string.jumpAlertYes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						//URLを開く
						Intent bi = new Intent(Intent.ACTION_VIEW,Uri.parse(getResources().getString(R.string.jumpAlertUrl_lv5)));
						startActivity(bi);
						
					}
				});
				
				//「いいえ」ボタンの設定と処理
				//何もしない
				alert.setNegativeButton(getResources().getString(R.string.jumpAlertNo), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});
				
		        ImageButton jump_button = (ImageButton)findViewById(R.id.jumpIcon);
		        jump_button.setOnClickListener(new OnClickListener() {
		            public void onClick(View v) {
		            	
						// Shows the dialog built above; the same builder serves every press.
						alert.show();                
						
		            }
		        });
	  
		} // onCreate() end

		@Override
		protected void onStop() {
		    super.onStop();
		    // The sensor listener and the timer are dropped when the screen is hidden. onResume
		    // registers the sensors again and makes a new timer.
		    sensorManager.unregisterListener(this);

			if(timer != null){
				timer.cancel();
				timer = null;
			}
			
		}

		//ブルブルのイベントを記述
		public void onSensorChanged(SensorEvent event) {
			
		    // Routes by sensor object; only accelerometer events get past the type check below to
		    // the finish test and the score readout.
		    if (event.sensor == accelerometer) {
		        setAcceleration(event.values);
		    }
		    if (event.sensor == orientation) {
		        setOrientation(event.values);
		    }
			
		    if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER)
		        return;
		    Paint mPaint = new Paint();
		    mPaint.setAntiAlias(true);
		    mPaint.setTextSize(16);
		    
		    new BigDecimal(String.valueOf(timer_limit_sec)).setScale(1,BigDecimal.ROUND_DOWN).doubleValue();
		    
	    //制限時間が０になったら終了フラグを立てる
	    if (timer_limit_sec <= 0.0f){
	    	// finish_flag is raised only here, so the finish phase starts on the first
	    	// accelerometer event after the tick has clamped time to 0.
	    	finish_flag = true;
	    }
	    
		int gameScore_keta_amari,gameScore_keta1,gameScore_keta2,gameScore_keta3;

	    //ゲームのスコア計算
	    int max_sum_b = tenga_gameScore;
	    // gameScore mirrors the running score for the share messages.
	    gameScore = max_sum_b;

	    // Scores under 1000 are padded to three digits: 47 gives 0, 4 and 7 and shows SCORE:047;
	    // from 1000 up the number is printed as it is.
	    if (max_sum_b < 1000){
	    	gameScore_keta3 = max_sum_b / 100;
	    	gameScore_keta_amari = max_sum_b % 100;
	    	gameScore_keta2 = gameScore_keta_amari / 10;
	    	gameScore_keta1 = gameScore_keta_amari % 10 / 1;
	    	if (max_sum_b < 10){
	    		
	    		gameScore_keta2 = 0;
	    		gameScore_keta3 = 0;
	    		
		    }else if (max_sum_b < 100){
	    		
	    		gameScore_keta3 = 0;
		    }
	    	
		    scoreView_text.setText("SCORE:" +  gameScore_keta3 + gameScore_keta2 + gameScore_keta1 + " ");
	    }else{
		    scoreView_text.setText("SCORE:" + max_sum_b + " ");
	    	
	    }
 
	} // onSensorChanged() end

		/**
		 * Accuracy changes are ignored.
		 */
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}

	// 加速度値をセットするメソッド
	public void setAcceleration(float[] values) {
	    // Scoring runs only during a round and before finish: it updates the adaptive thresholds,
	    // detects full swings per axis, and scores when the swing is on the axis due next.
	    this.acceleration = values;

	    if (finish_flag == false){
		
		if (count_now_flag == true){
		    
		    //カウント判定フラグのオフ
		    count_k_x = false;
		    count_k_y = false;
		    count_k_z = false;
		    
		    //最大加速度値の計算（計測用）
		    //最大加速度値①X軸・Y軸・Z軸
		    	if (ff_time){

				    if(acceleration[0] >= tanmatsu_kasoku_maxx){
				    	tanmatsu_kasoku_maxx = acceleration[0];
				    	shake_touchi_plusx = tanmatsu_kasoku_maxx * max_kara_touchi_per;
				    	
				    }
				    if(acceleration[1] >= tanmatsu_kasoku_maxy){
				    	tanmatsu_kasoku_maxy = acceleration[1];
				    	shake_touchi_plusy = tanmatsu_kasoku_maxy * max_kara_touchi_per;
				    }
				    if(acceleration[2] >= tanmatsu_kasoku_maxz){
				    	tanmatsu_kasoku_maxz = acceleration[2];
				    	shake_touchi_plusz = tanmatsu_kasoku_maxz * max_kara_touchi_per;
				    }

		    	}else{
				    // Example: with a peak of 12.0, a reading of 9.5 passes 9.0, becomes the peak,
				    // and drops the threshold from 10.8 to 8.55.
				    if(acceleration[0] >= tanmatsu_kasoku_maxx * ff_igai_shake_per){
				    	tanmatsu_kasoku_maxx = acceleration[0];
				    	shake_touchi_plusx = tanmatsu_kasoku_maxx * max_kara_touchi_per;
				    }

				    if(acceleration[1] >= tanmatsu_kasoku_maxy * ff_igai_shake_per){
				    	tanmatsu_kasoku_maxy = acceleration[1];
				    	shake_touchi_plusy = tanmatsu_kasoku_maxy * max_kara_touchi_per;
				    }
				    if(acceleration[2] >= tanmatsu_kasoku_maxz * ff_igai_shake_per){
				    	tanmatsu_kasoku_maxz = acceleration[2];
				    	shake_touchi_plusz = tanmatsu_kasoku_maxz * max_kara_touchi_per;
				    }

		    	}
		    
		    //最小加速度値 X軸・Y軸・Z軸
		    if(acceleration[0] <= tanmatsu_kasoku_minx){
		    	// Minima only move further negative, so the minus thresholds only grow in size
		    	// until retry.
		    	tanmatsu_kasoku_minx = acceleration[0];
		    	shake_touchi_minusx = tanmatsu_kasoku_minx * max_kara_touchi_per;
		    	
		    }

		    if(acceleration[1] <= tanmatsu_kasoku_miny){
		    	tanmatsu_kasoku_miny = acceleration[1];
		    	shake_touchi_minusy = tanmatsu_kasoku_miny * max_kara_touchi_per;
		    }
		    if(acceleration[2] <= tanmatsu_kasoku_minz){
		    	tanmatsu_kasoku_minz = acceleration[2];
		    	shake_touchi_minusz = tanmatsu_kasoku_minz * max_kara_touchi_per;
		    }
		    

		    //カウント処理
		    //プラス方向のカウント　X軸・Y軸・Z軸
		    if (acceleration[0] >= shake_touchi_plusx){
		        // Crossing the plus threshold arms the axis and, if it was not armed yet, also
		        // flags a hit for this reading.
		        if (shake_now_value[0] == 0){
		            count_k_x = true;
		        }
		        shake_now_value[0] = shake_touchi_plusx;//加速度解除値
		    }
		    
		    if (acceleration[1] >= shake_touchi_plusy){
		        if (shake_now_value[1] == 0){
		            count_k_y = true;
		        }
		        shake_now_value[1] = shake_touchi_plusy;//加速度解除値
		    }
		    
		    if (acceleration[2] >= shake_touchi_plusz){
		        if (shake_now_value[2] == 0){
		            count_k_z = true;
		        }
		        shake_now_value[2] = shake_touchi_plusz;//加速度解除値
		    }
		    
		    //マイナス方向は、加速度とタイミング判定のみ
		    //マイナス方向のカウント　X軸・Y軸・Z軸
		 
		    if (acceleration[0] <= shake_touchi_minusx)//座標値で加速度が発生しているか
		    {
		        // A minus crossing completes the swing only if the axis is armed, so one swing
		        // needs a plus reading and then a minus reading; completing it disarms the axis
		        // and flags a hit.
		        if (shake_now_value[0] >= shake_touchi_plusx)//十分な加速度が発生しているか X軸
		        {
		          shake_now_value[0] = 0;//加速度解除値
		          shake_counter[0]++;
		          count_k_x = true;
		        }

		    }
		    
		    if (acceleration[1] <= shake_touchi_minusy)//座標値で加速度が発生しているか
		    {
		        if (shake_now_value[1] >= shake_touchi_plusy)//十分な加速度が発生しているか Y軸
		        {
		        	shake_now_value[1] = 0;//加速度解除値
		        	shake_counter[1]++;
		        	count_k_y = true;
		        }

		    }
		    
		    if (acceleration[2] <= shake_touchi_minusz)//座標値で加速度が発生しているか
		    {
		        if (shake_now_value[2] >= shake_touchi_plusz)//十分な加速度が発生しているか Z軸
		        {
		        	shake_now_value[2] = 0;//加速度解除値
		        	shake_counter[2]++;
		        	count_k_z = true;
		        }

		    }

		    //判定処理（Y軸→X軸→Z軸の順、ファストフォワード中はY軸のみ）
		    if ((now_xyz_lv5you == 1)&(count_k_y) || (now_xyz_lv5you == 2)&(count_k_x) || (now_xyz_lv5you == 3)&(count_k_z) || (ff_time)&(count_k_y))
		    {
		    	// Example: while Y is due (1), a Y hit advances to X (2), an X hit to Z (3), and a
		    	// Z hit wraps back to Y; a Y hit during fast-forward also scores and advances the
		    	// order.
		    	now_xyz_lv5you++;
		    
		    	if (now_xyz_lv5you >= 4)
		    	{
		    		now_xyz_lv5you = 1;
		    	}
		    	
		    	// Fast-forward hits score 12, 14, 16 and so on from the first hit of the window;
		    	// normal hits score 5.
		    	if(ff_time == true)
		    	{
		    		ff_counter++;
		    		tenga_gameScore = tenga_gameScore + ff_counter * 2 + ff_count_plus;
		    	}else{
		    		tenga_gameScore = tenga_gameScore + 5;
		    	}

        		//SEの実行ポイントはこちらへ
	    			coin_stream_id = coin_sp.play(coin_soundId, 1.0f, 1.0f, 0, 0, 1.0f);
    	    	
    	    	//キャラ処理
	            //アニメーション処理こちらに
	            if (!animation.isRunning()) //アニメーションが実行中でない場合、実行
	            {
	            	// A stopped animation starts again with a fresh 7-tick wait.
	            	anime_sainum = 7;
	            	animation.start();
	        		
	            }else{
	            	//アニメーションが終わっていたら
	            	if (anime_sainum < 0){
	            		// A running animation is stepped on a hit only once the tick has counted
	            		// anime_sainum below 0; it then waits 10 ticks again.
	            		anime_sainum = 10;
	            		animation.run();
	        			
	            	}
		        }

		    }

		    count_k_x = false;
		    count_k_y = false;
		    count_k_z = false;
			
		}else{
			
			//待機時間処理
				machi_count++;
		}
    
	    }
		
	}
	
	// 方向値をセットするメソッド
	public void setOrientation(float[] values) {
	    this.orientation_values = values;
	    
	}
	
	private LayoutParams createParam(int w, int h) {
	    return new LayoutParams(w, h);
	}
	
	/**
	 * Releases the music player and every sound pool; the tick is cancelled first because its body
	 * uses both.
	 */
	public void onDestroy() {
	    super.onDestroy();
		if(timer != null){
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

	/**
	 * Pauses the round music and unbinds the service; looping is switched off here, and onResume
	 * turns it back on during a round.
	 */
	public void onPause() {
	    super.onPause();
	    gamebgm.setLooping(false);
	    if (gamebgm.isPlaying()) {
	        gamebgm.pause();//onResume plays it on while the round runs
	    }

	    //サービス解除
   		doUnbindService();
	}

	public void onResume() {
	    super.onResume();
	    // Both sensors use the fastest delivery rate; a sensor that is missing is simply not
	    // registered.
	    if (accelerometer != null) {
	        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_FASTEST);
	    }
	    if (orientation != null) {
	        sensorManager.registerListener(this, orientation, SensorManager.SENSOR_DELAY_FASTEST);
	    }
	    
	    // Music on return: before a round and once the result screen is up the service is bound;
	    // mid-round the round music resumes looping.
	    if (count_now_flag == false){
				    doBindService();	   
	    }else{
	    	if (finish_btn_still == false)
	    	{
			    doBindService();	    	
	    	}else{
	    	    gamebgm.setLooping(true);
	    	    gamebgm.start();
	    	}
	    }

	    // onStop cancelled the timer: a new one runs the same tick.
	    if (timer == null) {
	        timer = new Timer(true);
	        timer.schedule(new TimerTask() {
	            @Override
	            public void run() {
	                timer_task.run();
	            }
	        }, cron_timing_msec, cron_timing_msec);
	    }
	}	

	   /**
	    * BIND_AUTO_CREATE creates the service if it is not running; mIsBound records the bind so
	    * doUnbindService knows to undo it.
	    */
	   void doBindService() {
	        // Establish a connection with the service.  We use an explicit
	        // class name because we want a specific service implementation.
	        bindService((new Intent(this, BGMPlayer.class)),
	                mConnection, Context.BIND_AUTO_CREATE);
	        mIsBound = true;
	   }
	   /**
	    * Does nothing when not bound, so the play button, retry and onPause may call it without
	    * checking first.
	    */
	   void doUnbindService() {
	        if (mIsBound) {
	            // Detach our existing connection.
	            unbindService(mConnection);
	            mIsBound = false;
	        }
	   }
	

	}
