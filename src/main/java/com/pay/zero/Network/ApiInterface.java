/*
 * Declares the app's backend calls as a Retrofit interface, which
 * ApiClient.getClient().create(...) turns into an implementation, as SubCategoryActivity does.
 * Every method is a POST relative to the client's base URL and returns a Call that sends nothing
 * until it is executed or enqueued, with the reply mapped into a Gson model. Form-encoded methods
 * send named fields or a whole map, the point request sends a multipart body, and the three
 * methods without body annotations post with no form body.
 */
package com.pay.zero.Network;

import com.pay.zero.Model.BestPickResponse;
import com.pay.zero.Model.CategoryResponse;
import com.pay.zero.Model.CommonResponse;
import com.pay.zero.Model.LoginResponse;
import com.pay.zero.Model.OrderHistoryResponse;
import com.pay.zero.Model.OurRecommendationResponse;
import com.pay.zero.Model.PinCodeResponse;
import com.pay.zero.Model.PointHistoryResponse;
import com.pay.zero.Model.PointResponse;
import com.pay.zero.Model.ProductResponse;
import com.pay.zero.Model.ShippingChargeResponse;
import com.pay.zero.Model.SubCategoryResponse;
import com.pay.zero.Model.UserStatusResponse;

import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

public interface ApiInterface
{
    /**
     * Each map entry becomes one form field; nothing here names the keys, so callers must use the
     * server's parameter names.
     */
    @FormUrlEncoded
    @POST("Pay_zero_login")
    Call<CommonResponse> sendOTP(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("verify_otp")
    Call<LoginResponse> verifyOTP(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("check_auto_login")
    Call<UserStatusResponse> checkAutoLogin(@Field("user_id") String userId);

    @FormUrlEncoded
    @POST("getPincodeList")
    Call<PinCodeResponse> getPincode(@Field("search_text") String searchText);

    /**
     * Both arguments go as form fields; a null argument is left out of the body rather than sent
     * empty.
     */
    @FormUrlEncoded
    @POST("calculate_shipping")
    Call<ShippingChargeResponse> getShipingCharge(@Field("order_detail") String order_detail, @Field("order_pincode_is_gujarat") String order_pincode_is_gujarat);

    @FormUrlEncoded
    @POST("Pay_zero_register")
    Call<CommonResponse> register(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("UpdateProfile")
    Call<LoginResponse> UpdateProfile(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("getUserPoints")
    Call<PointResponse> getPoints(@Field("user_id") String userId);

    /**
     * Text fields go through the part map as RequestBody values and the two images as prebuilt
     * parts; a null image part is skipped.
     */
    @Multipart
    @POST("RequestForPoint")
    Call<CommonResponse> requestForPoint(@PartMap HashMap<String,RequestBody> fields, @Part MultipartBody.Part image, @Part MultipartBody.Part backImage);

    @FormUrlEncoded
    @POST("OrerHistory")
    Call<OrderHistoryResponse> getOrderHistory(@Field("user_id") String userId);

    /**
     * Has no body annotations, so this posts an empty request.
     */
    @POST("OurRecommendation")
    Call<OurRecommendationResponse> getOurRecommedation();

    @POST("BestPick")
    Call<BestPickResponse> getBestPick();

    @FormUrlEncoded
    @POST("PointHistory")
    Call<PointHistoryResponse> pointHistory(@Field("user_id") String userId);

    @FormUrlEncoded
    @POST("place_order")
    Call<CommonResponse> checkOut(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("SubCategory")
    Call<SubCategoryResponse> SubCategory(@Field("cat_id") String cat_id);

    @FormUrlEncoded
    @POST("Product")
    Call<ProductResponse> Product(@Field("cat_id") String cat_id);

    @POST("Category")
    Call<CategoryResponse> Category();
}
