/*
 * prepareHost runs first, so the backend and the music binding exist before the screen's onCreate.
 * start then builds the intent from the system properties and creates and resumes the screen. It
 * lets the main looper run for three seconds so answers and posted work land, and only then reads
 * the view tree. Texts are printed depth-first from the window's decor, then from the latest
 * dialog if it is still showing. Finally the decor is drawn into a PNG named after the screen's
 * simple class name.
 */
package com.obrania.tashequ;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import com.google.gson.Gson;
import com.obrania.tashequ.service.MusicService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: opens a screen of the app as its host would, under Robolectric, with the backend
 * stand-in running; then prints the texts the screen shows and writes its picture under target/start/.
 * -Dactivity names the screen (default the launcher, HomeActivity); -Dextras gives its intent's
 * extras as name=text, name:int=number or name:bean.Class={json}, separated by ';'.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    /** The host's part: the backend stand-in at the app's base URL, and the music service to bind. */
    public static BackendServer prepareHost() {
        Application app = RuntimeEnvironment.getApplication();
        MusicService music = Robolectric.setupService(MusicService.class);
        // Makes bindService calls for MusicService receive this service's binder, so a screen
        // binding to it gets a working MusicBinder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), music.onBind(null));
        // The backend listens on the port of the app's base_url string, so the app's requests
        // reach it; a base_url with port 8080 starts it on 8080.
        return BackendServer.start(URI.create(app.getString(R.string.base_url)).getPort());
    }

    @Test
    public void start() throws Exception {
        prepareHost();
        Class<? extends Activity> screen = Class.forName(System.getProperty("activity", HomeActivity.class.getName()))
                .asSubclass(Activity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (String extra : System.getProperty("extras", "").split(";")) {
            // Needed for the default, since "".split(";") gives one empty entry; entries between
            // doubled ';' are skipped too.
            if (extra.isEmpty()) continue;
            // Splits at the first '=' only, so values may hold '='; each entry needs one, e.g.
            // title=舞曲;Frame_Key:int=2004;item:com.obrania.tashequ.bean.ArtBean={"artId":1} gives
            // a string, an int and a Gson-built ArtBean.
            String[] nameValue = extra.split("=", 2);
            String[] nameType = nameValue[0].split(":", 2);
            if (nameType.length == 1) {
                intent.putExtra(nameType[0], nameValue[1]);
            } else if (nameType[1].equals("int")) {
                intent.putExtra(nameType[0], Integer.parseInt(nameValue[1]));
            } else {
                // The named class must be Serializable, or the cast fails.
                intent.putExtra(nameType[0], (Serializable) new Gson().fromJson(nameValue[1], Class.forName(nameType[1])));
            }
        }
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Each pass runs all due main-looper work and then sleeps 20ms, for three seconds of wall
        // time, so results posted back from other threads get handled.
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        View decor = activity.getWindow().getDecorView();
        System.out.println("screen: " + screen.getName());
        printTexts(decor);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }
        // Sized to the laid-out decor; the class qualifiers give a 360x640dp xhdpi screen, which
        // is 720x1280 pixels.
        Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(picture));
        File file = new File("target/start/" + screen.getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + file.getAbsolutePath());
    }

    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
