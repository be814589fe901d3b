package cn.gundam.sdk.shell.open;

/**
 * Stand-in for the UC game SDK (a channel sign-in/billing service): the order a pay call made.
 */
public class OrderInfo {
    private final String orderId;
    private final String cpOrderId;
    private final String amount;

    public OrderInfo(String orderId, String cpOrderId, String amount) {
        this.orderId = orderId;
        this.cpOrderId = cpOrderId;
        this.amount = amount;
    }

    @Override
    public String toString() {
        return "OrderInfo{orderId='" + orderId + "', cpOrderId='" + cpOrderId + "', amount='" + amount + "'}";
    }
}
