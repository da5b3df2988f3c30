/*
 * Fetches the coupon point history for the user whose ID is stored in preferences and lists it.
 * onCreate checks connectivity first and either starts the request or shows the no-internet
 * dialog, so no request is made offline. getHistory shows a loading dialog and sends the ID. On
 * reply it either fills the RecyclerView through MyListAdapter or reveals the empty-history text,
 * and a failure shows a red toast. The adapter maps each history entry to a row with its code,
 * points, date, coloured status and image.
 */
package com.pay.zero;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.pay.zero.Model.PointHistoryResponse;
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

public class CouponHistoryActivity extends AppCompatActivity {

    Toast toast;
    LoadingDialog loadingDialog;
    RecyclerView history_recycler;
    MyListAdapter myListAdapter;
    ImageView back;
    TextView noHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_history);

        loadingDialog = new LoadingDialog(this);
        toast = new Toast(getApplicationContext());
        history_recycler = findViewById(R.id.history_recycler);
        back = findViewById(R.id.back);
        noHistory = findViewById(R.id.noHistory);

        // Offline, getHistory never runs, so the list stays empty and the empty-history text is
        // never shown.
        if (Common.isInternetConnected(getApplicationContext())) {

            getHistory();

        } else {

            Common.NoInternetDialog(this);
        }

        back.setOnClickListener(v -> {

            onBackPressed();
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Called only from onCreate, and it needs loadingDialog and the views to be assigned first, as
     * onCreate does above.
     */
    void getHistory() {

        loadingDialog.show(getString(R.string.please_wait));
        // The stored ID preference selects whose history the server returns.
        Call<PointHistoryResponse> call = ApiClient.getClient().create(ApiInterface.class).pointHistory(Preferences.getStringPreference(getApplicationContext(), "ID"));
        call.enqueue(new Callback<PointHistoryResponse>() {
            @Override
            public void onResponse(Call<PointHistoryResponse> call, Response<PointHistoryResponse> response) {

                // The dialog is hidden in both callbacks, so it does not stay up after the call
                // ends.
                loadingDialog.hide();
                PointHistoryResponse pointHistoryResponse = response.body();
                // Retrofit gives a null body for a non-2xx reply. In that case nothing is shown:
                // neither rows nor the empty text.
                if (pointHistoryResponse != null) {
                    if (pointHistoryResponse.getHistoryList().size() > 0) {
                        myListAdapter = new MyListAdapter(pointHistoryResponse.getHistoryList());
                        history_recycler.setAdapter(myListAdapter);
                    }else {

                        // With zero entries no adapter is set, so the recycler stays blank behind
                        // this text.
                        noHistory.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<PointHistoryResponse> call, Throwable t) {

                loadingDialog.hide();
                // Network and parsing failures land here, and the visible list is left as it was.
                toast.show("The server encountered an error", R.drawable.ic_warning_black_24dp, "Red");

            }
        });
    }

    /**
     * Holds the server's list as given. The item count is always its size, and rows are bound
     * straight from it by adapter position.
     */
    public class MyListAdapter extends RecyclerView.Adapter<MyListAdapter.ViewHolder> {
        private List<PointHistoryResponse.History> listdata;

        MyListAdapter(List<PointHistoryResponse.History> listdata) {
            this.listdata = listdata;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View listItem = layoutInflater.inflate(R.layout.history_item, parent, false);
            return new ViewHolder(listItem);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            // Each field is set when it is non-null and cleared when it is null, so a recycled row
            // shows nothing of the entry it showed last.
            if (listdata.get(holder.getAdapterPosition()).getCoupon_code() != null) {

                holder.code.setText(listdata.get(holder.getAdapterPosition()).getCoupon_code());
            } else {
                holder.code.setText("");
            }

            if (listdata.get(holder.getAdapterPosition()).getPoint() != null) {

                // Points are shown after a rupee sign and a space, so a point value of 50 reads "₹
                // 50".
                holder.points.setText("\u20b9 " + listdata.get(holder.getAdapterPosition()).getPoint());
            } else {
                holder.points.setText("");
            }

            if (listdata.get(holder.getAdapterPosition()).getDate() != null) {

                holder.date.setText(listdata.get(holder.getAdapterPosition()).getDate());
            } else {
                holder.date.setText("");
            }

            if (listdata.get(holder.getAdapterPosition()).getStatus() != null) {

                holder.status.setText(listdata.get(holder.getAdapterPosition()).getStatus());

                // Status text is matched exactly and case-sensitively: "Reject" and "Pending" turn
                // red, and any other non-null status, such as "Approved", turns green.
                if (listdata.get(holder.getAdapterPosition()).getStatus().equals("Reject") || listdata.get(holder.getAdapterPosition()).getStatus().equals("Pending")) {

                    holder.status.setTextColor(Color.parseColor("#ff0000"));

                } else {

                    holder.status.setTextColor(Color.parseColor("#00600f"));
                }
            } else {
                holder.status.setText("");
            }

            if (listdata.get(holder.getAdapterPosition()).getImage() != null) {

                // The image value goes through String.valueOf before loading, and the no_image
                // drawable replaces any load that fails.
                Picasso.get().load(String.valueOf(listdata.get(holder.getAdapterPosition()).getImage())).error(R.drawable.no_image).into(holder.image_product);
            } else {
                // Cancelling first stops an earlier, still-running load for this view from landing
                // over the placeholder.
                Picasso.get().cancelRequest(holder.image_product);
                holder.image_product.setImageResource(R.drawable.no_image);
            }
        }

        @Override
        public int getItemCount() {
            return listdata.size();
        }

        /**
         * Looks up the five row views once per inflated row, so binding does no repeated
         * findViewById.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            TextView code, points, date, status;
            ImageView image_product;

            ViewHolder(View itemView) {
                super(itemView);

                code = itemView.findViewById(R.id.code);
                points = itemView.findViewById(R.id.points);
                date = itemView.findViewById(R.id.date);
                status = itemView.findViewById(R.id.status);
                image_product = itemView.findViewById(R.id.image_product);
            }
        }
    }
}
