/*
 * Lists fixed help text on screen: canDo is handed to an ArrayAdapter using the platform's
 * one-line list row, and that adapter fills the ListView. Each array entry becomes one row, in
 * array order.
 */
package com.pellevio.hbrar.alfred;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class Help extends AppCompatActivity {
    /**
     * The first three entries are notes for the user and the rest are example phrases. Rows appear
     * exactly as written, quotes and placeholders included.
     */
    String[] canDo = { "Find Alfred helpful, and want to support the developer? Donate at paypal.me/pagefold", "*Voice adjustment: Settings -> Language and Input -> Google TTS", "If Alfred isn't listening, tap mic button on pop up and tap on him again. This is an issue on a small number of devices.", "Hey Alfred", "' What can you do? '", "Search '...say query here...'",
                              "Tell me a joke", "Weather", "I'm bored", "Turn on flashlight/Turn off flashlight",
                              "Call '...say name here...'", "Send message '...say message here...'",
                              "Calculate <number> [plus, minus, times, divided by, to the power of] <number>",
                              "Calculate square root of <number>", "Stopwatch", "Set timer",
                              "What is the definition of '...' ", "Remind me to '...say task here...'", "Set Alarm",
                              "News", "Decide -> two, three, or four options", "Directions to '...say place/address here...'",
                              "Modulator", "Mask voice", "Send feedback", "Good morning/goodnight Alfred"};
    private ListView listview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        listview = findViewById(R.id.list);
        // The adapter reads canDo directly, so reordering or adding entries changes the rows shown
        // without other changes.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, canDo);
        listview.setAdapter(adapter);
    }
}
