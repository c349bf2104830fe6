package com.edu.pbl;

import android.app.Dialog;
import android.view.View;

import com.edu.pbl.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): starts the stub server, launches SplashActivity the way the
 * launcher does, idles through the splash, prints the texts the resulting screen shows and writes
 * target/start.png. With the argument "agree" it taps the licence dialog's agree button.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    public static void main(String[] args) {
        System.setProperty("start.agree", String.valueOf(args.length > 0 && args[0].equals("agree")));
        boolean ok = JUnitCore.runClasses(StartApp.class).wasSuccessful();
        System.exit(ok ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        StubBackend.start();
        try {
            AppDriver driver = new AppDriver();
            driver.launch(SplashActivity.class);
            AppDriver.idleUntil(() -> AppDriver.latestDialog() != null, 5000);
            Dialog licence = AppDriver.latestDialog();
            if (licence != null && Boolean.getBoolean("start.agree")) {
                View agree = licence.findViewById(R.id.tv_license_agree);
                if (agree != null) {
                    agree.performClick();
                }
            }
            while (driver.follow(8000) != null) {
                AppDriver.idleUntil(() -> false, 1000);
            }
            System.out.println("Screen: " + driver.current().getClass().getName());
            for (String text : driver.visibleTexts()) {
                System.out.println("  " + text);
            }
            driver.screenshot("target/start.png");
            System.out.println("Picture: target/start.png");
        } finally {
            StubBackend.stop();
        }
    }
}
