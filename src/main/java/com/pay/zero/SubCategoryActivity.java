/*
 * Lists the subcategories of the category whose id arrives in the "cat_id" intent extra. onCreate
 * checks connectivity and either starts the fetch or shows the no-internet dialog. getSubCategory
 * shows a loading dialog, posts the id through ApiInterface and on reply hands the list to
 * MyListAdapter. Tapping a row opens ProductActivity with that row's id.
 */
package com.pay.zero;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.pay.zero.Model.SubCategoryResponse;
import com.pay.zero.Network.ApiClient;
import com.pay.zero.Network.ApiInterface;
import com.pay.zero.Utilities.Common;
import com.pay.zero.Utilities.LoadingDialog;
import com.pay.zero.Utilities.Toast;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static com.pay.zero.Utilities.Constants.API_ERROR_MESSAGE;

public class SubCategoryActivity extends AppCompatActivity {

    ImageView back;
    LoadingDialog loadingDialog;
    Toast toast;
    RecyclerView sub_category_recycle;
    MyListAdapter myListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_category);

        back = findViewById(R.id.back);

        loadingDialog = new LoadingDialog(SubCategoryActivity.this);
        toast = new Toast(getApplicationContext());

        sub_category_recycle = findViewById(R.id.sub_category_recycle);

        // Without a connection no request is made and the list stays empty; closing the dialog
        // leaves the user on the blank screen.
        if (Common.isInternetConnected(getApplicationContext()))
        {
            getSubCategory();
        }
        else
        {
            Common.NoInternetDialog(SubCategoryActivity.this);
        }

        back.setOnClickListener(view -> {
            onBackPressed();
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void getSubCategory()
    {
        loadingDialog.show(getString(R.string.please_wait));
        final ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // A missing extra gives null here, and Retrofit then leaves cat_id out of the form body.
        Call<SubCategoryResponse> categoryResponseCall = apiInterface.SubCategory(getIntent().getStringExtra("cat_id"));
        // enqueue runs the request off the main thread and delivers both callbacks on it, so the
        // views can be changed directly.
        categoryResponseCall.enqueue(new Callback<SubCategoryResponse>() {
            @Override
            public void onResponse(@NonNull Call<SubCategoryResponse> call, @NonNull Response<SubCategoryResponse> response) {
                loadingDialog.hide();
                // body() is null for a non-success HTTP status, which falls through to the generic
                // server-error toast below.
                SubCategoryResponse subCategoryResponse = response.body();

                if (subCategoryResponse != null)
                {
                    // A reply whose list is null shows nothing at all: no adapter and no toast.
                    if (subCategoryResponse.getSubCategoryList() != null)
                    {
                        // An empty list is treated as an error and gets a toast instead of an
                        // empty adapter.
                        if (subCategoryResponse.getSubCategoryList().size() > 0)
                        {
                            myListAdapter = new MyListAdapter(subCategoryResponse.getSubCategoryList());
                            sub_category_recycle.setAdapter(myListAdapter);
                        }
                        else
                        {
                            toast.show("Something went wrong...", R.drawable.ic_warning_black_24dp, "Red");
                        }
                    }
                }
                else
                {
                    loadingDialog.hide();
                    toast.show(API_ERROR_MESSAGE, R.drawable.ic_warning_black_24dp, "Red");
                }
            }

            @Override
            public void onFailure(@NonNull Call<SubCategoryResponse> call, @NonNull Throwable t) {
                loadingDialog.hide();
                toast.show(API_ERROR_MESSAGE, R.drawable.ic_warning_black_24dp, "Red");
            }
        });
    }

    /**
     * Binds each subcategory to an item_product_category card showing its name; it keeps the list
     * it is given, not a copy.
     */
    public class MyListAdapter extends RecyclerView.Adapter<MyListAdapter.ViewHolder> {
        private List<SubCategoryResponse.SubCategory> listdata;

        MyListAdapter(List<SubCategoryResponse.SubCategory> listdata) {
            this.listdata = listdata;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View listItem = layoutInflater.inflate(R.layout.item_product_category, parent, false);
            return new ViewHolder(listItem);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

            // The position is read from the holder at bind time and again at click time, so a tap
            // targets whatever item the holder shows at that moment.
            holder.textView.setText(listdata.get(holder.getAdapterPosition()).getCat_name());

            holder.card_category.setOnClickListener(view -> {
                // Passes this item's id under the same "cat_id" key this screen read its own id
                // from; the intent is started from the activity, so no new-task flag is needed.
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

            ViewHolder(View itemView) {
                super(itemView);
                this.textView = itemView.findViewById(R.id.title);
                this.card_category = itemView.findViewById(R.id.card_category);
            }
        }
    }
}
