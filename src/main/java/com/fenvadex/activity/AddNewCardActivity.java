/*
 * Shows the add-card screen and routes its three clickable views according to the from extra
 * supplied by the caller. onCreate reads that extra into from, and initView wires each view to
 * this activity. onClick then maps the pressed view and from to a numeric case, which nextIntent
 * carries out. Cases 0 to 3 close the screen with a left or right transition, while case 4 opens
 * DeleteCardActivity on top of this one.
 */
package com.fenvadex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvadex.R;
import com.fenvadex.constant.ConditionalKey;
import com.fenvadex.helper.Constants;

public class AddNewCardActivity extends Activity implements View.OnClickListener
{
    private ImageView iv_addNewCard_back_btn;
    private Button btn_addNewCard_add;
    private TextView tv_addNewCard_delete_card;
    /**
     * Caller tag read from the intent. It is an empty string when the extra is absent and stays
     * null only if reading the intent throws.
     */
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_new_card);

        try
        {
            Intent intent = getIntent();
            if (intent.hasExtra(ConditionalKey.TAG_KEY_FROM.getKey()))
            {
                from = intent.getStringExtra(ConditionalKey.TAG_KEY_FROM.getKey());
            }
            else
            {
                from = "";
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        initView();
    }

    private void initView()
    {
        iv_addNewCard_back_btn = (ImageView) findViewById(R.id.iv_addNewCard_back_btn);
        iv_addNewCard_back_btn.setOnClickListener(this);

        btn_addNewCard_add = (Button) findViewById(R.id.btn_addNewCard_add);
        btn_addNewCard_add.setOnClickListener(this);

        tv_addNewCard_delete_card = (TextView) findViewById(R.id.tv_addNewCard_delete_card);
        tv_addNewCard_delete_card.setOnClickListener(this);

    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();

        switch (id)
        {
            case R.id.iv_addNewCard_back_btn:
                // An empty or missing tag is treated like Payment. A non-empty tag other than
                // DeliveryCharges or Payment matches no branch, so the press does nothing.
                if (from != null && !from.equalsIgnoreCase(""))
                {
                    if (from.equalsIgnoreCase("DeliveryCharges"))
                    {
                        nextIntent(0);
                    }
                    else if (from.equalsIgnoreCase("Payment"))
                    {
                        nextIntent(1);
                    }
                }
                else
                {
                    nextIntent(1);
                }
                break;

            case R.id.btn_addNewCard_add:
                // Same routing as the back button, but to the right-to-left cases: DeliveryCharges
                // gives 2, Payment or no tag gives 3, and any other tag does nothing.
                if (from != null && !from.equalsIgnoreCase(""))
                {
                    if (from.equalsIgnoreCase("DeliveryCharges"))
                    {
                        nextIntent(2);
                    }
                    else if (from.equalsIgnoreCase("Payment"))
                    {
                        nextIntent(3);
                    }
                }
                else
                {
                    nextIntent(3);
                }
                break;

            case R.id.tv_addNewCard_delete_card:
                nextIntent(4);
                break;

            default:
                break;
        }
    }

    /**
     * Carries out the route chosen in onClick: 0 and 1 both finish with a left-to-right
     * transition, 2 and 3 both finish with right-to-left, 4 opens the delete screen, and any other
     * value does nothing.
     */
    private void nextIntent(int conditionalTag)
    {
        switch (conditionalTag)
        {
            case 0:
                finish();
                Constants.animateLeftToRight(AddNewCardActivity.this);
                break;

            case 1:
                finish();
                Constants.animateLeftToRight(AddNewCardActivity.this);
                break;

            case 2:
                finish();
                Constants.animateRightToLeft(AddNewCardActivity.this);
                break;

            case 3:
                finish();
                Constants.animateRightToLeft(AddNewCardActivity.this);
                break;

            case 4:
                // This screen is not finished, so closing DeleteCardActivity returns here.
                Intent intent = new Intent(AddNewCardActivity.this, DeleteCardActivity.class);
                startActivity(intent);
                Constants.animateRightToLeft(AddNewCardActivity.this);
                break;


            default:
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        // The system back key always closes with the left-to-right transition, whatever the tag.
        finish();
        Constants.animateLeftToRight(AddNewCardActivity.this);
    }
}
