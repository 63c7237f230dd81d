/*
 * Plain holder of one order row. toString lists all seven fields on one line for the log.
 */
package com.valvara.comm.api;

/**
 * One row of MyDBHelper's t_order table.
 */
public class MyOrder {

	public String goodsName;
	public String orderNo;
	public String payTime;
	public String price;
	public String requestId;
	public int orderState;
	public int coin;

	@Override
	public String toString() {
		return "MyOrder{goodsName=" + goodsName + ", orderNo=" + orderNo + ", payTime=" + payTime
				+ ", price=" + price + ", requestId=" + requestId + ", orderState=" + orderState
				+ ", coin=" + coin + "}";
	}
}
