/*
 * Plays a fade animation on the layout and a translate animation on the splash text. A background
 * thread then waits about 3.5 seconds, opens Welcome without a transition animation and finishes.
 * The thread is kept in a field so onDestroy can interrupt it, which ends the wait before Welcome
 * starts.
 */
package com.lanvator.mehndi.designs.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvator.mehndi.designs.R;

public class SplashScreen extends AppCompatActivity {
    /**
     * Kept as a field so onDestroy can interrupt the waiting thread.
     */
    Thread splashThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        AnimationsTask();
    }

    // Animations Task
    private void AnimationsTask() {
        Animation myFadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.welcome_alpha);
        // Reset so each animation starts from its beginning.
        myFadeInAnimation.reset();
        LinearLayout layout = findViewById(R.id.lin_lay);
        layout.clearAnimation();
        layout.startAnimation(myFadeInAnimation);
        Animation myFadeInAnimationTranslate = AnimationUtils.loadAnimation(this, R.anim.welcome_translate);
        myFadeInAnimationTranslate.reset();
        TextView splash = findViewById(R.id.splash);
        splash.clearAnimation();
        splash.startAnimation(myFadeInAnimationTranslate);

        splashThread = new Thread() {
            @Override
            public void run() {
                try {
                    int waited = 0;
                    // The wait runs in 80 ms steps until 3500 is reached or passed: 44 steps, 3520
                    // ms in all.
                    while (waited < 3500) {
                        sleep(80);
                        waited += 80;
                    }
                    Intent intent = new Intent(SplashScreen.this, Welcome.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    finish();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // Finishes the splash whether the wait completed or was interrupted.
                    finish();
                }
            }
        };
        splashThread.start();
    }

    // Leaving the splash (Back) interrupts the wait, so Welcome does not open afterwards.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        splashThread.interrupt();
    }
}
