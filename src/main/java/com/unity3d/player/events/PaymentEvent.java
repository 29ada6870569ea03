/*
 * Reports whether a payment succeeded and its id, compared against PaymentConstants values.
 */
package com.unity3d.player.events;

public class PaymentEvent {

    public boolean isSuccess;
    public String paymentID;

    public PaymentEvent(boolean isSuccess, String paymentID) {
        this.isSuccess = isSuccess;
        this.paymentID = paymentID;
    }

}
