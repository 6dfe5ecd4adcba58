/*
 * Lets the user edit a last name and checks after every keystroke that the field is not blank.
 * When blank, a hint bar appears, the clear button hides and the field takes focus. Tapping done
 * repeats the check and, on success, returns the text under the TAG_KEY_LAST_NAME key with
 * RESULT_OK. Back finishes without calling setResult, and nothing is sent to a server.
 */
package com.fenvadex.activity.EditProfile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.fenvadex.R;
import com.fenvadex.constant.ConditionalKey;
import com.fenvadex.constant.IntentKey;
import com.fenvadex.helper.Constants;

/**
 * Edits the last name and returns it as the activity result.
 */
public class LastNameActivity extends Activity implements View.OnClickListener {

    // widgets
    private FrameLayout btn_name_edit_done;
    /**
     * A text watcher bound to this field calls validateLastName after each edit.
     */
    private EditText et_name_edit_last_name;
    private FrameLayout layout_hint;
    private Button btn_edit_name_clear;

    // vars
    private String last_name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A no-title window must be requested before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_edit_last_name);

        // Views can only be found once setContentView has inflated the layout.
        initView();
    }

    private void initView() {
        btn_name_edit_done = findViewById(R.id.btn_name_edit_done);
        btn_name_edit_done.setOnClickListener(this);
        et_name_edit_last_name = findViewById(R.id.et_name_edit_last_name);
        et_name_edit_last_name.addTextChangedListener(new MyTextWatcher(et_name_edit_last_name));
        btn_edit_name_clear = findViewById(R.id.btn_edit_name_clear);
        btn_edit_name_clear.setOnClickListener(this);
        // Uses the id layout_edit_name_hint for the hint bar.
        layout_hint = findViewById(R.id.layout_edit_name_hint);
    }

    private void submitForm() {
        // Checking again here ensures last_name holds the current text when it is returned.
        if (!validateLastName()) {
            return;
        }
        nextIntent(IntentKey.FOR_DONE_BTN);
    }

    /**
     * Only whitespace counts as empty; the saved value is the untrimmed text, so "  Lee" is
     * returned with its leading spaces. A blank field leaves last_name unchanged, but the early
     * return in submitForm keeps it from being sent.
     */
    private boolean validateLastName() {
        if (et_name_edit_last_name.getText().toString().trim().isEmpty()) {
            layout_hint.setVisibility(View.VISIBLE);
            // While the field is blank the clear button stays hidden; it shows again on the valid
            // branch.
            btn_edit_name_clear.setVisibility(View.INVISIBLE);
            requestFocus(et_name_edit_last_name);
            return false;
        } else {
            layout_hint.setVisibility(View.INVISIBLE);
            btn_edit_name_clear.setVisibility(View.VISIBLE);
            last_name = et_name_edit_last_name.getText().toString();
            return true;
        }
    }

    private void requestFocus(View view) {
        // Only after focus is granted is the soft keyboard set to always visible.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_name_edit_done:
                submitForm();
                break;
            case R.id.btn_edit_name_clear:
                // Clearing the text causes the watcher to show the hint right away.
                et_name_edit_last_name.setText("");
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        nextIntent(IntentKey.FOR_BACKPRESSED);
    }

    /**
     * FOR_DONE_BTN puts last_name into the result with RESULT_OK and slides right-to-left;
     * FOR_BACKPRESSED finishes with a left-to-right slide.
     */
    private void nextIntent(IntentKey intentKey) {
        switch (intentKey) {
            case FOR_DONE_BTN:
                Intent intent = new Intent();
                intent.putExtra(ConditionalKey.TAG_KEY_LAST_NAME.getKey(), last_name);
                setResult(RESULT_OK, intent);
                finish();
                Constants.animateRightToLeft(LastNameActivity.this);
                break;

            case FOR_BACKPRESSED:
                finish();
                Constants.animateLeftToRight(LastNameActivity.this);
                break;
        }
    }

    // TextWatcher that validates the input field on every change
    private class MyTextWatcher implements TextWatcher {
        /**
         * Stored so afterTextChanged can tell by id which field changed.
         */
        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Fires after both typed and programmatic changes.
         */
        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.et_name_edit_last_name:
                    validateLastName();
                    break;
            }
        }
    }
}
