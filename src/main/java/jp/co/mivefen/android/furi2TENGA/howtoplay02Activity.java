/*
 * Shows the second how-to-play page, laid out from the howtoplay02 layout with its title in a bold
 * asset font. Its buttons confirm before opening the jumpAlertUrl_lv1 page, share a preset text
 * through an app chooser, or finish the page. It binds to the BGMPlayer music service when resumed
 * and unbinds when paused, and the connection callbacks keep mBoundService in step with the
 * binding.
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

public class howtoplay02Activity  extends Activity {
    private boolean mIsBound;
	private BGMPlayer mBoundService;
	
	AlertDialog.Builder alert;
	
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, since a window feature cannot be requested once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.howtoplay02);
        
        TextView titletext = (TextView)findViewById(R.id.titletext);
        // Loads the bold font from assets on every creation; a missing asset throws.
        titletext.setTypeface(Typeface.createFromAsset(getAssets(), "arialbd.ttf"));
        
        alert = new AlertDialog.Builder(howtoplay02Activity.this);
        alert.setTitle(R.string.jumpAlertTitle);
        alert.setMessage(getResources().getString(R.string.jumpAlertMessage));
        alert.setPositiveButton(getResources().getString(R.string.jumpAlertYes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	// Points at jumpAlertUrl_lv1, the same link as the help and first how-to-play
            	// pages.
            	Intent bi = new Intent(Intent.ACTION_VIEW,Uri.parse(getResources().getString(R.string.jumpAlertUrl_lv1)));

            	startActivity(bi);
            }
        });
        alert.setNegativeButton(getResources().getString(R.string.jumpAlertNo), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	// Left empty because the dialog dismisses itself when a button is pressed.
                	return;
                }
        });
        
        ImageButton jump_button = (ImageButton)findViewById(R.id.jumpIcon);
        jump_button.setOnClickListener(new OnClickListener() {

        	public void onClick(View v) {
        		// show() makes a new dialog from the builder each time.
        		alert.show();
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
        		// Finishing returns control to the activity that started this page.
        		finish();
        	}
        });
        
        
    }
    
    private ServiceConnection mConnection = new ServiceConnection() {
	    public void onServiceConnected(ComponentName className, IBinder service) {
	        // Works only with the local binder BGMPlayer returns inside the same process.
	        mBoundService = ((BGMPlayer.MyServiceLocalBinder)service).getService();
	    }
	
	    public void onServiceDisconnected(ComponentName className) {
	        mBoundService = null;
	    }
	};
	public void onPause()
	{
		super.onPause();
		// Unbinds on every pause so the binding never outlives the visible page.
		doUnbindService();
	}
	public void onResume()
	{
		super.onResume();
		doBindService();
	}
	void doBindService() {
	    bindService(new Intent(this, BGMPlayer.class), mConnection, Context.BIND_AUTO_CREATE);
	    // The flag is raised right after the request, before the connection callback arrives.
	    mIsBound = true;
	}
	
	void doUnbindService() {
	    // Avoids calling unbindService for a connection that is not bound, which would throw
	    // IllegalArgumentException.
	    if (mIsBound) {
	        unbindService(mConnection);
	        mIsBound = false;
	    }
	}
}
