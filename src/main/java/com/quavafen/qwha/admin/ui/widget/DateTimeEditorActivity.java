/*
 * Lets the user pick a date and time with six number pickers and returns the choice to the calling
 * activity. onCreate inflates the layout and runs initViews, which wires the listeners and then
 * calls loadData. loadData reads the extras "name", "value" and "responsecode", parses the value
 * and seeds the pickers. Each picker change rewrites the text view, and the null button empties
 * it. The confirm button returns the text, plus either epoch milliseconds or an empty string,
 * under the result code passed in.
 */
package com.quavafen.qwha.admin.ui.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.quavafen.hub.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeEditorActivity extends Activity {

    private String originalValue = "";
    private String value = "";
    /**
     * Result code used by confirm; it is replaced by the "responsecode" extra, which reads as 0
     * when absent.
     */
    private int responseCode = 3;

    private TextView nameView;
    private TextView valueView;
    private Button nullButton;
    private Button confirmButton;
    private ImageView backButton;
    NumberPicker yearPicker;
    NumberPicker monthPicker;
    NumberPicker dayPicker;
    NumberPicker hourPicker;
    NumberPicker minutePicker;
    NumberPicker secondPicker;


    /**
     * Parsed incoming value; stays null when parsing fails.
     */
    Date date;

    private void initViews() {
        nameView = findViewById(R.id.txtName);
        valueView = findViewById(R.id.txtValue);
        nullButton = findViewById(R.id.btnNull);
        confirmButton = findViewById(R.id.btnConfirm);
        backButton = findViewById(R.id.imgBack);
        yearPicker = findViewById(R.id.number_year);
        monthPicker = findViewById(R.id.number_month);
        dayPicker = findViewById(R.id.number_day);
        hourPicker = findViewById(R.id.number_hour);
        minutePicker = findViewById(R.id.number_minute);
        secondPicker = findViewById(R.id.number_second);


        // Each of the six listeners rebuilds the same year-month-day hour:minute:second text from
        // all six pickers without zero padding, so a month of 3 shows as 3, not 03.
        yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                valueView.setText(yearPicker.getValue() + "-" + monthPicker.getValue() + "-" + dayPicker.getValue() + " " + hourPicker.getValue() + ":" + minutePicker.getValue() + ":" + secondPicker.getValue());

            }
        });
        monthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                valueView.setText(yearPicker.getValue() + "-" + monthPicker.getValue() + "-" + dayPicker.getValue() + " " + hourPicker.getValue() + ":" + minutePicker.getValue() + ":" + secondPicker.getValue());

            }
        });
        dayPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                valueView.setText(yearPicker.getValue() + "-" + monthPicker.getValue() + "-" + dayPicker.getValue() + " " + hourPicker.getValue() + ":" + minutePicker.getValue() + ":" + secondPicker.getValue());

            }
        });
        hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                valueView.setText(yearPicker.getValue() + "-" + monthPicker.getValue() + "-" + dayPicker.getValue() + " " + hourPicker.getValue() + ":" + minutePicker.getValue() + ":" + secondPicker.getValue());

            }
        });
        minutePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                valueView.setText(yearPicker.getValue() + "-" + monthPicker.getValue() + "-" + dayPicker.getValue() + " " + hourPicker.getValue() + ":" + minutePicker.getValue() + ":" + secondPicker.getValue());

            }
        });
        secondPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                valueView.setText(yearPicker.getValue() + "-" + monthPicker.getValue() + "-" + dayPicker.getValue() + " " + hourPicker.getValue() + ":" + minutePicker.getValue() + ":" + secondPicker.getValue());

            }
        });
        nullButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text is what marks the value as null for confirm. NumberPicker.setValue
                // does not fire the change listeners, so resetting the pickers to now leaves the
                // text empty until the user turns a picker.
                valueView.setText("");
                Time time = new Time();
                time.setToNow();
                yearPicker.setValue(time.year);
                // Time.month counts from 0, while the picker counts from 1.
                monthPicker.setValue(time.month+1);
                dayPicker.setValue(time.monthDay);
                hourPicker.setValue(time.hour);
                minutePicker.setValue(time.minute);
                secondPicker.setValue(time.second);
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newValue = "";
                // Empty text yields an empty newvalue; otherwise the picker fields are converted
                // to milliseconds.
                if (!valueView.getText().toString().equals("")) {
                    Calendar calendar = Calendar.getInstance();
                    // Calendar months count from 0, hence the minus one. Calendar is lenient by
                    // default, so day 31 with month 4 rolls over into the next month.
                    calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, dayPicker.getValue(), hourPicker.getValue(), minutePicker.getValue(), secondPicker.getValue());
                    newValue = "" + calendar.getTimeInMillis();
                }
                Intent result = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("newvalue", newValue);
                // Carries the displayed text, which is still the raw incoming value if no picker
                // was turned.
                bundle.putString("newtext", valueView.getText().toString());
                result.putExtras(bundle);
                DateTimeEditorActivity.this.setResult(responseCode, result);
                DateTimeEditorActivity.this.finish();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without setResult, so the caller sees the default cancelled result.
                DateTimeEditorActivity.this.finish();
            }
        });

        loadData();
    }

    private void loadData() {
        Bundle bundle = getIntent().getExtras();
        String name = bundle.getString("name");
        originalValue = bundle.getString("value");
        value = originalValue;
        responseCode = bundle.getInt("responsecode");
        nameView.setText(name);

        // Expects values shaped like "yyyy-MM-dd HH:mm:ss"; on ParseException the stack trace is
        // printed and date stays null.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            date = sdf.parse(originalValue);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        // An unparsable value leaves the pickers at the current time
        if (date != null) {
            calendar.setTime(date);
        }
        // Each picker gets its maximum before its minimum. Days allow 1 to 31 in every month, and
        // years allow 1900 to 100000.
        yearPicker.setMaxValue(100000);
        yearPicker.setMinValue(1900);
        monthPicker.setMaxValue(12);
        monthPicker.setMinValue(1);
        dayPicker.setMaxValue(31);
        dayPicker.setMinValue(1);
        hourPicker.setMaxValue(23);
        hourPicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        minutePicker.setMinValue(0);
        secondPicker.setMaxValue(59);
        secondPicker.setMinValue(0);

        yearPicker.setValue(calendar.get(Calendar.YEAR));
        // Calendar months count from 0, while the picker counts from 1.
        monthPicker.setValue(calendar.get(Calendar.MONTH) + 1);
        dayPicker.setValue(calendar.get(Calendar.DATE));
        hourPicker.setValue(calendar.get(Calendar.HOUR_OF_DAY));
        minutePicker.setValue(calendar.get(Calendar.MINUTE));
        secondPicker.setValue(calendar.get(Calendar.SECOND));
        // Shows the incoming string as received rather than rebuilt from the pickers.
        valueView.setText(originalValue);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admintaskcontent_editor_datetime);
        // Must run after setContentView, because it looks up the views and loadData fills them.
        initViews();
    }
}
