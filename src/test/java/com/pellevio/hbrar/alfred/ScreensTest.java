/*
 * Robolectric tests of the screens reached from the main screen: the help list, decision maker,
 * entertainment links, timer, voice modulator and feedback form. The choreographer is paused and
 * wait() advances the main looper's clock, so delayed prompts, countdowns and returns to the main
 * screen happen only when a test moves time. Deadlines are checked by asserting that nothing has
 * started just before a time and that the expected intent has started just after it. As in
 * MainActivityTest, each read of the shadow application's started-activity queue removes one
 * entry.
 */
package com.pellevio.hbrar.alfred;

import static com.pellevio.hbrar.alfred.Launcher.spoken;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private ShadowApplication app;

    @Before
    public void host() {
        app = shadowOf(RuntimeEnvironment.getApplication());
        // Frames, the mic's endless turn among them, run only as the test moves the clock.
        ShadowChoreographer.setPaused(true);
    }

    private static void wait(int millis) {
        // Moves the paused looper's clock forward and runs everything due by then. Later tasks
        // stay queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String shown(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String nextScreen() {
        Intent next = app.getNextStartedActivity();
        // Gives null when nothing has started. It expects explicit intents, since an implicit one
        // has no component and would throw here.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void helpListsEveryCommandInOrder() {
        Help help = Robolectric.buildActivity(Help.class).setup().get();
        ListView list = help.findViewById(R.id.list);
        // canDo is read directly, and the adapter must hold each entry at the same position.
        assertEquals(help.canDo.length, list.getAdapter().getCount());
        for (int i = 0; i < help.canDo.length; i++) assertEquals(help.canDo[i], list.getAdapter().getItem(i));
    }

    @Test
    public void decisionMakerPicksEachOfTheTypedOptions() {
        // Counts for 2, 3 and 4 options, in words and in digits. Index n - 2 picks both the count
        // and the view that shows the pick, for example n = 3 uses "3" and textView2.
        String[] counts = {"two", "3", "four"};
        int[] results = {R.id.textView, R.id.textView2, R.id.textView3};
        int[] fields = {R.id.optionOne, R.id.optionTwo, R.id.optionThree, R.id.optionFour};
        for (int n = 2; n <= 4; n++) {
            DecisionMaker decider = Robolectric.buildActivity(DecisionMaker.class).setup().get();
            assertNotNull(decider.findViewById(R.id.btnSpeak).getAnimation());
            // The recognizer must start after 1600 ms but by 1700 ms from opening.
            wait(1600);
            assertNull(app.getNextStartedActivity());
            wait(100);
            assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, app.getNextStartedActivity().getAction());

            Launcher.type(decider, counts[n - 2]);
            Set<String> options = new HashSet<>();
            for (int i = 0; i < n; i++) {
                ((EditText) decider.findViewById(fields[i])).setText("option " + i);
                options.add("option " + i);
            }
            Set<String> chosen = new HashSet<>();
            // Picks are random, so the test taps until every option has appeared, up to 300 times.
            // With 4 options, the chance that any one is never picked is about 4 × 0.75^300, which
            // is negligible.
            for (int tap = 0; tap < 300 && chosen.size() < n; tap++) {
                decider.findViewById(R.id.button).performClick();
                String pick = shown(decider, results[n - 2]);
                // spoken() clears after each read, so each tap's speech must name that tap's pick.
                assertEquals("You should go with " + pick, spoken());
                chosen.add(pick);
            }
            assertEquals(options, chosen);
        }
    }

    @Test
    public void decisionMakerRefusesMoreThanFourOptions() {
        DecisionMaker decider = Robolectric.buildActivity(DecisionMaker.class).setup().get();
        wait(1700);
        // Drops the recognizer intent started on opening so it is not mistaken for the return to
        // the main screen.
        app.getNextStartedActivity();
        Launcher.type(decider, "five");
        assertEquals("I cannot consume more than 4 options right now.", shown(decider, R.id.alfredSpeaks));
        // After the refusal, the main screen must open after 1900 ms but by 2000 ms.
        wait(1900);
        assertNull(nextScreen());
        wait(100);
        assertEquals(MainActivity.class.getName(), nextScreen());
    }

    @Test
    public void entertainmentOpensEachPageOrSaysItCannot() {
        EActivity fun = Robolectric.buildActivity(EActivity.class).setup().get();
        // Each row holds a view id, the address it must open and the name used in the failure
        // toast. One entry is also expected to target a specific app package.
        Object[][] pages = {{R.id.youtube, "http://www.youtube.com", "Youtube"},
                {R.id.spot, "https://open.spotify.com/browse", "Spotify"},
                {R.id.netflix, "https://play.google.com/store/apps/details?id=com.netflix.mediaclient", "Netflix"},
                {R.id.gp, "https://play.google.com/store/apps", "Google Play Store"},
                {R.id.paddleball, "https://play.google.com/store/apps/details?id=com.example.paddleball", "PaddleBall"},
                {R.id.netbooklet, "https://www.pagefold.example", "Pagefold"}};
        for (Object[] page : pages) {
            fun.findViewById((Integer) page[0]).performClick();
            Intent view = app.getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(page[1], view.getDataString());
            if (page[2].equals("Netflix")) assertEquals("com.netflix.mediaclient", view.getComponent().getPackageName());
        }

        // From here startActivity throws ActivityNotFoundException for intents no installed
        // activity resolves, so every link takes its failure path.
        app.checkActivities(true);
        for (Object[] page : pages) {
            fun.findViewById((Integer) page[0]).performClick();
            assertEquals("Unable to open " + page[2] + ".", ShadowToast.getTextOfLatestToast());
        }
        // The ad never loads under the ad stubs, so tapping it gives the not-loaded toast.
        fun.findViewById(R.id.adImage).performClick();
        assertEquals("The ad hasn't been loaded yet. Please try again in a few seconds.", ShadowToast.getTextOfLatestToast());
    }

    /** Timer screen as the main screen opens it, with the sound's length known to the player. */
    private TimerActivity timer(String request, final MediaPlayer[] player) {
        // Gives the shadow player a 1000 ms length for the timer sound's resource URI, so it can
        // prepare and play that source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.timer),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Captures the player that the screen creates. The one-element array is the holder because
        // a lambda can only assign into an effectively final variable.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = mp);
        TimerActivity timer = Robolectric.buildActivity(TimerActivity.class).setup().get();
        // The recognizer must start after 1000 ms but by 1100 ms.
        wait(1000);
        assertNull(app.getNextStartedActivity());
        wait(100);
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, app.getNextStartedActivity().getAction());
        Launcher.type(timer, request);
        return timer;
    }

    @Test
    public void secondsTimerCountsDownRingsAndNotifiesOnItsChannel() {
        MediaPlayer[] player = new MediaPlayer[1];
        TimerActivity timer = timer("10 seconds", player);
        assertEquals("Timer set.", spoken());
        wait(3000);
        // 10 seconds minus the 3 waited shows 7 remaining.
        assertEquals("seconds remaining: 7", shown(timer, R.id.alfredSpeaks));
        // The full 10 seconds has passed by now, so the countdown reports completion.
        wait(7000);
        assertEquals("time complete", shown(timer, R.id.alfredSpeaks));
        // The sound played must be the raw timer resource, and it must still be playing.
        assertEquals(R.raw.timer, shadowOf(player[0]).getSourceResId());
        assertTrue(player[0].isPlaying());

        NotificationManager notifications = (NotificationManager) timer.getSystemService(Context.NOTIFICATION_SERVICE);
        // The seconds timer posts notification id 1, and its channel must exist on the manager.
        // The test expects the activity to create that channel.
        Notification done = shadowOf(notifications).getNotification(1);
        assertEquals("Timer complete.", done.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(notifications.getNotificationChannel(done.getChannelId()));

        // Within 15 seconds of completion the timer returns to the main screen.
        wait(15000);
        assertEquals(MainActivity.class.getName(), nextScreen());
    }

    @Test
    public void minutesTimerCountsDownAndRingsWithoutNotifying() {
        MediaPlayer[] player = new MediaPlayer[1];
        TimerActivity timer = timer("2 minutes", player);
        assertEquals("Timer set.", spoken());
        wait(30000);
        // With 90 seconds of the 120 left, the screen shows 1 minute remaining.
        assertEquals("minutes remaining: 1", shown(timer, R.id.alfredSpeaks));
        wait(90000);
        assertEquals("time complete", shown(timer, R.id.alfredSpeaks));
        assertTrue(player[0].isPlaying());
        NotificationManager notifications = (NotificationManager) timer.getSystemService(Context.NOTIFICATION_SERVICE);
        // The minutes timer is expected to post no notification with id 1.
        assertNull(shadowOf(notifications).getNotification(1));
    }

    @Test
    public void timerAsksToRephraseHoursAndWords() {
        TimerActivity timer = timer("1 hour", new MediaPlayer[1]);
        // The shown text has no final full stop, but the spoken text does.
        assertEquals("Please rephrase in terms of minutes or seconds", shown(timer, R.id.alfredSpeaks));
        assertEquals("Please rephrase in terms of minutes or seconds.", spoken());
        // The main screen must open after 2900 ms but by 3000 ms.
        wait(2900);
        assertNull(nextScreen());
        wait(100);
        assertEquals(MainActivity.class.getName(), nextScreen());

        // A number written in words, and a request with extra words before the number, are also
        // refused.
        for (String words : new String[]{"five seconds", "set it for 2 minutes"}) {
            timer = timer(words, new MediaPlayer[1]);
            assertEquals("Please rephrase in terms of minutes or seconds", shown(timer, R.id.alfredSpeaks));
            assertEquals("Please rephrase in terms of minutes or seconds.", spoken());
        }
    }

    @Test
    public void modulatorSpeaksTheTextLowAndSlow() {
        Modulator modulator = Robolectric.buildActivity(Modulator.class).setup().get();
        ((EditText) modulator.findViewById(R.id.editText)).setText("I am your father");
        modulator.findViewById(R.id.btnSpeak).performClick();
        assertEquals("I am your father", shown(modulator, R.id.alfredSpeaks));
        assertEquals("I am your father", spoken());
        // The engine keeps pitch and rate in hundredths.
        Bundle params = ReflectionHelpers.getField(ShadowTextToSpeech.getLastTextToSpeechInstance(), "mParams");
        assertEquals("4", String.valueOf(params.get("pitch")));
        assertEquals("60", String.valueOf(params.get("rate")));
    }

    @Test
    public void feedbackGoesToAnEmailApp() {
        feedbackActivity feedback = Robolectric.buildActivity(feedbackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.editText)).setText("Love it");
        feedback.findViewById(R.id.button).performClick();
        Intent mail = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@pagefold.example", mail.getDataString());
        assertEquals("Love it", mail.getStringExtra(Intent.EXTRA_TEXT));
        // With resolution now checked, no app handles the mailto intent, so the tap shows the
        // toast instead.
        app.checkActivities(true);
        feedback.findViewById(R.id.button).performClick();
        assertEquals("Unable to open email.", ShadowToast.getTextOfLatestToast());
    }
}
