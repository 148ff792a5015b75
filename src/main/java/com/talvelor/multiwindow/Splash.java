/*
 * Entry screen with two ways out. The settings button opens MainActivity on top of Splash, while
 * Back replaces Splash with the exit screen.
 */
package com.talvelor.multiwindow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Launcher screen: its button opens the settings screen, and Back goes to the exit screen.
 */
public class Splash extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        findViewById(R.id.open_settings).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Splash is not finished here, so it stays in the back stack under the settings
                // screen.
                startActivity(new Intent(Splash.this, MainActivity.class));
            }
        });
    }

    /**
     * Splash finishes here, so that Exit's Yes leaves the app.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, ExitActivity.class));
        finish();
    }
}
