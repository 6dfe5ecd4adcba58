/*
 * Lets the user change their phone number through a check, OTP and update sequence, then returns
 * the new number to the caller. Done validates the field and builds mobile from the chosen dialing
 * prefix without its plus sign followed by the typed digits. With a connection, it then sends a
 * mobile-check request. A successful check opens OtpActivity with request code 5; a verified
 * result triggers the update request, and its success shows a dialog whose confirmation returns
 * mobile with RESULT_OK. Before each request the activity registers itself as
 * ApiRequest.apiResponse, and before the dialog as Constants.snackBarListener, so callbacks come
 * back here.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenvadex.R;
import com.fenvadex.constant.ApiRequestKey;
import com.fenvadex.constant.ConditionalKey;
import com.fenvadex.constant.IntentKey;
import com.fenvadex.helper.Constants;
import com.fenvadex.helper.DataHolder;
import com.fenvadex.listener.ApiResponse;
import com.fenvadex.listener.SnackBarClickListener;
import com.fenvadex.webservice.ApiRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PhoneActivity extends Activity implements View.OnClickListener, ApiResponse, SnackBarClickListener
{
  private FrameLayout btn_done, layout_edit_phone_no_hint;
  private Button btn_edit_phone_no_clear;
  private TextView tv_hint, tv_prefix;
  private EditText et_edit_phone_no;
  /**
   * mobile is the combined number sent to the server and returned; prefix is the spinner's current
   * entry and loses its plus sign on each successful validation.
   */
  private String mobile = "", prefix = "";
  private Spinner spinner_login_phone;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_edit_phone);
    initView();
  }

  private void initView()
  {

    btn_done = (FrameLayout) findViewById(R.id.btn_done);
    btn_done.setOnClickListener(this);

    et_edit_phone_no = (EditText) findViewById(R.id.et_edit_phone_no);
    et_edit_phone_no.addTextChangedListener(new MyTextWatcher(et_edit_phone_no));

    layout_edit_phone_no_hint = (FrameLayout) findViewById(R.id.layout_edit_phone_no_hint);
    tv_hint = (TextView) findViewById(R.id.tv_hint);

    btn_edit_phone_no_clear = (Button) findViewById(R.id.btn_edit_phone_no_clear);
    btn_edit_phone_no_clear.setOnClickListener(this);

    tv_prefix = (TextView) findViewById(R.id.tv_prefix);

    // Fixed list of dialing prefixes offered in the spinner.
    List<String> list = new ArrayList<String>();
    list.add("+966");
    list.add("+91");

    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(PhoneActivity.this, R.layout.simple_spinner_item_black, list);
    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

    spinner_login_phone = (Spinner) findViewById(R.id.spinner_login_phone);
    spinner_login_phone.setAdapter(dataAdapter);
    spinner_login_phone.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
    {

      @Override
      public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id)
      {
        // Overwrites prefix with the raw entry text, such as "+91", which restores the plus sign
        // that validation strips.
        prefix = parent.getItemAtPosition(position).toString();
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent)
      {
      }
    });
  }

  /**
   * Stops when validation fails; the mobile check is sent only with a connection, otherwise an
   * alert shows and nothing is sent.
   */
  private void submitForm()
  {
    if (!validateEditPhoneNo())
    {
      return;
    }

    if (Constants.isInternetOn(PhoneActivity.this))
    {
      requestAccountCheckMobile(mobile);
    }

    else
    {
      Constants.showAlert(PhoneActivity.this, getResources().getString(R.string.err_msg_for_internet));
    }
  }

  /**
   * Empty or whitespace-only input shows the mobile error. Otherwise the label shows the prefix
   * with a single plus sign, and mobile becomes the punctuation-free prefix plus the raw text.
   * Trace: prefix "+966" and input "501234567" give label "+966", prefix "966" and mobile
   * "966501234567". A later run with prefix already "966" adds "+" only for the label and skips
   * the replaceAll.
   */
  private boolean validateEditPhoneNo()
  {
    if (et_edit_phone_no.getText().toString().trim().isEmpty())
    {
      btn_edit_phone_no_clear.setVisibility(View.VISIBLE);

      requestFocus(et_edit_phone_no);
      showError(getResources().getString(R.string.err_msg_for_mobile_no));
      return false;
    }

    else
    {
      tv_prefix.setText(prefix.contains("+") ? prefix : "+" + prefix);
      layout_edit_phone_no_hint.setVisibility(View.INVISIBLE);
      btn_edit_phone_no_clear.setVisibility(View.VISIBLE);
      mobile = et_edit_phone_no.getText().toString();
      if (prefix.contains("+"))
      {
        // Removes any of the characters - + . ^ : , from the prefix.
        prefix = prefix.replaceAll("[-+.^:,]", "");
      }

      mobile = prefix + mobile;
    }
    return true;
  }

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
    layout_edit_phone_no_hint.setVisibility(View.VISIBLE);
    tv_hint.setText(message);
  }

  @Override
  public void onClick(View view)
  {
    switch (view.getId())
    {
      case R.id.btn_done:
        submitForm();
        break;

      case R.id.btn_edit_phone_no_clear:
        et_edit_phone_no.setText("");
        break;
    }
  }

  /**
   * Acts only on a RESULT_OK return for request code 5, the code used to start OtpActivity. A
   * missing verify extra leaves verifiedFlag false, so no update is sent. Exceptions, such as a
   * null data intent, are caught and printed.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    try
    {
      boolean verifiedFlag = false;
      if (resultCode == RESULT_OK && requestCode == 5)
      {
        if (data.hasExtra(ConditionalKey.TAG_KEY_VERIFY.getKey()))
        {
          verifiedFlag = data.getBooleanExtra(ConditionalKey.TAG_KEY_VERIFY.getKey(), false);
        }

        if (verifiedFlag)
        {
          if (Constants.isInternetOn(PhoneActivity.this))
          {
            requestUserUpdate();
          }

          else
          {
            Constants.showAlert(PhoneActivity.this, getResources().getString(R.string.err_msg_for_internet));
          }
        }
      }
    }

    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Saves mobile again before the update call and routes the response to this activity.
   */
  private void requestUserUpdate()
  {
    DataHolder.getInstance().save(ConditionalKey.TAG_KEY_MOBILE.getKey(), mobile);
    // apiResponse is a static field, so whichever object assigned it last receives the next
    // response.
    ApiRequest.apiResponse = PhoneActivity.this;
    ApiRequest.makeRequest(PhoneActivity.this, ApiRequestKey.API_REQUEST_FOR_UPDATE_MOBILE, true, true, false);
  }

  private void requestAccountCheckMobile(String mobile)
  {
    DataHolder.getInstance().save(ConditionalKey.TAG_KEY_MOBILE.getKey(), mobile);
    ApiRequest.apiResponse = PhoneActivity.this;
    ApiRequest.makeRequest(PhoneActivity.this, ApiRequestKey.API_REQUEST_FOR_CHECK_MOBILE, true, false, false);

  }

  /**
   * Both keys need a "success" value equal to the string "true"; optString yields "" when the key
   * is absent, so any other reply does nothing here.
   */
  @Override
  public void getResponse(JSONObject response, ApiRequestKey key)
  {
    try
    {
      switch (key)
      {
        case API_REQUEST_FOR_CHECK_MOBILE:
          if (response.optString("success").equals("true"))
          {
            nextIntent(IntentKey.FOR_OTP);
          }
          break;
        case API_REQUEST_FOR_UPDATE_MOBILE:
          if (response.optString("success").equals("true"))
          {
            showAlert();
          }
          break;
      }
    }

    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void showAlert()
  {
    Constants.snackBarListener = PhoneActivity.this;
    // The dialog is tied to the logout request key; its button result returns through
    // onClick(boolean, ApiRequestKey).
    Constants.showDialog(PhoneActivity.this, getResources().getString(R.string.phone_edit_update), "OK", true, ApiRequestKey.API_REQUEST_FOR_USER_LOGOUT);
  }

  /**
   * Shows server-reported errors in the same hint used for validation failures.
   */
  @Override
  public void showError(String message, ApiRequestKey key)
  {
    showError(message);
  }

  /**
   * Only a true flag finishes and returns the number; a false flag leaves the activity open.
   */
  @Override
  public void onClick(boolean flag, ApiRequestKey key)
  {
    if (flag)
    {
      nextIntent(IntentKey.FOR_DONE_BTN);
    }
  }

  @Override
  public void onBackPressed()
  {
    super.onBackPressed();
    nextIntent(IntentKey.FOR_BACKPRESSED);
  }

  /**
   * FOR_DONE_BTN returns mobile, with prefix digits and no plus sign, under the mobile key.
   * FOR_OTP saves mobile to DataHolder again before starting OtpActivity with code 5, the code
   * onActivityResult checks.
   */
  private void nextIntent(IntentKey key)
  {
    switch (key)
    {
      case FOR_BACKPRESSED:
        finish();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        break;

      case FOR_DONE_BTN:
        Intent intent1 = new Intent();
        intent1.putExtra(ConditionalKey.TAG_KEY_MOBILE.getKey(), mobile);
        setResult(RESULT_OK, intent1);
        finish();
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        break;

      case FOR_OTP:
        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_MOBILE.getKey(), mobile);
        startActivityForResult(new Intent(PhoneActivity.this, OtpActivity.class), 5);
        Constants.animateRightToLeft(PhoneActivity.this);

        break;

      default:
        break;
    }
  }

  /**
   * Re-runs validation after each edit, which also rebuilds mobile and refreshes the prefix label
   * as the user types.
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
        case R.id.et_edit_phone_no:
          validateEditPhoneNo();
          break;
      }
    }
  }
}
