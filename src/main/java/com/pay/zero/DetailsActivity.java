/*
 * Shows one product passed in through intent extras and lets the user add it to a local cart and
 * change its quantity. onCreate reads the extras, fills the text views, picks one of three image
 * adapters from the "reco" and "best" flags, and styles the pager. It then asks DatabaseHandler
 * for the product's cart row to choose between the add button and the quantity controls. The add,
 * plus and minus listeners keep the quantity text, the rupee total and the database row in step.
 * Stock limits both adding and increasing.
 */
package com.pay.zero;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.pay.zero.Model.BestPickResponse;
import com.pay.zero.Model.CartReponse;
import com.pay.zero.Model.OurRecommendationResponse;
import com.pay.zero.Model.ProductResponse;
import com.pay.zero.Utilities.DatabaseHandler;
import com.pay.zero.Utilities.Toast;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class DetailsActivity extends AppCompatActivity {

    ImageView back;
    TextView Title, Points, Descs, plush, minus, qty, add_item, total_rs, text_stock;
    /**
     * Product fields are copied from the intent in onCreate. Price and stock are whole-number
     * strings that the listeners parse.
     */
    String id, descs, image, title, price, stock, size, unit;
    DatabaseHandler databaseHandler;
    ViewPager2 viewPagerImages;
    Toast toast;
    /**
     * The sum of every cart row's amount, rebuilt by grandTotal.
     */
    int finalTotal = 0;
    /**
     * cart_layout_add holds the add button, cart_layout_plush holds the plus and minus controls,
     * and total_layout holds the line total. onCreate shows at most one of the first two.
     */
    LinearLayout cart_layout_plush, cart_layout_add, total_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);

        back = findViewById(R.id.back);
        // Takes the activity context and serves every cart read and write below.
        databaseHandler = new DatabaseHandler(this);
        back.setOnClickListener(v -> {

            onBackPressed();
        });

        toast = new Toast(getApplicationContext());

        id = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");
        price = getIntent().getStringExtra("price");
        descs = getIntent().getStringExtra("descs");
        size = getIntent().getStringExtra("size");
        unit = getIntent().getStringExtra("unit");
        stock = getIntent().getStringExtra("stock");

        Title = findViewById(R.id.title);
        Points = findViewById(R.id.points);
        Descs = findViewById(R.id.desc);
        viewPagerImages = findViewById(R.id.image_product);
        text_stock = findViewById(R.id.stock);
        plush = findViewById(R.id.plush);
        minus = findViewById(R.id.minus);
        qty = findViewById(R.id.qty);
        add_item = findViewById(R.id.add_item);
        cart_layout_plush = findViewById(R.id.cart_layout_plush);
        cart_layout_add = findViewById(R.id.cart_layout_add);
        total_layout = findViewById(R.id.total);
        total_rs = findViewById(R.id.total_rs);

        // For example, title "Rice", size "5" and unit "kg" give "Rice (5 kg)".
        Title.setText(String.format("%s (%s %s)", title, size, unit));
        Points.setText(String.format("MRP %s", price));
        // The description extra is rendered as HTML markup rather than plain text.
        Descs.setText(Html.fromHtml(descs));

        // The "reco" or "best" extra tells which model type the "image" extra holds, so the cast
        // must match what the caller put in. Both checks run, and the plain product type is used
        // only when neither extra is present.
        if (getIntent().getStringExtra("reco") != null && getIntent().getStringExtra("reco").equals("reco")) {

            List<OurRecommendationResponse.OurRecommendation.ProductImage> productImagesList = (List<OurRecommendationResponse.OurRecommendation.ProductImage>) getIntent().getSerializableExtra("image");
            if (productImagesList != null && !productImagesList.isEmpty()) {

                // Element 0 becomes the image stored with the cart row. A product with no images
                // leaves the pager without an adapter and image null.
                image = productImagesList.get(0).getImage();
                viewPagerImages.setAdapter(new RecommendationImageAdapter(this, productImagesList));
            }
        }

        if (getIntent().getStringExtra("best") != null && getIntent().getStringExtra("best").equals("best")) {

            List<BestPickResponse.BestPick.ProductImage> productImagesList = (List<BestPickResponse.BestPick.ProductImage>) getIntent().getSerializableExtra("image");
            if (productImagesList != null && !productImagesList.isEmpty()) {

                image = productImagesList.get(0).getImage();
                viewPagerImages.setAdapter(new BestPickImageAdapter(this, productImagesList));

            }
        }

        if (getIntent().getStringExtra("reco") == null && getIntent().getStringExtra("best") == null) {

            List<ProductResponse.Product.ProductImage> productImagesList = (List<ProductResponse.Product.ProductImage>) getIntent().getSerializableExtra("image");
            if (productImagesList != null && !productImagesList.isEmpty()) {

                image = productImagesList.get(0).getImage();
                viewPagerImages.setAdapter(new ProductImageAdapter(this, productImagesList));
            }
        }

        // Turning off clipping and padding both sides by 30sdp lets neighbouring pages show at the
        // edges. Three pages are kept on each side of the current one.
        viewPagerImages.setClipToPadding(false);
        viewPagerImages.setClipChildren(false);
        viewPagerImages.setOffscreenPageLimit(3);
        int pagePadding = getResources().getDimensionPixelSize(R.dimen._30sdp);
        viewPagerImages.setPadding(pagePadding, 0, pagePadding, 0);

        // Scale runs from 1.10 for the centred page (position 0) down to 0.85 for a page one slot
        // away (position ±1). Halfway, at position 0.5, it gives 0.85 + 0.5 × 0.25 = 0.975.
        ViewPager2.PageTransformer transformer = (page, position) -> page.setScaleY(0.85f + (1 - Math.abs(position)) * 0.25f);
        viewPagerImages.setPageTransformer(transformer);

        // A null quantity on the returned row means the product is not in the cart.
        CartReponse cartReponse = databaseHandler.getItemByProId(id);

        if (cartReponse.getQty() != null) {

            // The item is already in the cart, so the quantity controls are shown with its stored
            // quantity.
            cart_layout_plush.setVisibility(View.VISIBLE);
            total_layout.setVisibility(View.VISIBLE);
            cart_layout_add.setVisibility(View.GONE);
            qty.setText(cartReponse.getQty());
            // The stored amount is shown rather than a freshly computed price times quantity, for
            // example "₹ 360".
            total_rs.setText("\u20b9 " + cartReponse.getAmount());

        } else {

            cart_layout_plush.setVisibility(View.GONE);
            total_layout.setVisibility(View.GONE);
            cart_layout_add.setVisibility(View.VISIBLE);
            qty.setText("0");
            total_rs.setText("\u20b9 0");
        }

        add_item.setOnClickListener(view -> {

            // With stock null or "0" a tap does nothing; otherwise the item goes in with quantity
            // 1.
            if (stock == null || stock.equals("0")) {

            } else {

                qty.setText("1");

                // The total is quantity times price as integers, so 1 × "120" gives "120".
                String ultimatePrice = String.valueOf(Integer.parseInt(qty.getText().toString()) * Integer.parseInt(price));
                total_rs.setText("\u20b9 " + ultimatePrice);

                // The cart row stores the quantity, unit price and line amount as strings, plus
                // the first pager image.
                long ADDED = databaseHandler.addToCart(new CartReponse(id, title, qty.getText().toString(), price, ultimatePrice, image, descs, size, unit, stock));
                // Only a positive result from addToCart swaps to the quantity controls and shows
                // the toast.
                if (ADDED > 0) {

                    cart_layout_plush.setVisibility(View.VISIBLE);
                    total_layout.setVisibility(View.VISIBLE);
                    cart_layout_add.setVisibility(View.GONE);

                    toast.show("Added to cart", R.drawable.ic_check_black_24dp, "Green");
                }
            }
        });

        plush.setOnClickListener(view -> {

            // Stock and the shown quantity are parsed as ints on each tap.
            int stockValues = Integer.parseInt(stock);
            int quantityValues = Integer.parseInt(qty.getText().toString());

            // Quantity rises only while it is below stock: with stock 5, quantity 4 becomes 5, and
            // further taps change nothing.
            if (stockValues > quantityValues) {

                qty.setText(String.valueOf(quantityValues + 1));

                String ultimatePrice = String.valueOf(Integer.parseInt(qty.getText().toString()) * Integer.parseInt(price));
                total_rs.setText("\u20b9 " + ultimatePrice);

                // substring(2) drops the rupee sign and space from the shown total, so "₹ 360"
                // stores "360". The total text must keep that two-character prefix.
                databaseHandler.updateItem(id, qty.getText().toString(), total_rs.getText().toString().substring(2));
            }
        });

        minus.setOnClickListener(view -> {

            // At quantity 1 the row is deleted rather than stored at 0, and the screen returns to
            // the add button.
            if (qty.getText().toString().equals("1")) {

                databaseHandler.deleteItem(id);
                cart_layout_plush.setVisibility(View.GONE);
                total_layout.setVisibility(View.GONE);
                cart_layout_add.setVisibility(View.VISIBLE);
                qty.setText("0");
                total_rs.setText("\u20b9 0");

            } else {

                int quantity = Integer.parseInt(qty.getText().toString());
                // For example, quantity 3 becomes 2, and with price 120 the total becomes "₹ 240".
                qty.setText(String.valueOf(quantity - 1));

                String ultimatePrice = String.valueOf(Integer.parseInt(qty.getText().toString()) * Integer.parseInt(price));
                total_rs.setText("\u20b9 " + ultimatePrice);

                databaseHandler.updateItem(id, qty.getText().toString(), total_rs.getText().toString().substring(2));
            }
        });

        // This runs after the cart-state block, so for stock null or "0" it hides both cart
        // layouts whatever was chosen above. The total row keeps its earlier visibility.
        if (stock == null || stock.equals("0")) {

            cart_layout_add.setVisibility(View.GONE);
            cart_layout_plush.setVisibility(View.GONE);
            text_stock.setText("Out of stock");
            text_stock.setTextColor(Color.parseColor("#ff0000"));

        } else {

            text_stock.setText("In stock");
            text_stock.setTextColor(Color.parseColor("#00600f"));
        }
    }

    /**
     * Resets finalTotal to 0 before summing, so repeated calls do not accumulate, and each row's
     * amount must parse as an int. A null list leaves the total at 0, and rows "120" and "240"
     * give 360.
     */
    void grandTotal() {

        finalTotal = 0;
        List<CartReponse> cartReponseList = databaseHandler.getCartItems();

        if (cartReponseList != null) {

            for (int i = 0; i < cartReponseList.size(); i++) {

                int actualPrice = Integer.parseInt(cartReponseList.get(i).getAmount());
                finalTotal += actualPrice;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Pages through the product's images. Tapping one opens FullScreenImageActivity with that
     * image's URL and the type "url".
     */
    public class ProductImageAdapter extends RecyclerView.Adapter<ProductImageAdapter.MyViewHolder> {

        private ArrayList<ProductResponse.Product.ProductImage> arrayList;
        private Context context;

        class MyViewHolder extends RecyclerView.ViewHolder {

            ImageView image;

            MyViewHolder(View view) {
                super(view);

                image = view.findViewById(R.id.image);
            }
        }

        ProductImageAdapter(Context context, List<ProductResponse.Product.ProductImage> horizontalList) {
            this.context = context;
            // The given list must be an ArrayList, because it is cast rather than copied.
            this.arrayList = (ArrayList<ProductResponse.Product.ProductImage>) horizontalList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.image_item, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {

            if (arrayList.size() > 0) {

                Picasso.get().load(arrayList.get(holder.getAdapterPosition()).getImage()).into(holder.image);
            }

            // The listener reads the holder's position at tap time, so it stays right if the row
            // is rebound to another index.
            holder.image.setOnClickListener(view -> {

                Intent intent = new Intent(getApplicationContext(), FullScreenImageActivity.class);
                intent.putExtra("imageUrl", arrayList.get(holder.getAdapterPosition()).getImage());
                intent.putExtra("type", "url");
                startActivity(intent);

            });
        }

        @Override
        public int getItemCount() {

            return arrayList.size();
        }
    }

    /**
     * Same pager behaviour as ProductImageAdapter, for recommendation images.
     */
    public class RecommendationImageAdapter extends RecyclerView.Adapter<RecommendationImageAdapter.MyViewHolder> {

        private ArrayList<OurRecommendationResponse.OurRecommendation.ProductImage> arrayList;
        private Context context;

        class MyViewHolder extends RecyclerView.ViewHolder {

            ImageView image;

            MyViewHolder(View view) {
                super(view);

                image = view.findViewById(R.id.image);
            }
        }

        RecommendationImageAdapter(Context context, List<OurRecommendationResponse.OurRecommendation.ProductImage> horizontalList) {
            this.context = context;
            // Carries the same ArrayList requirement as ProductImageAdapter's constructor.
            this.arrayList = (ArrayList<OurRecommendationResponse.OurRecommendation.ProductImage>) horizontalList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.image_item, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {

            if (arrayList.size() > 0) {

                Picasso.get().load(arrayList.get(holder.getAdapterPosition()).getImage()).into(holder.image);
            }

            holder.image.setOnClickListener(view -> {

                Intent intent = new Intent(getApplicationContext(), FullScreenImageActivity.class);
                intent.putExtra("imageUrl", arrayList.get(holder.getAdapterPosition()).getImage());
                intent.putExtra("type", "url");
                startActivity(intent);

            });
        }

        @Override
        public int getItemCount() {

            return arrayList.size();
        }
    }

    /**
     * Same pager behaviour as ProductImageAdapter, for best-pick images.
     */
    public class BestPickImageAdapter extends RecyclerView.Adapter<BestPickImageAdapter.MyViewHolder> {

        private ArrayList<BestPickResponse.BestPick.ProductImage> arrayList;
        private Context context;

        class MyViewHolder extends RecyclerView.ViewHolder {

            ImageView image;

            MyViewHolder(View view) {
                super(view);

                image = view.findViewById(R.id.image);
            }
        }

        BestPickImageAdapter(Context context, List<BestPickResponse.BestPick.ProductImage> horizontalList) {
            this.context = context;
            // Carries the same ArrayList requirement as ProductImageAdapter's constructor.
            this.arrayList = (ArrayList<BestPickResponse.BestPick.ProductImage>) horizontalList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.image_item, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {

            if (arrayList.size() > 0) {

                Picasso.get().load(arrayList.get(holder.getAdapterPosition()).getImage()).into(holder.image);
            }

            holder.image.setOnClickListener(view -> {

                Intent intent = new Intent(getApplicationContext(), FullScreenImageActivity.class);
                intent.putExtra("imageUrl", arrayList.get(holder.getAdapterPosition()).getImage());
                intent.putExtra("type", "url");
                startActivity(intent);

            });
        }

        @Override
        public int getItemCount() {

            return arrayList.size();
        }
    }
}
