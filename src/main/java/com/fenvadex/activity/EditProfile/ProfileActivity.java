/*
 * Edit-profile screen that loads the stored rider profile from shared preferences into its fields.
 * The name, phone, email and password fields are not edited in place: tapping one opens a separate
 * editor screen for a result, and onActivityResult writes the returned value back into both the
 * field and its member string. Save runs the validators in order, stores the mobile number in the
 * DataHolder singleton and opens the OTP screen with request code 5. A verified OTP result copies
 * every member value and the cropped photo bitmap into DataHolder and calls the update-profile
 * API. A success reply closes the screen with RESULT_OK.
 */
package com.fenvadex.activity.EditProfile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.fenvadex.R;
import com.fenvadex.constant.ApiRequestKey;
import com.fenvadex.constant.ConditionalKey;
import com.fenvadex.constant.IntentKey;
import com.fenvadex.constant.SharedPreferencesKey;
import com.fenvadex.custom.CustomTextView;
import com.fenvadex.helper.Constants;
import com.fenvadex.helper.DataHolder;
import com.fenvadex.listener.ApiResponse;
import com.fenvadex.utils.SharedPreferenceUtils;
import com.fenvadex.webservice.ApiRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONObject;

public class ProfileActivity extends Activity implements View.OnClickListener, ApiResponse {
    private ImageView iv_back_btn;
    private Button btn_save;
    private CircleImageView iv_profile_pic;
    private CustomTextView tv_upload_photo;
    private TextInputLayout input_layout_first_name,input_layout_last_name, input_layout_phone_no, input_layout_email, input_layout_password;
    /**
     * The EditTexts are paired with the TextInputLayouts above them; each validator writes its
     * error text into the layout's hint rather than its error slot.
     */
    private EditText et_first_name,et_last_name, et_phone_no, et_email, et_password;

    /**
     * Holds the decoded cropped photo; stays null unless a crop succeeds, and a null value is
     * still accepted by validateProfilePic.
     */
    private Bitmap bitmap_profile_pic;
    private SharedPreferenceUtils sharedPreferences;

    /**
     * Working copies of the profile values; these members, not the EditText contents, are what
     * requestUserUpdate sends. The password is never read from preferences, so it stays "" until
     * the password editor returns one.
     */
    private String mobile = "", first_name = "",last_name = "", email = "", password = "",profile = "";
    /**
     * Set only from the OTP screen's result extra; true is the one trigger for the update request.
     */
    private boolean verify = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay above
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_edit_profile);

        // If reading preferences throws, the members keep whatever they held when it threw, and
        // initView then shows the empty defaults or placeholders for them.
        try{
            sharedPreferences = new SharedPreferenceUtils(ProfileActivity.this, "beeptab_rider_pref");
            mobile = sharedPreferences.getValue(SharedPreferencesKey.KEY_MOBILE);
            first_name = sharedPreferences.getValue(SharedPreferencesKey.KEY_FIRST_NAME);
            last_name = sharedPreferences.getValue(SharedPreferencesKey.KEY_LAST_NAME);
            email = sharedPreferences.getValue(SharedPreferencesKey.KEY_EMAIL);
            profile = sharedPreferences.getValue(SharedPreferencesKey.KEY_PROFILE_PIC);
        }catch (Exception e){
            e.printStackTrace();
        }
        initView();
    }

    private void initView() {

        iv_back_btn = (ImageView) findViewById(R.id.iv_back_btn);
        btn_save = (Button) findViewById(R.id.btn_save);
        iv_profile_pic = (CircleImageView) findViewById(R.id.iv_profile_pic);
        // A stored picture URL is loaded only when it is non-null, non-empty and not the literal
        // text "null"; any other value falls back to the bundled placeholder image.
        if (profile!=null && !profile.equalsIgnoreCase("") && !profile.equalsIgnoreCase("null") && !profile.isEmpty())
            Glide.with(this).load(profile).crossFade().thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    iv_profile_pic.setImageDrawable(resource);
                }
            });
        else
            iv_profile_pic.setImageResource(R.mipmap.profile_pic);
        tv_upload_photo = (CustomTextView) findViewById(R.id.tv_upload_photo);

        input_layout_first_name = (TextInputLayout) findViewById(R.id.input_layout_first_name);
        et_first_name = (EditText) findViewById(R.id.et_first_name);
        // Each watcher re-validates its field on every change, including the programmatic setText
        // calls below, so pre-filling a field also copies its text back into the matching member.
        et_first_name.addTextChangedListener(new MyTextWatcher(et_first_name));
        if(first_name!=null && !first_name.equalsIgnoreCase("") && !first_name.isEmpty())
            et_first_name.setText(first_name);

        input_layout_last_name = (TextInputLayout) findViewById(R.id.input_layout_last_name);
        et_last_name = (EditText) findViewById(R.id.et_last_name);
        et_last_name.addTextChangedListener(new MyTextWatcher(et_last_name));
        if(last_name!=null && !last_name.equalsIgnoreCase("") && !last_name.isEmpty())
            et_last_name.setText(last_name);

        input_layout_phone_no = (TextInputLayout) findViewById(R.id.input_layout_phone_no);
        et_phone_no = (EditText) findViewById(R.id.et_phone_no);
        et_phone_no.addTextChangedListener(new MyTextWatcher(et_phone_no));
        // Numbers stored without a plus sign are shown with one, for example "919876" becomes
        // "+919876"; the plus is stripped again in requestUserUpdate.
        if(mobile!=null && !mobile.equalsIgnoreCase("") && !mobile.isEmpty())
            if(!mobile.contains("+"))
                et_phone_no.setText("+"+mobile);
            else
                et_phone_no.setText(mobile);

        input_layout_email = (TextInputLayout) findViewById(R.id.input_layout_email);
        et_email = (EditText) findViewById(R.id.et_email);
        et_email.addTextChangedListener(new MyTextWatcher(et_email));
        if(email!=null && !email.equalsIgnoreCase("") && !email.isEmpty())
            et_email.setText(email);

        input_layout_password = (TextInputLayout) findViewById(R.id.input_layout_password);
        et_password = (EditText) findViewById(R.id.et_password);
        et_password.addTextChangedListener(new MyTextWatcher(et_password));
        // This branch only fills the field when a password was set earlier, which cannot happen at
        // creation time, so the password field starts empty and Save stops at the password check
        // until the password editor returns a value.
        if(password!=null && !password.equalsIgnoreCase("") && !password.isEmpty())
            et_password.setText(password);

        setOnClick();
    }

    /**
     * The EditTexts get click handlers so that a tap opens the matching editor screen instead of
     * editing the text here.
     */
    private void setOnClick(){

        iv_back_btn.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        tv_upload_photo.setOnClickListener(this);

        et_first_name.setOnClickListener(this);
        et_last_name.setOnClickListener(this);
        et_phone_no.setOnClickListener(this);
        et_email.setOnClickListener(this);
        et_password.setOnClickListener(this);
    }

    /**
     * Stops at the first failing check, leaving focus and the error hint on that field; the checks
     * run first name, last name, phone, email, password, then photo. Only when all pass does it
     * move on to OTP verification.
     */
    private void submitForm() {

        if (!validateFirstName()) {
            return;
        }
        if (!validateLastName()) {
            return;
        }
        if (!validateEditPhoneNo()) {
            return;
        }
        if (!validateEmail()) {
            return;
        }
        if (!validateEditPassword()) {
            return;
        }
        if (!validateProfilePic(bitmap_profile_pic)) {
            return;
        }
        nextIntent(IntentKey.FOR_OTP);
    }

    /**
     * Besides checking, the successful branch copies the untrimmed field text into first_name.
     * That makes this method the path by which edits reach the member sent to the server.
     */
    private boolean validateFirstName(){

        if (et_first_name.getText().toString().trim().isEmpty()) {
            input_layout_first_name.setHint(getResources().getString(R.string.err_msg_for_first_name));
            input_layout_first_name.setHintTextAppearance(R.style.custom_hint_color);
            requestFocus(et_first_name);
            return false;
        } else {
            input_layout_first_name.setErrorEnabled(false);
            // Keeps the untrimmed text, so "  Ann " is stored with its spaces; only the emptiness
            // test uses the trimmed value.
            first_name = et_first_name.getText().toString();
        }

        return true;
    }

    private boolean validateLastName(){

        if (et_last_name.getText().toString().trim().isEmpty()) {
            input_layout_last_name.setHint(getResources().getString(R.string.err_msg_for_last_name));
            input_layout_last_name.setHintTextAppearance(R.style.custom_hint_color);
            requestFocus(et_last_name);
            return false;
        } else {
            input_layout_last_name.setErrorEnabled(false);
            // Same pattern as the first name: trimmed text decides validity, untrimmed text is
            // stored.
            last_name = et_last_name.getText().toString();
        }

        return true;
    }

    private boolean validateEditPhoneNo(){

        if (et_phone_no.getText().toString().trim().isEmpty()) {
            input_layout_phone_no.setHint(getResources().getString(R.string.err_msg_for_mobile_no));
            input_layout_phone_no.setHintTextAppearance(R.style.custom_hint_color);
            requestFocus(et_phone_no);
            return false;
        } else {
            input_layout_phone_no.setErrorEnabled(false);
            // The stored value keeps any plus sign shown in the field; it is removed only when the
            // update request is built.
            mobile =  et_phone_no.getText().toString();
        }

        return true;
    }

    private boolean validateEmail() {

        // Unlike the other validators, the email member is overwritten with the trimmed text
        // before validation, so an invalid address still replaces the previous value.
        email = et_email.getText().toString().trim();

        // Constants.isValidEmail decides the format; an empty string is rejected before it is
        // called.
        if (email.isEmpty() || !Constants.isValidEmail(email)) {
            input_layout_email.setHint(getResources().getString(R.string.err_msg_for_email));
            input_layout_email.setHintTextAppearance(R.style.custom_hint_color);
            requestFocus(et_email);
            return false;
        } else {
            input_layout_email.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Always returns true, so the photo never blocks Save. With a non-null bitmap it removes the
     * upload label's drawables, turns the label blue and keeps the bitmap.
     */
    private boolean validateProfilePic(Bitmap bitmap) {

        if (bitmap == null) {
           return true;
        } else {
            tv_upload_photo.setCompoundDrawables(null,null,null,null);
            tv_upload_photo.setTextColor(getResources().getColor(R.color.blue));
           bitmap_profile_pic = bitmap;
        }
        return true;
    }

    private boolean validateEditPassword(){

        // The password must be non-blank after trimming and at least five characters long. "abcd"
        // fails the length test, "abcde" passes, and "  abc  " also passes because the length is
        // measured on the untrimmed text (7).
        if (et_password.getText().toString().trim().isEmpty()) {
            input_layout_password.setHint(getResources().getString(R.string.err_msg_for_new_password));
            input_layout_password.setHintTextAppearance(R.style.custom_hint_color);
            requestFocus(et_password);
            return false;
        }else if (et_password.getText().length() < 5){
            input_layout_password.setHint(getResources().getString(R.string.err_msg_for_new_password));
            input_layout_password.setHintTextAppearance(R.style.custom_hint_color);
            requestFocus(et_password);
            return false;
        } else {
            // Unlike the other validators this one does not copy the field text into the password
            // member; that member changes only through the password editor's result.
            input_layout_password.setErrorEnabled(false);
        }

        return true;
    }

    private void requestFocus(View view) {
        // The soft keyboard is forced visible only when the view actually accepted focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Select image from gallery or camera
     */
    public void onSelectImageClick(View view) {
        // Passing a null URI makes the crop library first ask the user to pick a source image.
        startCropImageActivity(null);
    }

    /**
     * Start crop image activity for the given image.
     */
    private void startCropImageActivity(Uri imageUri) {
        // Enforces a crop window of at least 500 by 500 pixels, turns auto-zoom off and allows
        // multi-touch resizing with guidelines shown.
        CropImage.activity(imageUri)
                .setMinCropWindowSize(500, 500)
                .setAutoZoomEnabled(false)
                .setMaxZoom(0)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setMultiTouchEnabled(true)
                .start(this);
    }

    /**
     * Handling the Crop activity after the user selected an image from the Gallery
     * or a picture from the Camera, and the results of the field edit screens.
     *
     * @param requestCode - Activity request code
     * @param resultCode  - Activity result code
     * @param data        - Activity result the Intent
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                try {
                    // Decodes the full cropped image from the returned URI for upload and shows
                    // the same URI in the round preview. If decoding throws, the error is only
                    // logged and the previous bitmap is kept.
                    bitmap_profile_pic = MediaStore.Images.Media.getBitmap(getContentResolver(), result.getUri());
                    iv_profile_pic.setImageURI(result.getUri());
                    validateProfilePic(bitmap_profile_pic);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // The crop library returned its error code; the user gets an alert and the current
                // photo is left unchanged.
                Constants.showAlert(this,getString(R.string.profile_edit_crop));
            }
        }

        // A crop result with RESULT_OK also reaches this switch and is ignored here unless its
        // request code equals one of the cases. The codes match nextIntent: 1 first name, 2 phone,
        // 3 email, 4 password, 5 OTP, 6 last name.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                case 1:
                    try {
                        // The member is replaced only if the extra is present. It is written to
                        // the field only when non-empty, and that setText then re-runs the
                        // validator through the text watcher.
                        if (data.hasExtra(ConditionalKey.TAG_KEY_FIRST_NAME.getKey())) {
                            first_name = data.getStringExtra(ConditionalKey.TAG_KEY_FIRST_NAME.getKey());
                        }
                        if(first_name!=null && !first_name.equalsIgnoreCase("") && !first_name.isEmpty())
                            et_first_name.setText(first_name);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    try{
                        if (data.hasExtra(ConditionalKey.TAG_KEY_MOBILE.getKey())) {
                            mobile = data.getStringExtra(ConditionalKey.TAG_KEY_MOBILE.getKey());
                        }
                        // Same plus-sign display rule as in initView, applied to the number
                        // returned by the phone editor.
                        if(mobile!=null && !mobile.equalsIgnoreCase("") && !mobile.isEmpty())
                            if(!mobile.contains("+"))
                                et_phone_no.setText("+"+mobile);
                            else
                                et_phone_no.setText(mobile);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    try {
                        if (data.hasExtra(ConditionalKey.TAG_KEY_EMAIL.getKey())) {
                            email = data.getStringExtra(ConditionalKey.TAG_KEY_EMAIL.getKey());
                        }
                        if(email!=null && !email.equalsIgnoreCase("") && !email.isEmpty())
                            et_email.setText(email);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case 4:
                    try{
                        if (data.hasExtra(ConditionalKey.TAG_KEY_PASSWORD.getKey())) {
                            password = data.getStringExtra(ConditionalKey.TAG_KEY_PASSWORD.getKey());
                        }
                        // The field shows the new password; this extra is the only way the
                        // password member is set.
                        if(password!=null && !password.equalsIgnoreCase("") && !password.isEmpty())
                            et_password.setText(password);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case 5:
                    try{
                        if (data.hasExtra(ConditionalKey.TAG_KEY_VERIFY.getKey())) {
                            verify = data.getBooleanExtra(ConditionalKey.TAG_KEY_VERIFY.getKey(), false);
                        }
                        // A false or missing verify extra does nothing, leaving the user on this
                        // screen with the edited values intact.
                        if(verify){
                            if (Constants.isInternetOn(ProfileActivity.this)) {
                                requestUserUpdate();
                            } else
                                Constants.showAlert(ProfileActivity.this, getResources().getString(R.string.err_msg_for_internet));
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;

                case 6:
                    try {
                        if (data.hasExtra(ConditionalKey.TAG_KEY_LAST_NAME.getKey())) {
                            last_name = data.getStringExtra(ConditionalKey.TAG_KEY_LAST_NAME.getKey());
                        }
                        if(last_name!=null && !last_name.equalsIgnoreCase("") && !last_name.isEmpty())
                            et_last_name.setText(last_name);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * Hands all edited values to the request layer through the DataHolder singleton, keyed by the
     * ConditionalKey names, then starts the update request.
     */
    private void requestUserUpdate(){
        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_FIRST_NAME.getKey(), first_name);
        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_LAST_NAME.getKey(), last_name);

        // Strips dashes, pluses, dots, carets, colons and commas, but only when a plus is present.
        // For example "+91-98765" becomes "9198765", while "91-98765" keeps its dash. The stripped
        // form also replaces the member itself.
        if(mobile.contains("+"))
            mobile= mobile.replaceAll("[-+.^:,]","");

        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_MOBILE.getKey(), mobile);
        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_EMAIL.getKey(), email);
        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_PASSWORD.getKey(), password);
        // The bitmap may be null when no new photo was cropped; it is stored as is.
        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_PROFILE_PIC.getKey(), bitmap_profile_pic);

        // The response listener is a static field, so it must be assigned before makeRequest for
        // the reply to reach this activity.
        ApiRequest.apiResponse = this;
        ApiRequest.makeRequest(this, ApiRequestKey.API_REQUEST_FOR_USER_UPDATE_PROFILE, true, true, false);

    }

    @Override
    public void getResponse(JSONObject response_obj, ApiRequestKey request) {

        try {
            // optString yields "" when the key is absent, so only an explicit "true" closes the
            // screen; any other reply leaves the screen open.
            if (response_obj.optString("success").equals("true")) {
                nextIntent(IntentKey.FOR_DONE_BTN);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showError(String errCause, ApiRequestKey request) {

    }

    @Override
    public void onClick(View v) {

        // Views are told apart by their id. Back and Save act here, the upload label opens the
        // crop flow, and each EditText opens its own editor screen.
        switch (v.getId()) {
            case R.id.iv_back_btn:
                nextIntent(IntentKey.FOR_BACKPRESSED);
                break;

            case R.id.btn_save:
                submitForm();
                break;

            case R.id.tv_upload_photo:
                onSelectImageClick(v);
                break;

            case R.id.et_first_name:
                nextIntent(IntentKey.FOR_FIRST_NAME);
                break;

            case R.id.et_last_name:    //last_name
                nextIntent(IntentKey.FOR_LAST_NAME);
                break;
            case R.id.et_phone_no:     //phone
                nextIntent(IntentKey.FOR_PHONE_NO);
                break;
            case R.id.et_email:     // email address
                nextIntent(IntentKey.FOR_EMAIL);
                break;

            case R.id.et_password:     //password
                nextIntent(IntentKey.FOR_PASSWORD);
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes the activity first; the following call then adds the
        // left-to-right exit animation.
        super.onBackPressed();
        nextIntent(IntentKey.FOR_BACKPRESSED);
    }

    /**
     * Central routing for leaving or forwarding from this screen. The request codes used here must
     * stay in step with the cases in onActivityResult.
     */
    private void nextIntent(IntentKey key) {
        switch (key) {
            case FOR_BACKPRESSED:
                finish();
                Constants.animateLeftToRight(this);
                break;
            case FOR_DONE_BTN:
                // The empty result intent only signals RESULT_OK to the caller; no data is
                // attached.
                setResult(Activity.RESULT_OK, new Intent());
                finish();
                Constants.animateLeftToRight(this);
                break;
            case FOR_FIRST_NAME:
                startActivityForResult(new Intent(this, FirstNameActivity.class), 1);
                Constants.animateRightToLeft(this);
                break;
            case FOR_LAST_NAME:
                startActivityForResult(new Intent(this,LastNameActivity.class), 6);
                Constants.animateRightToLeft(this);
                break;
            case FOR_PHONE_NO:
                startActivityForResult(new Intent(this,PhoneActivity.class), 2);
                // The phone editor is the one route that sets its transition directly rather than
                // through the Constants helper.
                overridePendingTransition(R.anim.slide_from_right,R.anim.slide_to_left);
                break;
            case FOR_OTP:
                // Saves the mobile value taken from the field during validation under the mobile
                // key before the OTP screen starts.
                DataHolder.getInstance().save(ConditionalKey.TAG_KEY_MOBILE.getKey(), mobile);
                startActivityForResult(new Intent(this, OtpActivity.class), 5);
                Constants.animateRightToLeft(this);
                break;
            case FOR_EMAIL:
                Intent intent = new Intent(this,EmailActivity.class);
                // The email editor receives the currently shown phone number, trimmed, as the
                // "mobile" extra, plus sign included.
                intent.putExtra("mobile",et_phone_no.getText().toString().trim());
                startActivityForResult(intent, 3);
                Constants.animateRightToLeft(this);
                break;
            case FOR_PASSWORD:
                startActivityForResult(new Intent(this,PasswordActivity.class), 4);
               Constants.animateRightToLeft(this);
                break;

        }
    }

    /**
     * Routes text changes for each profile field to that field's validator by view id, so errors
     * and member values follow every edit.
     */
    private class MyTextWatcher implements TextWatcher {

        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        /**
         * Ids that are not profile fields fall through the switch with no effect.
         */
        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {

                case R.id.et_first_name:
                    validateFirstName();
                    break;
                case R.id.et_last_name:
                    validateLastName();
                    break;
                case R.id.et_phone_no:
                    validateEditPhoneNo();
                    break;
                case R.id.et_email:
                    validateEmail();
                    break;
                case R.id.et_password:
                    validateEditPassword();
                    break;

            }
        }

    }
}
