/*
 * Carries one product id to buy as its only field.
 */
package com.unity3d.player.events;

public class BuyProductEvent {

    public String product;

    public BuyProductEvent(String product) {
        this.product = product;
    }

}
