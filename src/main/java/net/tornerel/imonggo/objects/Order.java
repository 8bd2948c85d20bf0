/*
 * Order holds a delivery request and its lines and builds the JSON body for it. toJSONObject nests
 * every field under one "order" key, and the lines come from
 * OrderLineArrayList.orderLineToJSONArray; id is never serialized.
 */
package net.tornerel.imonggo.objects;

import net.tornerel.imonggo.tools.OrderLineArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Order {

    private int id = 0;
    private String target_delivery_date = "", remark = "", reference = "";
    private OrderLineArrayList orderLines = new OrderLineArrayList();

    public JSONObject toJSONObject() {

        JSONObject orderJSON = new JSONObject();

        try {

            JSONObject orderObject = new JSONObject();

            // The delivery date is put on every call, as "" if it was never set.
            orderObject.put("target_delivery_date", this.target_delivery_date);

            // remark and reference must be non-null; each is sent only when it is non-empty.
            if (!this.remark.equals("")) {
                orderObject.put("remark", this.remark);
            }

            if (!this.reference.equals("")) {
                orderObject.put("reference", this.reference);
            }

            orderObject.put("order_lines", this.orderLines.orderLineToJSONArray());

            // The result looks like {"order": {"target_delivery_date": ..., "order_lines":
            // [...]}}.
            orderJSON.put("order", orderObject);

        } catch (JSONException e) {
            // If the exception comes before the wrapper key is put, the returned object is empty.
            e.printStackTrace();
        }

        return orderJSON;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTarget_delivery_date() {
        return target_delivery_date;
    }

    public void setTarget_delivery_date(String target_delivery_date) {
        this.target_delivery_date = target_delivery_date;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public OrderLineArrayList getOrderLines() {
        return orderLines;
    }

    public void setOrderLines(OrderLineArrayList orderLines) {
        this.orderLines = orderLines;
    }
}
