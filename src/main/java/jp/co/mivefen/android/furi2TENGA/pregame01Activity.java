/*
 * Shows the screen before a game starts. It has a play button that opens game01Activity, two
 * buttons that both open howtoplay01Activity, a confirm-then-open web link, a share button and a
 * back button. The playgamebtn_still flag lets the play button start the game only once per visit:
 * a tap clears it, and onResume sets it again. The activity also binds to the music service in
 * onResume and unbinds in onPause, with mIsBound keeping those calls paired.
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

public class pregame01Activity extends Activity {
    AlertDialog.Builder alert;
    
    /**
     * Starts true; the first play tap sets it to false, and it stays false until the next
     * onResume, so extra taps before the game screen covers this one do nothing.
     */
    boolean playgamebtn_still = true;
    
    //サービスへの接続
    private BGMPlayer mBoundService;
    /**
     * Used for both bindService and unbindService, so it must be the same object for as long as a
     * binding exists.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The service is local, so its IBinder can be cast to the
            // concrete binder class to get the service object.
            mBoundService = ((BGMPlayer.MyServiceLocalBinder)service).getService();
        }
        public void onServiceDisconnected(ComponentName className) {
            // Called when the connection with the service has been
            // unexpectedly disconnected.
            mBoundService = null;
        }
    };
    
    /**
     * True between a bind request and its unbind, so onPause unbinds only a connection that was
     * requested.
     */
    private boolean mIsBound;
    

    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or Android throws when the window feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pregame01);
        
        // フォントの設定
        TextView gamemidashitext = (TextView) findViewById(R.id.gameMidashi);
        // Loads the bundled font from assets and applies it only to the game heading text.
        Typeface tf = Typeface.createFromAsset(getAssets(), "arialbd.ttf");
        gamemidashitext.setTypeface(tf);
        
        //外部リンクアラートの設定
        alert = new AlertDialog.Builder(this);
        alert.setTitle(R.string.jumpAlertTitle);
        alert.setMessage(getResources().getString(R.string.jumpAlertMessage));
        alert.setPositiveButton(getResources().getString(R.string.jumpAlertYes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Like the how-to-play screens, this dialog opens the address in the _lv1 string
                // resource.
                Intent bi = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.jumpAlertUrl_lv1)));
                startActivity(bi);
            }
        });
        
        // The dialog already closes itself when this button is tapped, so the handler stays empty.
        alert.setNegativeButton(getResources().getString(R.string.jumpAlertNo), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        
//      jump  Button
         ImageButton jump_button = (ImageButton)findViewById(R.id.jumpIcon);
         jump_button.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                	 // Shows a new dialog from the shared builder; nothing opens until the user
                	 // confirms.
                	 alert.show();
                 }
         });
        
         //? Button
         ImageButton hatena_button = (ImageButton)findViewById(R.id.hatenaIcon);
         // Opens the same screen as the how-to-play button further down, with the same fixed
         // extra.
         hatena_button.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                	 //「遊び方」画面に遷移
                     Intent intent = new Intent(pregame01Activity.this, howtoplay01Activity.class);
                     intent.putExtra("aaa", "bbb");
                     startActivity(intent);
                 }
         });
        
//       Twitter Facebook Button
         ImageButton twifa_button = (ImageButton)findViewById(R.id.tfIcon);
         twifa_button.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                	 Intent intent = new Intent();
    					intent.setAction(android.content.Intent.ACTION_SEND);
    					intent.setType("text/plain");
    					intent.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.tf_message_default));
                     // A chooser shows the app list on every share instead of using a saved
                     // default app.
                     startActivity(Intent.createChooser(intent, getResources().getString(R.string.tf_message_selectapptitle)));
                 }
         });
         
//          back Button
          ImageButton back_button = (ImageButton)findViewById(R.id.backBtn);
          back_button.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                   // Leaves the pregame screen and returns to the previous one in the back stack.
                   finish();
                  }
          });
        
       //play game    Button
         ImageButton playgame_button = (ImageButton)findViewById(R.id.playgameBtn);
         playgame_button.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                	 
                	 // Example: two quick taps both reach this check, but only the first finds
                	 // true; the second finds false and starts no second game screen.
                	 if(playgamebtn_still){
                		 // Cleared before startActivity, so a tap that arrives before the new
                		 // screen appears is ignored.
                		 playgamebtn_still = false;
                		 //ゲーム画面に遷移
                          Intent intent = new Intent(pregame01Activity.this, game01Activity.class);
                          intent.putExtra("aaa", "bbb");
                          // The fixed extra is sent along with the intent; this screen never reads
                          // it back.
                          startActivity(intent);
                	 }

                 }
         });
         
        //how to play    Button
         ImageButton howtoplay_button = (ImageButton)findViewById(R.id.howtoplayBtn);
         howtoplay_button.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                	 //「遊び方」画面に遷移
                     Intent intent = new Intent(pregame01Activity.this, howtoplay01Activity.class);
                     // Same target as the question-mark button; either button opens
                     // howtoplay01Activity on top of this screen.
                     intent.putExtra("aaa", "bbb");
                     startActivity(intent);
                 }
         });
        
    }
    
    
    @Override
    public void onPause(){
        super.onPause();
        
        // Releases the music service binding while the screen is in the background, for example
        // while the game is on top.
        doUnbindService();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        // Re-arms the play button whenever the user comes back to this screen, for example after
        // the game closes, so a new game can be started.
        playgamebtn_still = true;
        
        // Called after the flag reset, and on the first resume too, so the service is bound
        // whenever this screen is in the foreground.
        doBindService();
    }
    
    
    
//    サービスフック
    void doBindService() {
        // Establish a connection with the service.
        bindService(new Intent(this, 
                BGMPlayer.class), mConnection, Context.BIND_AUTO_CREATE);
        // Set as soon as the request is made, so a pause before onServiceConnected still unbinds.
        mIsBound = true;
    }

    void doUnbindService() {
        if (mIsBound) {
            // Detach our existing connection.
            unbindService(mConnection);
            // Cleared so a later onPause without a new bind does not unbind again.
            mIsBound = false;
        }
    }
    
}
