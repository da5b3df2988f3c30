/*
 * Shows the products of one category, fetched by the "cat_id" intent extra, and lets the user add
 * each one to a local cart database, change its quantity, or open its details. onCreate asks the
 * server for the signed-in user's points and saves them to preferences. If the device is online it
 * also loads the product list and hands it to MyListAdapter. When a row is bound, its cart state
 * is read from DatabaseHandler by product id. Each plus, minus or add tap writes the new quantity
 * and amount to both the product object and the database row. Both network calls share one
 * LoadingDialog, and each callback hides it.
 */
package com.pay.zero;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.pay.zero.Model.CartReponse;
import com.pay.zero.Model.PointResponse;
import com.pay.zero.Model.ProductResponse;
import com.pay.zero.Network.ApiClient;
import com.pay.zero.Network.ApiInterface;
import com.pay.zero.Utilities.Common;
import com.pay.zero.Utilities.DatabaseHandler;
import com.pay.zero.Utilities.LoadingDialog;
import com.pay.zero.Utilities.Preferences;
import com.pay.zero.Utilities.Toast;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductActivity extends AppCompatActivity {

    ImageView back;
    RecyclerView product_recycle;
    TextView no_product;
    MyListAdapter myListAdapter;
    DatabaseHandler databaseHandler;
    /**
     * Holds the cart total computed by grandTotal, as a plain integer sum of the stored amounts
     * with no currency prefix.
     */
    int finalTotal = 0;
    /**
     * Created once in onCreate and reused by both requests, so whichever response arrives first
     * hides the dialog for both.
     */
    LoadingDialog loadingDialog;
    Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);
        databaseHandler = new DatabaseHandler(this);
        loadingDialog = new LoadingDialog(this);
        toast = new Toast(getApplicationContext());
        back = findViewById(R.id.back);
        product_recycle = findViewById(R.id.product_recycle);
        no_product = findViewById(R.id.no_product);
        // Runs before the connectivity check, so the points request is sent whether or not the
        // device is online; if it fails, onFailure shows the error toast.
        getPoints();
        back.setOnClickListener(view -> onBackPressed());
        // Only the product list depends on this check; offline, the recycler keeps its layout
        // state and the no-internet dialog is shown instead.
        if (Common.isInternetConnected(getApplicationContext())) {
            getProduct();
        } else {
            Common.NoInternetDialog(ProductActivity.this);
        }

    }

    private void getProduct() {
        loadingDialog.show(getString(R.string.please_wait));
        ApiInterface api = ApiClient.getClient().create(ApiInterface.class);
        // The category id comes from the extra "cat_id" that the launching Intent put in, and is
        // passed straight through to the Product endpoint.
        Call<ProductResponse> call = api.Product(getIntent().getStringExtra("cat_id"));
        call.enqueue(new Callback<ProductResponse>() {
            @Override
            public void onResponse(@NonNull Call<ProductResponse> call, @NonNull Response<ProductResponse> response) {
                loadingDialog.hide();
                ProductResponse body = response.body();
                // Retrofit gives a null body for non-2xx replies or an empty body; in that case
                // only the dialog is hidden and both views keep their current visibility.
                if (body != null) {
                    if (body.isSuccess()) {
                        // An empty product list and a reply with success false lead to the same
                        // screen: recycler hidden, no_product message shown.
                        if (body.getProduct().size() > 0) {
                            product_recycle.setVisibility(View.VISIBLE);
                            no_product.setVisibility(View.GONE);
                            // Each successful load builds a new adapter over the returned list,
                            // and that adapter then changes the products' qty and amount in place.
                            myListAdapter = new MyListAdapter(body.getProduct());
                            product_recycle.setAdapter(myListAdapter);
                        } else {
                            product_recycle.setVisibility(View.GONE);
                            no_product.setVisibility(View.VISIBLE);
                        }
                    } else {
                        product_recycle.setVisibility(View.GONE);
                        no_product.setVisibility(View.VISIBLE);
                    }
                } else {
                    loadingDialog.hide();
                }
            }

            @Override
            public void onFailure(Call<ProductResponse> call, @NonNull Throwable t) {
                // Reached on a network error or when the reply can't be converted; the screen
                // stays as it was and only a red toast is shown.
                loadingDialog.hide();
                toast.show("The server encountered an error", R.drawable.ic_warning_black_24dp,
                        "Red");
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Rebuilds finalTotal from scratch by parsing each cart row's amount as an int. For example,
     * rows with amounts "120" and "45" give 165. Each amount must be a bare integer string, which
     * holds for amounts written by this adapter because the two-character "₹ " prefix is stripped
     * before saving. A null list leaves the total at 0.
     */
    void grandTotal() {
        finalTotal = 0;
        List<CartReponse> listdata = databaseHandler.getCartItems();
        if (listdata != null) {
            for (int i = 0; i < listdata.size(); i++) {
                finalTotal += Integer.parseInt(listdata.get(i).getAmount());
            }
        }


    }
    /**
     * Binds each product to a row and also keeps that row's cart controls in step with the
     * database. The view's qty text is the working count between binds.
     */
    public class MyListAdapter extends RecyclerView.Adapter<MyListAdapter.ViewHolder> {
        private List<ProductResponse.Product> listdata;

        MyListAdapter(List<ProductResponse.Product> listdata) {
            this.listdata = listdata;
        }

        @NonNull
        @Override
        public MyListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View listItem = layoutInflater.inflate(R.layout.item_product, parent, false);
            return new MyListAdapter.ViewHolder(listItem);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {


            // The title is set only when it is non-null; otherwise the row keeps whatever title
            // text it already had.
            if (listdata.get(holder.getAdapterPosition()).getTitle() != null) {
                // A plain title is used only when size and unit are both empty strings. Otherwise
                // the format gives, say, "Rice (5 kg)", and size "500" with an empty unit gives
                // "Rice (500 )".
                if (listdata.get(holder.getAdapterPosition()).getSize().equals("") && listdata.get(holder.getAdapterPosition()).getUnit().equals("")) {
                    holder.title.setText(listdata.get(holder.getAdapterPosition()).getTitle());
                } else {
                    holder.title.setText(String.format("%s (%s %s)", listdata.get(holder.getAdapterPosition()).getTitle(), listdata.get(holder.getAdapterPosition()).getSize(), listdata.get(holder.getAdapterPosition()).getUnit()));
                }
            }
            holder.rs.setText(String.format("MRP %s", listdata.get(holder.getAdapterPosition()).getMrp()));
            holder.desc.setText(listdata.get(holder.getAdapterPosition()).getDesc());
            // Only the first image is loaded. A load error shows no_image, and so does a product
            // with no images, in place of what a recycled row showed.
            if (listdata.get(holder.getAdapterPosition()).getProduct_image().size() > 0) {
                Picasso.get().load(String.valueOf(listdata.get(holder.getAdapterPosition()).getProduct_image().get(0).getImage())).error(R.drawable.no_image).into(holder.image_product);
            } else {
                Picasso.get().cancelRequest(holder.image_product);
                holder.image_product.setImageResource(R.drawable.no_image);
            }


            // The cart row is looked up by product id. A non-null qty means the product is already
            // in the cart, so the row shows the stepper and the stored total; a null qty resets
            // the row to the add button with 0 and "₹ 0".
            CartReponse cartReponse = databaseHandler.getItemByProId(listdata.get(holder.getAdapterPosition()).getId());

            if (cartReponse.getQty() != null) {
                holder.cart_layout_plush.setVisibility(View.VISIBLE);
                holder.total.setVisibility(View.VISIBLE);
                holder.cart_layout_add.setVisibility(View.GONE);
                holder.qty.setText(cartReponse.getQty());
                // "₹" is a single char followed by a space, so this prefix is exactly two chars
                // long; the substring(2) calls below rely on that to recover the bare amount.
                holder.total_rs.setText("₹ " + cartReponse.getAmount());
            } else {
                holder.cart_layout_plush.setVisibility(View.GONE);
                holder.total.setVisibility(View.GONE);
                holder.cart_layout_add.setVisibility(View.VISIBLE);
                holder.qty.setText("0");
                holder.total_rs.setText("₹ 0");
            }


            // Increments only while stock is greater than the shown qty. For example, with stock
            // "3" a tap at qty "3" does nothing. Stock and the qty text must both parse as int.
            holder.plush.setOnClickListener(view -> {
                if (Integer.parseInt(listdata.get(holder.getAdapterPosition()).getStock()) > Integer.parseInt(holder.qty.getText().toString()))
                {


                    int qty = Integer.parseInt(holder.qty.getText().toString());
                    qty = qty + 1;
                    holder.qty.setText(String.valueOf(qty));
                    // The line total is recomputed as qty times mrp rather than added to, so with
                    // mrp "50" going from 1 to 2 gives "₹ 100".
                    String total = String.valueOf(Integer.parseInt(holder.qty.getText().toString()) * Integer.parseInt(listdata.get(holder.getAdapterPosition()).getMrp()));
                    holder.total_rs.setText("₹ " + total);

                    // The product object and the cart row are updated together: the row is keyed
                    // by product id and stores the qty and the amount with its prefix stripped.
                    listdata.get(holder.getAdapterPosition()).setQty(holder.qty.getText().toString());
                    listdata.get(holder.getAdapterPosition()).setAmount(holder.total_rs.getText().toString().substring(2));


                    databaseHandler.updateItem(listdata.get(holder.getAdapterPosition()).getId(), holder.qty.getText().toString(), holder.total_rs.getText().toString().substring(2));



                }

            });

            // Above 1, the qty drops by one and the total is recomputed as in plus. At exactly
            // "1", the cart row is deleted and the row returns to the add button, so the quantity
            // never goes to 0 while it is in the cart.
            holder.minus.setOnClickListener(view -> {
                if (!holder.qty.getText().toString().equals("1")) {
                    int qty = Integer.parseInt(holder.qty.getText().toString());
                    qty = qty - 1;
                    holder.qty.setText(String.valueOf(qty));
                    String total = String.valueOf(Integer.parseInt(holder.qty.getText().toString()) * Integer.parseInt(listdata.get(holder.getAdapterPosition()).getMrp()));
                    holder.total_rs.setText("₹ " + total);

                    listdata.get(holder.getAdapterPosition()).setQty(holder.qty.getText().toString());
                    listdata.get(holder.getAdapterPosition()).setAmount(holder.total_rs.getText().toString().substring(2));


                    databaseHandler.updateItem(listdata.get(holder.getAdapterPosition()).getId(), holder.qty.getText().toString(), holder.total_rs.getText().toString().substring(2));
                } else {
                    // Deleting clears only the database row; the product object keeps the qty and
                    // amount last set on it.
                    databaseHandler.deleteItem(listdata.get(holder.getAdapterPosition()).getId());

                    holder.cart_layout_plush.setVisibility(View.GONE);
                    holder.total.setVisibility(View.GONE);
                    holder.cart_layout_add.setVisibility(View.VISIBLE);
                    holder.qty.setText("0");
                    holder.total_rs.setText("₹ 0");


                }
            });

            // Adding is allowed only when stock is non-null and not "0". The qty starts at 1, so
            // the first total equals the mrp, e.g. mrp "50" gives total "50".
            holder.add_item.setOnClickListener(view -> {
                if (listdata.get(holder.getAdapterPosition()).getStock() != null && !listdata.get(holder.getAdapterPosition()).getStock().equals("0")) {
                    holder.qty.setText("1");
                    String total = String.valueOf(Integer.parseInt(holder.qty.getText().toString()) * Integer.parseInt(listdata.get(holder.getAdapterPosition()).getMrp()));
                    holder.total_rs.setText("₹ " + total);

                    // The cart record copies the product's fields, with the first image URL or
                    // null when the product has no images, so the cart can be shown without the
                    // product list.
                    CartReponse model = new CartReponse(
                            listdata.get(holder.getAdapterPosition()).getId(),
                            listdata.get(holder.getAdapterPosition()).getTitle(),
                            holder.qty.getText().toString(),
                            listdata.get(holder.getAdapterPosition()).getMrp(),
                            total,
                            listdata.get(holder.getAdapterPosition()).getProduct_image().size() > 0 ? listdata.get(holder.getAdapterPosition()).getProduct_image().get(0).getImage() : null,
                            listdata.get(holder.getAdapterPosition()).getDesc(),
                            listdata.get(holder.getAdapterPosition()).getSize(),
                            listdata.get(holder.getAdapterPosition()).getUnit(),
                            listdata.get(holder.getAdapterPosition()).getStock());
                    long id = databaseHandler.addToCart(model);
                    // The stepper and the toast appear only when addToCart returns an id above 0.
                    // Otherwise the add button stays visible, although the qty and total texts
                    // have already been set to 1 and the price.
                    if (id > 0) {
                        holder.cart_layout_plush.setVisibility(View.VISIBLE);
                        holder.total.setVisibility(View.VISIBLE);
                        holder.cart_layout_add.setVisibility(View.GONE);
                        toast.show("Added to cart", R.drawable.ic_check_black_24dp, "Green");

                    }
                }
            });

            // Tapping the image, price, title or description opens DetailsActivity with the same
            // extras. Note that the mrp goes under "price", the description under "descs", and the
            // whole image list as one Serializable extra under "image".
            holder.image_product.setOnClickListener(view -> {
                startActivity(new Intent(getApplicationContext(), DetailsActivity.class)
                        .putExtra("id", listdata.get(holder.getAdapterPosition()).getId())
                        .putExtra("title", listdata.get(holder.getAdapterPosition()).getTitle())
                        .putExtra("price", listdata.get(holder.getAdapterPosition()).getMrp())
                        .putExtra("descs", listdata.get(holder.getAdapterPosition()).getDesc())
                        .putExtra("image", (Serializable) listdata.get(holder.getAdapterPosition()).getProduct_image()
                        ).putExtra("size", listdata.get(holder.getAdapterPosition()).getSize())
                        .putExtra("unit", listdata.get(holder.getAdapterPosition()).getUnit())
                        .putExtra("stock", listdata.get(holder.getAdapterPosition()).getStock())

                );
            });


            holder.rs.setOnClickListener(view -> {
                startActivity(new Intent(getApplicationContext(), DetailsActivity.class)
                        .putExtra("id", listdata.get(holder.getAdapterPosition()).getId())
                        .putExtra("title", listdata.get(holder.getAdapterPosition()).getTitle())
                        .putExtra("price", listdata.get(holder.getAdapterPosition()).getMrp())
                        .putExtra("descs", listdata.get(holder.getAdapterPosition()).getDesc())
                        .putExtra("image", (Serializable) listdata.get(holder.getAdapterPosition()).getProduct_image()
                        ).putExtra("size", listdata.get(holder.getAdapterPosition()).getSize())
                        .putExtra("unit", listdata.get(holder.getAdapterPosition()).getUnit())
                        .putExtra("stock", listdata.get(holder.getAdapterPosition()).getStock())

                );
            });

            holder.title.setOnClickListener(view -> {
                startActivity(new Intent(getApplicationContext(), DetailsActivity.class)
                        .putExtra("id", listdata.get(holder.getAdapterPosition()).getId())
                        .putExtra("title", listdata.get(holder.getAdapterPosition()).getTitle())
                        .putExtra("price", listdata.get(holder.getAdapterPosition()).getMrp())
                        .putExtra("descs", listdata.get(holder.getAdapterPosition()).getDesc())
                        .putExtra("image", (Serializable) listdata.get(holder.getAdapterPosition()).getProduct_image()
                        ).putExtra("size", listdata.get(holder.getAdapterPosition()).getSize())
                        .putExtra("unit", listdata.get(holder.getAdapterPosition()).getUnit())
                        .putExtra("stock", listdata.get(holder.getAdapterPosition()).getStock())

                );
            });

            holder.desc.setOnClickListener(view -> {
                startActivity(new Intent(getApplicationContext(), DetailsActivity.class)
                        .putExtra("id", listdata.get(holder.getAdapterPosition()).getId())
                        .putExtra("title", listdata.get(holder.getAdapterPosition()).getTitle())
                        .putExtra("price", listdata.get(holder.getAdapterPosition()).getMrp())
                        .putExtra("descs", listdata.get(holder.getAdapterPosition()).getDesc())
                        .putExtra("image", (Serializable) listdata.get(holder.getAdapterPosition()).getProduct_image()
                        ).putExtra("size", listdata.get(holder.getAdapterPosition()).getSize())
                        .putExtra("unit", listdata.get(holder.getAdapterPosition()).getUnit())
                        .putExtra("stock", listdata.get(holder.getAdapterPosition()).getStock())

                );
            });

            // This runs after the cart branch on purpose. For an out-of-stock product it hides the
            // add button even if the cart branch had just shown it; an in-stock product keeps
            // whatever the cart branch chose.
            if (listdata.get(holder.getAdapterPosition()).getStock() != null && !listdata.get(holder.getAdapterPosition()).getStock().equals("0")) {
                holder.stock.setText("In stock");
                holder.stock.setTextColor(Color.parseColor("#00600f"));

            } else {
                holder.stock.setText("Out of stock");
                holder.cart_layout_add.setVisibility(View.GONE);
                holder.stock.setTextColor(Color.RED);
            }

        }

        @Override
        public int getItemCount() {
            // The row count is the size of the list given to the constructor; the adapter never
            // adds or removes entries.
            return listdata.size();
        }

        /**
         * Looks up each row's views once when the row is inflated, so onBindViewHolder can reuse
         * them on every bind.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            TextView title, rs, desc;
            TextView plush, minus;
            TextView qty;
            ImageView image_product;
            TextView add_item;
            LinearLayout cart_layout_plush;
            LinearLayout cart_layout_add;
            LinearLayout total;
            TextView total_rs;
            TextView stock;

            ViewHolder(View itemView) {
                super(itemView);
                this.title = itemView.findViewById(R.id.title);
                this.rs = itemView.findViewById(R.id.rs);
                this.desc = itemView.findViewById(R.id.desc);
                this.plush = itemView.findViewById(R.id.plush);
                this.minus = itemView.findViewById(R.id.minus);
                this.qty = itemView.findViewById(R.id.qty);
                this.image_product = itemView.findViewById(R.id.image_product);
                this.add_item = itemView.findViewById(R.id.add_item);
                this.cart_layout_plush = itemView.findViewById(R.id.cart_layout_plush);
                this.cart_layout_add = itemView.findViewById(R.id.cart_layout_add);
                this.total = itemView.findViewById(R.id.total);
                this.total_rs = itemView.findViewById(R.id.total_rs);
                this.stock = itemView.findViewById(R.id.stock);
            }
        }

    }

    /**
     * Sends the user id saved under the preference "ID" and stores the returned points as a string
     * under "POINTS". A null body leaves the saved points unchanged.
     */
    private void getPoints() {
        loadingDialog.show(getString(R.string.please_wait));
        ApiInterface api = ApiClient.getClient().create(ApiInterface.class);
        Call<PointResponse> call = api.getPoints(
                Preferences.getStringPreference(getApplicationContext(), "ID"));
        call.enqueue(new Callback<PointResponse>() {

            @Override
            public void onResponse(@NonNull Call<PointResponse> call, @NonNull Response<PointResponse> response) {
                loadingDialog.hide();
                PointResponse body = response.body();
                if (body != null) {
                    Preferences.setStringPreference(getApplicationContext(), "POINTS", body.getPoints());

                }
            }

            @Override
            public void onFailure(Call<PointResponse> call, @NonNull Throwable t) {
                // A failed points request only hides the dialog and shows a toast; the previously
                // saved "POINTS" value is left unchanged.
                loadingDialog.hide();
                toast.show("The server encountered an error", R.drawable.ic_warning_black_24dp,
                        "Red");
            }
        });

    }
}
