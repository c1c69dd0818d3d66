/*
 * Robolectric tests of how MainActivity answers typed and spoken requests. Each test opens a fresh
 * MainActivity, submits text through Launcher.type, and checks what is shown, spoken or started.
 * answer also requires the shown and spoken text to be equal. Started intents come from the shadow
 * application's queue in order, and each read removes one. For that reason open() takes the
 * recognizer intent started on launch, so that later reads see only what the requests start.
 */
package com.pellevio.hbrar.alfred;

import static com.pellevio.hbrar.alfred.Launcher.spoken;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.MatrixCursor;
import android.hardware.camera2.CameraManager;
import android.provider.AlarmClock;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.speech.RecognizerIntent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity main;
    private ShadowApplication app;
    /** What the screen asked for as it opened. */
    private Intent listening;

    @Before
    public void open() {
        app = shadowOf(RuntimeEnvironment.getApplication());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without taking this entry here, the first openedBy in a test would return the recognizer
        // intent instead of the request's result.
        listening = app.getNextStartedActivity();
    }

    private String shown() {
        return ((TextView) main.findViewById(R.id.alfredSpeaks)).getText().toString();
    }

    /** Types the request, checks what is shown is what is spoken, and returns it. */
    private String answer(String request) {
        Launcher.type(main, request);
        // spoken() clears the recorded speech, so each answer compares only what this request
        // said.
        assertEquals(shown(), spoken());
        return shown();
    }

    private Intent openedBy(String request) {
        answer(request);
        // Gives null if the request started nothing.
        return app.getNextStartedActivity();
    }

    @Test
    public void listensAtOnceAndOnTheMicAndAnswersWhatItHears() {
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, listening.getAction());
        assertEquals(main.getString(R.string.speech_prompt), listening.getStringExtra(RecognizerIntent.EXTRA_PROMPT));
        main.findViewById(R.id.btnSpeak).performClick();
        Intent listen = app.getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, listen.getAction());

        // Two recognition candidates are given; the assertions below expect only the first,
        // "hello", to be used.
        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("hello", "yellow")));
        // Delivers the result to onActivityResult, paired with the recognizer intent the mic
        // started.
        shadowOf(main).receiveResult(listen, Activity.RESULT_OK, heard);
        TextView field = main.findViewById(R.id.txtSpeechInput);
        assertEquals("hello", field.getText().toString());
        assertEquals("Hello.", spoken());

        // The keyboard tap empties and enables the field. After Done it is disabled again.
        main.findViewById(R.id.keyboard).performClick();
        assertTrue(field.isEnabled());
        assertEquals("", field.getText().toString());
        assertEquals("Hello.", answer("hello"));
        assertFalse(field.isEnabled());
    }

    @Test
    public void opensHelpWhenAskedOrOnCommands() {
        assertEquals(Help.class.getName(), openedBy("what can you do").getComponent().getClassName());
        // The Commands view opens the same help screen as the spoken request.
        main.findViewById(R.id.textView5).performClick();
        assertEquals(Help.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sharesAMessageWithItsFirstLetterCapitalised() {
        // The test expects the "send message" words to be dropped and the first letter raised, so
        // "hello there" becomes "Hello there". The send intent arrives wrapped in a chooser under
        // EXTRA_INTENT.
        Intent chooser = openedBy("send message hello there");
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Hello there", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void tellsOneOfTheJokes() {
        // The joke is picked at random, so the test reads the private list by reflection and
        // checks only that the answer is in it.
        List<String> jokes = ReflectionHelpers.getField(main, "jokes");
        assertTrue(jokes.contains(answer("tell me a joke")));
    }

    @Test
    public void searchesTheWeb() {
        // Pairs of request and expected query. A leading "search" is dropped, while the bare word
        // and question forms are passed whole.
        String[][] cases = {{"weather", "weather"}, {"search cats", "cats"},
                {"what is the meaning of life", "what is the meaning of life"},
                {"how tall is a giraffe", "how tall is a giraffe"}};
        for (String[] c : cases) {
            Intent search = openedBy(c[0]);
            assertEquals(Intent.ACTION_WEB_SEARCH, search.getAction());
            assertEquals(c[1], search.getStringExtra(SearchManager.QUERY));
        }
    }

    @Test
    public void calculates() {
        // Results are expected as doubles, for example 10 divided by 4 gives "2.5" and 2 to the
        // power of 3 gives "8.0". Word and symbol operators are expected to give the same result.
        String[][] cases = {{"calculate 2 + 3", "5.0"}, {"calculate 2 plus 3", "5.0"},
                {"calculate 9 minus 4", "5.0"}, {"calculate 6 x 7", "42.0"}, {"calculate 10 divided by 4", "2.5"},
                {"calculate 2 to the power of 3", "8.0"}, {"calculate square root of 16", "4.0"}};
        for (String[] c : cases) {
            // The request is the failure message, so a failing case names itself.
            assertEquals(c[0], "The answer is: " + c[1], answer(c[0]));
        }
        // A non-numeric operand is expected to give this fixed reply rather than an exception.
        assertEquals("Unable to calculate.", answer("calculate pi"));
    }

    @Test
    public void opensItsScreens() {
        // "modulator" and "mask my voice" are expected to reach the same screen.
        Object[][] cases = {{"decide", DecisionMaker.class}, {"set timer", TimerActivity.class},
                {"I'm bored", EActivity.class}, {"modulator", Modulator.class},
                {"mask my voice", Modulator.class}, {"send feedback", feedbackActivity.class}};
        for (Object[] c : cases) {
            assertEquals(((Class<?>) c[1]).getName(), openedBy((String) c[0]).getComponent().getClassName());
        }
    }

    @Test
    public void routesToAPlaceInMaps() {
        Intent maps = openedBy("directions to the park");
        // The words after "directions to" become the q parameter of a geo URI. The package
        // restricts the intent to one maps app.
        assertEquals("geo:0,0?q=the park", maps.getData().toString());
        assertEquals("com.google.android.apps.maps", maps.getPackage());
    }

    @Test
    public void greets() {
        assertEquals("Good morning", answer("good morning"));
        assertEquals("Sleep well", answer("good night"));
        assertEquals("Hello.", answer("hello"));
    }

    @Test
    public void bringsUpTheNews() {
        Intent news = openedBy("news");
        assertEquals(Intent.ACTION_VIEW, news.getAction());
        assertEquals("https://news.google.ca/", news.getDataString());
    }

    @Test
    public void setsTheClockAppsTimerAndAlarm() {
        // The stopwatch request is expected to use the clock app's set-timer action, not a
        // stopwatch action.
        assertEquals(AlarmClock.ACTION_SET_TIMER, openedBy("stopwatch").getAction());
        assertEquals(AlarmClock.ACTION_SET_ALARM, openedBy("set alarm").getAction());
    }

    @Test
    public void turnsTheTorchOnAndOff() {
        CameraManager cameras = (CameraManager) main.getSystemService(Context.CAMERA_SERVICE);
        // Robolectric's camera manager lists no cameras until one is added. Camera "0", with empty
        // characteristics, gives the torch calls a target.
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        answer("turn on flashlight");
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        answer("turn off flashlight");
        assertFalse(shadowOf(cameras).getTorchMode("0"));
    }

    /** The phone's contacts, as the content resolver hands them out for one query. */
    private void contacts(String... nameNumber) {
        final MatrixCursor phones = new MatrixCursor(new String[]{Phone.DISPLAY_NAME, Phone.NUMBER});
        for (int i = 0; i < nameNumber.length; i += 2) phones.addRow(new Object[]{nameNumber[i], nameNumber[i + 1]});
        // The cursor is served for the phone URI and forwards only these four methods, so the code
        // under test is expected to need no others. Once read and closed it is spent, which is why
        // each request needs a fresh contacts() call.
        shadowOf(main.getContentResolver()).setCursor(Phone.CONTENT_URI, new BaseCursor() {
            public boolean moveToNext() { return phones.moveToNext(); }
            public int getColumnIndex(String column) { return phones.getColumnIndex(column); }
            public String getString(int column) { return phones.getString(column); }
            public void close() { phones.close(); }
        });
    }

    @Test
    public void callsAContactOnceAllowed() {
        String[] book = {"Bob Stone", "555-0100", "Anna Berg", "555-0199"};
        contacts(book);

        // Without the permission, the request is expected to ask for READ_CONTACTS and not dial.
        answer("call anna");
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // The next started intent carries no data, so no number was dialled before the grant.
        assertNull(app.getNextStartedActivity().getData());
        app.grantPermissions(Manifest.permission.READ_CONTACTS);
        // Granting alone does not resume the call. The result is delivered directly with request
        // code 100, which the test expects MainActivity to use.
        main.onRequestPermissionsResult(100, new String[]{Manifest.permission.READ_CONTACTS},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // "anna" is expected to match "Anna Berg" regardless of case, skipping "Bob Stone".
        assertEquals("Dialling Anna Berg", shown());
        Intent dial = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:555-0199", dial.getDataString());

        // The permission is already granted, so the second request queries at once and needs its
        // own cursor.
        contacts(book);
        answer("call zed");
        assertEquals("Contact not found.", shown());
    }

    @Test
    public void remindsDailyForAnHour() {
        Intent event = openedBy("remind me to buy milk");
        assertEquals(Intent.ACTION_EDIT, event.getAction());
        assertEquals("vnd.android.cursor.item/event", event.getType());
        // The title is trimmed because the words after "remind me to" may keep a leading space.
        assertEquals("buy milk", event.getStringExtra("title").trim());
        assertEquals("FREQ=DAILY", event.getStringExtra("rrule"));
        // The event is expected to last one hour: 60 × 60 × 1000 = 3,600,000 ms between begin and
        // end.
        assertEquals(3600000L, event.getLongExtra("endTime", 0) - event.getLongExtra("beginTime", 0));
    }

    @Test
    public void saysWhenItCannotUnderstand() {
        assertEquals("I'm sorry, I do not quite understand.", answer("sing a song"));
        // A known keyword with nothing after it is expected to get a different reply from an
        // unknown request.
        assertEquals("Unable to understand. Please see 'Commands'", answer("message"));
    }
}
