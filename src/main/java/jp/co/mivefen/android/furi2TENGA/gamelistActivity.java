/*
 * Shows the game list screen. Five image buttons open pregame01 to pregame05, and the other
 * buttons open the help screen, share a preset text, ask before opening a web page, or finish to
 * return to the screen beneath. The list heading is drawn in a bold font loaded from the app's
 * assets. While the screen is in the foreground it holds a binding to the BGMPlayer music service,
 * taken in onResume and released in onPause. It never starts or stops that service itself, so the
 * music depends on the start request made by the top screen.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

public class gamelistActivity extends Activity {
    private boolean mIsBound;
	/**
	 * Assigned asynchronously when the binding connects; it is null before that and after a
	 * disconnect.
	 */
	private BGMPlayer mBoundService;
	
	AlertDialog.Builder alert;
	
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run before setContentView, because requesting a window feature after the content
        // exists throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.gamelist);
        
        TextView gamelisttext = (TextView)findViewById(R.id.gamelistText);
        // createFromAsset reads the font file again on every onCreate and throws if the asset
        // cannot be found.
        gamelisttext.setTypeface(Typeface.createFromAsset(getAssets(), "arialbd.ttf"));
        
        // Same title, message and buttons as the top screen's dialog, including the jumpAlertUrl
        // link.
        alert = new AlertDialog.Builder(gamelistActivity.this);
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
                	// No action is needed; pressing a button dismisses the dialog by itself.
                	return;
                }
        });
        
        ImageButton jump_button = (ImageButton)findViewById(R.id.jumpIcon);
        jump_button.setOnClickListener(new OnClickListener() {

        	public void onClick(View v) {
        		// Builder.show() builds a new dialog on each press rather than reusing one.
        		alert.show();
        	}
        });
        
        ImageButton hatena_button = (ImageButton)findViewById(R.id.hatenaIcon);
        hatena_button.setOnClickListener(new OnClickListener() {

        	public void onClick(View v) {
        	      Intent intent = new Intent(gamelistActivity.this, hatenaActivity.class);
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
        		startActivity(Intent.createChooser(intent, getResources().getString(R.string.tf_message_selectapptitle)));
        	}
        });

        ImageButton back_button = (ImageButton)findViewById(R.id.backBtn);
        back_button.setOnClickListener(new OnClickListener() {

        	public void onClick(View v) {
        		// finish() pops this screen, and the activity beneath it in the task comes back to
        		// the foreground.
        		finish();
        	}
        });
        
        ImageButton game01_button = (ImageButton)findViewById(R.id.game01Btn);
        game01_button.setOnClickListener(new OnClickListener() {

        	public void onClick(View v) {
        	      // The five game buttons differ only in their button id and target class, so
        	      // adding a game means adding a layout button and a listener like these.
        	      Intent intent = new Intent(gamelistActivity.this, pregame01Activity.class);
        	      intent.putExtra("aaa", "bbb");
            startActivity(intent);
        	}
        });

        ImageButton game02_button = (ImageButton)findViewById(R.id.game02Btn);
        game02_button.setOnClickListener(new OnClickListener() {

        	public void onClick(View v) {
        	      Intent intent = new Intent(gamelistActivity.this, pregame02Activity.class);
        	      intent.putExtra("aaa", "bbb");
            startActivity(intent);
        	}
        });

        ImageButton game03_button = (ImageButton)findViewById(R.id.game03Btn);
        game03_button.setOnClickListener(new OnClickListener() {

        	public void onClick(View v) {
        	      Intent intent = new Intent(gamelistActivity.this, pregame03Activity.class);
        	      intent.putExtra("aaa", "bbb");
            startActivity(intent);
        	}
        });

        ImageButton game04_button = (ImageButton)findViewById(R.id.game04Btn);
        game04_button.setOnClickListener(new OnClickListener() {

        	public void onClick(View v) {
        	      Intent intent = new Intent(gamelistActivity.this, pregame04Activity.class);
        	      intent.putExtra("aaa", "bbb");
            startActivity(intent);
        	}
        });
        
        ImageButton game05_button = (ImageButton)findViewById(R.id.game05Btn);
        game05_button.setOnClickListener(new OnClickListener() {

        	public void onClick(View v) {
        	      Intent intent = new Intent(gamelistActivity.this, pregame05Activity.class);
        	      intent.putExtra("aaa", "bbb");
            startActivity(intent);
        	}
        });
        
    }
    

    

    /**
     * The one connection object is shared by bind and unbind so that the unbind matches the
     * binding.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
	    public void onServiceConnected(ComponentName className, IBinder service) {
	        // The cast holds only for BGMPlayer's in-process local binder; any other binder type
	        // throws ClassCastException.
	        mBoundService = ((BGMPlayer.MyServiceLocalBinder)service).getService();
	    }
	
	    public void onServiceDisconnected(ComponentName className) {
	        mBoundService = null;
	    }
	};
	public void onPause()
	{
		super.onPause();
		// When a pregame screen opens, this onPause runs before that screen's onResume binds. For
		// that moment no binding exists, and the music continues only while the service is still
		// started.
		doUnbindService();
	}
	public void onResume()
	{
		super.onResume();
		doBindService();
	}
	void doBindService() {
	    // BIND_AUTO_CREATE brings the service up if it is not already running.
	    bindService(new Intent(this, BGMPlayer.class), mConnection, Context.BIND_AUTO_CREATE);
	    mIsBound = true;
	}
	
	void doUnbindService() {
	    // Skips the unbind when nothing is bound, since unbinding an unregistered connection
	    // throws IllegalArgumentException.
	    if (mIsBound) {
	        unbindService(mConnection);
	        mIsBound = false;
	    }
	}
}
