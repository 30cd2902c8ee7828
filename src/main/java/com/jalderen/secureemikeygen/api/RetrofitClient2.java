/*
 * Provides a second, separately cached Retrofit proxy for multipart uploads. It is built lazily
 * like RetrofitClient, but with OkHttp's default timeouts. Its base URL comes from the
 * backend.files.url system property or a fixed fallback. Each method sends one file part, a named
 * honeypot part and, for the ad upload, an account_id part, plus a caller-supplied Authorization
 * header, and decodes the reply into CommonPost.
 */
package com.jalderen.secureemikeygen.api;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public class RetrofitClient2 {
    private static PostService postService;
    private static Retrofit retrofit;

    public RetrofitClient2() {
    }

    /**
     * Builds the client, the Retrofit instance and the proxy only on the first call, so the system
     * property is read once and later changes to it are ignored.
     */
    public static RetrofitClient2.PostService getPostService() {
        if (postService == null) {

            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .build();

            if(retrofit == null) {
                retrofit = (new Retrofit.Builder()).baseUrl(System.getProperty("backend.files.url", "https://storage.backend.example/files/")).addConverterFactory(GsonConverterFactory.create()).client(okHttpClient).build();
            }

            postService = retrofit.create(RetrofitClient2.PostService.class);
        }

        return postService;
    }

    public interface PostService {
        @Multipart
        @POST("update_customer_aadhaar")
        Call<CommonPost> update_customer_aadhaar(
                @Part MultipartBody.Part file,
                @Part("honeypot") RequestBody honeypot,
                @Header("Authorization") String auth
        );

        @Multipart
        @POST("update_customer_details")
        Call<CommonPost> update_customer_details(
                @Part MultipartBody.Part file,
                @Part("honeypot") RequestBody honeypot,
                @Header("Authorization") String auth
        );

        @Multipart
        @POST("update_customer_signature")
        Call<CommonPost> update_customer_signature(
                @Part MultipartBody.Part file,
                @Part("honeypot") RequestBody honeypot,
                @Header("Authorization") String auth
        );

        @Multipart
        @POST("update_retailer_ad")
        Call<CommonPost> update_retailer_ad(
                @Part MultipartBody.Part file,
                @Part("honeypot") RequestBody honeypot,
                @Part("account_id") RequestBody account_id,
                @Header("Authorization") String auth
        );

        @Multipart
        @POST("update_retailer_qr")
        Call<CommonPost> update_retailer_qr(
                @Part MultipartBody.Part file,
                @Part("honeypot") RequestBody honeypot,
                @Header("Authorization") String auth
        );

        @Multipart
        @POST("update_retailer_signature")
        Call<CommonPost> update_retailer_signature(
                @Part MultipartBody.Part file,
                @Part("honeypot") RequestBody honeypot,
                @Header("Authorization") String auth
        );
    }
}
