/*
 * Holds one FAQ entry as a heading string and a detail string, set through the two-argument
 * constructor or the setters; neither is checked, and both stay null after the empty constructor.
 */
package com.fenvadex.model;

public class FAQItem {
    private String faq_heading,faq_detail;

    public FAQItem(String faq_heading, String faq_detail) {
        this.faq_heading = faq_heading;
        this.faq_detail = faq_detail;
    }

    public FAQItem() {

    }

    public String getFaq_heading() {
        return faq_heading;
    }

    public void setFaq_heading(String faq_heading) {
        this.faq_heading = faq_heading;
    }

    public String getFaq_detail() {
        return faq_detail;
    }

    public void setFaq_detail(String faq_detail) {
        this.faq_detail = faq_detail;
    }
}
