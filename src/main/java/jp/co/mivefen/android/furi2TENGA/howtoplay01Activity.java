/*
 * Shows the first how-to-play page, with its title in a bold font from the app's assets. A jump
 * button asks before opening the jumpAlertUrl_lv1 page, a share button offers a preset text
 * through an app chooser, and a back button finishes the page. It holds a binding to the BGMPlayer
 * music service from onResume to onPause, with mIsBound tracking whether an unbind is due.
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

public class howtoplay01Activity extends Activity {
    private boolean mIsBound;
	private BGMPlayer mBoundService;
	
	AlertDialog.Builder alert;
	
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The title request above has to come before this call, or the request throws.
        setContentView(R.layout.howtoplay01);
        
        TextView titletext = (TextView)findViewById(R.id.titletext);
        // Reads the font asset each time the screen is created; the call throws if the file is
        // absent.
        titletext.setTypeface(Typeface.createFromAsset(getAssets(), "arialbd.ttf"));
        
        alert = new AlertDialog.Builder(howtoplay01Activity.this);
        alert.setTitle(R.string.jumpAlertTitle);
        alert.setMessage(getResources().getString(R.string.jumpAlertMessage));
        alert.setPositiveButton(getResources().getString(R.string.jumpAlertYes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	// Uses the jumpAlertUrl_lv1 link, the same one the help screen opens.
            	Intent bi = new Intent(Intent.ACTION_VIEW,Uri.parse(getResources().getString(R.string.jumpAlertUrl_lv1)));

            	startActivity(bi);
            }
        });
        alert.setNegativeButton(getResources().getString(R.string.jumpAlertNo), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	// No work; either button dismisses the dialog.
                	return;
                }
        });
        
        ImageButton jump_button = (ImageButton)findViewById(R.id.jumpIcon);
        jump_button.setOnClickListener(new OnClickListener() {

        	public void onClick(View v) {
        		// Each press builds and shows a new dialog from the stored builder.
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
        		// Ends this page and returns to the activity beneath it in the task.
        		finish();
        	}
        });
        
      
        
    }
    

    
    private ServiceConnection mConnection = new ServiceConnection() {
	    public void onServiceConnected(ComponentName className, IBinder service) {
	        // Only a local in-process binder can be cast like this; anything else throws
	        // ClassCastException.
	        mBoundService = ((BGMPlayer.MyServiceLocalBinder)service).getService();
	    }
	
	    public void onServiceDisconnected(ComponentName className) {
	        mBoundService = null;
	    }
	};
	public void onPause()
	{
		super.onPause();
		// Drops the binding whenever the page leaves the foreground; the next onResume binds
		// again.
		doUnbindService();
	}
	public void onResume()
	{
		super.onResume();
		doBindService();
	}
	void doBindService() {
	    // BIND_AUTO_CREATE creates the service if it is not running.
	    bindService(new Intent(this, BGMPlayer.class), mConnection, Context.BIND_AUTO_CREATE);
	    mIsBound = true;
	}
	
	void doUnbindService() {
	    // Unbinding a connection that is not bound throws IllegalArgumentException, hence the flag
	    // check.
	    if (mIsBound) {
	        unbindService(mConnection);
	        mIsBound = false;
	    }
	}
}
