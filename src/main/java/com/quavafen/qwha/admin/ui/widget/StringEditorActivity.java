/*
 * Edits a single string value passed in by the caller. The intent extras supply the label ("name")
 * and the starting text ("oldvalue"). Confirming returns the edited text under "newvalue" with
 * result code 1. The back image finishes without setting a result, so the caller receives
 * Activity.RESULT_CANCELED. The clear button only empties the field and stays on screen.
 */
package com.quavafen.qwha.admin.ui.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavafen.hub.R;

public class StringEditorActivity extends Activity {

    private TextView nameView;
    private EditText valueEdit;
    private Button clearButton;
    private Button confirmButton;
    private ImageView backButton;
    /**
     * Holds the caller's starting value once loadExtras has run.
     */
    private String oldValue = "";

    private void bindViews() {
        nameView = (TextView) findViewById(R.id.tvName);
        valueEdit = (EditText) findViewById(R.id.txtNewValue);
        clearButton = (Button) findViewById(R.id.btnNull);
        confirmButton = (Button) findViewById(R.id.btnConfirm);
        backButton = (ImageView) findViewById(R.id.imgBack);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                valueEdit.setText("");
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("newvalue", valueEdit.getText().toString());
                intent.putExtras(bundle);
                // 1 equals Activity.RESULT_FIRST_USER, the code callers check for a confirmed
                // edit.
                setResult(1, intent);
                finish();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Runs after the views are bound, because it writes into nameView and valueEdit.
        loadExtras();
    }

    private void loadExtras() {
        // The activity must be started with extras; without them getExtras returns null and the
        // next line throws.
        Bundle extras = getIntent().getExtras();
        String name = extras.getString("name");
        oldValue = extras.getString("oldvalue");
        nameView.setText(name);
        valueEdit.setText(oldValue);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews, or every lookup returns null.
        setContentView(R.layout.activity_admintaskcontent_editor_string);
        bindViews();
    }
}
