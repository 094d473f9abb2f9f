/*
 * Stand-in for the UC game SDK's order of a payment, handed to the pay events.
 */
package cn.gundam.sdk.shell.open;

public class OrderInfo {
    public final String cpOrderId;

    public OrderInfo(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }
}
