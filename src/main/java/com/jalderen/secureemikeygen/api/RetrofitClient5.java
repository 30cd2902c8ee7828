/*
 * Lazily builds one Retrofit-backed PostService and returns that same instance to every caller of
 * getPostService. The first call creates an OkHttpClient and a Retrofit instance that uses Gson
 * conversion. That instance takes its base URL from the backend.micromdm.url system property, or
 * from a built-in default. It then creates the service proxy, and both objects are kept in the
 * static fields at the bottom of the class. Each endpoint sends form-encoded fields plus an
 * Authorization header and returns a Call, which the caller must execute or enqueue before any
 * request is made.
 */
package com.jalderen.secureemikeygen.api;

import com.jalderen.secureemikeygen.api.apple.AppleDesignDetailsResponse;
import com.jalderen.secureemikeygen.api.apple.AppleQRPost;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public class RetrofitClient5 {
    /**
     * Get API Service
     *
     * @return API Service
     */
    public static PostService getPostService() {
        // The system property is read only on this first pass, so changing it later has no effect
        // on the cached service.
        if (postService == null) {
            final OkHttpClient client = new OkHttpClient.Builder()
                    .build();

            if (retrofit == null) {
                // Retrofit rejects a base URL whose path does not end in a slash. The relative
                // paths in PostService, such as generate_code, are resolved against this URL.
                retrofit = new Retrofit.Builder()
                        .baseUrl(System.getProperty("backend.micromdm.url", "https://test.vendor.example/micromdm/"))
                        .addConverterFactory(GsonConverterFactory.create()).client(client).build();
            }
            postService = retrofit.create(PostService.class);
        }
        return postService;
    }

    /**
     * POST RESTful Service
     */
    public interface PostService {

        /**
         * The server reply is parsed into AppleQRPost, whose registration_no and generate_code
         * fields carry the result.
         */
        @FormUrlEncoded
        @POST("generate_code")
        Call<AppleQRPost> generate_code(
                @Field("honeypot") String honeypot,
                @Field("customer_id") String customer_id,
                @Header("Authorization") String HeaderValue
        );

        @FormUrlEncoded
        @POST("customer_update_postgres")
        Call<CommonPost> check_enrollment(
                @Field("honeypot") String honeypot,
                @Field("account_id") String account_id,
                @Field("mpin") String mpin,
                @Field("serial_number") String serial_number,
                @Field("auth_token") String auth_token,
                @Header("Authorization") String HeaderValue
        );

//** QR Model
        @FormUrlEncoded
        @POST("apple_qr")
        Call<AppleDesignDetailsResponse> get_apple_configuration(
                @Field("honeypot") String honeypot,
                @Field("code") String code,
                @Header("Authorization") String HeaderValue
        );

        @FormUrlEncoded
        @POST("apple_request_sync")
        Call<CommonPost> apple_request_sync(
                @Field("honeypot") String honeypot,
                @Header("Authorization") String HeaderValue
        );

    }


    private static Retrofit retrofit = null;
    private static PostService postService = null;
}
