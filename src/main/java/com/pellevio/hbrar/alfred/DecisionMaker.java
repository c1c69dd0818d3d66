/*
 * Runs a voice-driven random chooser: the user says or types how many options they have, gets a
 * form with that many fields, and on a button press hears and sees one field's text picked at
 * random. Input arrives either from the speech recognizer, launched automatically 1700 ms after
 * creation and answered in onActivityResult, or from the keyboard path, where the keyboard button
 * enables the text field and the Done action submits it. Both paths write into txtSpeechInput and
 * call alfredSays, which chooses a layout by searching that text. The text placed on alfredSpeaks
 * is the shared state that carries each pick to speakOut, and tts is created in onCreate and
 * released in onDestroy.
 */
package com.pellevio.hbrar.alfred;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

public class DecisionMaker extends AppCompatActivity implements TextToSpeech.OnInitListener{
    private TextView alfredSpeaks;
    private EditText txtSpeechInput;
    private ImageButton btnSpeak;
    /**
     * Request code that ties the recognizer launch in promptSpeechInput to the matching case in
     * onActivityResult.
     */
    private final int REQ_CODE_SPEECH_INPUT = 100;
    private TextToSpeech tts;
    private ImageButton keyboard;
    /**
     * Last submitted input, read from txtSpeechInput by alfredSays and searched for the option
     * count.
     */
    String said;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_decision_maker);

        txtSpeechInput = findViewById(R.id.txtSpeechInput);
        // Starts disabled so the field is only editable after the keyboard button is tapped;
        // recognizer results are still written into it with setText.
        txtSpeechInput.setEnabled(false);
        alfredSpeaks = findViewById(R.id.alfredSpeaks);
        btnSpeak = findViewById(R.id.btnSpeak);
        keyboard = findViewById(R.id.keyboard);

        Animation rotation = AnimationUtils.loadAnimation(this, R.anim.rotate_indefinitely);
        btnSpeak.startAnimation(rotation);
        
        keyboard.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Clears the previous transcript first, so old text cannot be matched again when
                // Done is pressed.
                txtSpeechInput.getText().clear();
                txtSpeechInput.setEnabled(true);
                txtSpeechInput.requestFocus();
                toggleKeyboard();
            }
        });

        txtSpeechInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action submits. Returning true for every action consumes them all,
                // including ones that are not handled.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    toggleKeyboard();
                    alfredSays();
                    // Disabled again after submitting, so the next typed entry has to start from
                    // the keyboard button.
                    txtSpeechInput.setEnabled(false);
                }

                return true;
            }
        });

        tts = new TextToSpeech(this, this);

       // Opens the speech prompt once, 1700 ms after creation, without any tap from the user.
       Handler handler = new Handler();
       handler.postDelayed(new Runnable() {
           public void run() {
               promptSpeechInput();
           }
       }, 1700);

    }
private void toggleKeyboard() {
    // toggleSoftInput flips the keyboard's current state, so the same call shows it on the
    // keyboard tap and hides it again on Done. The catch covers a null manager.
    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    try {
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    } catch(NullPointerException npe) {
        Toast.makeText(getApplicationContext(), "Unable to open keyboard", Toast.LENGTH_SHORT).show();
    }
}
    private void promptSpeechInput() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // toLanguageTag only exists from Lollipop (API 21), giving a tag like "en-US"; older
        // versions fall back to Locale.toString, which gives "en_US".
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? Locale.getDefault().toLanguageTag() : Locale.getDefault().toString());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                getString(R.string.speech_prompt));
        try {
            // The transcript comes back through onActivityResult with code 100. If no recognizer
            // activity exists, the catch shows a toast and nothing else happens.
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
            case REQ_CODE_SPEECH_INPUT: {
                // Cancelled or empty results are ignored, leaving the screen unchanged. The
                // recognizer returns its hypotheses best-first, so index 0 is the most likely
                // transcript.
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    txtSpeechInput.setText(result.get(0));
                    alfredSays();

                }
                break;
            }

        }
    }

    /**
     * Matching is by substring and checked in order two, three, four. For example, "42" contains
     * "2" and opens the two-option form even though it also contains "4". Matches are
     * case-sensitive, so "Two" does not match "two".
     */
    private void alfredSays() {
        said = txtSpeechInput.getText().toString();
        if (said.contains("two") || said.contains("2")) {
            // Replaces the whole screen. alfredSpeaks and txtSpeechInput still refer to the views
            // found in onCreate.
            setContentView(R.layout.two);

            Button decideOptionTwo = findViewById(R.id.button);
            decideOptionTwo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // pick is 1..10: values 1 to 5 choose the first field and 6 to 10 the second,
                    // so each has five of ten values. For example, pick 5 falls into the first
                    // branch.
                    Random rand = new Random();
                    final int pick = rand.nextInt(10) + 1;
                    // The fields are read at click time, so edits made after an earlier pick are
                    // used on the next press.
                    EditText optOne = findViewById(R.id.optionOne);
                    EditText optTwo = findViewById(R.id.optionTwo);

                    TextView txt = findViewById(R.id.textView);

                    if (pick <= 5) { /**output optOne */
                        String ouTxt = optOne.getText().toString();
                        // alfredSpeaks must be set before speakOut, because speakOut builds its
                        // sentence from that view's text.
                        alfredSpeaks.setText(ouTxt);
                        txt.setText(ouTxt);
                        speakOut();
                    } else if (pick >= 5){ /** output optTwo */
                        String ouTxt = optTwo.getText().toString();
                        alfredSpeaks.setText(ouTxt);
                        txt.setText(ouTxt);
                        speakOut();
                    }

                }
            }); /** Two options end */
        } else if (said.contains("three") || said.contains("3")) {
            setContentView(R.layout.three);

            Button decideOptionThree = findViewById(R.id.button);
            decideOptionThree.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Random rand = new Random();
                    // Values 1..12 are split into three ranges of four, one per option field.
                    final int pick = rand.nextInt(12) + 1;
                    EditText optOne = findViewById(R.id.optionOne);
                    EditText optTwo = findViewById(R.id.optionTwo);
                    EditText optThree = findViewById(R.id.optionThree);
                    TextView txt = findViewById(R.id.textView2);

                    // With 1..12, pick 4 gives the first field, 5 gives the second, and 9 gives
                    // the third.
                    if (pick <= 4) { /**output optOne */
                        String ouTxt = optOne.getText().toString();
                        alfredSpeaks.setText(ouTxt);
                        txt.setText(ouTxt);
                        speakOut();
                    } else if (pick > 4 && pick <=8 ){ /** output optTwo */
                        String ouTxt = optTwo.getText().toString();
                        alfredSpeaks.setText(ouTxt);
                        txt.setText(ouTxt);
                        speakOut();
                    } else if (pick > 8 && pick <= 12) {
                        String ouTxt = optThree.getText().toString();
                        alfredSpeaks.setText(ouTxt);
                        txt.setText(ouTxt);
                        speakOut();
                    }

                }
            }); /** Three options end */
        } else if (said.contains("four") || said.contains("4")) {
            setContentView(R.layout.four);

            Button decideOptionFour = findViewById(R.id.button);
            decideOptionFour.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Random rand = new Random();
                    // Values 1..16 are split into four ranges of four, one per option field.
                    final int pick = rand.nextInt(16) + 1;
                    EditText optOne = findViewById(R.id.optionOne);
                    EditText optTwo = findViewById(R.id.optionTwo);
                    EditText optThree = findViewById(R.id.optionThree);
                    EditText optFour = findViewById(R.id.optionFour);
                    TextView txt = findViewById(R.id.textView3);

                    if (pick <= 4) { /**output optOne */
                        String ouTxt = optOne.getText().toString();
                        alfredSpeaks.setText(ouTxt);
                        txt.setText(ouTxt);
                        speakOut();
                    } else if (pick > 4 && pick <=8 ){ /** output optTwo */
                        String ouTxt = optTwo.getText().toString();
                        alfredSpeaks.setText(ouTxt);
                        txt.setText(ouTxt);
                        speakOut();
                    } else if (pick > 8 && pick <= 12) {
                        String ouTxt = optThree.getText().toString();
                        alfredSpeaks.setText(ouTxt);
                        txt.setText(ouTxt);
                        speakOut();
                    } else if (pick > 12 && pick <= 16) {
                        String ouTxt = optFour.getText().toString();
                        alfredSpeaks.setText(ouTxt);
                        txt.setText(ouTxt);
                        speakOut();
                    }

                }
            }); /** Four options end */
        } else {
            // Reached when none of the six substrings appear, for example "five", "1", or an empty
            // submission.
            response();
        }
    }

    /**
     * Shows the message on the original screen, which is still visible because no layout swap
     * happened, and after 2000 ms starts MainActivity. This activity is not finished here.
     */
    private void response() {

        alfredSpeaks.setText("I cannot consume more than 4 options right now.");
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                startActivity(new Intent(DecisionMaker.this, MainActivity.class));
            }
        }, 2000);

    }

    /**
     * stop ends any utterance in progress before shutdown releases the engine. The null check
     * covers a destroy that happens before onCreate assigned tts.
     */
    public void onDestroy() {
        //Close the Text to Speech Library
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public void onInit(int status) {

    }

    /**
     * Speak overload for versions before Lollipop, which passes the utterance id in a map.
     * QUEUE_FLUSH drops anything still queued, so a new pick cuts off the previous sentence.
     */
    private void ttsUnder20(String text) {
        HashMap<String, String> map = new HashMap<>();
        map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "MessageId");
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, map);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void ttsGreater21(String text) {
        // The id comes from this activity's hashCode, so every utterance from one instance shares
        // the same id.
        String utteranceId=this.hashCode() + "";
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, utteranceId);
    }

    /**
     * Example: if alfredSpeaks shows "pizza", the spoken text is "You should go with pizza". An
     * empty option field yields just the prefix.
     */
    private void speakOut() {
        String text = "You should go with " + alfredSpeaks.getText().toString();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ttsGreater21(text);
        } else {
            ttsUnder20(text);
        }
    }
}
