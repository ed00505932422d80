package in.cymelor.java.Entities;

import java.io.Serializable;

/**
 * One order of the order history. Every value except the id is kept as text.
 */
public class Orders implements Serializable {

    private int orderId;
    private String orderItem;
    private String orderPrice;
    private String orderDate;
    private String orderStartDate;
    private String orderEndDate;
    private String orderStatus;
    private String orderBillingPrice;
    private String orderType;

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getOrderItem() {
        return orderItem;
    }

    public void setOrderItem(String orderItem) {
        this.orderItem = orderItem;
    }

    public String getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(String orderPrice) {
        this.orderPrice = orderPrice;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getOrderStartDate() {
        return orderStartDate;
    }

    public void setOrderStartDate(String orderStartDate) {
        this.orderStartDate = orderStartDate;
    }

    public String getOrderEndDate() {
        return orderEndDate;
    }

    public void setOrderEndDate(String orderEndDate) {
        this.orderEndDate = orderEndDate;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderBillingPrice() {
        return orderBillingPrice;
    }

    public void setOrderBillingPrice(String orderBillingPrice) {
        this.orderBillingPrice = orderBillingPrice;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }
}
