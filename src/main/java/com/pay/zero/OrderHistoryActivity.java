/*
 * Loads the order history for the stored user ID and shows each order as a row that contains its
 * own nested list of items. getOrderHistory shows the loading dialog; a successful response with a
 * non-empty order list is bound to a MyListAdapter, and an unsuccessful response or an empty or
 * null list shows the "no item" text instead. MyListAdapter colours each order's status and builds
 * a new ItemAdapter for that order's items inside the row's inner RecyclerView. Both adapters are
 * inner classes so they can call the activity's getString for the currency prefix.
 */
package com.pay.zero;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.pay.zero.Model.OrderHistoryResponse;
import com.pay.zero.Network.ApiClient;
import com.pay.zero.Network.ApiInterface;
import com.pay.zero.Utilities.Common;
import com.pay.zero.Utilities.LoadingDialog;
import com.pay.zero.Utilities.Preferences;
import com.pay.zero.Utilities.Toast;
import com.squareup.picasso.Picasso;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderHistoryActivity extends AppCompatActivity {

    RecyclerView Order_recycler;
    TextView noItem;
    LoadingDialog loadingDialog;
    Toast toast;
    ImageView back;
    /**
     * Reassigned every time an order row is bound, so it refers only to the item adapter created
     * most recently.
     */
    ItemAdapter itemAdapter;
    MyListAdapter myListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_history);

        noItem = findViewById(R.id.noItem);
        Order_recycler = findViewById(R.id.Order_recycler);
        loadingDialog = new LoadingDialog(this);
        toast = new Toast(getApplicationContext());
        back = findViewById(R.id.back);

        // When the device is offline nothing is requested, and both list views keep their layout
        // defaults.
        if (Common.isInternetConnected(getApplicationContext())) {
            getOrderHistory();
        } else {
            Common.NoInternetDialog(OrderHistoryActivity.this);
        }

        back.setOnClickListener(view -> onBackPressed());

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void getOrderHistory() {

        loadingDialog.show(getString(R.string.please_wait));

        // Requests orders for the user ID saved under "ID" at login.
        Call<OrderHistoryResponse> orderHistoryCall = ApiClient.getClient().create(ApiInterface.class).getOrderHistory(Preferences.getStringPreference(getApplicationContext(), "ID"));
        orderHistoryCall.enqueue(new Callback<OrderHistoryResponse>() {
            @Override
            public void onResponse(@NonNull Call<OrderHistoryResponse> call, @NonNull Response<OrderHistoryResponse> response) {

                loadingDialog.hide();

                final OrderHistoryResponse orderHistoryResponse = response.body();
                // A null body hides the loader but changes no views and shows no message.
                if (orderHistoryResponse != null) {

                    if (orderHistoryResponse.isSuccess()) {
                        if (orderHistoryResponse.getOrderList() != null && orderHistoryResponse.getOrderList().size() > 0) {

                            noItem.setVisibility(View.GONE);
                            Order_recycler.setVisibility(View.VISIBLE);
                            myListAdapter = new MyListAdapter(orderHistoryResponse.getOrderList());
                            Order_recycler.setAdapter(myListAdapter);

                        } else {
                            noItem.setVisibility(View.VISIBLE);
                            Order_recycler.setVisibility(View.GONE);
                        }

                    } else {

                        // An unsuccessful response shows the same empty state as an empty list,
                        // and the server's message is not shown.
                        noItem.setVisibility(View.VISIBLE);
                        Order_recycler.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<OrderHistoryResponse> call, @NonNull Throwable t) {

                loadingDialog.hide();

                // Only a transport failure reaches this branch. Error HTTP statuses arrive in
                // onResponse with a null body.
                toast.show("The server encountered an error", R.drawable.ic_warning_black_24dp, "Red");
            }
        });

    }

    /**
     * Binds the products of one order into orders_item rows. It is created once per bound order
     * row by MyListAdapter.
     */
    public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ViewHolder> {
        private List<OrderHistoryResponse.Order.OrderItems> listdata;

        /**
         * Keeps a reference to the given list rather than a copy, and getItemCount reports that
         * list's current size.
         */
        ItemAdapter(List<OrderHistoryResponse.Order.OrderItems> listdata) {
            this.listdata = listdata;
        }

        @NonNull
        @Override
        public ItemAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View listItem = layoutInflater.inflate(R.layout.orders_item, parent, false);
            return new ItemAdapter.ViewHolder(listItem);
        }

        class ViewHolder extends RecyclerView.ViewHolder {


            final TextView qty, total;
            final TextView title;
            final ImageView image_product;

            ViewHolder(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.title);
                qty = itemView.findViewById(R.id.qty);
                total = itemView.findViewById(R.id.total);

                image_product = itemView.findViewById(R.id.image_product);


            }
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

            // A title with no size and no unit is shown alone. Otherwise size and unit follow in
            // brackets: title "Rice", size "5", unit "kg" gives "Rice (5 kg)", and with an empty
            // size it gives "Rice ( kg)".
            if (listdata.get(holder.getAdapterPosition()).getTitle() != null) {
                if (listdata.get(holder.getAdapterPosition()).getSize().equals("") && listdata.get(holder.getAdapterPosition()).getUnit().equals("")) {
                    holder.title.setText(listdata.get(holder.getAdapterPosition()).getTitle());
                } else {
                    holder.title.setText(String.format("%s (%s %s)", listdata.get(holder.getAdapterPosition()).getTitle(), listdata.get(holder.getAdapterPosition()).getSize(), listdata.get(holder.getAdapterPosition()).getUnit()));
                }
            }

            if (listdata.get(holder.getAdapterPosition()).getQty() != null) {
                // Shows quantity times unit price, for example qty "2" and price "50" give "2 X
                // 50".
                holder.qty.setText(String.format("%s X %s", listdata.get(holder.getAdapterPosition()).getQty(), listdata.get(holder.getAdapterPosition()).getPrice()));
            }
            if (listdata.get(holder.getAdapterPosition()).getAmount() != null) {
                // Prefixes the amount with the R.string.rs text and a space.
                holder.total.setText(String.format("%s %s", getString(R.string.rs), listdata.get(holder.getAdapterPosition()).getAmount()));
            }

            if (listdata.get(holder.getAdapterPosition()).getImage() != null) {
                // The image value is passed through String.valueOf before loading, and the
                // no_image drawable is shown if the load fails.
                Picasso.get().load(String.valueOf(listdata.get(holder.getAdapterPosition()).getImage())).error(R.drawable.no_image).into(holder.image_product);
            }

        }

        @Override
        public int getItemCount() {
            return listdata.size();
        }

    }

    /**
     * Binds each order into an item_order_history row with its date, total, coloured status and a
     * nested item list.
     */
    public class MyListAdapter extends RecyclerView.Adapter<MyListAdapter.ViewHolder> {
        private List<OrderHistoryResponse.Order> listdata;


        MyListAdapter(List<OrderHistoryResponse.Order> listdata) {
            this.listdata = listdata;
        }

        @NonNull
        @Override
        public MyListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View listItem = layoutInflater.inflate(R.layout.item_order_history, parent, false);
            return new MyListAdapter.ViewHolder(listItem);
        }

        class ViewHolder extends RecyclerView.ViewHolder {


            final TextView date, amount;
            final RecyclerView item_recycler;
            final TextView status;

            ViewHolder(View itemView) {
                super(itemView);
                date = itemView.findViewById(R.id.date);
                amount = itemView.findViewById(R.id.amount);
                item_recycler = itemView.findViewById(R.id.item_recycler);
                status = itemView.findViewById(R.id.status);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

            if (listdata.get(holder.getAdapterPosition()).getDate() != null) {
                holder.date.setText(listdata.get(holder.getAdapterPosition()).getDate());
            }
            if (listdata.get(holder.getAdapterPosition()).getAmount() != null) {
                holder.amount.setText(String.format("%s %s", getString(R.string.rs), listdata.get(holder.getAdapterPosition()).getAmount()));
            }
            if (listdata.get(holder.getAdapterPosition()).getStatus() != null) {
                holder.status.setText(listdata.get(holder.getAdapterPosition()).getStatus());


                // Matching is exact and case-sensitive. "Pending" gets one colour, "confirm" and
                // "Processing" share a second, "Complete" gets a third, and every other status,
                // including "Confirm" with a capital C, falls back to a fourth.
                if (listdata.get(holder.getAdapterPosition()).getStatus().equals("Pending")) {
                    holder.status.setTextColor(Color.parseColor("#e53935"));
                } else if (listdata.get(holder.getAdapterPosition()).getStatus().equals("confirm")) {
                    holder.status.setTextColor(Color.parseColor("#2e7d32"));
                } else if (listdata.get(holder.getAdapterPosition()).getStatus().equals("Processing")) {
                    holder.status.setTextColor(Color.parseColor("#2e7d32"));
                } else if (listdata.get(holder.getAdapterPosition()).getStatus().equals("Complete")) {
                    holder.status.setTextColor(Color.parseColor("#005005"));
                } else {
                    holder.status.setTextColor(Color.parseColor("#ab000d"));
                }
            }

            // Each bind creates a new ItemAdapter for that order's items.
            if (listdata.get(holder.getAdapterPosition()).getOrderItemsList() != null) {
                itemAdapter = new ItemAdapter(listdata.get(holder.getAdapterPosition()).getOrderItemsList());
                holder.item_recycler.setAdapter(itemAdapter);
            } else {
                // Clearing the adapter keeps a recycled row from showing the previous order's
                // items when this order has no item list.
                holder.item_recycler.setAdapter(null);
            }

        }

        @Override
        public int getItemCount() {
            return listdata.size();
        }
    }
}
