/*
 * Speaks the typed text back in a fixed low, slow voice. Pressing the rotating button copies the
 * edit box into alfredSpeaks, and speakOut applies the pitch and rate before each utterance, then
 * reads that view.
 */
package com.pellevio.hbrar.alfred;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.HashMap;

public class Modulator extends AppCompatActivity implements TextToSpeech.OnInitListener {
    private TextToSpeech tts;
    private ImageButton btnSpeak;
    private EditText editText;
    private TextView txtSpeechInput;
    private TextView alfredSpeaks;
    String said;
    private TextView textView;

    private final int REQ_CODE_SPEECH_INPUT = 100;
    /**
     * Pitch multiplier for TextToSpeech, where 1.0 is the normal voice; 0.04 gives a very deep
     * one.
     */
    float pitch = 0.04f;
    /**
     * Speech-rate multiplier, where 1.0 is normal speed; 0.6 slows speech to 60 percent.
     */
    float speechRate = 0.6f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modulator);

        txtSpeechInput = findViewById(R.id.txtSpeechInput);
        alfredSpeaks = findViewById(R.id.alfredSpeaks);
        btnSpeak = findViewById(R.id.btnSpeak);
        editText = findViewById(R.id.editText);
        textView = findViewById(R.id.textView5);

        // rotating the speak button
        final Animation rotation = AnimationUtils.loadAnimation(this,R.anim.rotate_indefinitely);
        btnSpeak.startAnimation(rotation);

        // when start button is pressed
        btnSpeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Modulate();
            }
        });

        tts = new TextToSpeech(this,this);
    }

    /**
     * Shows the typed text and speaks it; empty text sends an empty utterance.
     */
    private void Modulate(){
        said = editText.getText().toString();
        alfredSpeaks.setText(said);
        speakOut();
    }

    @Override
    public void onInit(int i) {

    }

    @SuppressWarnings("deprecation")
    private void ttsUnder20(String text) {
        HashMap<String, String> map = new HashMap<>();
        map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "MessageId");
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, map);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void ttsGreater21(String text) {
        final String utteranceId = this.hashCode() + "";
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, utteranceId);
    }

    private void speakOut() {
        // Applied before every utterance, not once at setup, so each press uses the current field
        // values.
        tts.setPitch(pitch);
        tts.setSpeechRate(speechRate);
        final String text = alfredSpeaks.getText().toString();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ttsGreater21(text);
        } else {
            ttsUnder20(text);
        }
    }
    @Override
    public void onDestroy() {
        // Stops speech and frees the engine before the activity goes away.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }
}
