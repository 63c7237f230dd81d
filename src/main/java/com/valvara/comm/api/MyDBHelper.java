/*
 * Keeps purchase orders and daily sign-in records in a local SQLite database whose two tables are
 * created together on first open. Orders are inserted with a state, have that state changed by
 * order number, and are read back either newer than a time value, by state, or by number. Sign-ins
 * are stored per day, looked up by year, month and day, and cleared a month at a time. insertData,
 * deleteData and queryData each have one orders overload and one sign-in overload, told apart only
 * by parameter types; both queryOrder overloads read orders.
 */
package com.valvara.comm.api;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class MyDBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "zsy_database.db";

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on devices holding an older file;
	 * onCreate only runs when the file does not exist yet.
	 */
	private static final int DB_VERSION = 2;

	public MyDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	private static final String TABLE_NAME = "t_order";
	/**
	 * These instance fields hold column names, so a method whose parameters share a name must
	 * write this.orderNo to mean the column, as insertData and updateData do.
	 */
	private final String orderNo = "orderNo";
	private final String orderTime = "orderTime";
	private final String orderPrice = "orderPrice";
	private final String orderGoodsName = "orderGoodsName";
	private final String orderState = "orderState";
	private final String orderRequestId = "orderRequestId";
	private final String orderCoin = "orderCoin";

	private static final String DAILY_TABLE_NAME = "t_daily_sign";
	private final String daily_year = "year";
	private final String daily_month = "month";
	private final String daily_day = "day";
	private final String daily_day_of_month = "dayofmonth";
	private final String daily_day_of_week = "dayofweek";
	private final String daily_time = "time";
	private final String daily_signed = "signed";

	@Override
	public void onCreate(SQLiteDatabase db) {
		// _id is the only key and orderNo has no unique constraint, so inserting the same number
		// twice stores two rows, and updateData and deleteData then affect both.
		db.execSQL("create table " + TABLE_NAME + "(" + "_id integer primary key autoincrement,"
				+ orderNo + " varchar," + orderTime + " varchar," + orderPrice
				+ " varchar," + orderGoodsName + " varchar," + orderState + " int,"
				+ orderRequestId + " varchar," + orderCoin + " varchar" + ")");

		db.execSQL("create table " + DAILY_TABLE_NAME + "(" + "_id integer primary key autoincrement,"
				+ daily_year + " int," + daily_month + " int," + daily_day
				+ " int," + daily_day_of_month + " int," + daily_day_of_week + " int,"
				+ daily_time + " int," + daily_signed + " int" + ")");
	}

	/**
	 * The body is empty, so a version bump leaves existing tables and rows exactly as they were.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void insertData(String orderNo, String orderTime, String orderPrice, String orderGoodsName,
						   int orderState, String orderRequestId, int orderCoin) {
		ContentValues values = new ContentValues();
		values.put(this.orderNo, orderNo);
		values.put(this.orderTime, orderTime);
		values.put(this.orderPrice, orderPrice);
		values.put(this.orderGoodsName, orderGoodsName);
		values.put(this.orderState, orderState);
		values.put(this.orderRequestId, orderRequestId);
		values.put(this.orderCoin, orderCoin);
		getWritableDatabase().insert(TABLE_NAME, null, values);
		AppLog.d("插入数据");
	}

	public void deleteData(String orderNo) {
		// Removes every row with this order number and logs how many were removed.
		int num = getWritableDatabase().delete(TABLE_NAME, this.orderNo + " = ?", new String[]{orderNo});
		AppLog.d("删除" + num + "行记录");
	}

	/**
	 * Only the state column changes; the logged count is 0 when no order has that number.
	 */
	public void updateData(String orderNo, int orderState) {
		ContentValues values = new ContentValues();
		values.put(this.orderState, orderState);
		int num = getWritableDatabase().update(TABLE_NAME, values, this.orderNo + " = ?",
				new String[]{orderNo});
		AppLog.d("修改" + num + "行记录");
	}

	public ArrayList<MyOrder> queryData(String orderTime) {
		ArrayList<MyOrder> records = new ArrayList<>();

		// The parameter orderTime shadows the column field, hence this.orderTime for the column.
		// The argument is bound as text against a varchar column, so the > comparison is textual,
		// and times must share one fixed-width format for text order to match time order.
		Cursor cursor = getWritableDatabase().query(TABLE_NAME, new String[]{orderGoodsName,
						this.orderTime, orderNo, orderPrice, orderRequestId,	orderState, orderCoin},
				this.orderTime + " > ?", new String[]{orderTime}, null, null, this.orderTime + " desc");

		// Each row becomes a new MyOrder, so an empty result gives an empty list, never null.
		while (cursor.moveToNext()) {
			MyOrder order = new MyOrder();
			order.goodsName = cursor.getString(cursor.getColumnIndex(orderGoodsName));
			order.orderNo = cursor.getString(cursor.getColumnIndex(this.orderNo));
			order.payTime = cursor.getString(cursor.getColumnIndex(this.orderTime));
			order.price = cursor.getString(cursor.getColumnIndex(orderPrice));
			order.orderState = cursor.getInt(cursor.getColumnIndex(orderState));
			order.requestId = cursor.getString(cursor.getColumnIndex(orderRequestId));
			order.coin = cursor.getInt(cursor.getColumnIndex(orderCoin));
			records.add(order);
			AppLog.d(order.toString());
		}
		cursor.close();

		return records;
	}

	public ArrayList<MyOrder> queryOrder(int orderParam) {
		ArrayList<MyOrder> records = new ArrayList<>();

		// The state is bound as its decimal string, so 1 becomes "1"; SQLite converts it to a
		// number before comparing, because the column was declared int.
		Cursor cursor = getWritableDatabase().query(TABLE_NAME, new String[]{orderGoodsName,
						orderTime, orderNo, orderPrice, orderRequestId,	orderState, orderCoin},
				orderState + " = ?", new String[]{String.valueOf(orderParam)}, null, null,
				orderTime + " desc");

		while (cursor.moveToNext()) {
			MyOrder order = new MyOrder();
			order.goodsName = cursor.getString(cursor.getColumnIndex(orderGoodsName));
			order.orderNo = cursor.getString(cursor.getColumnIndex(this.orderNo));
			order.payTime = cursor.getString(cursor.getColumnIndex(this.orderTime));
			order.price = cursor.getString(cursor.getColumnIndex(orderPrice));
			order.orderState = cursor.getInt(cursor.getColumnIndex(orderState));
			order.requestId = cursor.getString(cursor.getColumnIndex(orderRequestId));
			order.coin = cursor.getInt(cursor.getColumnIndex(orderCoin));
			records.add(order);
			AppLog.d(order.toString());
		}
		cursor.close();

		return records;
	}

	//签到
	public void insertData(int year, int month, int day, int dayofmonth, int dayofweek, int time, int signed) {
		// Stores one day's sign-in row. Nothing stops a second row for the same year, month and
		// day, and queryData then returns whichever row comes first.
		ContentValues values = new ContentValues();
		values.put(daily_year, year);
		values.put(daily_month, month);
		values.put(daily_day, day);
		values.put(daily_day_of_month, dayofmonth);
		values.put(daily_day_of_week, dayofweek);
		values.put(daily_time, time);
		values.put(daily_signed, signed);
		getWritableDatabase().insert(DAILY_TABLE_NAME, null, values);
		AppLog.d("插入签到数据");
	}

	public int queryData(int year, int month, int day) {
		// With no matching row the loop never runs and 0 is returned, so a result of 0 also means
		// there is no record for that day.
		Cursor cursor = getWritableDatabase().query(DAILY_TABLE_NAME, new String[]{daily_signed},
				daily_year + " = ? and " + daily_month + " = ? and " + daily_day + " = ?",
				new String[]{String.valueOf(year), String.valueOf(month), String.valueOf(day)}, null, null, null);

		// The return inside the loop hands back only the first row, and the finally block still
		// closes the cursor on that path.
		try {
			while (cursor.moveToNext()) {
				return cursor.getInt(cursor.getColumnIndex(daily_signed));
			}
		} finally {
			cursor.close();
		}

		return 0;
	}

	public void deleteData(int year, int month) {
		// Clears every sign-in row of one month, whatever its day.
		int num = getWritableDatabase().delete(DAILY_TABLE_NAME, daily_year + " = ? and "
				+ daily_month + " = ?", new String[]{String.valueOf(year), String.valueOf(month)});
		AppLog.d("删除" + num + "行记录");
	}

	public MyOrder queryOrder(String orderNum) {
		// The order object exists before the query, so a number with no match returns a MyOrder
		// with its fields as MyOrder constructs them rather than null; with several matches, the
		// last row read overwrites the earlier ones.
		MyOrder order = new MyOrder();

		Cursor cursor = getWritableDatabase().query(TABLE_NAME, new String[]{orderGoodsName,
						orderTime, orderNo, orderPrice, orderRequestId, orderState, orderCoin},
				orderNo + " = ?", new String[]{orderNum}, null, null, null);

		while (cursor.moveToNext()) {
			order.goodsName = cursor.getString(cursor.getColumnIndex(orderGoodsName));
			order.orderNo = cursor.getString(cursor.getColumnIndex(this.orderNo));
			order.payTime = cursor.getString(cursor.getColumnIndex(this.orderTime));
			order.price = cursor.getString(cursor.getColumnIndex(orderPrice));
			order.orderState = cursor.getInt(cursor.getColumnIndex(orderState));
			order.requestId = cursor.getString(cursor.getColumnIndex(orderRequestId));
			order.coin = cursor.getInt(cursor.getColumnIndex(orderCoin));
			AppLog.d(order.toString());
		}
		cursor.close();

		return order;
	}
}
