/*
 * Keeps the shopping cart in a local SQLite database with one Cart table whose product fields are
 * all TEXT. SQLiteOpenHelper calls onCreate on first open and onUpgrade when DATABASE_VERSION
 * rises. The other methods open the database on each call and map rows to and from CartReponse.
 * Rows get an auto-assigned id, but lookups, updates and deletes select by product_id, which has
 * no unique constraint.
 */
package com.pay.zero.Utilities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.pay.zero.Model.CartReponse;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * Raising this triggers onUpgrade, which drops the table, so every stored cart row is lost.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "PayZero";

    private static final String TABLE_CART = "Cart";

    private static final String KEY_ID = "id";
    private static final String KEY_PRODUCTID = "product_id";
    private static final String KEY_PRODUCTNAME = "product_name";
    private static final String KEY_QTY = "qty";
    private static final String KEY_PRICE = "price";
    private static final String KEY_AMOUNT = "amount";
    private static final String KEY_IMAGE = "image";
    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_SIZE = "size";
    private static final String KEY_UNIT = "unit";
    private static final String KEY_STOCK = "stock";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column order here fixes the indexes 0 to 10 that getCartItems and getItemByProId
        // read, so adding or moving a column needs matching changes there. id is INTEGER PRIMARY
        // KEY, so SQLite fills it when addToCart leaves it out.
        String CREATE_CART_TABLE = "CREATE TABLE " + TABLE_CART + "(" + KEY_ID
                + " INTEGER PRIMARY KEY," +
                KEY_PRODUCTID + " TEXT," +
                KEY_PRODUCTNAME + " TEXT," +
                KEY_QTY + " TEXT," +
                KEY_PRICE + " TEXT," +
                KEY_AMOUNT + " TEXT," +
                KEY_IMAGE + " TEXT," +
                KEY_DESCRIPTION + " TEXT," +
                KEY_SIZE + " TEXT," +
                KEY_UNIT + " TEXT," +
                KEY_STOCK + " TEXT" + " )";
        db.execSQL(CREATE_CART_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CART);
        // Creating tables again
        onCreate(db);
    }

    /**
     * Inserts a new row on every call, even for a product already in the cart, and returns the new
     * row id, or -1 when the insert fails.
     */
    public long addToCart(CartReponse item) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_PRODUCTID, item.getProduct_id());
        values.put(KEY_PRODUCTNAME, item.getProduct_name());
        values.put(KEY_QTY, item.getQty());
        values.put(KEY_PRICE, item.getPrice());
        values.put(KEY_AMOUNT, item.getAmount());
        values.put(KEY_IMAGE, item.getImage());
        values.put(KEY_DESCRIPTION, item.getDescription());
        values.put(KEY_SIZE, item.getSize());
        values.put(KEY_UNIT, item.getUnit());
        values.put(KEY_STOCK, item.getStock());
        long result = db.insert(TABLE_CART, null, values);
        // Closing here is allowed because the helper reopens the database on its next get call.
        db.close(); // Closing database connection
        return result;
    }

    /**
     * Removes every row but keeps the table, so later inserts still work.
     */
    public void deleteAll() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("Cart", null, null);
    }

    // Get All Items
    public List<CartReponse> getCartItems() {
        List<CartReponse> Items = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_CART;


        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                CartReponse item = new CartReponse();
                // SQLite assigns the id on insert, so the text in column 0 always parses to an
                // int.
                item.setId(Integer.parseInt(cursor.getString(0)));
                item.setProduct_id(cursor.getString(1));
                item.setProduct_name(cursor.getString(2));
                item.setQty(cursor.getString(3));
                item.setPrice(cursor.getString(4));
                item.setAmount(cursor.getString(5));
                item.setImage(cursor.getString(6));
                item.setDescription(cursor.getString(7));
                item.setSize(cursor.getString(8));
                item.setUnit(cursor.getString(9));
                item.setStock(cursor.getString(10));

                Items.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return Items;
    }

    // Updating Items
    public int updateItem(String productId, String qty, String amount) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Writes qty and amount exactly as given; amount is not recomputed from price here.
        // Returns the number of rows changed, which is 0 for a product not in the cart and more
        // than 1 if the product was added twice.
        ContentValues values = new ContentValues();
        values.put(KEY_QTY, qty);
        values.put(KEY_AMOUNT, amount);

        // updating row
        return db.update(TABLE_CART, values, KEY_PRODUCTID + " = ?", new String[]{String.valueOf(productId)});
    }

    // Deleting Item
    public void deleteItem(String productId) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes every row for that product id and logs how many were removed.
        int result = db.delete(TABLE_CART, KEY_PRODUCTID + " = ?", new String[]{String.valueOf(productId)});
        Log.e("result", String.valueOf(result));
        db.close();
    }

    /**
     * Returns the first matching row, or a fresh CartReponse with unset fields when none matches,
     * never null.
     */
    public CartReponse getItemByProId(String productId) {
        CartReponse item = new CartReponse();
        SQLiteDatabase db = this.getReadableDatabase();
        // An empty column array selects all columns, the same as "*", so the indexes below line up
        // with onCreate's order.
        Cursor cursor = db.query(TABLE_CART, new String[]{}, "product_id=?",
                new String[]{String.valueOf(productId)}, null, null, null, null);

        if (cursor != null)
            cursor.moveToFirst();


        if (cursor != null && cursor.moveToFirst()) {
            item.setId(Integer.parseInt(cursor.getString(0)));
            item.setProduct_id(cursor.getString(1));
            item.setProduct_name(cursor.getString(2));
            item.setQty(cursor.getString(3));
            item.setPrice(cursor.getString(4));
            item.setAmount(cursor.getString(5));
            item.setImage(cursor.getString(6));
            item.setDescription(cursor.getString(7));
            item.setSize(cursor.getString(8));
            item.setUnit(cursor.getString(9));
            item.setStock(cursor.getString(10));
        }
        if (cursor != null)
            cursor.close();
        return item;
    }

    // Getting Items Count
    public int getItemCount() {
        // Counts rows, not quantities: one product stored with qty "3" counts as 1.
        String countQuery = "SELECT  * FROM " + TABLE_CART;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();

        // return count
        return count;
    }
}
