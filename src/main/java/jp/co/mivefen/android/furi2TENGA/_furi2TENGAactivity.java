/*
 * Shows the top screen: a splash logo scales for 1.5 seconds and then clears, leaving image
 * buttons that open the help, game list and information screens, share a preset text, or ask
 * before opening a web page. Background music comes from the BGMPlayer service. This screen starts
 * the service in onCreate and stops it in onDestroy, so the music keeps playing while other
 * screens sit on top. Between onResume and onPause the screen also holds a binding to that service
 * through mConnection, and mIsBound records whether an unbind is still owed.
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
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class _furi2TENGAactivity extends Activity {
    AlertDialog.Builder alert;
    LinearLayout splashLayout;
    ImageView splashimg;
    
    private boolean mIsBound;
 	/**
 	 * Set when the local binder connects and cleared on disconnect; it stays null until
 	 * onServiceConnected runs, which happens asynchronously after bindService returns.
 	 */
 	private BGMPlayer mBoundService;

	MediaPlayer bgm;
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since requesting a window feature after the content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.top);
        
        splashLayout = (LinearLayout)findViewById(R.id.splash);
        splashimg = (ImageView)findViewById(R.id.splash_logo);
        
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.scale);
        // Replaces whatever duration the scale resource declares, so the splash lasts 1.5 seconds.
        anim.setDuration(1500);
        anim.setAnimationListener(new AnimationListener(){
			public void onAnimationStart(Animation animation) {
				
			}
			public void onAnimationRepeat(Animation animation) {
				
			}
			// Swapping in the 1x1 drawable and a transparent background blanks the splash area so
			// the layout behind it shows through; the splash views themselves stay in the
			// hierarchy.
			public void onAnimationEnd(Animation animation) {
				splashimg.setImageResource(R.drawable.margin1x1);
				splashLayout.setBackgroundColor(Color.TRANSPARENT); 
				}
        });
        splashimg.startAnimation(anim);
        
        // Built once here; every alert.show() from the jump button creates and displays a new
        // dialog from these settings.
        alert = new AlertDialog.Builder(this);
        alert.setTitle(R.string.jumpAlertTitle);
        alert.setMessage(getResources().getString(R.string.jumpAlertMessage));
        alert.setPositiveButton(getResources().getString(R.string.jumpAlertYes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	Intent bi = new Intent(Intent.ACTION_VIEW,Uri.parse(getResources().getString(R.string.jumpAlertUrl)));
            	startActivity(bi);
            }
        });
        alert.setNegativeButton(getResources().getString(R.string.jumpAlertNo), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	// Nothing to do; the dialog dismisses itself after either button is pressed.
                	return;
                }
        });
        
        ImageButton jump_button = (ImageButton)findViewById(R.id.jumpIcon);
        jump_button.setOnClickListener(new OnClickListener() {

        	public void onClick(View v) {
        		alert.show();
        	}
        });
        
        ImageButton hatena_button = (ImageButton)findViewById(R.id.hatenaIcon);
        hatena_button.setOnClickListener(new OnClickListener() {

        	public void onClick(View v) {
        	      Intent intent = new Intent(_furi2TENGAactivity.this, hatenaActivity.class);
        	      intent.putExtra("aaa", "bbb");
            startActivity(intent);
        	}
        });
        
        ImageButton twifa_button = (ImageButton)findViewById(R.id.tfIcon);
        twifa_button.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	Intent intent = new Intent();
        		intent.setAction(Intent.ACTION_SEND);
        		intent.setType("text/plain");
        		intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.tf_message_default));
        		// The chooser lists every app that accepts a plain-text send, so the user picks
        		// where the preset message goes.
        		startActivity(Intent.createChooser(intent, getResources().getString(R.string.tf_message_selectapptitle)));
        	}
        });

        ImageButton playgame_button = (ImageButton)findViewById(R.id.playgameBtn);
        playgame_button.setOnClickListener(new OnClickListener() {

        	public void onClick(View v) {
        	      Intent intent = new Intent(_furi2TENGAactivity.this, gamelistActivity.class);
        	      intent.putExtra("aaa", "bbb");
            startActivity(intent);
        	}
        });
        
        ImageButton information_button = (ImageButton)findViewById(R.id.informationBtn);
        information_button.setOnClickListener(new OnClickListener() {

        	public void onClick(View v) {
        	      Intent intent = new Intent(_furi2TENGAactivity.this, informationActivity.class);
        	      intent.putExtra("aaa", "bbb");
            startActivity(intent);
        	}
        });
        
        // Service BGM
        startService(new Intent(this, BGMPlayer.class));
    }
    
    public void onDestroy()
	{
    	// This ends only the started state; the service actually stops once no activity still
    	// holds a binding to it.
    	super.onDestroy();
        // stop BGM.
        stopService(new Intent(this, BGMPlayer.class));
	}
    
    /**
     * The same instance must be passed to both bindService and unbindService, or the unbind will
     * not match the binding.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
	    public void onServiceConnected(ComponentName className, IBinder service) {
	        // The cast works only because BGMPlayer hands back its in-process local binder; a
	        // binder from another process would throw ClassCastException.
	        mBoundService = ((BGMPlayer.MyServiceLocalBinder)service).getService();
	    }
	
	    public void onServiceDisconnected(ComponentName className) {
	        mBoundService = null;
	    }
	};
	public void onPause()
	{
		super.onPause();
		// Pairs with the bind in onResume, so the binding lasts only while this screen is in the
		// foreground.
		doUnbindService();
	}
	public void onResume()
	{
		super.onResume();
		doBindService();
	}
	void doBindService() {
	    // BIND_AUTO_CREATE creates the service if it is not running, so binding works even when no
	    // start request is active.
	    bindService(new Intent(this, BGMPlayer.class), mConnection, Context.BIND_AUTO_CREATE);
	    mIsBound = true;
	}
	
	void doUnbindService() {
	    // The flag prevents unbinding a connection that is not bound, which would make
	    // unbindService throw IllegalArgumentException.
	    if (mIsBound) {
	        unbindService(mConnection);
	        mIsBound = false;
	    }
	}
}
