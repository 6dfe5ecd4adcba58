/*
 * Checks the payment screen with no sign-in: tapping a payment row checks it and unchecks the
 * other, the add-card and delete-card screens open and close, and a promo code is applied on the
 * screen. A row's check state is read from the drawable resource its image was created from. The
 * card screens close in stack order, delete-card first and then add-card.
 */
package com.fenvadex.activity.Menu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvadex.R;
import com.fenvadex.activity.AddNewCardActivity;
import com.fenvadex.activity.DeleteCardActivity;

import org.junit.Test;

/** J34: the payment screen chooses cash or a card, opens the add-card and delete-card screens, and takes a promo code. */
public class PaymentTest extends MenuServerTest {

    private static boolean checked(RecyclerView list, int position) {
        ImageView check = (ImageView) list.getLayoutManager().findViewByPosition(position).findViewById(R.id.iv_payment_check);
        // A row counts as checked when its image came from the platform's checkbox_on_background
        // drawable.
        return shadowOf(check.getDrawable()).getCreatedFromResId() == android.R.drawable.checkbox_on_background;
    }

    @Test
    public void choosesPaymentCardsAndPromo() throws Exception {
        PaymentActivity payment = open(PaymentActivity.class, new Intent());
        RecyclerView options = (RecyclerView) payment.findViewById(R.id.recycle_payment);
        assertTrue(shows(payment, "Cash"));
        assertTrue(shows(payment, "Credit card"));
        // Tapping row 1 and then row 0 shows that only one choice stays checked: the second tap
        // clears the first.
        tapRow(options, 1);
        assertTrue(checked(options, 1));
        tapRow(options, 0);
        assertTrue(checked(options, 0));
        assertFalse(checked(options, 1));

        click(payment, R.id.tv_payment_add_card);
        Activity addCard = next(payment);
        assertTrue(addCard instanceof AddNewCardActivity);
        click(addCard, R.id.tv_addNewCard_delete_card);
        Activity deleteCard = next(addCard);
        assertTrue(deleteCard instanceof DeleteCardActivity);
        click(deleteCard, R.id.btn_deleteCard_delete);
        assertTrue(deleteCard.isFinishing());
        click(addCard, R.id.btn_addNewCard_add);
        assertTrue(addCard.isFinishing());

        // The clear button appears only once the promo field has text.
        assertFalse(visible(payment, R.id.btn_payment_promo_clear));
        type(payment, R.id.et_payment_promo, "SPRING10");
        assertTrue(visible(payment, R.id.btn_payment_promo_clear));
        // The applied code and its offer are asserted at once, with no wait, and the input field
        // is hidden.
        click(payment, R.id.btn_payment_apply);
        assertEquals("SPRING10", ((TextView) payment.findViewById(R.id.tv_payment_promo_code)).getText().toString());
        assertTrue(visible(payment, R.id.tv_payment_promo_offer));
        assertFalse(visible(payment, R.id.et_payment_promo));
    }
}
