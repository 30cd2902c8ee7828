/*
 * Builds a third lazily cached Retrofit proxy against the backend.emm.url system property, or
 * BuildConfig.Base_URL_3 when that is unset, using OkHttp's default timeouts. Its single
 * form-encoded call posts customer_id and honeypot to generate_code with the caller's
 * Authorization header and decodes the reply into QRPost.
 */
package com.jalderen.secureemikeygen.api;

import com.jalderen.secureemikeygen.BuildConfig;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public class RetrofitClient3 {

    private static PostService postService;
    private static Retrofit retrofit;

    /**
     * As in the other clients, the system property is read only when the proxy is first built;
     * both objects are then kept for the process.
     */
    public static PostService getPostService() {
        if (postService == null) {

            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .build();

            if (retrofit == null) {
                retrofit = new Retrofit.Builder()
                        .baseUrl(System.getProperty("backend.emm.url", BuildConfig.Base_URL_3))
                        .addConverterFactory(GsonConverterFactory.create())
                        .client(okHttpClient)
                        .build();
            }
            postService = retrofit.create(PostService.class);
        }
        return postService;
    }

    public interface PostService {
        @FormUrlEncoded
        @POST("generate_code")
        Call<QRPost> generate_code(
                @Field("honeypot") String honeypot,
                @Field("customer_id") String customer_id,
                @Header("Authorization") String auth
        );

    }
}
