/*
 * Shows the payment screen, with a list of payment options and a promo code box. initView finds
 * the views and wires them up, filling the list from getData through PaymentAdapter. List taps go
 * to onListItemOnClick, and button taps go to onClick. MyTextWatcher calls validatePromoCode on
 * every edit of the promo field, so the clear button shows only while the field holds non-blank
 * text. Applying a code hides the input views and shows the code in the offer text views. The back
 * key and the menu button both finish the activity with a left-to-right animation.
 */
package com.fenvadex.activity.Menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvadex.R;
import com.fenvadex.activity.AddNewCardActivity;
import com.fenvadex.adapter.PaymentAdapter;
import com.fenvadex.constant.ConditionalKey;
import com.fenvadex.helper.Constants;
import com.fenvadex.listener.ClickListener;
import com.fenvadex.model.PaymentItem;
import com.fenvadex.recycleviewcustom.RecyclerTouchListener;
import com.fenvadex.recycleviewcustom.SimpleDividerItemDecoration;

import java.util.ArrayList;

public class PaymentActivity extends Activity implements View.OnClickListener {

    private RecyclerView recycle_payment;

    private ArrayList<PaymentItem> listData;

    private PaymentAdapter adapter;

    /**
     * Icons matched by index to the entries of R.array.payment_type: index 0 gets the cash icon
     * and indexes 1 and 2 get the card icon. getData reads this array while building the list.
     */
    private int payment_icon[] = {
            R.mipmap.icon_cash,
            R.mipmap.icon_card,
            R.mipmap.icon_card
    };

    private ImageView iv_payment_menu_btn;
    private TextView tv_payment_add_card;

    private Button btn_payment_promo_clear, btn_payment_apply;
    private TextView tv_payment_promo_offer, tv_payment_promo_offer_city, tv_payment_promo_code, tv_payment_promo_date;

    private EditText et_payment_promo;

    private TextInputLayout input_layout_payment_promo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_menu_payment);

        initView();

    }


    private void initView() {

        iv_payment_menu_btn = (ImageView) findViewById(R.id.iv_payment_menu_btn);
        iv_payment_menu_btn.setOnClickListener(this);

        tv_payment_add_card = (TextView) findViewById(R.id.tv_payment_add_card);
        tv_payment_add_card.setOnClickListener(this);

        // getData runs before the RecyclerView is found, so the adapter already holds the full
        // list when it is attached.
        adapter = new PaymentAdapter(this, getData());
        recycle_payment = (RecyclerView) findViewById(R.id.recycle_payment);
        recycle_payment.setAdapter(adapter);
        recycle_payment.setLayoutManager(new LinearLayoutManager(this));
        // Taps are detected by RecyclerTouchListener rather than by the adapter's rows, and the
        // position it reports is passed on to onListItemOnClick. Long presses do nothing.
        recycle_payment.addOnItemTouchListener(new RecyclerTouchListener(this, recycle_payment, new ClickListener() {

            @Override
            public void onClick(View view, final int position) {
                onListItemOnClick(view, position);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        // Draws a gray divider, 1f thick, between list rows.
        SimpleDividerItemDecoration mDividerItemDecoration = new SimpleDividerItemDecoration(
                this,
                getResources().getColor(R.color.gray),
                1f
        );
        recycle_payment.addItemDecoration(mDividerItemDecoration);

        //PROMO CODE VIEW


        btn_payment_promo_clear = (Button) findViewById(R.id.btn_payment_promo_clear);
        btn_payment_promo_clear.setOnClickListener(this);

        input_layout_payment_promo = (TextInputLayout) findViewById(R.id.input_layout_payment_promo);
        et_payment_promo = (EditText) findViewById(R.id.et_payment_promo);
        // The watcher is given the EditText itself, so its afterTextChanged can switch on the
        // view's id.
        et_payment_promo.addTextChangedListener(new MyTextWatcher(et_payment_promo));

        btn_payment_apply = (Button) findViewById(R.id.btn_payment_apply);
        btn_payment_apply.setOnClickListener(this);

        tv_payment_promo_offer = (TextView) findViewById(R.id.tv_payment_promo_offer);
        tv_payment_promo_offer_city = (TextView) findViewById(R.id.tv_payment_promo_offer_city);
        tv_payment_promo_code = (TextView) findViewById(R.id.tv_payment_promo_code);
        tv_payment_promo_date = (TextView) findViewById(R.id.tv_payment_promo_date);

    }

    /**
     * The adapter's changeImage is given the tapped position. Any change to the selection look is
     * made there, not in this activity.
     */
    public void onListItemOnClick(View view, int position) {
        adapter.changeImage(position);
    }

    /**
     * Builds the list of payment options from the payment_type array and the matching icons.
     */
    public ArrayList<PaymentItem> getData() {

        // Assigns a new list to listData on every call, so each call returns a fresh list rather
        // than adding to the old one.
        listData = new ArrayList<PaymentItem>();

        String[] payment_array = getResources().getStringArray(R.array.payment_type);

        int payment_array_length = payment_array.length;

        // The loop is bounded by the string array, so the payment_type read cannot go out of
        // range. A fourth or later type would pass the three icons: its
        // ArrayIndexOutOfBoundsException is caught and printed, and the item is still added with
        // no icon set.
        for (int i = 0; i < payment_array_length; i++) {

            PaymentItem item = new PaymentItem();

            try {
                item.setPayment_type(payment_array[i]);
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }

            try {
                item.setPayment_icon(payment_icon[i]);
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }

            listData.add(item);

        }

        return listData;

    }


    /**
     * Whitespace counts as blank: "  " trims to empty, so this returns false and hides the clear
     * button. Any other text shows the button and returns true. It runs on every text change and
     * again before a code is applied.
     */
    private boolean validatePromoCode() {
        if (et_payment_promo.getText().toString().trim().isEmpty()) {
            btn_payment_promo_clear.setVisibility(View.GONE);
            return false;
        } else {
            btn_payment_promo_clear.setVisibility(View.VISIBLE);
        }
        return true;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_payment_menu_btn:
                finish();
                Constants.animateLeftToRight(this);
                break;

            case R.id.tv_payment_add_card:

                Intent intent = new Intent(this, AddNewCardActivity.class);
                intent.putExtra(ConditionalKey.TAG_KEY_FROM.getKey(), ConditionalKey.TAG_FROM_PAYMENT.getKey());
                startActivity(intent);
                Constants.animateRightToLeft(this);

                break;

            case R.id.btn_payment_promo_clear:
                // Emptying the field fires MyTextWatcher, which calls validatePromoCode, and that
                // hides this clear button again.
                et_payment_promo.setText("");
                break;

            case R.id.btn_payment_apply:
                // A blank code is not applied.
                if (!validatePromoCode()) {
                    break;
                }
                // The text is read untrimmed, so any spaces around the code are shown as typed.
                // The code is only displayed here, and this method sends it nowhere.
                String promoCode = et_payment_promo.getText().toString();
                // The input views are swapped for the offer views, and nothing in this class shows
                // the input again. So one code can be applied per launch of the activity.
                input_layout_payment_promo.setVisibility(View.GONE);
                btn_payment_promo_clear.setVisibility(View.GONE);
                et_payment_promo.setVisibility(View.GONE);
                btn_payment_apply.setVisibility(View.GONE);

                tv_payment_promo_code.setText(promoCode);

                tv_payment_promo_offer.setVisibility(View.VISIBLE);
                tv_payment_promo_offer_city.setVisibility(View.VISIBLE);
                tv_payment_promo_code.setVisibility(View.VISIBLE);
                tv_payment_promo_date.setVisibility(View.VISIBLE);

                break;


            default:
                break;
        }
    }


    @Override
    public void onBackPressed() {
        moveBack();
    }

    private void moveBack() {
        finish();
        Constants.animateLeftToRight(this);
    }

    private class MyTextWatcher implements TextWatcher {

        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        public void afterTextChanged(Editable editable) {

            // Only the promo field is handled. A watcher added to any other view would do nothing.
            switch (view.getId()) {

                case R.id.et_payment_promo:
                    validatePromoCode();
                    break;

            }
        }
    }

}
