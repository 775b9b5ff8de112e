/*
 * Shows a fullscreen splash layout with a black navigation bar on API 21 and up. After a 2000 ms
 * delay it opens MainActivity with a fade transition and finishes itself.
 */
package com.teldario.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.teldario.R;

public class SplashScreen extends Activity {
	 @Override
     public void onCreate(Bundle savedInstanceState) {
		  super.onCreate(savedInstanceState);
          this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); 
          setContentView(R.layout.splash);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SplashScreen.this.getWindow().setNavigationBarColor(Color.BLACK);
        }

        // The Handler is created on the UI thread, so the delayed runnable also runs there and can
        // start activities directly.
        new Handler().postDelayed(new Runnable() {

              @Override
              public void run() {
                   // This method will be executed once the timer is over
                   // Start your app main activity
                   Intent i = new Intent(SplashScreen.this, MainActivity.class);
                   startActivity(i);
                   // The transition has to be set right after startActivity to apply to that
                   // launch.
                   SplashScreen.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                   // close this activity
                   finish();
              }
         }, 2000);

     }
	 
	 @Override
	    protected void onResume() {
	    	super.onResume();
	    }
}
