/*
 * Runs the home screen of a points-and-shopping app: it fills the header from stored preferences,
 * counts cart items from the local database, and loads points, drawer categories, best picks and
 * recommendations from the server into lists whose adapters are inner classes. A coupon dialog
 * collects a code, an amount and a front and back photo, then sends them together as one multipart
 * request. Each photo takes one path: a tap sets the static side flag, permissions are checked or
 * requested, addImage offers camera or gallery, onActivityResult scales and shows the image, and
 * fileFromBitmap writes it to a JPEG file held in a static field that addRequest later reads. The
 * dialog field, the side flag and the two file fields are the state these steps share, and the
 * views a picked image updates are those of the dialog held in the field.
 */
package com.pay.zero;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.pay.zero.Model.BestPickResponse;
import com.pay.zero.Model.CartReponse;
import com.pay.zero.Model.CategoryResponse;
import com.pay.zero.Model.CommonResponse;
import com.pay.zero.Model.OurRecommendationResponse;
import com.pay.zero.Model.PointResponse;
import com.pay.zero.Model.SubCategoryResponse;
import com.pay.zero.Network.ApiClient;
import com.pay.zero.Network.ApiInterface;
import com.pay.zero.Utilities.Common;
import com.pay.zero.Utilities.DatabaseHandler;
import com.pay.zero.Utilities.LoadingDialog;
import com.pay.zero.Utilities.Preferences;
import com.pay.zero.Utilities.Toast;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every inner adapter and request callback reaches the views and fields of this activity directly,
 * so a response lands in whatever views the activity holds when it arrives.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * side_recycler is the drawer list that receives the category adapter; each category row holds
     * its own nested list for subcategories.
     */
    RecyclerView side_recycler, category_recycle;
    RecyclerView our_recommodation_recycler, best_pick_recycler;
    /**
     * The pull-to-refresh spinner; the request callbacks stop it when a connection is found, and
     * the refresh listener stops it at once when none is.
     */
    SwipeRefreshLayout refresh;

    /**
     * Each list adapter is replaced by a new one on every successful response rather than updated
     * in place.
     */
    OurRecommodationAdapter ourRecommodationAdapter;
    BestPickAdapter bestPickAdapter;

    CategoryAdapter categoryAdapter;
    MySubcatAdapter mySubcatAdapter;
    DrawerLayout drawerLayout;

    LinearLayout layout_logout, layout_home, layout_how_it_work, layout_instruction, layout_about_us,
            layout_contactus, layout_term_condition;

    /**
     * Two handlers are built on the same activity; db is the one read for the cart count.
     */
    DatabaseHandler databaseHandler;

    ImageView profile, settings, order_history, cart;
    TextView userName, side_userName, points, number, addCoupon, text_count, history;

    /**
     * One loading dialog is used by every request: each shows it when it starts and hides it in
     * its callbacks.
     */
    LoadingDialog loadingDialog;
    Toast toast;
    DatabaseHandler db;
    /**
     * The coupon dialog last opened. onActivityResult finds the image views through it and a
     * successful coupon request dismisses it, so it must be set before any coupon image is picked.
     */
    Dialog dialog;
    // true while the front coupon image is being picked, false for the back image
    static boolean isImageFirst = true;

    /**
     * Request codes that tell the camera result from the gallery result in onActivityResult;
     * permission requests use the separate code 200.
     */
    private static final int REQUEST_TAKE_PHOTO = 101;
    private static final int SELECT_PICTURE = 102;
    /**
     * Written by fileFromBitmap and read by addRequest; both are cleared each time a coupon dialog
     * opens. Being static, they are shared by every instance of this activity.
     */
    private static File ImageFiles, ImageFilesBack;
    /**
     * Path of the file handed to the camera app, set by createImageFile and read again when the
     * photo comes back.
     */
    private String currentPhotoPath;


    /**
     * Binds the views, fills the header, wires every click and refresh listener, then starts the
     * requests: points always, the three lists only when a connection is found, and last shows the
     * cart count.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        databaseHandler = new DatabaseHandler(MainActivity.this);
        toast = new Toast(getApplicationContext());
        loadingDialog = new LoadingDialog(MainActivity.this);
        drawerLayout = findViewById(R.id.drawer_layout);
        our_recommodation_recycler = findViewById(R.id.our_recommodation);
        best_pick_recycler = findViewById(R.id.best_pick);
        profile = findViewById(R.id.profile);
        layout_logout = findViewById(R.id.layout_logout);
        layout_home = findViewById(R.id.layout_home);
        layout_how_it_work = findViewById(R.id.layout_how_it_work);
        layout_instruction = findViewById(R.id.layout_instruction);
        layout_about_us = findViewById(R.id.layout_about_us);
        layout_contactus = findViewById(R.id.layout_contactus);
        layout_term_condition = findViewById(R.id.layout_term_condition);
        db = new DatabaseHandler(this);
        // The profile icon opens the drawer; the drawer entries close it first and then act.
        profile.setOnClickListener(v -> {
            drawerLayout.openDrawer(Gravity.START);
        });
        // Logout asks for confirmation before anything is cleared.
        layout_logout.setOnClickListener(v -> {
            drawerLayout.closeDrawer(Gravity.LEFT);
            onSignOutClick();
        });
        layout_home.setOnClickListener(v -> {
            drawerLayout.closeDrawer(Gravity.LEFT);
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
        });
        order_history = findViewById(R.id.order_history);
        settings = findViewById(R.id.logout);
        points = findViewById(R.id.points);
        cart = findViewById(R.id.cart);
        history = findViewById(R.id.history);
        refresh = findViewById(R.id.refresh);
        number = findViewById(R.id.number);
        category_recycle = findViewById(R.id.category_recycle);
        side_recycler = findViewById(R.id.side_recycler);
        userName = findViewById(R.id.userName);
        side_userName = findViewById(R.id.side_userName);
        text_count = findViewById(R.id.text_count);
        addCoupon = findViewById(R.id.addCoupon);
        // Builds the greeting from two stored names joined by a space, e.g. FIRST_NAME "A" and
        // LAST_NAME "B" give "Hi, A B"; the drawer shows the same name after "Welcome,".
        userName.setText(String.format("Hi, %s", Preferences.getStringPreference(getApplicationContext(), "FIRST_NAME") + " "
                + Preferences.getStringPreference(getApplicationContext(), "LAST_NAME")));
        side_userName.setText(String.format("Welcome, %s", Preferences.getStringPreference(getApplicationContext(), "FIRST_NAME") + " "
                + Preferences.getStringPreference(getApplicationContext(), "LAST_NAME")));
        // Shows the balance cached from the last points reply, e.g. a stored "250" reads "250
        // Rupees"; getPoints replaces it once the server answers.
        points.setText(String.format("%s Rupees", Preferences.getStringPreference(getApplicationContext(), "POINTS")));
        number.setText(Preferences.getStringPreference(getApplicationContext(), "MOBILE"));
        settings.setOnClickListener(v -> {
            startActivity(new Intent(getApplicationContext(), SettingActivity.class));
        });
        cart.setOnClickListener(v -> {
            startActivity(new Intent(getApplicationContext(), CartActivity.class));
        });
        // Each tap builds a fresh dialog and stores it in the field, replacing any earlier one.
        addCoupon.setOnClickListener(v -> {
            dialog = new Dialog(MainActivity.this);
            // A new coupon starts with no images: those of an earlier coupon are not sent again.
            ImageFiles = null;
            ImageFilesBack = null;
            // The title feature has to be requested before setContentView, because Android refuses
            // window features once content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.apply_coupon);
            // Starts from the window's current attributes and changes only the size, so the dialog
            // spans the screen width and is as tall as its content.
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(Objects.requireNonNull(dialog.getWindow()).getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(layoutParams);
            ImageView close = dialog.findViewById(R.id.close);
            TextInputEditText code = dialog.findViewById(R.id.code);
            TextInputEditText amount = dialog.findViewById(R.id.amount);
            AppCompatImageView couponImage = dialog.findViewById(R.id.couponImage);
            AppCompatImageView couponImageBack = dialog.findViewById(R.id.couponImageBack);
            AppCompatTextView applyCoupon = dialog.findViewById(R.id.applyCoupon);
            // The side flag is set before any permission check, because the permission result and
            // the picked image both read it later to decide which side they fill.
            couponImage.setOnClickListener(view1 -> {
                isImageFirst = true;
                // Either missing permission asks for both together; addImage runs here only when
                // both are already granted, otherwise later from the permission result.
                if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    askForStoragePermission();
                } else if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    askForStoragePermission();
                } else {
                    addImage();
                }
            });
            // Same flow as the front image, with the flag set to the back side.
            couponImageBack.setOnClickListener(view1 -> {
                isImageFirst = false;
                if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    askForStoragePermission();
                } else if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    askForStoragePermission();
                } else {
                    addImage();
                }
            });
            // Closing leaves any files written for this dialog in place until the next dialog
            // opens and clears them.
            close.setOnClickListener(v1 -> {
                dialog.dismiss();
            });
            // Checks the code first, then the amount, then the connection; if either Editable is
            // null, the tap does nothing.
            applyCoupon.setOnClickListener(v1 -> {
                if (code.getText() != null && amount.getText() != null) {
                    if (code.getText().toString().isEmpty()) {
                        toast.show("Enter coupon code", R.drawable.ic_warning_black_24dp, "Red");
                    } else if (amount.getText().toString().isEmpty()) {
                        toast.show("Enter amount", R.drawable.ic_warning_black_24dp, "Red");
                    } else if (Common.isInternetConnected(getApplicationContext())) {
                        // Each field is sent as a text/plain body keyed by its form name; the
                        // entered amount goes under "points", and the user id comes from
                        // preferences.
                        HashMap<String, RequestBody> hashMap = new HashMap<>();
                        hashMap.put("user_id", RequestBody.create(MediaType.parse("text/plain"), Preferences.getStringPreference(getApplicationContext(), "ID")));
                        hashMap.put("coupon_code", RequestBody.create(MediaType.get("text/plain"), code.getText().toString()));
                        hashMap.put("points", RequestBody.create(MediaType.get("text/plain"), amount.getText().toString()));
                        // The images are checked inside addRequest, so a missing code or amount is
                        // reported before missing images.
                        addRequest(hashMap);
                    } else {
                        Common.NoInternetDialog(MainActivity.this);
                    }
                }
            });
            dialog.show();
        });
        // Points are requested whether or not a connection is found, unlike the three lists below.
        getPoints();
        // The three list requests run at the same time, each with its own callback.
        if (Common.isInternetConnected(getApplicationContext())) {
            getCategory();
            getBestPick();
            getOurRecommendation();
        } else {
            Common.NoInternetDialog(MainActivity.this);
        }
        // Unlike the other navigation entries, coupon history opens only when a connection is
        // found.
        history.setOnClickListener(v -> {
            if (Common.isInternetConnected(getApplicationContext())) {
                startActivity(new Intent(getApplicationContext(), CouponHistoryActivity.class));
            } else {
                Common.NoInternetDialog(MainActivity.this);
            }
        });
        // A pull recounts the cart and reloads points and categories only; best picks and
        // recommendations keep their earlier lists. Offline, the spinner stops here; otherwise
        // getCategory's callback stops it.
        refresh.setOnRefreshListener(() -> {
            List<CartReponse> cartItems = db.getCartItems();
            if (cartItems != null) {
                if (cartItems.size() > 0) {
                    text_count.setText(String.valueOf(cartItems.size()));
                } else {
                    text_count.setText("0");
                }
            } else {
                text_count.setText("0");
            }
            getPoints();
            if (Common.isInternetConnected(getApplicationContext())) {
                getCategory();
            } else {
                refresh.setRefreshing(false);
                Common.NoInternetDialog(MainActivity.this);
            }
        });

        order_history.setOnClickListener(view -> startActivity(new Intent(getApplicationContext(), OrderHistoryActivity.class)));
        layout_how_it_work.setOnClickListener(view -> startActivity(new Intent(getApplicationContext(), HowWorkActivity.class)));
        layout_instruction.setOnClickListener(view -> startActivity(new Intent(getApplicationContext(), InstructionActivity.class)));
        layout_about_us.setOnClickListener(view -> startActivity(new Intent(getApplicationContext(), AboutUsActivity.class)));
        layout_contactus.setOnClickListener(view -> startActivity(new Intent(getApplicationContext(), ContactUsActivity.class)));
        // Opens the policy page in whichever app handles web links.
        layout_term_condition.setOnClickListener(view -> {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://policy.example/privacy-policy"));
            startActivity(browserIntent);
        });
        // Cart count rule, repeated in onResume and on refresh: null or empty gives "0", otherwise
        // the item count, e.g. three stored items show "3".
        List<CartReponse> cartItems = db.getCartItems();
        if (cartItems != null) {
            if (cartItems.size() > 0) {
                text_count.setText(String.valueOf(cartItems.size()));
            } else {
                text_count.setText("0");
            }
        } else {
            text_count.setText("0");
        }
    }

    /**
     * Recounts the cart each time the screen comes back to the front, so items added or removed in
     * another screen show here. On first start this repeats the count just set in onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        List<CartReponse> cartItems = db.getCartItems();
        if (cartItems != null) {
            if (cartItems.size() > 0) {
                text_count.setText(String.valueOf(cartItems.size()));
            } else {
                text_count.setText("0");
            }
        } else {
            text_count.setText("0");
        }
    }

    /**
     * Asks the server for the balance of the stored user ID, saves the reply in preferences and
     * then shows the saved value, so the header and the cached balance match. A reply without a
     * body changes nothing but still hides the loading dialog.
     */
    private void getPoints() {
        loadingDialog.show(getString(R.string.please_wait));
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<PointResponse> call = apiInterface.getPoints(Preferences.getStringPreference(getApplicationContext(), "ID"));
        call.enqueue(new Callback<PointResponse>() {
            @Override
            public void onResponse(Call<PointResponse> call, Response<PointResponse> response) {
                loadingDialog.hide();
                PointResponse pointResponse = response.body();
                if (pointResponse != null) {
                    Preferences.setStringPreference(getApplicationContext(), "POINTS", pointResponse.getPoints());
                    points.setText(String.format("%s Rupees", Preferences.getStringPreference(getApplicationContext(), "POINTS")));
                }
            }

            @Override
            public void onFailure(Call<PointResponse> call, Throwable t) {
                loadingDialog.hide();
                toast.show("The server encountered an error", R.drawable.ic_warning_black_24dp, "Red");
            }
        });
    }

    /**
     * Loads the top-level categories into the drawer list. A reply with a body stops the spinner;
     * success false shows a toast and keeps the old list; a missing body stops the spinner without
     * a message.
     */
    private void getCategory() {
        loadingDialog.show(getString(R.string.please_wait));
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<CategoryResponse> call = apiInterface.Category();
        call.enqueue(new Callback<CategoryResponse>() {
            @Override
            public void onResponse(Call<CategoryResponse> call, Response<CategoryResponse> response) {
                loadingDialog.hide();
                CategoryResponse categoryResponse = response.body();
                if (categoryResponse != null) {
                    refresh.setRefreshing(false);
                    if (categoryResponse.isSuccess()) {
                        List<CategoryResponse.Category> categories = categoryResponse.getCategories();
                        categoryAdapter = new CategoryAdapter(categories);
                        side_recycler.setAdapter(categoryAdapter);
                    } else {
                        toast.show("Something went wrong...", R.drawable.ic_warning_black_24dp, "Red");
                    }
                } else {
                    loadingDialog.hide();
                    refresh.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Call<CategoryResponse> call, Throwable t) {
                loadingDialog.hide();
                refresh.setRefreshing(false);
                toast.show("The server encountered an error", R.drawable.ic_warning_black_24dp, "Red");
            }
        });
    }

    /**
     * Sign-out confirmation. YES clears every stored preference and starts login as a new task
     * with the old task cleared, so Back does not return to this screen; NO only closes the
     * dialog.
     */
    void onSignOutClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Alert!");
        builder.setMessage("Are you sure you want to sign out from your account?");
        builder.setPositiveButton("YES", (dialog, id) -> {
            dialog.dismiss();
            Preferences.clear(getApplicationContext());
            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        });
        builder.setNegativeButton("NO", (dialog, id) -> dialog.dismiss());
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    /**
     * Sends the coupon only when both image files exist, as multipart parts named "image" and
     * "back_image" carrying the files' own names, together with the text fields from the map.
     * Otherwise it shows a toast asking for the images again and sends nothing.
     */
    private void addRequest(HashMap<String, RequestBody> hashMap) {
        // Both sides must have been written for this dialog before a request is sent.
        if (ImageFiles != null && ImageFilesBack != null) {
            // The body reads from the file when the request is written, so the file has to still
            // exist when the call runs.
            RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), ImageFiles);
            RequestBody requestFileBack = RequestBody.create(MediaType.parse("image/*"), ImageFilesBack);
            MultipartBody.Part body = MultipartBody.Part.createFormData("image", ImageFiles.getName(), requestFile);
            MultipartBody.Part bodyBack = MultipartBody.Part.createFormData("back_image", ImageFilesBack.getName(), requestFileBack);
            loadingDialog.show(getString(R.string.please_wait));
            ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
            Call<CommonResponse> call = apiInterface.requestForPoint(hashMap, body, bodyBack);
            call.enqueue(new Callback<CommonResponse>() {
                @Override
                public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                    loadingDialog.hide();
                    CommonResponse commonResponse = response.body();
                    if (commonResponse != null) {
                        // On success the coupon dialog closes; when the server refuses, it stays
                        // open with the entered values so they can be changed and sent again.
                        if (commonResponse.isSuccess()) {
                            toast.show(commonResponse.getMessage(), R.drawable.ic_check_black_24dp, "Green");
                            dialog.dismiss();
                        } else {
                            toast.show(commonResponse.getMessage(), R.drawable.ic_warning_black_24dp, "Red");
                        }
                    } else {
                        loadingDialog.hide();
                        toast.show("The server encountered an error", R.drawable.ic_warning_black_24dp, "Red");
                    }
                }

                @Override
                public void onFailure(Call<CommonResponse> call, Throwable t) {
                    loadingDialog.hide();
                    toast.show("The server encountered an error", R.drawable.ic_warning_black_24dp, "Red");
                }
            });
        } else {
            toast.show("Set Image again", R.drawable.ic_warning_black_24dp, "Red");
        }
    }

    /**
     * Drawer rows for top-level categories. A row whose isSub is "0" opens its products; any other
     * row folds a nested subcategory list open or shut.
     */
    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {
        private List<CategoryResponse.Category> listdata;

        CategoryAdapter(List<CategoryResponse.Category> listdata) {
            this.listdata = listdata;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View listItem = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.side_item_product_category, parent, false);
            return new ViewHolder(listItem);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Positions are read from the holder at the moment of use, so a click acts on the
            // row's current place in the list.
            holder.textView.setText(listdata.get(holder.getAdapterPosition()).getCat_name());
            holder.linear_category.setOnClickListener(v1 -> {
                // Only the exact string "0" counts as a category without subcategories; any other
                // value, e.g. "1", is treated as having them.
                if (listdata.get(holder.getAdapterPosition()).getIsSub().equals("0")) {
                    drawerLayout.closeDrawer(Gravity.LEFT);
                    startActivity(new Intent(getApplicationContext(), ProductActivity.class).putExtra("cat_id", listdata.get(holder.getAdapterPosition()).getCat_id()));
                } else if (holder.sub_cat_recycler.getVisibility() == View.VISIBLE) {
                    holder.sub_cat_recycler.setVisibility(View.GONE);
                    holder.imageArrow.setRotation(0);
                    holder.sub_cat_recycler.setBackgroundColor(Color.parseColor("#07000000"));
                } else {
                    // Expanding turns the arrow at once but shows the nested list and fetches its
                    // entries only when a connection is found; each expansion requests the
                    // subcategories again.
                    holder.imageArrow.setRotation(90);
                    holder.sub_cat_recycler.setBackgroundColor(Color.parseColor("#07000000"));
                    if (Common.isInternetConnected(getApplicationContext())) {
                        holder.sub_cat_recycler.setVisibility(View.VISIBLE);
                        getSubCategory(holder.sub_cat_recycler, listdata.get(holder.getAdapterPosition()).getCat_id());
                    } else {
                        Common.NoInternetDialog(MainActivity.this);
                    }
                }
            });
        }

        /**
         * Fills the given row's nested list from the server. A non-empty list gets a new adapter,
         * an empty list hides the nested view, and a missing body or list, like a failed request,
         * leaves the row as it is.
         */
        private void getSubCategory(RecyclerView sub_cat_recycler, String id) {
            ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
            Call<SubCategoryResponse> call = apiInterface.SubCategory(id);
            call.enqueue(new Callback<SubCategoryResponse>() {
                @Override
                public void onResponse(Call<SubCategoryResponse> call, Response<SubCategoryResponse> response) {
                    SubCategoryResponse subCategoryResponse = response.body();
                    if (subCategoryResponse != null) {
                        if (subCategoryResponse.getSubCategoryList() != null) {
                            if (subCategoryResponse.getSubCategoryList().size() > 0) {
                                // The field is overwritten by each expansion; each row's list
                                // keeps the adapter it was given.
                                mySubcatAdapter = new MySubcatAdapter(subCategoryResponse.getSubCategoryList());
                                sub_cat_recycler.setAdapter(mySubcatAdapter);
                            } else {
                                sub_cat_recycler.setVisibility(View.GONE);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<SubCategoryResponse> call, Throwable t) {
                }
            });
        }

        @Override
        public int getItemCount() {
            return listdata.size();
        }

        /**
         * Holds the title, the clickable row, the nested list and the arrow of one category row.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            TextView textView;
            LinearLayout linear_category;
            RecyclerView sub_cat_recycler;
            ImageView imageArrow;

            ViewHolder(View view) {
                super(view);
                textView = view.findViewById(R.id.cat_title);
                linear_category = view.findViewById(R.id.linear_category);
                sub_cat_recycler = view.findViewById(R.id.sub_cat_recycler);
                imageArrow = view.findViewById(R.id.imageArrow);
            }
        }
    }

    /**
     * Same pattern as getCategory for the recommendation list: a reply with a body stops the
     * spinner, success replaces the adapter, and success false shows a toast.
     */
    private void getOurRecommendation() {
        loadingDialog.show(getString(R.string.please_wait));
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<OurRecommendationResponse> call = apiInterface.getOurRecommedation();
        call.enqueue(new Callback<OurRecommendationResponse>() {
            @Override
            public void onResponse(Call<OurRecommendationResponse> call, Response<OurRecommendationResponse> response) {
                loadingDialog.hide();
                OurRecommendationResponse ourRecommendationResponse = response.body();
                if (ourRecommendationResponse != null) {
                    refresh.setRefreshing(false);
                    if (ourRecommendationResponse.isSuccess()) {
                        ourRecommodationAdapter = new OurRecommodationAdapter(ourRecommendationResponse.getOurRecommendation());
                        our_recommodation_recycler.setAdapter(ourRecommodationAdapter);
                    } else {
                        toast.show("Something went wrong...", R.drawable.ic_warning_black_24dp, "Red");
                    }
                } else {
                    loadingDialog.hide();
                    refresh.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Call<OurRecommendationResponse> call, Throwable t) {
                loadingDialog.hide();
                refresh.setRefreshing(false);
                toast.show("The server encountered an error", R.drawable.ic_warning_black_24dp, "Red");
            }
        });
    }

    /**
     * Same pattern again for the best-pick list.
     */
    private void getBestPick() {
        loadingDialog.show(getString(R.string.please_wait));
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<BestPickResponse> call = apiInterface.getBestPick();
        call.enqueue(new Callback<BestPickResponse>() {
            @Override
            public void onResponse(Call<BestPickResponse> call, Response<BestPickResponse> response) {
                loadingDialog.hide();
                BestPickResponse bestPickResponse = response.body();
                if (bestPickResponse != null) {
                    refresh.setRefreshing(false);
                    if (bestPickResponse.isSuccess()) {
                        bestPickAdapter = new BestPickAdapter(bestPickResponse.getBest_pick());
                        best_pick_recycler.setAdapter(bestPickAdapter);
                    } else {
                        toast.show("Something went wrong...", R.drawable.ic_warning_black_24dp, "Red");
                    }
                } else {
                    loadingDialog.hide();
                    refresh.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Call<BestPickResponse> call, Throwable t) {
                loadingDialog.hide();
                refresh.setRefreshing(false);
                toast.show("The server encountered an error", R.drawable.ic_warning_black_24dp, "Red");
            }
        });
    }

    /**
     * Product cards for the best-pick list. Each card shows title, MRP, first image and stock
     * state, and a tap opens the details screen with the product's fields and the marker extra
     * "best".
     */
    public class BestPickAdapter extends RecyclerView.Adapter<BestPickAdapter.ViewHolder> {
        private List<BestPickResponse.BestPick> listdata;

        BestPickAdapter(List<BestPickResponse.BestPick> listdata) {
            this.listdata = listdata;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View listItem = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item, parent, false);
            return new ViewHolder(listItem);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Size and unit are added unless both are empty: title "Rice" with size "5" and unit
            // "kg" shows "Rice (5 kg)"; both empty show "Rice".
            if (listdata.get(holder.getAdapterPosition()).getTitle() != null) {
                if (listdata.get(holder.getAdapterPosition()).getSize().equals("")
                        && listdata.get(holder.getAdapterPosition()).getUnit().equals("")) {
                    holder.title.setText(listdata.get(holder.getAdapterPosition()).getTitle());
                } else {
                    holder.title.setText(String.format("%s (%s %s)", listdata.get(holder.getAdapterPosition()).getTitle(),
                            listdata.get(holder.getAdapterPosition()).getSize(), listdata.get(holder.getAdapterPosition()).getUnit()));
                }
            }
            // The price gets a prefix, e.g. "120" shows "MRP 120".
            if (listdata.get(holder.getAdapterPosition()).getMrp() != null) {
                holder.points.setText(String.format("MRP %s", listdata.get(holder.getAdapterPosition()).getMrp()));
            }
            // Only the first image is shown, with the no_image drawable if loading fails. For an
            // empty list any pending load for this recycled view is cancelled first, so an earlier
            // row's image cannot arrive after the placeholder.
            if (listdata.get(holder.getAdapterPosition()).getProduct_image() != null) {
                if (listdata.get(holder.getAdapterPosition()).getProduct_image().size() > 0) {
                    Picasso.get().load(String.valueOf(listdata.get(holder.getAdapterPosition()).getProduct_image().get(0).getImage())).error(R.drawable.no_image).into(holder.image_product);
                } else {
                    Picasso.get().cancelRequest(holder.image_product);
                    holder.image_product.setImageResource(R.drawable.no_image);
                }
            }
            // The listener reads the position at click time and passes every field the details
            // screen receives; the image list is sent whole as a Serializable extra.
            holder.cardView.setOnClickListener(v1 -> {
                startActivity(new Intent(getApplicationContext(), DetailsActivity.class).putExtra("id", listdata.get(holder.getAdapterPosition()).getId())
                        .putExtra("title", listdata.get(holder.getAdapterPosition()).getTitle()).putExtra("price", listdata.get(holder.getAdapterPosition()).getMrp())
                        .putExtra("descs", listdata.get(holder.getAdapterPosition()).getDesc()).putExtra("image", (Serializable) listdata.get(holder.getAdapterPosition()).getProduct_image())
                        .putExtra("size", listdata.get(holder.getAdapterPosition()).getSize()).putExtra("unit", listdata.get(holder.getAdapterPosition()).getUnit())
                        .putExtra("stock", listdata.get(holder.getAdapterPosition()).getStock()).putExtra("best", "best"));
            });
            // Any stock value other than the exact string "0" counts as in stock, e.g. "12" shows
            // "In stock" in green; "0" or null shows "Out of stock" in red.
            if (listdata.get(holder.getAdapterPosition()).getStock() != null) {
                if (!listdata.get(holder.getAdapterPosition()).getStock().equals("0")) {
                    holder.stock.setText("In stock");
                    holder.stock.setTextColor(Color.parseColor("#00600f"));
                } else {
                    holder.stock.setText("Out of stock");
                    holder.stock.setTextColor(Color.RED);
                }
            } else {
                holder.stock.setText("Out of stock");
                holder.stock.setTextColor(Color.RED);
            }
        }

        @Override
        public int getItemCount() {
            return listdata.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView title, points;
            AppCompatImageView image_product;
            CardView cardView;
            TextView stock;

            ViewHolder(View view) {
                super(view);
                title = view.findViewById(R.id.title);
                points = view.findViewById(R.id.points);
                image_product = view.findViewById(R.id.image_product);
                cardView = view.findViewById(R.id.card_reco);
                stock = view.findViewById(R.id.stock);
            }
        }
    }

    /**
     * Same card binding as BestPickAdapter, for the recommendation list; the details screen
     * receives the extra "reco" instead of "best".
     */
    public class OurRecommodationAdapter extends RecyclerView.Adapter<OurRecommodationAdapter.ViewHolder> {
        private List<OurRecommendationResponse.OurRecommendation> listdata;

        OurRecommodationAdapter(List<OurRecommendationResponse.OurRecommendation> listdata) {
            this.listdata = listdata;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View listItem = layoutInflater.inflate(R.layout.item, parent, false);
            return new ViewHolder(listItem);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (listdata.get(holder.getAdapterPosition()).getTitle() != null) {
                if (listdata.get(holder.getAdapterPosition()).getSize().equals("")
                        && listdata.get(holder.getAdapterPosition()).getUnit().equals("")) {
                    holder.title.setText(listdata.get(holder.getAdapterPosition()).getTitle());
                } else {
                    holder.title.setText(String.format("%s (%s %s)", listdata.get(holder.getAdapterPosition()).getTitle(), listdata.get(holder.getAdapterPosition()).getSize(), listdata.get(holder.getAdapterPosition()).getUnit()));
                }
            }
            if (listdata.get(holder.getAdapterPosition()).getMrp() != null) {
                holder.points.setText(String.format("MRP %s", listdata.get(holder.getAdapterPosition()).getMrp()));
            }
            if (listdata.get(holder.getAdapterPosition()).getProduct_image() != null) {
                if (listdata.get(holder.getAdapterPosition()).getProduct_image().size() > 0) {
                    Picasso.get().load(String.valueOf(listdata.get(holder.getAdapterPosition()).getProduct_image().get(0).getImage())).error(R.drawable.no_image).into(holder.image_product);
                } else {
                    Picasso.get().cancelRequest(holder.image_product);
                    holder.image_product.setImageResource(R.drawable.no_image);
                }
            }
            holder.cardView.setOnClickListener(v1 -> {
                startActivity(new Intent(getApplicationContext(), DetailsActivity.class).putExtra("id", listdata.get(holder.getAdapterPosition()).getId())
                        .putExtra("title", listdata.get(holder.getAdapterPosition()).getTitle()).putExtra("price", listdata.get(holder.getAdapterPosition()).getMrp())
                        .putExtra("descs", listdata.get(holder.getAdapterPosition()).getDesc()).putExtra("image", (Serializable) listdata.get(holder.getAdapterPosition()).getProduct_image())
                        .putExtra("size", listdata.get(holder.getAdapterPosition()).getSize()).putExtra("unit", listdata.get(holder.getAdapterPosition()).getUnit())
                        .putExtra("stock", listdata.get(holder.getAdapterPosition()).getStock()).putExtra("reco", "reco"));
            });
            if (listdata.get(holder.getAdapterPosition()).getStock() != null) {
                if (!listdata.get(holder.getAdapterPosition()).getStock().equals("0")) {
                    holder.stock.setText("In stock");
                    holder.stock.setTextColor(Color.parseColor("#00600f"));
                } else {
                    holder.stock.setText("Out of stock");
                    holder.stock.setTextColor(Color.RED);
                }
            } else {
                holder.stock.setText("Out of stock");
                holder.stock.setTextColor(Color.RED);
            }
        }

        @Override
        public int getItemCount() {
            return listdata.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView title, points;
            AppCompatImageView image_product;
            CardView cardView;
            TextView stock;

            ViewHolder(View view) {
                super(view);
                title = view.findViewById(R.id.title);
                points = view.findViewById(R.id.points);
                image_product = view.findViewById(R.id.image_product);
                cardView = view.findViewById(R.id.card_reco);
                stock = view.findViewById(R.id.stock);
            }
        }
    }

    /**
     * Nested rows under an expanded category; a tap opens the products of that subcategory through
     * the same cat_id extra the top-level rows use.
     */
    public class MySubcatAdapter extends RecyclerView.Adapter<MySubcatAdapter.ViewHolder> {
        private List<SubCategoryResponse.SubCategory> listdata;

        MySubcatAdapter(List<SubCategoryResponse.SubCategory> listdata) {
            this.listdata = listdata;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View listItem = layoutInflater.inflate(R.layout.item_sub_category, parent, false);
            return new ViewHolder(listItem);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.textView.setText(listdata.get(holder.getAdapterPosition()).getCat_name());
            holder.card_category.setOnClickListener(v1 -> {
                startActivity(new Intent(getApplicationContext(), ProductActivity.class).putExtra("cat_id", listdata.get(holder.getAdapterPosition()).getCat_id()));
            });
        }


        @Override
        public int getItemCount() {
            return listdata.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView textView;
            CardView card_category;

            ViewHolder(View view) {
                super(view);
                textView = view.findViewById(R.id.title);
                card_category = view.findViewById(R.id.card_category);
            }
        }
    }

    /**
     * Asks for storage and camera together with code 200, matched in onRequestPermissionsResult.
     * Below API level M nothing is requested, since permissions there are granted at install and
     * the callers' checks already pass.
     */
    public void askForStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 200);
        }
    }

    /**
     * Handles only code 200; an empty result array, which Android returns when the request is
     * cancelled, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 200) {
            if (grantResults.length > 0) {
                // Only the first result is checked. That is WRITE_EXTERNAL_STORAGE, the first
                // entry of the request array. The picker opens whatever the camera result was,
                // and its Camera choice checks that permission.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    addImage();
                } else {
                    toast.show("Permission denied", R.drawable.ic_warning_black_24dp, "Red");
                }
            }
        }
    }

    /**
     * Lists the two image sources in order, so the index given to the click handler matches the
     * array.
     */
    private void addImage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("CouponImage");
        CharSequence[] arr = {"Camera", "Gallery"};
        builder.setItems(arr, (dialogInterface, i) -> {
            // Index 0 is "Camera", which needs the camera permission. Any other choice opens the
            // gallery.
            if (i == 0) {
                if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    dispatchTakePictureIntent();
                } else {
                    toast.show("Permission denied", R.drawable.ic_warning_black_24dp, "Red");
                }
            } else {
                dispatchSelectPictureIntent();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Creates the target file first and passes it to the camera as a content URI from the
     * FileProvider, so the camera writes the full-size photo there and the result carries no image
     * data. Nothing happens if no camera app resolves the intent. The authority string has to
     * match the provider the app declares.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException e) {
                // A file that cannot be created shows the error and leaves photoFile null, so the
                // camera is not started.
                toast.show(e.getMessage(), R.drawable.ic_warning_black_24dp, "Red");
            }
            if (photoFile != null) {
                Uri photoURI = FileProvider.getUriForFile(this, "com.pay.zero.fileprovider", photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
            }
        }
    }

    /**
     * Opens a picker over external image media; the chosen item's URI comes back as the data of
     * the result intent.
     */
    private void dispatchSelectPictureIntent() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        if (photoPickerIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(photoPickerIntent, SELECT_PICTURE);
        }
    }

    /**
     * Makes an empty JPEG file in the app's external pictures folder. The prefix is IMAGE_
     * followed by year, month, day, hour, minute and second joined by underscores, and
     * createTempFile adds random digits before ".jpg", so two photos in the same second get
     * different names.
     */
    private File createImageFile() throws IOException {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault());
        String timeStamp = simpleDateFormat.format(new Date());
        String imageFileName = "IMAGE_" + timeStamp;
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        // Overwritten by every capture; the camera branch of onActivityResult reads the latest
        // one.
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Both branches scale the image to fit 1280 pixels, start fileFromBitmap to write it for the
     * current side, and show it in the front or back view of the dialog held in the field. The
     * camera branch reads the photo from its file; the gallery branch reads the returned URI. Any
     * exception, such as a photo that fails to decode, ends as a toast with its message. Cancelled
     * picks change nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK) {
            try {
                AppCompatImageView couponImage = dialog.findViewById(R.id.couponImage);
                AppCompatImageView couponImageBack = dialog.findViewById(R.id.couponImageBack);
                Bitmap captureBitmap = getCompressedBitmap(BitmapFactory.decodeFile(currentPhotoPath));
                fileFromBitmap setImage = new fileFromBitmap(captureBitmap, getApplicationContext());
                setImage.execute();
                // The camera preview is decoded again from the photo file at about the view's
                // size, separately from the bitmap being written.
                if (isImageFirst) {
                    couponImage.setImageBitmap(getScaledBitmap(couponImage));
                } else {
                    couponImageBack.setImageBitmap(getScaledBitmap(couponImageBack));
                }
            } catch (Exception e) {
                toast.show(e.getMessage(), R.drawable.ic_warning_black_24dp, "Red");
            }
        } else if (requestCode == SELECT_PICTURE && resultCode == RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            if (selectedImage != null) {
                // The stream is closed when the block ends, after the bitmap has been fully
                // decoded.
                try (InputStream stream = getContentResolver().openInputStream(selectedImage)) {
                    AppCompatImageView couponImage = dialog.findViewById(R.id.couponImage);
                    AppCompatImageView couponImageBack = dialog.findViewById(R.id.couponImageBack);
                    Bitmap bitmap = getCompressedBitmap(BitmapFactory.decodeStream(stream));
                    if (isImageFirst) {
                        couponImage.setImageBitmap(bitmap);
                    } else {
                        couponImageBack.setImageBitmap(bitmap);
                    }
                    fileFromBitmap setImage = new fileFromBitmap(bitmap, getApplicationContext());
                    setImage.execute();
                } catch (Exception e) {
                    toast.show(e.getMessage(), R.drawable.ic_warning_black_24dp, "Red");
                }
            }
        }
    }

    /**
     * Decodes the photo file at a size near the view's. The first decode reads only the
     * dimensions; the sample size is the smaller whole ratio of photo to view. Example: a 4000 x
     * 3000 photo for a 400 x 300 view gives min(10, 10) = 10, which the decoder rounds down to the
     * power of two 8, giving 500 x 375.
     */
    private Bitmap getScaledBitmap(ImageView imgView) {
        BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
        bmpFactoryOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(currentPhotoPath, bmpFactoryOptions);
        int photoWidth = bmpFactoryOptions.outWidth;
        int photoHeight = bmpFactoryOptions.outHeight;
        int targetWidth = imgView.getWidth();
        int targetHeight = imgView.getHeight();
        int scaleFactor = Math.min(photoWidth / targetWidth, photoHeight / targetHeight);
        bmpFactoryOptions.inJustDecodeBounds = false;
        bmpFactoryOptions.inSampleSize = scaleFactor;
        bmpFactoryOptions.inPurgeable = true;
        return BitmapFactory.decodeFile(currentPhotoPath, bmpFactoryOptions);
    }

    // Scales the bitmap so that it fits within 1280 x 1280
    private Bitmap getCompressedBitmap(Bitmap source) {
        // Taking the smaller ratio brings the longer side to about 1280 and keeps the aspect: 4000
        // x 3000 gives min(0.32, 0.4267) = 0.32, so 1280 x 960. Smaller images are enlarged the
        // same way, e.g. 640 x 480 gets ratio 2.0 and also becomes 1280 x 960.
        float widthRatio = 1280.0F / source.getWidth();
        float heightRatio = 1280.0F / source.getHeight();
        float ratio = Math.min(widthRatio, heightRatio);
        Matrix mat = new Matrix();
        mat.postScale(ratio, ratio);
        // Filtering is on, so the scaled pixels are smoothed rather than just sampled.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), mat, true);
    }

    // Writes the bitmap as a JPEG file for the front or back coupon image
    public class fileFromBitmap extends AsyncTask<Void, Integer, String> {
        /**
         * Already scaled by getCompressedBitmap in both places that start this task.
         */
        Bitmap bitmap;
        Context context;

        fileFromBitmap(Bitmap bitmap, Context context) {
            this.bitmap = bitmap;
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Compresses at full quality into memory, creates a timestamped file in the app's pictures
         * folder for the side the flag names, stores it in that side's static field before
         * writing, and writes the bytes. The flag is read here in the background, when the task
         * runs.
         */
        @Override
        protected String doInBackground(Void... voids) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            if (isImageFirst) {
                ImageFiles = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/IMAGE_" + new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault()).format(new Date()) + ".jpg");
            } else {
                ImageFilesBack = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/IMAGE_" + new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault()).format(new Date()) + ".jpg");
            }
            // The same flag picks the file that was just assigned.
            try (FileOutputStream fos = new FileOutputStream(isImageFirst ? ImageFiles : ImageFilesBack)) {
                fos.write(bos.toByteArray());
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
                // A file that could not be written is not sent: the side has to be set again.
                if (isImageFirst) {
                    ImageFiles = null;
                } else {
                    ImageFilesBack = null;
                }
            }
            // The flag returns to the front side after every write; each image tap sets it again
            // before picking.
            isImageFirst = true;
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }
}
