package com.welrerel.uulive;

import android.app.Dialog;
import android.content.Intent;

import com.welrerel.uulive.ui.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start under Robolectric, its host here: the backend stand-in on a loopback port,
 * SplashActivity launched, the splash timer run out, and what the screen then shows printed.
 * Run it with: mvn -B test -Dtest=AppStart
 */
public class AppStart extends AppTestSupport {

    @Test
    public void start() {
        System.out.println("backend stand-in at " + server.url());
        SplashActivity splash = start(SplashActivity.class);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null || nextStartedPeek(splash) != null);
        System.out.println("screen: " + splash.getClass().getSimpleName() + " " + texts(splash.getWindow().getDecorView()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + texts(dialog.getWindow().getDecorView()).toString().replace('\n', ' '));
        }
        Intent next = nextStarted(splash);
        System.out.println("next: " + (next == null ? "none yet" : next.getComponent().getClassName()));
    }

    private static Intent nextStartedPeek(SplashActivity a) {
        return org.robolectric.Shadows.shadowOf(a).peekNextStartedActivity();
    }
}
