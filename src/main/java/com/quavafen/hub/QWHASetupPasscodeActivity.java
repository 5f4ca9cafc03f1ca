package com.quavafen.hub;

import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;

import app.binding.PasscodeBinding;

/**
 * Asks for an 8-digit passcode on the screen's number pad (or a hardware keyboard). The eighth
 * digit finishes the screen with a PasscodeResult in AppManager.pendingData.
 */
public class QWHASetupPasscodeActivity extends BaseHubActivity {

    public static class PasscodeResult {
        public int value;

        public PasscodeResult(int value) {
            this.value = value;
        }
    }

    public static void launchWithTitleRes(BaseHubActivity activity, int titleRes, int tipRes, String helpPage) {
        launchWithTitle(activity, titleRes, activity.getString(tipRes), helpPage);
    }

    public static void launchWithTitle(BaseHubActivity activity, int titleRes, String tip, String helpPage) {
        Bundle extra = new Bundle();
        extra.putInt("Title", titleRes);
        extra.putString("Tip", tip);
        extra.putString("Help", helpPage);
        activity.startActivity(QWHASetupPasscodeActivity.class, extra);
    }

    private PasscodeBinding binding;
    private TextView[] digitViews;
    private final StringBuilder digits = new StringBuilder();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_setup_password;
    }

    @Override
    protected void bindViews() {
        binding = DataBindingUtil.setContentView(this, getLayoutResId());
        Toolbar toolbar = (Toolbar) binding.toolbar;
        toolbar.setTitle(getIntent().getIntExtra("Title", 0));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        digitViews = new TextView[] { binding.pwdDigit0, binding.pwdDigit1, binding.pwdDigit2, binding.pwdDigit3,
                binding.pwdDigit4, binding.pwdDigit5, binding.pwdDigit6, binding.pwdDigit7 };
    }

    @Override
    protected void setupContent() {
        binding.passcodeTip.setText(getIntent().getStringExtra("Tip"));
        binding.keyboardView.setKeyboard(new Keyboard(this, R.xml.passcode_keyboard));
        showDigits();
    }

    @Override
    protected void setupListeners() {
        binding.keyboardView.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
            @Override
            public void onKey(int primaryCode, int[] keyCodes) {
                if (primaryCode == Keyboard.KEYCODE_DELETE) {
                    deleteDigit();
                } else if (primaryCode >= '0' && primaryCode <= '9') {
                    addDigit((char) primaryCode);
                }
            }

            @Override public void onPress(int primaryCode) { }
            @Override public void onRelease(int primaryCode) { }
            @Override public void onText(CharSequence text) { }
            @Override public void swipeLeft() { }
            @Override public void swipeRight() { }
            @Override public void swipeDown() { }
            @Override public void swipeUp() { }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            addDigit((char) ('0' + keyCode - KeyEvent.KEYCODE_0));
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DEL) {
            deleteDigit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void addDigit(char digit) {
        if (digits.length() < digitViews.length) {
            digits.append(digit);
            showDigits();
            if (digits.length() == digitViews.length) {
                finish(new PasscodeResult(Integer.parseInt(digits.toString())));
            }
        }
    }

    private void deleteDigit() {
        if (digits.length() > 0) {
            digits.setLength(digits.length() - 1);
            showDigits();
        }
    }

    private void showDigits() {
        for (int i = 0; i < digitViews.length; i++) {
            digitViews[i].setText(i < digits.length() ? String.valueOf(digits.charAt(i)) : "");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_help, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.miHelp) {
            showHelp(getIntent().getStringExtra("Help"));
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
