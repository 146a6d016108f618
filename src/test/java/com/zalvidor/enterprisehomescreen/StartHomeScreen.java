package com.zalvidor.enterprisehomescreen;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemProperties;

import app.battery.ConfigHandler;
import o.ᐝ;

/**
 * The start (README): does the host's part for HomeScreenActivity. It copies the configuration
 * named by -Dehs.config into the app's files dir, plays a supported device that has every app the
 * configuration names installed, starts the home screen, prints its title and cells, and writes a
 * picture of the screen to -Dehs.png. Not a test: the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHomeScreen {

    @Test
    public void start() throws Exception {
        Device.supported();
        ShadowSystemProperties.override("sys.boot_completed", "1");
        Files.copy(new File(System.getProperty("ehs.config", "example/enterprisehomescreen.xml")).toPath(),
                new File(Device.app().getFilesDir(), "enterprisehomescreen.xml").toPath(), StandardCopyOption.REPLACE_EXISTING);

        ConfigHandler config = new ᐝ(Device.app());
        int[] colors = { Color.rgb(0x2E, 0x7D, 0x32), Color.rgb(0xC6, 0x28, 0x28), Color.rgb(0x6A, 0x1B, 0x9A) };
        int next = 0;
        Device.install("Browser", "com.android.browser", "com.android.browser.BrowserActivity", Color.rgb(0x00, 0x83, 0x8F));
        for (String app : config.ˏ) {
            String[] parts = app.split(",");
            Device.install(parts[0], parts[1], parts.length > 2 ? parts[2] : parts[1] + ".Main", colors[next++ % colors.length]);
        }

        HomeScreenActivity home = Device.open(HomeScreenActivity.class).get();
        System.out.println("Title: " + home.getTitle());
        System.out.println("Cells: " + Device.labels(home));

        View screen = home.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File png = new File(System.getProperty("ehs.png", "target/home.png"));
        FileOutputStream out = new FileOutputStream(png);
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screen: " + png.getAbsolutePath());
        Device.close();
    }
}
