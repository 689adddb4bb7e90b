/*
 * Order id, product name and product id, plus orderTime as a long.
 */
package fm.qingting.dfmi.bean.order;

public class NewOrderData {
    public String orderID;
    public String productName;
    public String productId;
    public long orderTime;

}
