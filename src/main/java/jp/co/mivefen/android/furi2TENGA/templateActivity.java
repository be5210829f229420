package jp.co.mivefen.android.furi2TENGA;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * Minimal screen that only shows the template layout, with no title bar.
 */
public class templateActivity extends Activity {

  /** Called when the activity is first created. */
  public void onCreate(Bundle savedInstanceState) {
    // requestWindowFeature must come before setContentView; Android throws if the order is
    // reversed.
    super.onCreate(savedInstanceState);
	//タイトルバー無効
	requestWindowFeature(Window.FEATURE_NO_TITLE);
    // スクリーン構成指定
    setContentView(R.layout.template);


  }
}
