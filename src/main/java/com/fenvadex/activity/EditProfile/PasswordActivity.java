/*
 * Lets the user enter a new password and returns it to the calling activity as a result. Every
 * edit to the field and every tap on the done button runs validatePassword. That method shows an
 * error hint for empty or short input, and otherwise stores the text in password. Only the done
 * path returns that stored value, under the password key with RESULT_OK. Back navigation finishes
 * without setting a result, and the clear button empties the field, which re-runs validation
 * through the text watcher.
 */
package com.fenvadex.activity.EditProfile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenvadex.R;
import com.fenvadex.constant.ConditionalKey;
import com.fenvadex.constant.IntentKey;
import com.fenvadex.helper.Constants;

public class PasswordActivity extends Activity implements View.OnClickListener
{
  private FrameLayout btn_done, layout_hint;
  private Button btn_edit_password_clear;
  private TextView tv_hint;
  private EditText et_edit_password;
  /**
   * Holds the last text that passed validation; it stays "" until then and is the value the done
   * path returns.
   */
  private String password = "";


  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_edit_password);
    initView();

  }

  /**
   * Binds views from activity_edit_password, so it must run after setContentView or every lookup
   * returns null.
   */
  private void initView()
  {
    btn_done = (FrameLayout) findViewById(R.id.btn_done);
    btn_done.setOnClickListener(this);

    et_edit_password = (EditText) findViewById(R.id.et_edit_password);
    // Validation runs after each edit, so the error hint updates while the user types, not only on
    // submit.
    et_edit_password.addTextChangedListener(new MyTextWatcher(et_edit_password));

    btn_edit_password_clear = (Button) findViewById(R.id.btn_edit_password_clear);
    btn_edit_password_clear.setOnClickListener(this);

    layout_hint = (FrameLayout) findViewById(R.id.layout_edit_password_hint);
    tv_hint = (TextView) findViewById(R.id.tv_hint);
  }

  /**
   * Returns the password only when validation passes; otherwise the hint stays visible and the
   * activity stays open.
   */
  private void submitForm()
  {
    if (!validatePassword())
    {
      return;
    }
    nextIntent(IntentKey.FOR_DONE_BTN);
  }

  /**
   * Whitespace-only input counts as empty, but the length check uses the untrimmed text, and the
   * untrimmed text is what gets stored. Trace: "abc" is non-empty, its length 3 is below 6, so the
   * new-password error shows and false is returned.
   */
  private boolean validatePassword()
  {
    if (et_edit_password.getText().toString().trim().isEmpty())
    {
      btn_edit_password_clear.setVisibility(View.VISIBLE);

      showError(getResources().getString(R.string.err_msg_for_password));
      requestFocus(et_edit_password);
      return false;
    }

    else if (et_edit_password.getText().length() < 6)
    {
      btn_edit_password_clear.setVisibility(View.VISIBLE);
      showError(getString(R.string.err_msg_for_new_password));
      requestFocus(et_edit_password);
      return false;
    }

    else
    {
      // INVISIBLE rather than GONE keeps the hint's space in the layout, so the form does not
      // shift when errors come and go.
      layout_hint.setVisibility(View.INVISIBLE);
      btn_edit_password_clear.setVisibility(View.VISIBLE);
      password = et_edit_password.getText().toString();
    }

    return true;
  }

  /**
   * Forces the soft keyboard visible only when the view actually accepted focus.
   */
  private void requestFocus(View view)
  {
    if (view.requestFocus())
    {
      getWindow().setSoftInputMode(
          WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
  }

  private void showError(String message)
  {
    layout_hint.setVisibility(View.VISIBLE);
    tv_hint.setText(message);
  }

  @Override
  public void onClick(View v)
  {
    switch (v.getId())
    {
      case R.id.btn_done:
        submitForm();
        break;

      case R.id.btn_edit_password_clear:
        // Emptying the field fires afterTextChanged, so the empty-password error appears at once.
        et_edit_password.setText("");
        break;
    }
  }

  /**
   * After the default back handling, finishes with the left-to-right transition; with no result
   * set, the caller receives RESULT_CANCELED.
   */
  @Override
  public void onBackPressed()
  {
    super.onBackPressed();
    nextIntent(IntentKey.FOR_BACKPRESSED);
  }

  /**
   * Only FOR_BACKPRESSED and FOR_DONE_BTN act here; any other key is ignored.
   */
  private void nextIntent(IntentKey key)
  {
    switch (key)
    {
      case FOR_BACKPRESSED:
        finish();
        Constants.animateLeftToRight(PasswordActivity.this);
        break;

      case FOR_DONE_BTN:
        Intent intent1 = new Intent();
        intent1.putExtra(ConditionalKey.TAG_KEY_PASSWORD.getKey(), password);
        setResult(RESULT_OK, intent1);
        finish();
        Constants.animateRightToLeft(PasswordActivity.this);
        break;

      default:
        break;
    }
  }

  /**
   * Dispatches on the watched view's id; only the password field is matched, so other views would
   * trigger nothing.
   */
  private class MyTextWatcher implements TextWatcher
  {

    private View view;
    private MyTextWatcher(View view)
    {
      this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
    {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
    {

    }

    @Override
    public void afterTextChanged(Editable editable)
    {

      switch (view.getId())
      {
        case R.id.et_edit_password:
          validatePassword();
          break;
      }
    }
  }

}
