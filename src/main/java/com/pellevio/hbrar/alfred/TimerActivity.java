/*
 * Runs a spoken countdown timer. About 1.1 seconds after creation it opens the system speech
 * recognizer, or the user can tap the keyboard button and type, and both paths pass the text to
 * alfredSays. That method takes a whole number of seconds or minutes from the phrase, speaks a
 * confirmation through the shared TextToSpeech engine, and starts a CountDownTimer that updates
 * the label once a second. When the countdown ends it plays a sound, stops it 15 seconds later and
 * opens MainActivity; the seconds path also posts a notification on the channel created in
 * onCreate.
 */
package com.pellevio.hbrar.alfred;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Implements OnInitListener so the activity can pass itself to the TextToSpeech constructor.
 */
public class TimerActivity extends AppCompatActivity implements TextToSpeech.OnInitListener{

    /**
     * Tags the recognizer launch so onActivityResult can tell its result apart from others.
     */
    private final int REQ_CODE_SPEECH_INPUT = 100;
    private TextView alfredSpeaks;
    private EditText txtSpeechInput;
    private ImageButton btnSpeak;
    private ImageButton keyboard;
    /**
     * The last phrase handed to alfredSays, whether it was typed or recognized.
     */
    String said;
    /**
     * Records whether the last phrase set a timer; speakOut uses it to choose which sentence to
     * speak.
     */
    boolean set;
    /**
     * Used by both createNotificationChannel and sendNotification, so on Android O and later the
     * notification appears on the channel that onCreate registers.
     */
    private String CHANNEL_ID = "timer";
    boolean soundTap = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_directions);

        txtSpeechInput = findViewById(R.id.txtSpeechInput);
        // Starts disabled, so the user can type only after the keyboard button enables it;
        // recognizer results still reach it through setText.
        txtSpeechInput.setEnabled(false);
        alfredSpeaks = findViewById(R.id.alfredSpeaks);
        btnSpeak = findViewById(R.id.btnSpeak);
        keyboard = findViewById(R.id.keyboard);
        Animation rotation = AnimationUtils.loadAnimation(this, R.anim.rotate_indefinitely);
        btnSpeak.startAnimation(rotation);

        keyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the previous phrase so the new typed text is parsed alone.
                txtSpeechInput.getText().clear();
                txtSpeechInput.setEnabled(true);
                txtSpeechInput.requestFocus();
                toggleKeyboard();
            }
        });

        txtSpeechInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the Done action parses the text, but returning true consumes every editor
                // action.
                if (i == EditorInfo.IME_ACTION_DONE){
                    toggleKeyboard();
                    alfredSays();
                    // Disables the field again so the user cannot edit it until the next tap on
                    // the keyboard button.
                    txtSpeechInput.setEnabled(false);
                }
                return true;
            }
        });

        // Passing this as the listener sends the engine's initialisation status to onInit.
        tts = new TextToSpeech(this, this);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                promptSpeechInput();
            }
        }, 1100);

        createNotificationChannel();

    }

    private void toggleKeyboard(){
        InputMethodManager inputMgr = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            // SHOW_FORCED is a toggle, so the same call opens the keyboard after the button tap
            // and closes it again on Done.
            inputMgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        } catch (NullPointerException e) {
            Toast.makeText(getApplicationContext(), "Unable to open keyboard", Toast.LENGTH_SHORT).show();
        }
    }

    private void promptSpeechInput() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // From Lollipop on, the language is sent as a BCP 47 tag such as "en-US"; older versions
        // get Locale.toString, such as "en_US".
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? Locale.getDefault().toLanguageTag() : Locale.getDefault().toString());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                getString(R.string.speech_prompt));
        try {
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.speech_not_supported),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_CODE_SPEECH_INPUT:
                // Results that were cancelled or came without data are ignored, so nothing is
                // parsed.
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // The first entry is the recognizer's best match; the other candidates are
                    // dropped.
                    txtSpeechInput.setText(result.get(0));
                    alfredSays();
                }
                break;
        }
    }

    private void alfredSays(){
        int millis=0;
        said = txtSpeechInput.getText().toString();

        // Matching is case-sensitive and checks for "hour" before the other units, so "1 hour 5
        // seconds" is rejected here while "Hour" does not match this test.
        if(said.contains("hour") || said.contains("hours")){
            askToRephrase();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The 3000 ms delay gives the spoken request time to play before MainActivity
                    // opens.
                    startActivity(new Intent(TimerActivity.this, MainActivity.class));
                }
            }, 3000);
        } else if (said.contains("second")||said.contains("seconds")||said.contains("Seconds")) {
            // the plural forms are checked last so they win over the singular
            String secOnly = "0";
            // For "5 seconds" this replacement leaves "5s", and the later "seconds" replacement,
            // applied to the original text, gives "5".
            if (said.contains("second")) {
                secOnly = said.replace(" second", "");
            }
            if (said.contains("Seconds")) {
                secOnly = said.replace(" Seconds", "");
            }
            if (said.contains("seconds")) {
                secOnly = said.replace(" seconds", "");
            }
            // The remaining text must be just an integer, e.g. "5 seconds" becomes "5" and then
            // 5000 ms below; with any other word left over the user is asked to rephrase.
            int onlySec;
            try {
                onlySec = Integer.parseInt(secOnly);
            } catch (NumberFormatException e) {
                askToRephrase();
                return;
            }

            // For example, 5 seconds becomes 5000 ms.
            millis = onlySec * 1000;

            set = true;
            speakOut(set);

            // Ticks come every 1000 ms, and integer division shows 4999 ms as 4 seconds remaining.
            new CountDownTimer(millis, 1000){
                @Override
                public void onTick(long millisUntilFinished) {
                    alfredSpeaks.setText("seconds remaining: " + (millisUntilFinished/1000));
                }

                @Override
                public void onFinish() {

                    // Only the seconds path posts a notification when the countdown ends.
                    sendNotification();

                    // The player is final so the delayed task below can stop and release the same
                    // instance it started.
                    final MediaPlayer mp = MediaPlayer.create(TimerActivity.this, R.raw.timer);
                    mp.start();
                    alfredSpeaks.setText("time complete");
                    // The sound plays for 15000 ms before the player is stopped and released.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mp.stop();
                            mp.release();
                            startActivity(new Intent(TimerActivity.this, MainActivity.class));
                        }
                    }, 15000);
                }
            }.start();
        } else if (said.contains("minute")||said.contains("minutes")||said.contains("Minutes")) {
            // the plural forms are checked last so they win over the singular
            String minOnly = "0";
            // As with seconds, "10 minutes" first becomes "10s" here and then "10" after the
            // plural replacement.
            if (said.contains("minute")) {
                minOnly = said.replace(" minute", "");
            }
            if (said.contains("Minutes")) {
                minOnly = said.replace(" Minutes", "");
            }
            if (said.contains("minutes")) {
                minOnly = said.replace(" minutes", "");
            }
            int onlyMin;
            try {
                onlyMin = Integer.parseInt(minOnly);
            } catch (NumberFormatException e) {
                askToRephrase();
                return;
            }

            // For example, 2 minutes becomes 120000 ms.
            millis = onlyMin*60000;

            set = true;
            speakOut(set);

            new CountDownTimer(millis, 1000){
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates the count, so 119000 ms shows 1 and the whole
                    // last minute shows 0.
                    alfredSpeaks.setText("minutes remaining: " + (millisUntilFinished/60000));
                }

                @Override
                public void onFinish() {
                    final MediaPlayer mp = MediaPlayer.create(TimerActivity.this, R.raw.timer);
                    mp.start();
                    alfredSpeaks.setText("time complete");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mp.stop();
                            mp.release();
                            startActivity(new Intent(TimerActivity.this, MainActivity.class));
                        }
                    }, 15000);
                }
            }.start();
        }
    }

    /**
     * Shows and speaks the request to rephrase; the timer is not set.
     */
    private void askToRephrase() {
        alfredSpeaks.setText("Please rephrase in terms of minutes or seconds");
        // A false flag makes speakOut speak the request to rephrase instead of the confirmation.
        set = false;
        speakOut(set);
    }

    @Override
    public void onDestroy() {
        // Shutdown TTS
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }

    /**
     * One engine shared by every speakOut call. It is created in onCreate and shut down in
     * onDestroy.
     */
    private TextToSpeech tts;

    @Override
    public void onInit(int status) {}

    @SuppressWarnings("deprecation")
    private void ttsUnder20(String text) {
        HashMap<String, String> map = new HashMap<>();
        // The map form of speak used before Lollipop; every utterance gets the same fixed id.
        map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "MessageId");
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, map);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void ttsGreater21(String text) {
        // The id comes from this activity's hash code. QUEUE_FLUSH drops any speech still in
        // progress, so the newest sentence replaces the old one.
        String utteranceId = this.hashCode() + "";
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, utteranceId);
    }

    private void speakOut(boolean timerSet) {
        String text;
        if (timerSet) {
            text = "Timer set.";
        } else {
            text = "Please rephrase in terms of minutes or seconds.";
        }
        // Chooses the four-argument speak on Lollipop and later and the deprecated map form below
        // that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ttsGreater21(text);
        } else {
            ttsUnder20(text);
        }
    }

    private void createNotificationChannel() {
        // Notification channels exist only on Android O and later, so older versions skip this
        // step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Timer";
            String description = "Timer Done Notification";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                try {
                    notificationManager.createNotificationChannel(channel);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void sendNotification() {
        Intent i = new Intent(this, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK makes a tap on the notification clear the task and
        // start MainActivity on its own.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, i, 0);

        Context context = getApplicationContext();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("Timer")
                .setContentText("Timer complete.")
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

        // The fixed id 1 means a later completion replaces an earlier notification that is still
        // shown.
        notificationManager.notify(1, builder.build());
    }
}
