package com.dalvirel;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.lambdainvoker.ConfigFunctionServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start in its host, Robolectric: serves the sample config on this machine, points the
 * config function's setting at it, launches HookActivity (or -Dactivity=...), lets the work settle,
 * then prints the screen's view tree and the app's log lines. Run through README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // -Dconfig picks another file, and a relative path resolves against the working directory.
        String config = System.getProperty("config", "stubs/config-sample.json");
        ConfigFunctionServer server = ConfigFunctionServer.start(
                new String(Files.readAllBytes(Paths.get(config)), StandardCharsets.UTF_8));
        // Set before launch so that code running during startup sees the local server's endpoint.
        System.setProperty("lambda.endpoint", server.getEndpoint());
        try {
            // A class that is not an Activity fails here with ClassCastException, and an unknown
            // name fails with ClassNotFoundException.
            Class<? extends Activity> screen = Class.forName(
                    System.getProperty("activity", HookActivity.class.getName())).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            // Ten rounds of idle plus a 300 ms sleep, about three seconds in all, give background
            // threads time to post their results back to the main looper.
            for (int i = 0; i < 10; i++) {
                shadowOf(getMainLooper()).idle();
                Thread.sleep(300);
            }
            // A final idle runs whatever the last sleep let arrive.
            shadowOf(getMainLooper()).idle();
            System.out.println("=== Screen: " + screen.getName());
            print(activity.getWindow().getDecorView(), "");
            System.out.println("=== Log");
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                // A throwable, if present, is appended after the message in parentheses.
                System.out.println(item.tag + ": " + item.msg + (item.throwable != null ? " (" + item.throwable + ")" : ""));
            }
        } finally {
            // The server stops even when the class lookup or launch throws.
            server.stop();
        }
    }

    private static void print(View view, String indent) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        // Views without an id print no # part.
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                // An id with no resource entry, such as one generated at runtime, prints as its
                // number instead of a name.
                line.append(" #").append(view.getId());
            }
        }
        // Empty text is left out of the line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        // Visible views get no tag. For example, a gone TextView with id title and text Hi prints
        // as TextView #title "Hi" [gone].
        line.append(view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " [gone]" : " [invisible]");
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each nesting level indents its children by two more spaces.
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
