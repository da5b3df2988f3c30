/*
 * Shows the cart kept in the local database, lets the user change quantities, and places the
 * order. onCreate loads the stored items into a RecyclerView adapter, starts an asynchronous fetch
 * of wallet points into the POINTS preference, and sums the line amounts into finalTotal through
 * grandTotal. Checkout first requires the address preferences, then getCalculateShipping fetches
 * the shipping charge and opens a dialog that splits the bill between wallet points and a card
 * amount. A zero card amount posts the order at once through checkOutOrder. Otherwise startpay
 * opens the PayUmoney flow, and onActivityResult posts the order after a successful payment, using
 * the split values saved in fields.
 */
package com.pay.zero;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.pay.zero.Model.CartReponse;
import com.pay.zero.Model.CommonResponse;
import com.pay.zero.Model.PointResponse;
import com.pay.zero.Model.ShippingChargeResponse;
import com.pay.zero.Network.ApiClient;
import com.pay.zero.Network.ApiInterface;
import com.pay.zero.Utilities.Common;
import com.pay.zero.Utilities.DatabaseHandler;
import com.pay.zero.Utilities.LoadingDialog;
import com.pay.zero.Utilities.Preferences;
import com.pay.zero.Utilities.Toast;
import com.payumoney.core.PayUmoneySdkInitializer;
import com.payumoney.core.entity.TransactionResponse;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;
import com.squareup.picasso.Picasso;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CartActivity extends AppCompatActivity {

    ImageView back;
    TextView checkOut;
    RecyclerView cart_recycler;
    TextView noItem, change_address;
    DatabaseHandler databaseHandler;
    MyListAdapter myListAdapter;
    List<CartReponse> items;
    /**
     * Sum of every cart line amount in whole rupees. grandTotal rebuilds it after each quantity
     * change, and the payment dialog and both order requests read it.
     */
    int finalTotal = 0;
    /**
     * Card share shown in the payment dialog. The dialog sets it to the shipping charge first, and
     * the product part not covered by points is added on top of it.
     */
    int card_pay = 0;
    LoadingDialog loadingDialog;
    Toast toast;
    Dialog dialog;
    ////payment gateway//////
    String amount, tid, phone, fname, email;

    /**
     * A single builder is reused for every startpay call. Each call sets all of its fields again,
     * so no value from an earlier attempt is carried over.
     */
    PayUmoneySdkInitializer.PaymentParam.Builder builder = new PayUmoneySdkInitializer.PaymentParam.Builder();
    PayUmoneySdkInitializer.PaymentParam paymentParam = null;

    /**
     * The key and merchant id go both to the builder and into the hash input. The salt is used
     * only inside the hash input in startpay and is never passed to the builder.
     */
    String merchantkey = "YOUR_MERCHANT_KEY";
    String merchantSalt = "YOUR_MERCHANT_SALT";
    String merchantId = "YOUR_MERCHANT_ID";

    String productinfo = "PayZero";
    String mServiceProvider = "payu_paisa";

    //User defined fields
    String udf1="";
    String udf2="";
    String udf3="";
    String udf4="";
    String udf5="";
    String udf6="";
    String udf7="";
    String udf8="";
    String udf9="";
    String udf10="";

    /**
     * Amounts read back from the dialog labels when the user confirms. They are kept in fields so
     * that onActivityResult can still send them after the payment screen returns.
     */
    String wallet_balance,card_balance;
    /**
     * Shipping charge from the last shipping response. It is reused by the dialog's checkbox
     * handler and by the order sent after payment.
     */
    int shipingCharge;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);

        databaseHandler = new DatabaseHandler(this);
        loadingDialog = new LoadingDialog(this);
        toast = new Toast(getApplicationContext());

        back = findViewById(R.id.back);
        noItem = findViewById(R.id.noItem);
        checkOut = findViewById(R.id.checkOut);
        cart_recycler = findViewById(R.id.cart_recycler);
        change_address = findViewById(R.id.change_address);

        back.setOnClickListener(view1 -> onBackPressed());
        change_address.setOnClickListener(view1 -> startActivity(new Intent(getApplicationContext(), AddressActivity.class)));

        // The same list instance is handed to the adapter, so rows the adapter removes also leave
        // this field.
        items = databaseHandler.getCartItems();

        // The points request is asynchronous, so the POINTS preference can still hold an earlier
        // value if checkout is tapped before the response arrives.
        getPoints();

        // startpay assigns a fresh id before every payment, so this value is only a starting one.
        tid = "0nf7"+System.currentTimeMillis();
        phone = Preferences.getStringPreference(getApplicationContext(),"MOBILE");
        fname = Preferences.getStringPreference(getApplicationContext(),"FIRST_NAME")+" "+
                        Preferences.getStringPreference(getApplicationContext(),"LAST_NAME");
        // The preference key is read exactly as written, and the order parameters read the same
        // key. Both must be changed together.
        email = Preferences.getStringPreference(getApplicationContext(),"EMAIl");

        // A null or empty cart shows the empty message and hides checkout, so the shipping request
        // is only reachable with at least one item.
        if (items != null && items.size() > 0) {
            myListAdapter = new MyListAdapter(items);
            cart_recycler.setAdapter(myListAdapter);
            cart_recycler.setVisibility(View.VISIBLE);
            checkOut.setVisibility(View.VISIBLE);
            noItem.setVisibility(View.GONE);
        } else {
            noItem.setVisibility(View.VISIBLE);
            cart_recycler.setVisibility(View.GONE);
            checkOut.setVisibility(View.GONE);
        }

        // Runs after the views are looked up because it writes the total into the checkout label.
        grandTotal();

        checkOut.setOnClickListener(view -> {

            // Checks ADDRESS, ADDRESS1, STATE and PINCODE in that order. The first one that is
            // "N/A" or empty opens SettingActivity instead of checkout. CITY is not checked here,
            // although it is sent with the order.
            if (Preferences.getStringPreference(getApplicationContext(),"ADDRESS").equals("N/A") ||
                    Preferences.getStringPreference(getApplicationContext(),"ADDRESS").equals("")){
                startActivity(new Intent(getApplicationContext(),SettingActivity.class));
            }else if (Preferences.getStringPreference(getApplicationContext(),"ADDRESS1").equals("N/A") ||
                    Preferences.getStringPreference(getApplicationContext(),"ADDRESS1").equals("")){
                startActivity(new Intent(getApplicationContext(),SettingActivity.class));
            }else if (Preferences.getStringPreference(getApplicationContext(),"STATE").equals("N/A") ||
                    Preferences.getStringPreference(getApplicationContext(),"STATE").equals("")){
                startActivity(new Intent(getApplicationContext(),SettingActivity.class));
            }else if (Preferences.getStringPreference(getApplicationContext(),"PINCODE").equals("N/A") ||
                    Preferences.getStringPreference(getApplicationContext(),"PINCODE").equals("")){
                startActivity(new Intent(getApplicationContext(),SettingActivity.class));
            }else {
                getCalculateShipping();
            }

        });

    }


    private void getCalculateShipping() {

        // The cart is re-read from the database rather than taken from the items field, so the
        // JSON carries the quantities the adapter last wrote.
        List<CartReponse> items = databaseHandler.getCartItems();
        Gson gson = new Gson();
        String cartItems =  gson.toJson(items);

        loadingDialog.show(getString(R.string.please_wait));

        ApiInterface service = ApiClient.getClient().create(ApiInterface.class);
        // The serialized cart and the stored ORDER_PINCODE_IS_GUJARAT preference are the only
        // inputs sent for the charge.
        Call<ShippingChargeResponse> call = service.getShipingCharge(cartItems,
                Preferences.getStringPreference(getApplicationContext(),"ORDER_PINCODE_IS_GUJARAT"));

        call.enqueue(new Callback<ShippingChargeResponse>() {
            @Override
            public void onResponse(Call<ShippingChargeResponse> call, Response<ShippingChargeResponse> response) {

                loadingDialog.hide();

                ShippingChargeResponse responseClass = response.body();

                // A null body, for example from an error status or an unparseable reply, only
                // closes the loader and shows no message.
                if (responseClass != null) {

                    shipingCharge = responseClass.getShippingCharge();

                    // The dialog cannot be cancelled by tapping outside it or pressing back, so
                    // the close icon is the only way out. Its window is stretched to the full
                    // screen width.
                    dialog = new Dialog(CartActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCancelable(false);
                    dialog.setContentView(R.layout.payment_screen);
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    lp.copyFrom(Objects.requireNonNull(dialog.getWindow()).getAttributes());
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    dialog.getWindow().setAttributes(lp);

                    ImageView close = dialog.findViewById(R.id.close);
                    AppCompatTextView total_pay = dialog.findViewById(R.id.total_pay);
                    AppCompatTextView shiping_charge = dialog.findViewById(R.id.shiping_charge);
                    total_pay.setText("₹ "+ finalTotal);
                    shiping_charge.setText("₹ "+responseClass.getShippingCharge());
                    AppCompatTextView available_balance = dialog.findViewById(R.id.available_balance);
                    available_balance.setText("Available Balance ₹ "+Preferences.getStringPreference(getApplicationContext(),"POINTS"));
                    AppCompatTextView cut_balance = dialog.findViewById(R.id.cut_balance);
                    AppCompatTextView card_cut_balance = dialog.findViewById(R.id.card_cut_balance);
                    CheckBox payzero_lbl = dialog.findViewById(R.id.payzero_lbl);
                    // Shipping always goes on the card side. Example with finalTotal 500 and
                    // shipping 40: with POINTS 200, the wallet shows ₹ 200 and the card shows ₹
                    // 340 (40 + 300). With POINTS 800, the wallet shows ₹ 500 and the card shows ₹
                    // 40. With POINTS "0", the card shows ₹ 540 and the checkbox is disabled.
                    card_pay = shipingCharge;
                    // The zero case is matched as the exact text "0". Every other value is parsed
                    // with Integer.parseInt, so POINTS must hold integer text.
                    if (Preferences.getStringPreference(getApplicationContext(),"POINTS").equals("0")){
                        card_pay = shipingCharge;
                        card_cut_balance.setText("₹ "+(card_pay+finalTotal));
                        cut_balance.setText("₹ "+0);
                        payzero_lbl.setAlpha(0.5f);
                        payzero_lbl.setEnabled(false);
                    }else if (finalTotal >= Integer.parseInt(Preferences.getStringPreference(getApplicationContext(),"POINTS"))){
                        cut_balance.setText("₹ "+Integer.parseInt(Preferences.getStringPreference(getApplicationContext(),"POINTS")));
                        card_cut_balance.setText("₹ "+(card_pay+(finalTotal - Integer.parseInt(Preferences.getStringPreference(getApplicationContext(),"POINTS")))));
                    }else if (finalTotal <= Integer.parseInt(Preferences.getStringPreference(getApplicationContext(),"POINTS"))){
                        card_pay = shipingCharge;
                        card_cut_balance.setText("₹ "+card_pay);
                        cut_balance.setText("₹ "+finalTotal);
                    }

                    // Toggling recomputes both labels from the current POINTS preference.
                    // Unchecking puts the whole total plus shipping on the card and zero on the
                    // wallet.
                    payzero_lbl.setOnCheckedChangeListener((compoundButton,b)->{

                        if (b){
                            if (finalTotal >= Integer.parseInt(Preferences.getStringPreference(getApplicationContext(),"POINTS"))){
                                cut_balance.setText("₹ "+Integer.parseInt(Preferences.getStringPreference(getApplicationContext(),"POINTS")));
                                card_cut_balance.setText("₹ "+(card_pay+(finalTotal - Integer.parseInt(Preferences.getStringPreference(getApplicationContext(),"POINTS")))));
                            }else if (finalTotal <= Integer.parseInt(Preferences.getStringPreference(getApplicationContext(),"POINTS"))){
                                card_pay = shipingCharge;
                                card_cut_balance.setText("₹ "+card_pay);
                                cut_balance.setText("₹ "+finalTotal);
                            }
                        }else {
                            card_cut_balance.setText("₹ "+(card_pay+finalTotal));
                            cut_balance.setText("₹ "+0);
                        }
                    });

                    AppCompatTextView applyCoupon = dialog.findViewById(R.id.applyCoupon);

                    close.setOnClickListener(view-> {
                        dialog.dismiss();
                    });

                    // Confirms the payment. The amounts are taken back from the label text by
                    // dropping the first two characters, so the labels set above must keep their
                    // exact "₹ " prefix for substring(2) and parseInt to work.
                    applyCoupon.setOnClickListener(view->{
                        if (Common.isInternetConnected(getApplicationContext())){

                            String new_balance = cut_balance.getText().toString();
                            String card_new_balance = card_cut_balance.getText().toString();

                            wallet_balance = new_balance.substring(2);
                            card_balance = card_new_balance.substring(2);

                            // The card amount reaches zero only when shipping is zero and the
                            // points cover the total. Example: shipping 0, total 300 and POINTS
                            // 500 give a card amount of ₹ 0, and the order is posted without a
                            // payment screen.
                            if (Integer.parseInt(card_balance) == 0) {

                                HashMap<String, String> params = new HashMap<>();
                                params.put("user_id", Preferences.getStringPreference(getApplicationContext(),"ID"));
                                params.put("user_name", Preferences.getStringPreference(getApplicationContext(),"FIRST_NAME")+" "+
                                        Preferences.getStringPreference(getApplicationContext(),"LAST_NAME"));
                                params.put("user_mobile", Preferences.getStringPreference(getApplicationContext(),"MOBILE"));
                                params.put("user_email", Preferences.getStringPreference(getApplicationContext(),"EMAIl"));
                                params.put("grand_total", String.valueOf(finalTotal));
                                params.put("wallete_amount", wallet_balance);
                                params.put("payu_amount", card_balance);
                                params.put("user_address", Preferences.getStringPreference(getApplicationContext(),"ADDRESS"));
                                params.put("user_address1", Preferences.getStringPreference(getApplicationContext(),"ADDRESS1"));
                                params.put("user_city", Preferences.getStringPreference(getApplicationContext(),"CITY"));
                                params.put("user_state", Preferences.getStringPreference(getApplicationContext(),"STATE"));
                                params.put("user_pincode", Preferences.getStringPreference(getApplicationContext(),"PINCODE"));
                                params.put("shipping_charge", String.valueOf(responseClass.getShippingCharge()));

                                // The order detail is rebuilt from the database at confirm time,
                                // so any quantity change made before confirming is included.
                                List<CartReponse> items = databaseHandler.getCartItems();
                                Gson gson = new Gson();
                                String cartItems =  gson.toJson(items);
                                params.put("order_detail", cartItems);

                                checkOutOrder(params);

                            }else {

                                // The card label text becomes the payment amount. wallet_balance
                                // and card_balance stay in fields for the order sent later from
                                // onActivityResult.
                                amount = card_balance;

                                startpay();

                            }

                        }else {
                            // Without a connection nothing is sent and the dialog stays open, so
                            // the user can retry.
                            Common.NoInternetDialog(CartActivity.this);
                        }
                    });


                    dialog.show();
                } else{
                    loadingDialog.hide();
                }
            }

            @Override
            public void onFailure(Call<ShippingChargeResponse> call, Throwable t) {
                loadingDialog.hide();
                toast.show("The server encountered an error", R.drawable.ic_warning_black_24dp,"Red");
            }
        });
    }

    void checkOutOrder(HashMap<String, String> params){
        // Posts the order map. Only a response whose body reports success clears the cart and
        // opens MainActivity. A failed body shows the server's message in red and leaves the cart
        // untouched.
        loadingDialog.show(getString(R.string.please_wait));

        ApiInterface service = ApiClient.getClient().create(ApiInterface.class);
        Call<CommonResponse> call = service.checkOut(params);

        call.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {

                loadingDialog.hide();

                CommonResponse getResponse = response.body();

                if (getResponse != null) {

                    if (getResponse.isSuccess()){
                        toast.show(getResponse.getMessage(), R.drawable.ic_warning_black_24dp,"Green");
                        // The local cart is emptied before navigating, so the next cart screen
                        // starts with no items.
                        databaseHandler.deleteAll();
                        startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    }else {
                        toast.show(getResponse.getMessage(), R.drawable.ic_warning_black_24dp,"Red");
                    }

                } else{
                    loadingDialog.hide();
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                loadingDialog.hide();
                toast.show("The server encountered an error", R.drawable.ic_warning_black_24dp,"Red");
            }
        });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    void grandTotal() {
        // Reset first, because this runs after every plus or minus tap and would otherwise keep
        // adding to the old sum.
        finalTotal = 0;

        // Sums the database rows, not the adapter list. The items field only decides whether the
        // label is updated. Each amount must be integer text, or parseInt throws.
        List<CartReponse> cartItems = databaseHandler.getCartItems();

        if (items != null) {
            for (int i = 0; i < cartItems.size(); i++) {
                finalTotal += Integer.parseInt(cartItems.get(i).getAmount());
            }
            // Example: amounts "150" and "90" give the label text "Process to checkout - ₹ 240".
            checkOut.setText(MessageFormat.format("Process to checkout - ₹ {0}", finalTotal));
        }

    }

    /**
     * Adapts the same list as the items field. Quantity taps change the CartReponse objects and
     * the database rows together, then ask the activity to re-total.
     */
    public class MyListAdapter extends RecyclerView.Adapter<MyListAdapter.ViewHolder> {
        private List<CartReponse> listdata;

        MyListAdapter(List<CartReponse> listdata) {
            this.listdata = listdata;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View listItem = layoutInflater.inflate(R.layout.item_product, parent, false);
            return new ViewHolder(listItem);
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
            // With a size the title reads "Name (size)". Otherwise, with a unit, it reads "Name
            // (unit)". Otherwise it is the name alone. Rows with a null name keep whatever title
            // the recycled view last showed.
            if (listdata.get(holder.getAdapterPosition()).getProduct_name() != null) {
                if (listdata.get(holder.getAdapterPosition()).getSize() != null) {
                    holder.title.setText(String.format("%s (%s)", listdata.get(holder.getAdapterPosition()).getProduct_name(), listdata.get(holder.getAdapterPosition()).getSize()));
                } else if (listdata.get(holder.getAdapterPosition()).getUnit() != null) {
                    holder.title.setText(String.format("%s (%s)", listdata.get(holder.getAdapterPosition()).getProduct_name(), listdata.get(holder.getAdapterPosition()).getUnit()));
                } else if (listdata.get(holder.getAdapterPosition()).getSize() != null && listdata.get(holder.getAdapterPosition()).getUnit() != null) {
                    holder.title.setText(String.format("%s (%s %s)", listdata.get(holder.getAdapterPosition()).getProduct_name(), listdata.get(holder.getAdapterPosition()).getSize(), listdata.get(holder.getAdapterPosition()).getUnit()));
                } else {
                    holder.title.setText(listdata.get(holder.getAdapterPosition()).getProduct_name());
                }
            }

            // The cart row hides the stock label and the add button and shows the quantity
            // controls and line total instead.
            holder.stock.setVisibility(View.GONE);
            holder.rs.setText(String.format("MRP %s", listdata.get(holder.getAdapterPosition()).getPrice()));
            holder.desc.setText(listdata.get(holder.getAdapterPosition()).getDescription());

            holder.cart_layout_plush.setVisibility(View.VISIBLE);
            holder.total.setVisibility(View.VISIBLE);
            holder.cart_layout_add.setVisibility(View.GONE);

            holder.total_rs.setText("₹ " + listdata.get(holder.getAdapterPosition()).getAmount());
            holder.qty.setText(listdata.get(holder.getAdapterPosition()).getQty());

            if (listdata.get(holder.getAdapterPosition()).getImage() != null) {
                // Picasso loads the image into the row and falls back to no_image if loading
                // fails.
                Picasso.get().load(String.valueOf(listdata.get(holder.getAdapterPosition()).getImage())).error(R.drawable.no_image).into(holder.image_product);
            }

            holder.plush.setOnClickListener(view -> {

                int count;

                // The new quantity comes from the TextView text, not the model. Example: qty "2"
                // and price "150" become qty 3 and the label "₹ 450", and "450" is stored as the
                // amount through substring(2).
                count = (Integer.parseInt(holder.qty.getText().toString()) + 1);

                holder.qty.setText(String.valueOf(count));

                String total = String.valueOf(Integer.parseInt(holder.qty.getText().toString()) * Integer.parseInt(listdata.get(holder.getAdapterPosition()).getPrice()));
                holder.total_rs.setText("₹ " + total);

                listdata.get(holder.getAdapterPosition()).setQty(holder.qty.getText().toString());
                listdata.get(holder.getAdapterPosition()).setAmount(holder.total_rs.getText().toString().substring(2));
                // The row is updated by product id so that getCartItems, and therefore grandTotal
                // and the checkout JSON, see the new quantity and amount.
                databaseHandler.updateItem(listdata.get(holder.getAdapterPosition()).getProduct_id(), holder.qty.getText().toString(), holder.total_rs.getText().toString().substring(2));
                grandTotal();
            });

            holder.minus.setOnClickListener(view -> {

                // At a quantity of 1, minus deletes the line instead of going down to zero.
                if (!holder.qty.getText().toString().equals("1")) {

                    int count = (Integer.parseInt(holder.qty.getText().toString()) - 1);

                    holder.qty.setText(String.valueOf(count));

                    String total = String.valueOf(Integer.parseInt(holder.qty.getText().toString()) * Integer.parseInt(listdata.get(holder.getAdapterPosition()).getPrice()));
                    holder.total_rs.setText("₹ " + total);

                    listdata.get(holder.getAdapterPosition()).setQty(holder.qty.getText().toString());
                    listdata.get(holder.getAdapterPosition()).setAmount(holder.total_rs.getText().toString().substring(2));
                    databaseHandler.updateItem(listdata.get(holder.getAdapterPosition()).getProduct_id(), holder.qty.getText().toString(), holder.total_rs.getText().toString().substring(2));

                } else {

                    // The row is deleted from the database, then removed from the list, then the
                    // adapter is notified, so the database and the list stay the same size.
                    databaseHandler.deleteItem(listdata.get(holder.getAdapterPosition()).getProduct_id());
                    listdata.remove(holder.getAdapterPosition());
                    notifyItemRemoved(holder.getAdapterPosition());
                    notifyItemRangeChanged(holder.getAdapterPosition(), listdata.size());

                    // Repeats the empty-state switch from onCreate, so removing the last row hides
                    // checkout and shows the empty message.
                    if (listdata.size() > 0) {
                        noItem.setVisibility(View.GONE);
                        checkOut.setVisibility(View.VISIBLE);
                        cart_recycler.setVisibility(View.VISIBLE);
                    } else {
                        noItem.setVisibility(View.VISIBLE);
                        checkOut.setVisibility(View.GONE);
                        cart_recycler.setVisibility(View.GONE);
                    }

                }

                // Runs in both branches, so the checkout label follows every change, including a
                // removal.
                grandTotal();

            });
        }

        @Override
        public int getItemCount() {
            return listdata.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            TextView title, rs, desc, plush, minus, qty, add_item, total_rs, stock;
            ImageView image_product;
            LinearLayout cart_layout_plush, cart_layout_add, total;

            ViewHolder(View itemView) {
                super(itemView);

                title = itemView.findViewById(R.id.title);
                rs = itemView.findViewById(R.id.rs);
                desc = itemView.findViewById(R.id.desc);
                plush = itemView.findViewById(R.id.plush);
                minus = itemView.findViewById(R.id.minus);
                qty = itemView.findViewById(R.id.qty);
                image_product = itemView.findViewById(R.id.image_product);
                add_item = itemView.findViewById(R.id.add_item);
                cart_layout_plush = itemView.findViewById(R.id.cart_layout_plush);
                cart_layout_add = itemView.findViewById(R.id.cart_layout_add);
                total = itemView.findViewById(R.id.total);
                total_rs = itemView.findViewById(R.id.total_rs);
                stock = itemView.findViewById(R.id.stock);

            }
        }
    }


    /**
     * Stores the user's points as text in the POINTS preference and changes nothing else. The
     * payment dialog reads that preference later.
     */
    private void getPoints() {

        loadingDialog.show(getString(R.string.please_wait));

        ApiInterface service = ApiClient.getClient().create(ApiInterface.class);
        Call<PointResponse> call = service.getPoints(Preferences.getStringPreference(getApplicationContext(), "ID"));

        call.enqueue(new Callback<PointResponse>() {
            @Override
            public void onResponse(Call<PointResponse> call, Response<PointResponse> response) {

                loadingDialog.hide();

                PointResponse getResponse = response.body();

                if (getResponse != null) {

                    // The dialog parses this value with Integer.parseInt, so the points must come
                    // back as integer text.
                    Preferences.setStringPreference(getApplicationContext(), "POINTS", getResponse.getPoints());

                }
            }

            @Override
            public void onFailure(Call<PointResponse> call, Throwable t) {
                loadingDialog.hide();
                toast.show("The server encountered an error", R.drawable.ic_warning_black_24dp, "Red");
            }
        });
    }

    private void startpay() {

        // A new id is made for each attempt. The same tid value feeds both the builder and the
        // hash below, so the two agree.
        tid = "0nf7"+System.currentTimeMillis();
        builder.setAmount(amount)
                .setTxnId(tid)
                .setPhone(phone)
                .setProductName(productinfo)
                .setFirstName(fname)
                .setEmail(email)
                .setsUrl("https://www.payumoney.com/mobileapp/payumoney/success.php")
                .setfUrl("https://www.payumoney.com/mobileapp/payumoney/failure.php")
                .setUdf1(udf1)
                .setUdf2(udf2)
                .setUdf3(udf3)
                .setUdf4(udf4)
                .setUdf5(udf5)
                .setUdf6(udf6)
                .setUdf7(udf7)
                .setUdf8(udf8)
                .setUdf9(udf9)
                .setUdf10(udf10)
                .setIsDebug(false)
                .setKey(merchantkey)
                .setMerchantId(merchantId);

        try {
            paymentParam = builder.build();

            // The hash input uses the same key, tid, amount, product name, first name, email and
            // udf values that were given to the builder, in this order, with the salt last. Any
            // builder value changed here must change in this string too. The phone number is not
            // part of it.
            String hashOrder = merchantkey + "|" + tid + "|" + amount + "|" + productinfo + "|" + fname + "|" + email + "|" + udf1 + "|" + udf2 + "|" + udf3 + "|" + udf4 + "|" + udf5 + "|" + udf6 + "|" + udf7 + "|" + udf8 + "|" + udf9 + "|" + udf10 + "|" + merchantSalt;
            String hash = hashCal("SHA-512", hashOrder);
            paymentParam.setMerchantHash(hash);

            // The service provider is added straight into the built parameter map, after the
            // builder has run.
            paymentParam.getParams().put("service_provider", mServiceProvider);

            // The result comes back through onActivityResult with
            // PayUmoneyFlowManager.REQUEST_CODE_PAYMENT.
            PayUmoneyFlowManager.startPayUMoneyFlow(paymentParam, CartActivity.this, R.style.AppTheme_default, false);


        } catch (Exception e) {
            // some exception occurred
            Log.e("error", " error s "+ e.toString());
            // Any exception while building the parameters, hashing or launching ends here. No
            // payment starts and the cart is left as it is.
            toast.show("The payment could not be started", R.drawable.ic_warning_black_24dp, "Red");
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("StartPaymentActivity", "request code " + requestCode + " resultcode " + resultCode);
        // Only the payment request code with RESULT_OK and non-null data is handled. Any other
        // result is only logged.
        if (requestCode == PayUmoneyFlowManager.REQUEST_CODE_PAYMENT && resultCode == RESULT_OK && data != null) {
            TransactionResponse transactionResponse = data.getParcelableExtra(PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE);

            if (transactionResponse != null && transactionResponse.getPayuResponse() != null) {


                String payuResponse = transactionResponse.getPayuResponse();
                String merchantResponse = transactionResponse.getTransactionDetails();

                // On success the order is posted with the same fields as the zero-card path. The
                // shipping charge comes from the shipingCharge field, and the wallet and card
                // amounts come from the values saved when the user confirmed.
                if (transactionResponse.getTransactionStatus().equals(TransactionResponse.TransactionStatus.SUCCESSFUL)) {
                    //Success Transaction
                    HashMap<String, String> params = new HashMap<>();
                    params.put("user_id", Preferences.getStringPreference(getApplicationContext(),"ID"));
                    params.put("user_name", Preferences.getStringPreference(getApplicationContext(),"FIRST_NAME")+" "+
                            Preferences.getStringPreference(getApplicationContext(),"LAST_NAME"));
                    params.put("user_mobile", Preferences.getStringPreference(getApplicationContext(),"MOBILE"));
                    params.put("user_email", Preferences.getStringPreference(getApplicationContext(),"EMAIl"));
                    params.put("grand_total", String.valueOf(finalTotal));
                    params.put("wallete_amount", wallet_balance);
                    params.put("payu_amount", card_balance);
                    params.put("user_address", Preferences.getStringPreference(getApplicationContext(),"ADDRESS"));
                    params.put("user_address1", Preferences.getStringPreference(getApplicationContext(),"ADDRESS1"));
                    params.put("user_city", Preferences.getStringPreference(getApplicationContext(),"CITY"));
                    params.put("user_state", Preferences.getStringPreference(getApplicationContext(),"STATE"));
                    params.put("user_pincode", Preferences.getStringPreference(getApplicationContext(),"PINCODE"));
                    params.put("shipping_charge", String.valueOf(shipingCharge));

                    List<CartReponse> items = databaseHandler.getCartItems();
                    Gson gson = new Gson();
                    String cartItems =  gson.toJson(items);
                    params.put("order_detail", cartItems);

                    checkOutOrder(params);


                } else {
                    // A non-successful status shows a message, leaves the cart in place and sends
                    // no order.
                    toast.show("Transaction Failed", R.drawable.ic_warning_black_24dp,
                            "Red");
                }

                Log.e(String.valueOf(this), "tran " + payuResponse + "---" + merchantResponse);
            }
        }
    }


    /**
     * Hashes the input's bytes in the platform default charset and returns lowercase hex with two
     * digits per byte. SHA-512 gives 64 bytes, so the result is 128 characters. If the algorithm
     * is unavailable, the result is an empty string.
     */
    public static String hashCal(String algorithm, String input){
        StringBuilder hash = new StringBuilder();
        try {

            MessageDigest md = MessageDigest.getInstance(algorithm);

            byte[] messageDigest = md.digest(input.getBytes());

            // hex-encode each byte as two lowercase digits
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xff turns a negative byte into its unsigned value. For example,
                // byte -1 becomes 255 and then "ff", while byte 10 becomes "a", which the next
                // check pads to "0a".
                String hex = Integer.toString(0xff & aMessageDigest, 16);
                if (hex.length() == 1)
                    hash.append('0');
                hash.append(hex);
            }
        }
        //If the algorithm is not available in the environment
        catch (NoSuchAlgorithmException nsae) {
            nsae.printStackTrace();
        }

        return hash.toString();
    }

}
