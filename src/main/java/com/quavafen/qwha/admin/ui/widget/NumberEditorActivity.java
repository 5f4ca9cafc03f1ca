/*
 * Edits a numeric value as text and returns it to the caller. initViews wires the buttons and then
 * calls loadData. loadData fills the name and the text from the extras and reads the step, minimum
 * and maximum that the plus and minus buttons use. Confirm returns whatever text is in the field
 * as "newvalue" with result code 2. The back button finishes without a result, and the null button
 * clears the field.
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

public class NumberEditorActivity extends Activity {

    private String oldValue = "";
    /**
     * Step, minimum and maximum come from extras; Bundle.getDouble returns 0.0 for a missing key.
     */
    private double stepValue = 0.0;
    private double minValue = 0.0;
    private double maxValue = 0.0;

    private TextView nameView;
    private EditText valueEdit;
    private Button nullButton;
    private Button confirmButton;
    private Button plusButton;
    private Button minusButton;
    private ImageView backButton;

    private void initViews() {
        nameView = findViewById(R.id.tvName);
        valueEdit = findViewById(R.id.txtNewValue);
        nullButton = findViewById(R.id.btnNull);
        confirmButton = findViewById(R.id.btnConfirm);
        plusButton = findViewById(R.id.btnPlus);
        minusButton = findViewById(R.id.btnMinus);
        backButton = findViewById(R.id.imgBack);

        nullButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                valueEdit.setText("");
            }
        });
        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text that does not parse as a double counts as 0.0.
                double value = 0.0;
                try {
                    value = Double.parseDouble(valueEdit.getText().toString());
                } catch (Exception e) {
                }
                // With no step, the parsed value is only written back, so "abc" becomes "0.0".
                if (stepValue == 0.0) {
                    valueEdit.setText("" + value);
                } else {
                    value += stepValue;
                    // Only the maximum is enforced on the way up: 9.5 with step 1 and maximum 10
                    // gives 10.5, which is clamped to 10.0.
                    if (value >= maxValue) {
                        value = maxValue;
                    }
                    valueEdit.setText("" + value);
                }
            }
        });
        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double value = 0.0;
                try {
                    value = Double.parseDouble(valueEdit.getText().toString());
                } catch (Exception e) {
                }
                // A zero step only normalises the text, as with the plus button.
                if (stepValue == 0.0) {
                    valueEdit.setText("" + value);
                } else {
                    value -= stepValue;
                    // Only the minimum is enforced on the way down: 0.5 with step 1 and minimum 0
                    // gives -0.5, which is clamped to 0.0.
                    if (value <= minValue) {
                        value = minValue;
                    }
                    valueEdit.setText("" + value);
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result = new Intent();
                Bundle bundle = new Bundle();
                // Text typed directly into the field is returned without parsing or range checks.
                bundle.putString("newvalue", valueEdit.getText().toString());
                result.putExtras(bundle);
                NumberEditorActivity.this.setResult(2, result);
                NumberEditorActivity.this.finish();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NumberEditorActivity.this.finish();
            }
        });

        loadData();
    }

    private void loadData() {
        Bundle bundle = getIntent().getExtras();
        String name = bundle.getString("name");
        oldValue = bundle.getString("oldvalue");
        stepValue = bundle.getDouble("stepvalue");
        minValue = bundle.getDouble("minvalue");
        maxValue = bundle.getDouble("maxvalue");
        nameView.setText(name);
        valueEdit.setText(oldValue);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admintaskcontent_editor_number);
        initViews();
    }
}
