/*
 * Builds, once per process, a Retrofit proxy for the main backend and exposes each form-encoded
 * POST endpoint through the nested PostService interface. getPostService lazily creates an OkHttp
 * client with 60-second timeouts and a Retrofit instance. The base URL comes from the
 * backend.api.url system property, or BuildConfig.Base_URL when that is unset. The proxy is then
 * cached in a static field so later callers share it. Each interface method maps to one relative
 * path, sends its @Field arguments as a form body plus a caller-supplied Authorization header, and
 * returns a Call whose reply Gson decodes into the named type; nothing is sent until that Call is
 * executed or enqueued.
 */
package com.jalderen.secureemikeygen.api;

import com.jalderen.secureemikeygen.BuildConfig;
import com.jalderen.secureemikeygen.api.advertise.BannerPost;
import com.jalderen.secureemikeygen.api.balance.BalancePost;
import com.jalderen.secureemikeygen.api.customer.CustomerPost;
import com.jalderen.secureemikeygen.api.emi.EMIPost;
import com.jalderen.secureemikeygen.api.financerlist.FinancerPost;
import com.jalderen.secureemikeygen.api.login.LoginPost;
import com.jalderen.secureemikeygen.api.login.OTPPost;
import com.jalderen.secureemikeygen.api.mpin.MpinPost;
import com.jalderen.secureemikeygen.api.profile.ProfilePost;
import com.jalderen.secureemikeygen.api.registration.RegisterPost;
import com.jalderen.secureemikeygen.api.simchange.SimChangePost;
import com.jalderen.secureemikeygen.api.topup.TopUpPost;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Holds only static state, so callers never need an instance; both cached fields live for the
 * whole process once set.
 */
public class RetrofitClient {

    /**
     * Proxy handed out by getPostService; it is null until the first call and is never reset in
     * this class, so every later caller shares one instance.
     */
    private static PostService postService;
    /**
     * Retrofit instance behind postService, built together with it on the first call; because it
     * is kept, the base URL stays whatever the system property held at that moment.
     */
    private static Retrofit retrofit;

    /**
     * On the first call it builds the HTTP client, the Retrofit instance and the proxy in that
     * order; on every later call it returns the cached proxy without reading the system property
     * again.
     */
    public static PostService getPostService() {
        if (postService == null) {

            // Connect, read and write limits are each raised to 60 seconds, above OkHttp's
            // 10-second defaults, so a slow reply can hold a Call for up to a minute before it
            // fails with a timeout; the other two clients in this package keep the defaults.
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();

            if (retrofit == null) {
                // Setting the backend.api.url system property overrides the build-time URL.
                // Retrofit resolves each relative path such as loginRetailer against this base,
                // and the builder rejects a base URL that does not end in a slash, so either value
                // must end with one.
                retrofit = new Retrofit.Builder()
                        .baseUrl(System.getProperty("backend.api.url", BuildConfig.Base_URL))
                        .addConverterFactory(GsonConverterFactory.create())
                        .client(okHttpClient)
                        .build();
            }
            // Retrofit returns a dynamic proxy and parses each method's annotations when that
            // method is first invoked, so a malformed annotation surfaces at call time rather than
            // here.
            postService = retrofit.create(PostService.class);
        }
        return postService;
    }

    public interface PostService {

        /**
         * Sends only honeypot, username and password in the form, plus the header; unlike most
         * methods below it needs no account_id, auth_token or mpin, and the reply decodes into
         * LoginPost.
         */
        @FormUrlEncoded
        @POST("loginRetailer")
        Call<LoginPost> loginRetailer(
                @Field("honeypot") String honeypot,
                @Field("username") String username,
                @Field("password") String password,
                @Header("Authorization") String auth
        );

        /**
         * Sends account_id, auth_token and mpin together; that three-field group recurs through
         * most of the methods below, so a caller must hold all three values before using them.
         */
        @FormUrlEncoded
        @POST("getRetailerProfile")
        Call<ProfilePost> getRetailerProfile(
                @Field("honeypot") String honeypot,
                @Field("account_id") String account_id,
                @Field("auth_token") String auth_token,
                @Field("mpin") String mpin,
                @Header("Authorization") String auth
        );

        /**
         * Posts to the V2 path although the method name has no suffix; appVer is an int, which
         * Retrofit writes into the form as its decimal string, so 12 is sent as appVer=12.
         */
        @FormUrlEncoded
        @POST("getRetailerAccountBalanceV2")
        Call<BalancePost> getRetailerAccountBalance(
                @Field("honeypot") String honeypot,
                @Field("account_id") String account_id,
                @Field("auth_token") String auth_token,
                @Field("mpin") String mpin,
                @Field("appVer") int appVer,
                @Header("Authorization") String auth
        );

        /**
         * Uses the same four form fields as getRetailerProfile, but the reply decodes into
         * MpinPost rather than the shared CommonPost.
         */
        @FormUrlEncoded
        @POST("setRetailerDeviceMpin")
        Call<MpinPost> setRetailerDeviceMpin(
                @Field("honeypot") String honeypot,
                @Field("account_id") String account_id,
                @Field("auth_token") String auth_token,
                @Field("mpin") String mpin,
                @Header("Authorization") String auth
        );

        /**
         * Sends old_auth_token beside auth_token, plus four phone_* descriptors, and no mpin; with
         * eight String fields in a row, argument order alone ties each value to its field name.
         */
        @FormUrlEncoded
        @POST("retailerDeviceValidate")
        Call<CommonPost> retailerDeviceValidate(
                @Field("honeypot") String honeypot,
                @Field("account_id") String account_id,
                @Field("auth_token") String auth_token,
                @Field("old_auth_token") String old_auth_token,
                @Field("phone_os") String phone_os,
                @Field("phone_model") String phone_model,
                @Field("phone_brand") String phone_brand,
                @Field("phone_manufacturer") String phone_manufacturer,
                @Header("Authorization") String auth
        );

        /**
         * Has the same form fields as getRetailerProfile but decodes the reply into TopUpPost.
         */
        @FormUrlEncoded
        @POST("getRetailerTransaction")
        Call<TopUpPost> getRetailerTransaction(
                @Field("honeypot") String honeypot,
                @Field("account_id") String account_id,
                @Field("auth_token") String auth_token,
                @Field("mpin") String mpin,
                @Header("Authorization") String auth
        );

        /**
         * Sends only honeypot and the header, so no account values are needed to call it.
         */
        @FormUrlEncoded
        @POST("financer_list")
        Call<FinancerPost> financer_list(
                @Field("honeypot") String honeypot,
                @Header("Authorization") String auth
        );

        /**
         * Posts to the V3 path. The form carries the three credentials first, then fullname,
         * email, mobile, both imei fields, app_type, serial_number and password;
         * customerRegistrationByKegenUpdate keeps this order with customer_id inserted after mpin.
         */
        @FormUrlEncoded
        @POST("customerRegistrationByKegenV3")
        Call<RegisterPost> customerRegistrationByKegen(
                @Field("honeypot") String honeypot,
                @Field("account_id") String account_id,
                @Field("auth_token") String auth_token,
                @Field("mpin") String mpin,
                @Field("fullname") String fullname,
                @Field("email") String email,
                @Field("mobile") String mobile,
                @Field("imei_slot") String imei_slot,
                @Field("imei_slot2") String imei_slot2,
                @Field("app_type") String app_type,
                @Field("serial_number") String serial_number,
                @Field("password") String password,
                @Header("Authorization") String auth
        );

        /**
         * devicelock, deviceunlock and devicedeactive share one signature and differ only in path,
         * so the method chosen is the only thing deciding which action the server receives for the
         * given device_id.
         */
        @FormUrlEncoded
        @POST("devicelock")
        Call<CommonPost> devicelock(
                @Field("honeypot") String honeypot,
                @Field("account_id") String account_id,
                @Field("auth_token") String auth_token,
                @Field("mpin") String mpin,
                @Field("device_id") String device_id,
                @Header("Authorization") String auth
        );

        @FormUrlEncoded
        @POST("deviceunlock")
        Call<CommonPost> deviceunlock(
                @Field("honeypot") String honeypot,
                @Field("account_id") String account_id,
                @Field("auth_token") String auth_token,
                @Field("mpin") String mpin,
                @Field("device_id") String device_id,
                @Header("Authorization") String auth
        );

        @FormUrlEncoded
        @POST("devicedeactive")
        Call<CommonPost> devicedeactive(
                @Field("honeypot") String honeypot,
                @Field("account_id") String account_id,
                @Field("auth_token") String auth_token,
                @Field("mpin") String mpin,
                @Field("device_id") String device_id,
                @Header("Authorization") String auth
        );

        /**
         * page_no travels as a String, so the caller converts the page number itself; for example,
         * page 2 is passed as "2".
         */
        @FormUrlEncoded
        @POST("getCustomerListPage")
        Call<CustomerPost> getCustomerListPage(
                @Field("honeypot") String honeypot,
                @Field("account_id") String account_id,
                @Field("auth_token") String auth_token,
                @Field("mpin") String mpin,
                @Field("page_no") String page_no,
                @Field("filter") String filter,
                @Header("Authorization") String auth
        );

        /**
         * Takes search before page_no, the reverse of the filter and page_no order in
         * getCustomerListPage.
         */
        @FormUrlEncoded
        @POST("getCustomerListSearchPage")
        Call<CustomerPost> getCustomerListSearchPage (
                @Field("honeypot") String honeypot,
                @Field("account_id") String account_id,
                @Field("auth_token") String auth_token,
                @Field("mpin") String mpin,
                @Field("search") String search,
                @Field("page_no") String page_no,
                @Header("Authorization") String auth
        );

        /**
         * Orders customer_id before mpin and puts auth_token last, unlike the account_id,
         * auth_token, mpin order used by most methods.
         */
        @FormUrlEncoded
        @POST("get_emi_details")
        Call<EMIPost> get_emi_details (
                @Field("honeypot") String honeypot,
                @Field("account_id") String account_id,
                @Field("customer_id") String customer_id,
                @Field("mpin") String mpin,
                @Field("auth_token") String auth_token,
                @Header("Authorization") String auth
        );

        /**
         * Needs only account_id beside honeypot; getEmailOTP adds an email field, and both decode
         * into OTPPost.
         */
        @FormUrlEncoded
        @POST("get_otp_by_sms")
        Call<OTPPost> get_otp_by_sms (
                @Field("honeypot") String honeypot,
                @Field("account_id") String account_id,
                @Header("Authorization") String auth
        );

        @FormUrlEncoded
        @POST("get_otp_by_email")
        Call<OTPPost> getEmailOTP (
                @Field("honeypot") String honeypot,
                @Field("account_id") String account_id,
                @Field("email") String email,
                @Header("Authorization") String auth
        );

        /**
         * Posts to the V3 update path with the same fields as customerRegistrationByKegen, plus
         * customer_id placed right after mpin.
         */
        @FormUrlEncoded
        @POST("customerRegistrationByKegenUpdateV3")
        Call<RegisterPost> customerRegistrationByKegenUpdate (
                @Field("honeypot") String honeypot,
                @Field("account_id") String account_id,
                @Field("auth_token") String auth_token,
                @Field("mpin") String mpin,
                @Field("customer_id") String customer_id,
                @Field("fullname") String fullname,
                @Field("email") String email,
                @Field("mobile") String mobile,
                @Field("imei_slot") String imei_slot,
                @Field("imei_slot2") String imei_slot2,
                @Field("app_type") String app_type,
                @Field("serial_number") String serial_number,
                @Field("password") String password,
                @Header("Authorization") String auth
        );

        /**
         * First of two overloads sharing this name. This one takes sixteen parameters and posts to
         * update_customer_detailsV2; the six-parameter one posts to update_customer_profile, so
         * the argument count the compiler matches decides the endpoint. Neither sends auth_token.
         */
        @FormUrlEncoded
        @POST("update_customer_detailsV2")
        Call<CommonPost> customer_details_update(
                @Field("financer_name") String financer_name,
                @Field("product_price") String product_price,
                @Field("down_payment") String down_payment,
                @Field("balance_amt") String balance_amt,
                @Field("month") String month,
                @Field("interest_rate") String interest_rate,
                @Field("total_emi_amt") String total_emi_amt,
                @Field("emi_amount") String emi_amount,
                @Field("emi_date") String emi_date,
                @Field("city") String city,
                @Field("customer_profile") String customer_profile,
                @Field("honeypot") String honeypot,
                @Field("account_id") String account_id,
                @Field("customer_id") String customer_id,
                @Field("mpin") String mpin,
                @Header("Authorization") String auth
        );

        /**
         * Despite the shared name, this overload posts to update_customer_profile, sending only
         * customer_profile with the usual identifiers.
         */
        @FormUrlEncoded
        @POST("update_customer_profile")
        Call<CommonPost> customer_details_update (
                @Field("customer_profile") String customer_profile,
                @Field("honeypot") String honeypot,
                @Field("account_id") String account_id,
                @Field("customer_id") String customer_id,
                @Field("mpin") String mpin,
                @Header("Authorization") String auth
        );

        /**
         * signature_pic is sent here as a form String. RetrofitClient2 has a multipart method on
         * the same path, but against its own base URL, so the client class a caller picks decides
         * both the host and the encoding; the same holds for the aadhaar and retailer signature
         * paths.
         */
        @FormUrlEncoded
        @POST("update_customer_signature")
        Call<CommonPost> update_customer_signature(
                @Field("signature_pic") String signature_pic,
                @Field("honeypot") String honeypot,
                @Field("account_id") String account_id,
                @Field("customer_id") String customer_id,
                @Field("mpin") String mpin,
                @Header("Authorization") String auth
        );

        @FormUrlEncoded
        @POST("update_retailer_signature")
        Call<CommonPost> update_retailer_signature(
                @Field("signature_pic") String signature_pic,
                @Field("honeypot") String honeypot,
                @Field("account_id") String account_id,
                @Field("mpin") String mpin,
                @Header("Authorization") String auth
        );

        /**
         * The field name retailer_qr differs from the path update_retailer_qrcode; unlike the
         * neighbouring upload methods, this one also sends auth_token.
         */
        @FormUrlEncoded
        @POST("update_retailer_qrcode")
        Call<CommonPost> update_retailer_qrcode(
                @Field("retailer_qr") String retailer_qr,
                @Field("honeypot") String honeypot,
                @Field("account_id") String account_id,
                @Field("mpin") String mpin,
                @Field("auth_token") String auth_token,
                @Header("Authorization") String auth
        );

        @FormUrlEncoded
        @POST("update_customer_aadhaar")
        Call<CommonPost> update_customer_aadhaar(
                @Field("aadhaar_pic") String aadhaar_pic,
                @Field("honeypot") String honeypot,
                @Field("account_id") String account_id,
                @Field("customer_id") String customer_id,
                @Field("mpin") String mpin,
                @Header("Authorization") String auth
        );

        /**
         * Names the entry by emi_id alongside customer_id and adds payment_mode, with no
         * auth_token.
         */
        @FormUrlEncoded
        @POST("update_emi_status")
        Call<CommonPost> update_emi_status(
                @Field("emi_id") String emi_id,
                @Field("honeypot") String honeypot,
                @Field("account_id") String account_id,
                @Field("customer_id") String customer_id,
                @Field("mpin") String mpin,
                @Field("payment_mode") String payment_mode,
                @Header("Authorization") String auth
        );

        /**
         * This method and getCustomerListByDeviceStatusPage have identical parameters and differ
         * only in path, so the same status string is read by whichever endpoint is called.
         */
        @FormUrlEncoded
        @POST("getCustomerListByCustomerStatusPage")
        Call<CustomerPost> getCustomerListByCustomerStatusPage(
                @Field("honeypot") String honeypot,
                @Field("account_id") String account_id,
                @Field("auth_token") String auth_token,
                @Field("mpin") String mpin,
                @Field("page_no") String page_no,
                @Field("status") String status,
                @Header("Authorization") String auth
        );

        @FormUrlEncoded
        @POST("getCustomerListByDeviceStatusPage")
        Call<CustomerPost> getCustomerListByDeviceStatusPage(
                @Field("honeypot") String honeypot,
                @Field("account_id") String account_id,
                @Field("auth_token") String auth_token,
                @Field("mpin") String mpin,
                @Field("page_no") String page_no,
                @Field("status") String status,
                @Header("Authorization") String auth
        );

        /**
         * This method and the remove_wallpaper, request_applock, request_appunlock,
         * request_location, request_outgoingcall and request_siminfo methods after it share this
         * six-parameter shape, with auth_token after device_id; only the path changes.
         */
        @FormUrlEncoded
        @POST("set_wallpaper_alert")
        Call<CommonPost> set_Wallpaper_alert(
                @Field("honeypot") String honeypot,
                @Field("account_id") String account_id,
                @Field("mpin") String mpin,
                @Field("device_id") String device_id,
                @Field("auth_token") String auth_token,
                @Header("Authorization") String auth
        );

        @FormUrlEncoded
        @POST("remove_wallpaper_alert")
        Call<CommonPost> remove_Wallpaper_alert(
                @Field("honeypot") String honeypot,
                @Field("account_id") String account_id,
                @Field("mpin") String mpin,
                @Field("device_id") String device_id,
                @Field("auth_token") String auth_token,
                @Header("Authorization") String auth
        );

        @FormUrlEncoded
        @POST("remove_wallpaper_policy")
        Call<CommonPost> remove_Wallpaper_policy(
                @Field("honeypot") String honeypot,
                @Field("account_id") String account_id,
                @Field("mpin") String mpin,
                @Field("device_id") String device_id,
                @Field("auth_token") String auth_token,
                @Header("Authorization") String auth
        );

        @FormUrlEncoded
        @POST("request_applock")
        Call<CommonPost> request_applock(
                @Field("honeypot") String honeypot,
                @Field("account_id") String account_id,
                @Field("mpin") String mpin,
                @Field("device_id") String device_id,
                @Field("auth_token") String auth_token,
                @Header("Authorization") String auth
        );

        @FormUrlEncoded
        @POST("request_appunlock")
        Call<CommonPost> request_appunlock(
                @Field("honeypot") String honeypot,
                @Field("account_id") String account_id,
                @Field("mpin") String mpin,
                @Field("device_id") String device_id,
                @Field("auth_token") String auth_token,
                @Header("Authorization") String auth
        );

        /**
         * Adds status between device_id and auth_token. request_debugging,
         * request_sim_offline_tracking, request_sim_tracking and request_tracking use the same
         * shape, so for each of them the status value is what varies between calls.
         */
        @FormUrlEncoded
        @POST("request_cameralock")
        Call<CommonPost> request_cameralock(
                @Field("honeypot") String honeypot,
                @Field("account_id") String account_id,
                @Field("mpin") String mpin,
                @Field("device_id") String device_id,
                @Field("status") String status,
                @Field("auth_token") String auth_token,
                @Header("Authorization") String auth
        );

        @FormUrlEncoded
        @POST("request_debugging")
        Call<CommonPost> request_debugging(
                @Field("honeypot") String honeypot,
                @Field("account_id") String account_id,
                @Field("mpin") String mpin,
                @Field("device_id") String device_id,
                @Field("status") String status,
                @Field("auth_token") String auth_token,
                @Header("Authorization") String auth
        );

        @FormUrlEncoded
        @POST("request_location")
        Call<CommonPost> request_location(
                @Field("honeypot") String honeypot,
                @Field("account_id") String account_id,
                @Field("mpin") String mpin,
                @Field("device_id") String device_id,
                @Field("auth_token") String auth_token,
                @Header("Authorization") String auth
        );

        /**
         * Sends neither account_id nor mpin: only device_id, status and auth_token beside
         * honeypot.
         */
        @FormUrlEncoded
        @POST("request_lost_mode")
        Call<CommonPost> request_lost_mode(
                @Field("honeypot") String honeypot,
                @Field("device_id") String device_id,
                @Field("status") String status,
                @Field("auth_token") String auth_token,
                @Header("Authorization") String auth
        );

        @FormUrlEncoded
        @POST("request_outgoingcalllock")
        Call<CommonPost> request_outgoingcalllock(
                @Field("honeypot") String honeypot,
                @Field("account_id") String account_id,
                @Field("mpin") String mpin,
                @Field("device_id") String device_id,
                @Field("auth_token") String auth_token,
                @Header("Authorization") String auth
        );

        @FormUrlEncoded
        @POST("request_outgoingcallunlock")
        Call<CommonPost> request_outgoingcallunlock(
                @Field("honeypot") String honeypot,
                @Field("account_id") String account_id,
                @Field("mpin") String mpin,
                @Field("device_id") String device_id,
                @Field("auth_token") String auth_token,
                @Header("Authorization") String auth
        );

        @FormUrlEncoded
        @POST("request_sim_offline_tracking")
        Call<CommonPost> request_sim_offline_tracking(
                @Field("honeypot") String honeypot,
                @Field("account_id") String account_id,
                @Field("mpin") String mpin,
                @Field("device_id") String device_id,
                @Field("status") String status,
                @Field("auth_token") String auth_token,
                @Header("Authorization") String auth
        );

        @FormUrlEncoded
        @POST("request_sim_tracking")
        Call<CommonPost> request_sim_tracking(
                @Field("honeypot") String honeypot,
                @Field("account_id") String account_id,
                @Field("mpin") String mpin,
                @Field("device_id") String device_id,
                @Field("status") String status,
                @Field("auth_token") String auth_token,
                @Header("Authorization") String auth
        );

        @FormUrlEncoded
        @POST("request_siminfo")
        Call<CommonPost> request_siminfo(
                @Field("honeypot") String honeypot,
                @Field("account_id") String account_id,
                @Field("mpin") String mpin,
                @Field("device_id") String device_id,
                @Field("auth_token") String auth_token,
                @Header("Authorization") String auth
        );

        @FormUrlEncoded
        @POST("request_tracking")
        Call<CommonPost> request_tracking(
                @Field("honeypot") String honeypot,
                @Field("account_id") String account_id,
                @Field("mpin") String mpin,
                @Field("device_id") String device_id,
                @Field("status") String status,
                @Field("auth_token") String auth_token,
                @Header("Authorization") String auth
        );

        /**
         * Passes from_date and to_date as plain Strings, so their format is set entirely by the
         * caller; it sends no auth_token.
         */
        @FormUrlEncoded
        @POST("getCustomerDateWiseListPage")
        Call<CustomerPost> getCustomerDateWiseListPage(
                @Field("honeypot") String honeypot,
                @Field("account_id") String account_id,
                @Field("mpin") String mpin,
                @Field("page_no") String page_no,
                @Field("from_date") String from_date,
                @Field("to_date") String to_date,
                @Field("status") String status,
                @Header("Authorization") String auth
        );

        /**
         * Posts to the V1 path and sends the new pin in its own field next to mpin; both are
         * Strings, so swapping them would not be caught at compile time.
         */
        @FormUrlEncoded
        @POST("change_device_pinV1")
        Call<CommonPost> change_device_pin(
                @Field("honeypot") String honeypot,
                @Field("account_id") String account_id,
                @Field("auth_token") String auth_token,
                @Field("mpin") String mpin,
                @Field("device_id") String device_id,
                @Field("pin") String pin,
                @Header("Authorization") String auth
        );

        /**
         * This method and getCustomerSimChangeDetails send the same five form fields, but decode
         * into CustomerPost and SimChangePost respectively.
         */
        @FormUrlEncoded
        @POST("getCustomerEmiDueListPage")
        Call<CustomerPost> getCustomerEmiDueListPage(
                @Field("honeypot") String honeypot,
                @Field("account_id") String account_id,
                @Field("auth_token") String auth_token,
                @Field("mpin") String mpin,
                @Field("page_no") String page_no,
                @Header("Authorization") String auth
        );

        @FormUrlEncoded
        @POST("getCustomerSimChangeDetails")
        Call<SimChangePost> getCustomerSimChangeDetails(
                @Field("honeypot") String honeypot,
                @Field("account_id") String account_id,
                @Field("auth_token") String auth_token,
                @Field("mpin") String mpin,
                @Field("page_no") String page_no,
                @Header("Authorization") String auth
        );

        /**
         * Same parameter shape as devicelock, posted to its own path.
         */
        @FormUrlEncoded
        @POST("device_reboot")
        Call<CommonPost> device_reboot(
                @Field("honeypot") String honeypot,
                @Field("account_id") String account_id,
                @Field("auth_token") String auth_token,
                @Field("mpin") String mpin,
                @Field("device_id") String device_id,
                @Header("Authorization") String auth
        );

        /**
         * Identifies the record by customer_id alone, with no account_id, mpin or auth_token; the
         * apple_* values travel in the form body.
         */
        @FormUrlEncoded
        @POST("appleCustomerByKegenUpdate")
        Call<CommonPost> appleCustomerByKegenUpdate(
                @Field("honeypot") String honeypot,
                @Field("customer_id") String customer_id,
                @Field("apple_email") String apple_email,
                @Field("apple_mobile") String apple_mobile,
                @Field("apple_password") String apple_password,
                @Header("Authorization") String auth
        );

        /**
         * unclaim and unclaim_apple share this signature, adding imei_no and the lat and lng
         * Strings to the device fields; only the path differs.
         */
        @FormUrlEncoded
        @POST("unclaim")
        Call<CommonPost> unclaim(
                @Field("honeypot") String honeypot,
                @Field("account_id") String account_id,
                @Field("auth_token") String auth_token,
                @Field("mpin") String mpin,
                @Field("imei_no") String imei_no,
                @Field("device_id") String device_id,
                @Field("lat") String lat,
                @Field("lng") String lng,
                @Header("Authorization") String auth
        );

        @FormUrlEncoded
        @POST("unclaim_apple")
        Call<CommonPost> unclaim_apple(
                @Field("honeypot") String honeypot,
                @Field("account_id") String account_id,
                @Field("auth_token") String auth_token,
                @Field("mpin") String mpin,
                @Field("imei_no") String imei_no,
                @Field("device_id") String device_id,
                @Field("lat") String lat,
                @Field("lng") String lng,
                @Header("Authorization") String auth
        );

        /**
         * emi_amount is forwarded exactly as the caller formats it, since no numeric conversion
         * happens here.
         */
        @FormUrlEncoded
        @POST("send_emialert")
        Call<CommonPost> send_emialert(
                @Field("honeypot") String honeypot,
                @Field("account_id") String account_id,
                @Field("mpin") String mpin,
                @Field("device_id") String device_id,
                @Field("emi_amount") String emi_amount,
                @Field("auth_token") String auth_token,
                @Header("Authorization") String auth
        );

        /**
         * Decodes into BannerPost and needs only account_id and mpin beside honeypot.
         */
        @FormUrlEncoded
        @POST("advertisement_show")
        Call<BannerPost> advertisement_show(
                @Field("honeypot") String honeypot,
                @Field("account_id") String account_id,
                @Field("mpin") String mpin,
                @Header("Authorization") String auth
        );

        /**
         * Sends a title field with account_id, and no mpin or auth_token.
         */
        @FormUrlEncoded
        @POST("send_fcm_retailer_to_customer")
        Call<CommonPost> send_fcm_retailer_to_customer(
                @Field("honeypot") String honeypot,
                @Field("account_id") String account_id,
                @Field("title") String title,
                @Header("Authorization") String auth
        );

        /**
         * Takes the same parameters as the status-page list calls, posted to its own path.
         */
        @FormUrlEncoded
        @POST("getAppleRemovedProfileCustomerListPageApi")
        Call<CustomerPost> getAppleRemovedProfileCustomerListPageApi(
                @Field("honeypot") String honeypot,
                @Field("account_id") String account_id,
                @Field("auth_token") String auth_token,
                @Field("mpin") String mpin,
                @Field("page_no") String page_no,
                @Field("status") String status,
                @Header("Authorization") String auth
        );

        /**
         * Fetches one customer by customer_id but decodes into CustomerPost, the same type the
         * list calls return.
         */
        @FormUrlEncoded
        @POST("getCustomerProfile")
        Call<CustomerPost> getCustomerProfile(
                @Field("honeypot") String honeypot,
                @Field("account_id") String account_id,
                @Field("auth_token") String auth_token,
                @Field("mpin") String mpin,
                @Field("customer_id") String customer_id,
                @Header("Authorization") String auth
        );
    }

}
