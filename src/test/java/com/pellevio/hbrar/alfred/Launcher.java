/*
 * Opens the manifest's launcher activity under Robolectric and replays each typed request from a
 * system property. For each one it prints what the screen shows, what text-to-speech last said and
 * what was started. The static helpers type, spoken and opened are shared with MainActivityTest
 * and ScreensTest. spoken and opened each consume what they read: the last spoken text and the
 * head of the shadow application's queue of started activities. Each report therefore covers only
 * what happened since the previous one.
 */
package com.pellevio.hbrar.alfred;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * Opens the app as the phone does, on the launcher activity that the manifest names, and answers
 * each request of the system property "requests" (separated by ';') as if it were typed:
 * mvn test -Dtest=Launcher -Drequests="tell me a joke;calculate 2 + 3"
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns the activity that the manifest marks MAIN/LAUNCHER. If
        // there is none it returns null, and launch.getComponent() below then throws.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() runs create, start and resume and makes the view visible, so findViewById works
        // afterwards. asSubclass throws ClassCastException if the named class is not an Activity.
        Activity main = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        // This first opened() call drains what the screen started on opening, so the per-request
        // reports below do not include it.
        System.out.println("Opened " + main.getLocalClassName() + ", which asks for " + opened());
        // With no property the default "" splits into one empty string, which the blank check
        // skips. For example, "tell me a joke;;calculate 2 + 3" runs two requests.
        for (String request : System.getProperty("requests", "").split(";")) {
            if (request.trim().isEmpty()) continue;
            type(main, request.trim());
            System.out.println("> " + request.trim());
            System.out.println("  shows:  " + ((TextView) main.findViewById(R.id.alfredSpeaks)).getText());
            System.out.println("  speaks: " + spoken());
            // Only the next started intent is popped. If a request starts two activities, the
            // second one is reported under the following request.
            System.out.println("  opens:  " + opened());
        }
    }

    /** Taps the keyboard button, types the request and presses Done, as a user would. */
    static void type(Activity activity, String request) {
        // The keyboard tap comes first because it enables the input field (MainActivityTest checks
        // this) before the text is set.
        activity.findViewById(R.id.keyboard).performClick();
        TextView field = activity.findViewById(R.id.txtSpeechInput);
        field.setText(request);
        // Runs the field's editor-action listener as the keyboard's Done key would, which is what
        // submits the request.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Runs any work posted to the paused main looper, so the answer is complete before the
        // caller reads the screen or the speech.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String spoken() {
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        String text = tts.getLastSpokenText();
        // Clearing the text means a later request that speaks nothing gives null rather than the
        // earlier text.
        tts.clearLastSpokenText();
        return text;
    }

    static String opened() {
        // Pops the oldest started intent, or gives null when the queue is empty.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) return "nothing";
        // Explicit intents are reported by short class name. Implicit ones are reported by action,
        // plus data and extras when present; for example, a web search shows its action and the
        // query bundle.
        return intent.getComponent() != null ? intent.getComponent().getShortClassName()
                : intent.getAction() + (intent.getData() != null ? " " + intent.getData() : "")
                        + (intent.getExtras() != null ? " " + intent.getExtras() : "");
    }
}
