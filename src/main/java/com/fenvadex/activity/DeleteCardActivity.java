/*
 * Shows the delete-card confirmation screen, where the back, delete and cancel controls all close
 * it. initView attaches this activity as the click listener for all three views. onClick then
 * picks only the transition direction: left-to-right for back, right-to-left for delete and
 * cancel.
 */
package com.fenvadex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.fenvadex.R;
import com.fenvadex.helper.Constants;

public class DeleteCardActivity extends Activity implements View.OnClickListener {
    private ImageView iv_deleteCard_back_btn;
    private Button btn_deleteCard_delete, btn_deleteCard_cancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_delete_card);

        initView();
    }

    private void initView() {
        iv_deleteCard_back_btn = (ImageView) findViewById(R.id.iv_deleteCard_back_btn);
        iv_deleteCard_back_btn.setOnClickListener(this);

        btn_deleteCard_delete = (Button) findViewById(R.id.btn_deleteCard_delete);
        btn_deleteCard_delete.setOnClickListener(this);

        btn_deleteCard_cancel = (Button) findViewById(R.id.btn_deleteCard_cancel);
        btn_deleteCard_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        switch (id) {

            case R.id.iv_deleteCard_back_btn:
                finish();
                Constants.animateLeftToRight(DeleteCardActivity.this);
                break;

            case R.id.btn_deleteCard_delete:
                // Delete and cancel both just finish, and they differ from the back button only in
                // transition direction.
                finish();
                Constants.animateRightToLeft(DeleteCardActivity.this);
                break;

            case R.id.btn_deleteCard_cancel:
                finish();
                Constants.animateRightToLeft(DeleteCardActivity.this);
                break;


            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key matches the on-screen back button.
        finish();
        Constants.animateLeftToRight(DeleteCardActivity.this);
    }
}
