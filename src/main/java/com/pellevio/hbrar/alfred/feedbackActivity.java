/*
 * Lets the user write feedback and, on a tap of the button, passes it as the body of a mail with a
 * fixed subject to whichever app accepts a mailto address. If no app accepts it, a short notice is
 * shown instead.
 */
package com.pellevio.hbrar.alfred;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Feedback screen: the typed text is handed to an email app, addressed to the developer.
 */
public class feedbackActivity extends AppCompatActivity {
    private EditText editText;
    private Button button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        editText = findViewById(R.id.editText);
        button = findViewById(R.id.button);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // SENDTO with a mailto URI resolves only to apps that handle that scheme. Apps
                // that only take a plain SEND are not offered.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:feedback@pagefold.example"));
                intent.putExtra(Intent.EXTRA_SUBJECT, "Alfred feedback");
                // The text is read at tap time, not at onCreate, so it is what the user has typed
                // by then. An empty field sends an empty body.
                intent.putExtra(Intent.EXTRA_TEXT, editText.getText().toString());
                try {
                    // startActivity throws ActivityNotFoundException when no app resolves the
                    // intent. Without the catch the screen would crash, and ScreensTest checks
                    // this toast text.
                    startActivity(intent);
                } catch (ActivityNotFoundException anf) {
                    Toast.makeText(getApplicationContext(), "Unable to open email.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
