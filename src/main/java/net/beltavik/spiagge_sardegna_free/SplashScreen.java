package net.beltavik.spiagge_sardegna_free;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Shows the splash layout for about three seconds, then opens SpiaggeActivity, the beach list.
 */
public class SplashScreen extends Activity {
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);	        
        setContentView(R.layout.splash);
        
        Thread splashThread = new Thread() {
            @Override
            public void run() {
                try {
                    int waited = 0;
                    // 30 sleeps of 100 ms add up to 3000 ms.
                    while (waited < 3000) {
                        sleep(100);
                        waited += 100;
                    }
                } catch (InterruptedException e) {
                    // do nothing
                } finally {
                    // Runs in finally, so an interrupt still moves on, unless Back has already
                    // closed the splash. Finishing keeps Back from returning here.
                    if (!isFinishing()) {
                        finish();
                        Intent i = new Intent();
                        i.setClass(SplashScreen.this, SpiaggeActivity.class);
                        startActivity(i);
                    }
                }
            }
        };
        splashThread.start();
        
    }

}
