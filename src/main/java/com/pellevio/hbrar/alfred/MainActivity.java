/*
 * Runs a voice-driven assistant screen. Speech recognition or typed text lands in the input field,
 * and alfredSays tests it against keyword phrases in a fixed order. It shows a reply in
 * alfredSpeaks, launches the matching intent or activity, and finally speakOut reads that reply
 * aloud through the TextToSpeech engine. The calculator helpers pick numbers by word position from
 * splitOnSpace, so the command wording sets which tokens are parsed. Calling a contact may first
 * need the contacts permission, and the contact word is kept in a field so the permission callback
 * can finish the call after the request returns.
 */
package com.pellevio.hbrar.alfred;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.AlarmClock;
import android.provider.ContactsContract;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Random;

public class MainActivity extends AppCompatActivity implements TextToSpeech.OnInitListener {
    private TextToSpeech tts;
    private ImageButton btnSpeak;
    private EditText txtSpeechInput;
    private ImageButton keyboard;
    private TextView alfredSpeaks;
    private ArrayList<String> jokes;
    private TextView textView;
    private Hashtable connectFlags;
    /**
     * Holds the latest command text; alfredSays overwrites it on every run.
     */
    String said;
    /**
     * Contact word taken from a "call" command, kept here because the permission callback in
     * onRequestPermissionsResult needs it after alfredSays has returned.
     */
    String name;

    /**
     * Shares the value 100 with the contacts permission code; they never clash because one comes
     * back through onActivityResult and the other through onRequestPermissionsResult.
     */
    private final int REQ_CODE_SPEECH_INPUT = 100;

    private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 100;

    private static final String TAG = "GATES";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        txtSpeechInput = findViewById(R.id.txtSpeechInput);

        // initializing some views
        txtSpeechInput.setEnabled(false);
        alfredSpeaks = findViewById(R.id.alfredSpeaks);
        btnSpeak = findViewById(R.id.btnSpeak);
        keyboard = findViewById(R.id.keyboard);
        textView = findViewById(R.id.textView5);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, Help.class);
                startActivity(intent);
            }
        });

        // Starts the endless rotation on the speak button as soon as the screen opens.
        final Animation rotation = AnimationUtils.loadAnimation(this,R.anim.rotate_indefinitely);
        btnSpeak.startAnimation(rotation);

        // when start button is pressed
        btnSpeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                promptSpeechInput();
            }
        });

        // when keyboard button is pressed
        keyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the previous command so the typed text is read alone when Done is
                // pressed.
                txtSpeechInput.getText().clear();
                txtSpeechInput.setEnabled(true);
                txtSpeechInput.requestFocus();
                toggleKeyboard();
            }
        });

        // when enter button is pressed
        txtSpeechInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action runs the command; the same toggle that opened the soft
                // keyboard hides it again, and the field is disabled so it can only be edited
                // after pressing the keyboard button again.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    toggleKeyboard();
                    alfredSays();
                    txtSpeechInput.setEnabled(false);
                }
                // Returns true for every action, so the editor never applies its own default
                // handling to the key.
                return true; // consume.
            }
        });

        // initializing the jokes list
        jokes = new ArrayList<>();


        // filling the jokes list
        jokes.add("Why did the cookie go to the hospital? Because he felt crummy.");
        jokes.add("Why was the baby strawberry crying? Because his mom and dad were in a jam.");
        jokes.add("What do Lawyers wear to court? Lawsuits.");
        jokes.add("What do you call a fake noodle? An impasta.");
        jokes.add("What do you call cheese that isn't yours? Nacho cheese.");
        jokes.add("What does Batman put in his beverages? Just ice.");
        jokes.add("What did Batman do when he went shopping? Got ham.");
        jokes.add("Did you hear about the crook who stole a calendar? He got 12 months!");
        jokes.add("250 lbs here on Earth is 94.5 lbs on Mercury. No, I'm not fat. I’m just not on the right planet");
        jokes.add("Velcro -- What a rip-off!");
        jokes.add("What type of market should you NEVER take your dog? A flea market!");
        jokes.add("Corny jokes are a-maize-ing.");
        jokes.add("What do you always get on your birthday? Another year older!");
        jokes.add("What sort of birthday cake do ghosts prefer? An I scream cake");
        jokes.add("What does the zero say to the eight? Nice belt!");

        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");


        //initializing text to speech engine
        tts = new TextToSpeech(this,this);

        // Opens the recognizer as soon as the activity is created, so the user can speak without
        // pressing the button first.
        promptSpeechInput(); //initializing speech to text
    }


    /**
     * Flips the soft keyboard between shown and hidden; the keyboard button uses it to open the
     * keyboard and the Done handler to close it. A null service shows a short toast instead of
     * crashing.
     */
    private void toggleKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        } catch (NullPointerException npe) {
            Toast.makeText(getApplicationContext(), "Unable to open keyboard", Toast.LENGTH_SHORT).show();
        }
    }


    // Speech to text language/prompt definitions
    private void promptSpeechInput() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // From Lollipop on, the locale is passed as a BCP 47 tag such as "en-US"; older versions
        // get Locale.toString, which gives "en_US".
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? Locale.getDefault().toLanguageTag() : Locale.getDefault().toString());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                getString(R.string.speech_prompt));
        try {
            // The result arrives in onActivityResult under REQ_CODE_SPEECH_INPUT; devices without
            // a recognizer throw ActivityNotFoundException, which only shows a toast.
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.speech_not_supported),
                    Toast.LENGTH_SHORT).show();
        }
    }

    // Speech to text ActivityResult;
    // putting the recognized text into the input field and letting alfred answer
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQ_CODE_SPEECH_INPUT: {
                // A cancelled recognition or missing data leaves the field and reply untouched.
                if (resultCode == Activity.RESULT_OK && null != data) {

                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // The recognizer returns candidates best first, so only the top guess is used
                    // as the command.
                    txtSpeechInput.setText(result.get(0));
                    alfredSays();
                }
                break;
            }

        }
    }


    /**
     * Nothing waits for engine setup, so a reply spoken before the engine is ready may be dropped
     * by TextToSpeech.
     */
    @Override
    public void onInit(int i) {
    }

    @Override
    public void onDestroy() {
        // Stops any current speech and releases the engine before the activity is destroyed.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }

    // method for performing alfred actions
    private void alfredSays() {
        // A joke index is picked on every command, even when no joke is asked for; with 15 jokes
        // it falls in 0 to 14. This sits outside the try, so an empty list would throw out of
        // alfredSays.
        final int random = new Random().nextInt(jokes.size());
        // Branches below are tested top to bottom and the first match wins, so order decides
        // overlaps: "set an alarm clock" reaches the "clock" timer branch before "alarm". All
        // tests are case-sensitive.
        said = txtSpeechInput.getText().toString();
        try {
            if (said.equals("what can you do")) {
                alfredSpeaks.setText("I can do everything a butler should be able to do, except make your bed. See commands for further information ");
                Intent intent = new Intent(this, Help.class);
                startActivity(intent);
            }

            else if (said.contains("message")){
                alfredSpeaks.setText("How do you want to send this message?");
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // Drops the first 13 characters and capitalizes the next one: "send message hi
                // there" becomes "Hi there". Text shorter than 14 characters throws and falls to
                // the catch at the end.
                sendIntent.putExtra(Intent.EXTRA_TEXT, said.substring(13, 14).toUpperCase() + said.substring(14));
                startActivity(Intent.createChooser(sendIntent, "Share via"));

            }
            else if (said.contains("joke")) alfredSpeaks.setText(jokes.get(random));
            else if (said.contains("weather")){
                alfredSpeaks.setText("Showing weather");
                Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
                intent.putExtra(SearchManager.QUERY, "weather");
                startActivity(intent);
            }

            else if (said.contains("search") ||said.contains("web")){
                alfredSpeaks.setText("Searching");
                Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
                // Drops a leading "search " ("search cats" becomes "cats"); any other request is
                // searched as said.
                intent.putExtra(SearchManager.QUERY, said.startsWith("search ") ? said.substring(7) : said);
                startActivity(intent);
            }

            else if (said.contains("definition") || said.contains("meaning")){
                alfredSpeaks.setText("Searching for definition.");
                Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
                intent.putExtra(SearchManager.QUERY, said);
                startActivity(intent);
            }

                // Calculator
            else if (said.contains("calculate") || said.contains("Calculate")) {
                // Each operator keyword chooses a helper, and the first matching test wins.
                // "calculate 2 plus 3" goes to performBasicCalculation and shows 5.0. Text with
                // "x", "*", "/" or "divide" goes to performAdvancedCalculation, and exponent words
                // are reached only when none of those match.
                if (said.contains("+") || said.contains("plus")) alfredSpeaks.setText("The answer is: "+performBasicCalculation(said));
                else if (said.contains("-") || said.contains("minus") || said.contains("subtract")) alfredSpeaks.setText("The answer is: "+performBasicCalculation(said));
                else if (said.contains("*") || said.contains("x") || said.contains("times") || said.contains("divide") || said.contains("/") || said.contains("divided by")) alfredSpeaks.setText("The answer is: "+performAdvancedCalculation(said));
                else if (said.contains("to the") ||said.contains("raised") || said.contains("^")) alfredSpeaks.setText("The answer is: "+performExponentCalculation(said));
                else if (said.contains("square root")) alfredSpeaks.setText("The answer is: "+performRootCalculation(said));
                else alfredSpeaks.setText("Unable to calculate.");
            }

            else if (said.contains("how")){
                // Any "how" question that no earlier branch caught is sent to a web search
                // unchanged.
                alfredSpeaks.setText("Searching");
                Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
                intent.putExtra(SearchManager.QUERY, said);
                startActivity(intent);
            }

            else if (said.contains("decide") ||said.contains("decision")){
                alfredSpeaks.setText("How many options?");
                Intent intent = new Intent(this, DecisionMaker.class);
                startActivity(intent);
            }

            else if (said.contains("maps") || said.contains("directions")){
                // The place is everything after the 14th character: "directions to Paris" sends
                // q=Paris to Google Maps. If that app is absent, startActivity throws and the
                // catch shows the fallback reply.
                alfredSpeaks.setText("Routing");
                // Create a Uri from an intent string. Use the result to create an Intent.
                Uri gmmIntentUri = Uri.parse("geo:0,0?q="+said.substring(14));

                // Create an Intent from gmmIntentUri. Set the action to ACTION_VIEW
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                // Make the Intent explicit by setting the Google Maps package
                mapIntent.setPackage("com.google.android.apps.maps");

                // Attempt to start an activity that can handle the Intent
                startActivity(mapIntent);
            }

            else if (said.contains("good morning")){
                alfredSpeaks.setText("Good morning");
            }

            else if (said.contains("goodnight") || said.contains("good night")){
                alfredSpeaks.setText("Sleep well");
            }

            else if (said.contains("news")){
                alfredSpeaks.setText("Bringing up the news.");
                String url = "https://news.google.ca/";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }

            else if (said.contains("bored")){
                alfredSpeaks.setText("Suggesting quality entertainment ideas.");
                Intent intent=new Intent(this,EActivity.class);
                startActivity(intent);
            }

            else if (said.contains("clock") || said.contains("stopwatch")) {
                // Opens the system timer screen with no length set; FLAG_ACTIVITY_NEW_TASK starts
                // it in its own task.
                Intent intent = new Intent(AlarmClock.ACTION_SET_TIMER);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                alfredSpeaks.setText("Gotcha");
            }
            else if (said.contains("on") && said.contains("flashlight")){
                // The reply is set before the torch call, so a camera error replaces it with the
                // failure text before it is spoken.
                alfredSpeaks.setText("Turning on the light");
                turnFlashlightOn();
            }
            else if (said.contains("call")) {
                // The word after "call" is the name: "call john" stores "john". A bare "call" has
                // no second word, and get(1) throws into the catch.
                ArrayList<String> strings = MainActivity.splitOnSpace(said);
                name= strings.get(1);
                // From Android M on, contacts need a runtime grant. The reply is blanked so the
                // speakOut at the end says nothing, and the request result resumes the call in
                // onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    alfredSpeaks.setText("");
                    requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, PERMISSIONS_REQUEST_READ_CONTACTS);
                } else {
                    placeCall(name);
                }
            }
            else if (said.contains("off") && said.contains("flashlight")){
                alfredSpeaks.setText("Turning off the light");
                turnFlashlightOff();
            }
            else if (said.contains("alarm")) {
                alfredSpeaks.setText("Setting alarm");
                Intent intent = new Intent(AlarmClock.ACTION_SET_ALARM);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

            else if(said.contains("timer")){
                alfredSpeaks.setText("For how long?");
                Intent intent=new Intent(this,TimerActivity.class);
                startActivity(intent);
            }
            else if(said.contains("reminder") || said.contains("remind me")){
                alfredSpeaks.setText("Generating reminder");
                // The calendar event starts now, lasts one hour (60*60*1000 ms), repeats daily and
                // is not all-day.
                Calendar cal = Calendar.getInstance();
                Intent intent = new Intent(Intent.ACTION_EDIT);
                intent.setType("vnd.android.cursor.item/event");
                intent.putExtra("beginTime", cal.getTimeInMillis());
                intent.putExtra("allDay", false);
                intent.putExtra("rrule", "FREQ=DAILY");
                intent.putExtra("endTime", cal.getTimeInMillis()+60*60*1000);
                // Drops the first 12 characters for the title: "remind me to buy milk" gives " buy
                // milk".
                intent.putExtra("title", said.substring(12));
                startActivity(intent);
            }
            else if ((said.contains("mask") && said.contains("voice")) || (said.contains("change") && said.contains("voice")) || said.contains("modulate") || said.contains("modulator")){
                alfredSpeaks.setText("Activating modulator.");
                Intent intent=new Intent(this,Modulator.class);
                startActivity(intent);
            }
            else if (said.contains("feedback")){
                alfredSpeaks.setText("Redirecting");
                Intent intent=new Intent(this,feedbackActivity.class);
                startActivity(intent);
            }
            else if (said.contains("hey") ||said.equals("hi") || said.equals("hello") || said.equals("howdy")) {
                // "hey" may appear anywhere, but "hi", "hello" and "howdy" must be the whole
                // command.
                alfredSpeaks.setText("Hello.");
            }
            else {
                alfredSpeaks.setText("I'm sorry, I do not quite understand.");
            }
        }
        catch (Exception e){
            // Any failure in the branches above, such as a short substring, a missing word, an
            // unparsable number or no app for an intent, ends here with this reply.
            alfredSpeaks.setText("Unable to understand. Please see 'Commands'");
        }

        // Speaks whatever alfredSpeaks now shows, including the error reply; the permission branch
        // left it blank, so nothing is spoken there.
        speakOut();
    }

    /**
     * Reads the number after the first 25 characters: "calculate square root of 16" gives "16", so
     * the result is "4.0". It also prints that text to standard output.
     */
    private String performRootCalculation(String said) {
        System.out.println(said.substring(25));
        double solution = Math.sqrt(Double.parseDouble(said.substring(25)));
        return String.valueOf(solution);
    }

    /**
     * Word positions depend on the phrasing. "calculate 2 ^ 3" uses words 1 and 3, "calculate 2 to
     * the power of 3" uses words 1 and 6, and "calculate 2 raised to the 3" uses words 1 and 5;
     * each gives 8.0. Text matching none of the three forms returns 0.
     */
    private double performExponentCalculation(String said) {
        double firstNum, secondNum, solution;
        solution = 0;
        if (said.contains("^")) {
            ArrayList<String> strings = MainActivity.splitOnSpace(said);
            firstNum = Double.parseDouble(strings.get(1));
            secondNum = Double.parseDouble(strings.get(3));
            solution = Math.pow(firstNum, secondNum);
        }
        else if (said.contains("to the power of")) {
            ArrayList<String> strings = MainActivity.splitOnSpace(said);
            firstNum = Double.parseDouble(strings.get(1));
            secondNum = Double.parseDouble(strings.get(6));
            solution = Math.pow(firstNum, secondNum);
        }
        else if (said.contains("raised to the")) {
            ArrayList<String> strings = MainActivity.splitOnSpace(said);
            firstNum = Double.parseDouble(strings.get(1));
            secondNum = Double.parseDouble(strings.get(5));
            solution = Math.pow(firstNum, secondNum);
        }
        return solution;
    }

    /**
     * "*", "x" or "times" multiply words 1 and 3, as "calculate 4 times 5" gives 20.0. "multiply"
     * uses words 2 and 4, and "calculate 8 divided by 2" divides word 1 by word 4 to give 4.0. "/"
     * divides words 1 and 3. Division by zero yields an infinite or NaN double, not an exception,
     * and no match returns 0.
     */
    private double performAdvancedCalculation(String said) {
        double firstNum, secondNum, solution;
        solution = 0;
        if (said.contains("*") || said.contains("x") || said.contains("times")) {
            ArrayList<String> strings = MainActivity.splitOnSpace(said);
            firstNum = Double.parseDouble(strings.get(1));
            secondNum = Double.parseDouble(strings.get(3));
            solution = firstNum * secondNum;
        }
        else if (said.contains("multiply")) {
            ArrayList<String> strings = MainActivity.splitOnSpace(said);
            firstNum = Double.parseDouble(strings.get(2));
            secondNum = Double.parseDouble(strings.get(4));
            solution = firstNum * secondNum;
        }
        else if (said.contains("divided by")) {
            ArrayList<String> strings = MainActivity.splitOnSpace(said);
            firstNum = Double.parseDouble(strings.get(1));
            secondNum = Double.parseDouble(strings.get(4));
            solution = firstNum / secondNum;
        }
        else if (said.contains("/")) {
            ArrayList<String> strings = MainActivity.splitOnSpace(said);
            firstNum = Double.parseDouble(strings.get(1));
            secondNum = Double.parseDouble(strings.get(3));
            solution = firstNum / secondNum;
        }
        return solution;
    }

    /**
     * "calculate 2 + 3" and "calculate 2 plus 3" use words 1 and 3. The subtract form uses words 2
     * and 4, as in "calculate subtract 5 from 3", which gives 5 - 3 = 2. No match returns 0.
     */
    private double performBasicCalculation(String said) {
        double firstNum, secondNum, solution;
        solution = 0;
        if (said.contains("+") || said.contains("plus")) {
            ArrayList<String> strings = MainActivity.splitOnSpace(said);
            firstNum = Double.parseDouble(strings.get(1));
            secondNum = Double.parseDouble(strings.get(3));
            solution = firstNum + secondNum;
        }
        else if (said.contains("-") || said.contains("minus")) {
            ArrayList<String> strings = MainActivity.splitOnSpace(said);
            firstNum = Double.parseDouble(strings.get(1));
            secondNum = Double.parseDouble(strings.get(3));
            solution = firstNum - secondNum;
        }
        else if (said.contains("subtract")) {
            ArrayList<String> strings = MainActivity.splitOnSpace(said);
            firstNum = Double.parseDouble(strings.get(2));
            secondNum = Double.parseDouble(strings.get(4));
            solution = firstNum - secondNum;
        }
        return solution;
    }

    /**
     * Walks every phone row and dials the first whose display name matches. The tests run in
     * order: exact capitalized name, exact name, name contained, then capitalized name contained.
     */
    private void placeCall(String name) {
        Cursor phones;
        String message = "";
        // A null cursor, as when the provider is unavailable, skips the search and leaves the
        // reply unchanged.
        phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
        if(phones!=null) {
            try {
                while (phones.moveToNext()) {
                    String contactFullName = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    // Capitalizes only the first letter, so "john" becomes "John"; an empty name
                    // would throw on charAt(0).
                    String capital = Character.toUpperCase(name.charAt(0)) + name.substring(1);
                    if (contactFullName.equals(capital)) {
                        // ACTION_DIAL opens the dialer with the number filled in; the user still
                        // has to press call.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri uri = Uri.parse("tel:" + phoneNumber);
                        intent.setData(uri);
                        alfredSpeaks.setText("Dialling " + contactFullName);
                        startActivity(intent);
                        break;
                    } else if (contactFullName.equals(name)) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri uri = Uri.parse("tel:" + phoneNumber);
                        intent.setData(uri);
                        alfredSpeaks.setText("Dialling " + contactFullName);
                        startActivity(intent);
                        break;
                    } else if (contactFullName.contains(name)) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri uri = Uri.parse("tel:" + phoneNumber);
                        intent.setData(uri);
                        alfredSpeaks.setText("Dialling " + contactFullName);
                        startActivity(intent);
                        break;
                    } else if (contactFullName.contains(capital)) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri uri = Uri.parse("tel:" + phoneNumber);
                        intent.setData(uri);
                        alfredSpeaks.setText("Dialling " + contactFullName);
                        startActivity(intent);
                        break;
                    } else {
                        // Set for each row that does not match; a matching row breaks out first,
                        // so the reply then keeps "Dialling …". With no rows at all, the reply is
                        // left as it was.
                        message = "Contact not found.";
                    }
                    alfredSpeaks.setText(message);
                }
            } finally {
                // Closes the cursor whether the loop breaks, finishes or throws.
                phones.close();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_READ_CONTACTS:
                // An empty result array means the request was cancelled. On grant, the call
                // resumes with the stored name, and its reply is spoken, since alfredSays spoke a
                // blank one.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    placeCall(name);
                    speakOut();
                } else {
                    Toast.makeText(this, "Until you grant the permission, we canot display the names", Toast.LENGTH_SHORT).show();
                }
        }
    }

    @SuppressWarnings("deprecation")
    private void ttsUnder20(String text) {
        HashMap<String, String> map = new HashMap<>();
        // Pre-Lollipop speak takes its utterance ID in a parameter map; QUEUE_FLUSH drops any
        // speech still queued.
        map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "MessageId");
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, map);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void ttsGreater21(String text) {
        // The activity's hash code is the utterance ID, so every utterance from this screen shares
        // one ID.
        final String utteranceId = this.hashCode() + "";
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, utteranceId);
    }

    /**
     * Reads the reply from the view, not from a parameter, so it must run after alfredSpeaks is
     * set; it picks the speak overload the running version supports.
     */
    private void speakOut() {
        final String text = alfredSpeaks.getText().toString();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ttsGreater21(text);
        } else {
            ttsUnder20(text);
        }
    }

    /**
     * Splits on single spaces only; a double space yields an empty word, which shifts the
     * positions the calculators read.
     */
    public static ArrayList<String> splitOnSpace(String said) {
        String[] parts = said.split(" ");
        return new ArrayList<>(Arrays.asList(parts));
    }

    /**
     * Lights the torch of the first camera listed; an empty list throws into alfredSays' catch.
     * Below Android M it does nothing, though the reply still says the light is on.
     */
    private void turnFlashlightOn() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            CameraManager cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
            try {
                String cameraId = cameraManager.getCameraIdList()[0];
                cameraManager.setTorchMode(cameraId, true);
            } catch (CameraAccessException e) {
                alfredSpeaks.setText("Unable to turn on the light");
                e.printStackTrace();
            }
        }
    }

    /**
     * Mirrors turnFlashlightOn on the same first camera, setting the torch to off.
     */
    private void turnFlashlightOff() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            CameraManager cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
            try {
                String cameraId = cameraManager.getCameraIdList()[0];
                cameraManager.setTorchMode(cameraId, false);
            } catch (CameraAccessException e) {
                alfredSpeaks.setText("Unable to turn off the light");
                e.printStackTrace();
            }
        }
    }
}
