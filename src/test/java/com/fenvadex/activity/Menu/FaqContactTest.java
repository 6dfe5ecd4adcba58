/*
 * Covers the FAQ screen reached from the menu and the Contact us screen it links to. Expanding a
 * question reveals its answer; sending from Contact us stores a message on the test server. The
 * reason spinner fills after the screen opens, so each Contact us test waits for four entries
 * before acting. The last test checks that a missing or whitespace-only comment shows the hint and
 * that the server receives nothing.
 */
package com.fenvadex.activity.Menu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import com.fenvadex.R;

import org.junit.Test;

import java.util.Map;

/** J31 and J32: the FAQ expands an answer and leads to Contact us, which sends a reason and a comment. */
public class FaqContactTest extends MenuServerTest {

    @Test
    public void faqExpandsAndLeadsToContactUs() throws Exception {
        signIn("Lina", "Saleh", "966500000201");
        Activity menu = open(MenuActivity.class, new Intent());
        // Row index 4 of the drawer list opens the FAQ.
        tapRow((RecyclerView) menu.findViewById(R.id.recycle_menu_drawerList), 4);
        Activity faq = next(menu);
        ExpandableListView questions = (ExpandableListView) faq.findViewById(R.id.expandableListView_faq);
        waitFor(() -> shows(faq, "How do invite codes work?"));
        // The answer text is absent until its group is expanded.
        assertFalse(shows(faq, "Share your code from Free delivery"));
        // Clicks the fourth group, index 3, as a row tap would; idling lets the expansion lay out
        // before it is checked.
        questions.performItemClick(questions.getChildAt(3), 3, questions.getItemIdAtPosition(3));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(questions.isGroupExpanded(3));
        assertTrue(shows(faq, "Share your code from Free delivery"));

        click(faq, R.id.tv_faq_contact);
        assertTrue(next(faq) instanceof ContactUsActivity);
    }

    @Test
    public void contactUsSendsReasonAndComment() throws Exception {
        signIn("Lina", "Saleh", "966500000201");
        ContactUsActivity contact = open(ContactUsActivity.class, new Intent());
        Spinner reasons = (Spinner) contact.findViewById(R.id.spinner_contact_us);
        // The reasons arrive after the screen opens, so the test waits for all four before
        // selecting one.
        waitFor(() -> reasons.getCount() == 4);
        reasons.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Position 1, 'Payment question', is stored by the server as reason_id '2', as checked
        // below.
        assertEquals("Payment question", reasons.getSelectedItem());

        type(contact, R.id.et_contact_us_type, "I was charged twice");
        click(contact, R.id.btn_contact_us_send);
        // Waiting for the screen to finish lets the send complete before the server's stored
        // messages are read.
        waitFor(contact::isFinishing);
        // Index 0 is the first, and in this test the only, message stored.
        Map<String, Object> stored = server.contactMessages().get(0);
        assertEquals("I was charged twice", stored.get("comment"));
        assertEquals("2", stored.get("reason_id"));
    }

    /** Rule: a comment is required; an empty or blank one shows the hint and sends nothing. */
    @Test
    public void commentIsRequired() throws Exception {
        signIn("Lina", "Saleh", "966500000201");
        ContactUsActivity contact = open(ContactUsActivity.class, new Intent());
        waitFor(() -> ((Spinner) contact.findViewById(R.id.spinner_contact_us)).getCount() == 4);
        assertFalse(visible(contact, R.id.layout_hint));

        // With nothing typed, the send shows the hint.
        click(contact, R.id.btn_contact_us_send);
        assertTrue(visible(contact, R.id.layout_hint));
        // Whitespace alone counts as blank: the hint stays, the screen stays open and no message
        // reaches the server.
        type(contact, R.id.et_contact_us_type, "   ");
        click(contact, R.id.btn_contact_us_send);
        assertTrue(visible(contact, R.id.layout_hint));
        assertFalse(contact.isFinishing());
        assertTrue(server.contactMessages().isEmpty());
    }
}
