/*
 * Gives five menu screens the indexes 0 to 4 through getValue; after the first, each name's digit
 * is one above its value.
 */
package com.fenvadex.constant;

public enum MenuKey {

    HOME_SCREEN_0(0),
    ALL_DELIVERIES_SCREEN_2(1),
    FREE_DELIVERY_SCREEN_3(2),
    NOTIFICATIONS_SCREEN_4(3),
    FAQ_CONTACT_SCREEN_5(4);

    private int value;

    MenuKey(int value) {
        this.value = value;
    }

    public int getValue(){
        return value;
    }

}
