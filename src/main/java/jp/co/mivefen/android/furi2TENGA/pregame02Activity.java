/*
 * Shows the pre-game screen for game 02. onCreate inflates the layout, sets an asset font on the
 * heading and wires six image buttons that open another activity, show a confirm dialog or close
 * the screen. The play button starts game02Activity at most once per resume, guarded by
 * playgamebtn_still, which onResume re-arms. onResume binds the BGMPlayer service and onPause
 * unbinds it, with mIsBound recording whether an unbind is due.
 */
package jp.co.mivefen.android.furi2TENGA;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

public class pregame02Activity extends Activity {
	
	/**
	 * Latch for the play button: the first tap clears it, so a fast double tap starts the game
	 * only once, and onResume sets it back to true.
	 */
	boolean playgamebtn_still = true;
	
	/**
	 * Built once in onCreate and reused; each show() on the jump icon makes a new dialog from
	 * these settings.
	 */
	AlertDialog.Builder alert;
	
	/** 
	* 呼び出されたときに一度だけ動く 
    * @see android.app.Activity#onCreate(android.os.Bundle) 
    */  
	public void onCreate(Bundle savedInstanceState) {    
		// requestWindowFeature below must run before setContentView, or the framework throws.
		super.onCreate(savedInstanceState);         
		//タイトルバー無効
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// スクリーン構成指定
		setContentView(R.layout.pregame02);
	
			
		//フォント設定
		TextView gamemidashitext = (TextView) findViewById(R.id.gameMidashi);
    	gamemidashitext.setTypeface(Typeface.createFromAsset(getAssets(), "arialbd.ttf"));
    	
    	
    	//AlertDialog
    	alert = new AlertDialog.Builder(this);
    	alert.setTitle(R.string.jumpAlertTitle);
    	alert.setMessage(getResources().getString(R.string.jumpAlertMessage));
    	
    	//指定のURIのページへ飛ぶボタン(OKの場合)
    	alert.setPositiveButton(getResources().getString(R.string.jumpAlertYes), 
    			new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int which){
    				// Opens the lv2 URL string resource; if no installed app can view that URI,
    				// startActivity throws ActivityNotFoundException.
    				Intent bi = new Intent(Intent.ACTION_VIEW,
    					Uri.parse(getResources().getString(R.string.jumpAlertUrl_lv2)));
    				startActivity(bi);
    			}
    		}
		);
    	
    	//キャンセルボタン(NOの場合)
    	alert.setNegativeButton(getResources().getString(R.string.jumpAlertNo), 
    		new DialogInterface.OnClickListener() {
        		// Nothing to do here, because clicking a dialog button already dismisses the
        		// dialog.
        		public void onClick(DialogInterface dialog, int which) {
        			//nop
        		}
    	    }
    	);        	
    	
		//Icon
		ImageButton jump_button = (ImageButton) findViewById(R.id.jumpIcon);
		jump_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alert.show();
			}
		});
		
		//Icon (はてな)
		ImageButton hatena_button = (ImageButton) findViewById(R.id.hatenaIcon);
		hatena_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//はてなIconタップ時の処理
				Intent intent = new Intent(pregame02Activity.this, howtoplay02Activity.class);
				intent.putExtra("aaa", "bbb");
				// Activity の起動
				startActivity(intent);
			}
		});
		
		//Icon (ふぁぼる)
		ImageButton twifa_button = (ImageButton) findViewById(R.id.tfIcon);
		twifa_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//tfIconタップ時の処理
				Intent intent = new Intent();
				// Sends plain text with ACTION_SEND; createChooser makes the system ask for a
				// target app on every tap rather than reuse a default.
				intent.setAction(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.tf_message_default));
				startActivity(Intent.createChooser(intent, getResources().getString(R.string.tf_message_selectapptitle)));
			}
		});
		
		//Icon
		ImageButton back_button = (ImageButton) findViewById(R.id.backBtn);
		// onPause still runs when finish() closes this screen, so the BGM binding is released on
		// the way out.
		back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//backBtnタップ時の処理
				finish();
			}
		});
		
		//Icon
		ImageButton playgame_button = (ImageButton) findViewById(R.id.playgameBtn);
		playgame_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//playgameBtnタップ時の処理
				if(playgamebtn_still) {
					// Cleared before startActivity, so taps that arrive while the game screen is
					// opening are dropped.
					playgamebtn_still=false;
					Intent intent = new Intent(pregame02Activity.this, game02Activity.class);
					intent.putExtra("aaa", "bbb");
					// Activity の起動
					startActivity(intent);
				}
			}
		});
		
		//Icon
		ImageButton howtoplay_button = (ImageButton) findViewById(R.id.howtoplayBtn);
		howtoplay_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//howtoplayBtnタップ時の処理
				Intent intent = new Intent(pregame02Activity.this, howtoplay02Activity.class);
				intent.putExtra("aaa", "bbb");
				// Activity の起動
				startActivity(intent);
			}
		});
		
	}
	
	/**
	 * Pairs with the bind in onResume; the mIsBound check stops unbindService on a connection
	 * already released, which would throw IllegalArgumentException.
	 */
	@Override
	public void onPause() {
	    super.onPause();
	    doUnbindService();
	}
	@Override
	public void onResume(){
		super.onResume();
		playgamebtn_still=true;
		doBindService();
	}

	private BGMPlayer mBoundService; //play bgm
    /**
     * Called asynchronously on the main thread, so mBoundService is null until onServiceConnected
     * runs and again after the connection is lost.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, 
                                       IBinder service) {    
            // A binder of any other type makes this cast throw ClassCastException.
            mBoundService = ((BGMPlayer.MyServiceLocalBinder)service).getService();
        }
        public void onServiceDisconnected(ComponentName className) {
            mBoundService = null;
        }
    };
    private boolean mIsBound;
    
	/**
	 * BIND_AUTO_CREATE creates the BGMPlayer service if it is not already running.
	 */
	void doBindService() {
	    // BGMPlayer サービスに接続します
	    bindService(new Intent(this,
				BGMPlayer.class), mConnection, Context.BIND_AUTO_CREATE);
	    // Set as soon as the bind is requested, not when onServiceConnected runs, so the next
	    // onPause knows to unbind.
	    mIsBound = true;
	}
	  
	void doUnbindService() {
	    if (mIsBound) {
	        // 接続を解除します
	        unbindService(mConnection);
			mIsBound = false;
	    }
	}  
}
