/*
 * Declares the server endpoints as a Retrofit interface; the implementation comes from
 * Retrofit.create. Each relative path resolves against the base URL set in RetrofitManager. Form
 * endpoints send their arguments as URL-encoded fields, and upload endpoints send a guestsnapsid
 * part followed by one part per file. All but the event list return raw Gson JsonElement trees
 * that callers inspect themselves.
 */
package com.Jalbetix.Guestsnaps.Api_Access;

import com.Jalbetix.Guestsnaps.Model.FindEvent.EventList;
import com.google.gson.JsonElement;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Streaming;

/**
 * Every method returns an unstarted Call; the request is sent only when the caller runs execute()
 * or enqueue() on it.
 */
public interface GuestsnapsClient {

    /**
     * Gson maps this response into EventList, whose data array holds the EventObject entries.
     */
    @GET("api/events/")
    Call<EventList> getEventList();


    //Sending Access Code Request Information to Server
    @FormUrlEncoded
    @POST("api/accesscode/")
    Call<JsonElement> requestAccessCode(@Field("email") String email,
                                        @Field("name") String name,
                                        @Field("phone") String phone,
                                        @Field("eventemail") String eventemail);


    //Sending contact details to server
    @FormUrlEncoded
    @POST("api/contact/")
    Call<JsonElement> sendContact(@Field("name") String name,
                                  @Field("email") String email,
                                  @Field("phone") String phone,
                                  @Field("message") String message);

    //Sign in to event with the access code
    @FormUrlEncoded
    @POST("api/signin/")
    Call<JsonElement> signIn(@Field("guestsnapsid") String guestsnapsid);


    //Image upload from the gallery
    @Multipart
    @POST("api/uploadfromgallery/")
    Call<JsonElement> uploadImagesfromGallery(@Part("guestsnapsid") RequestBody guestsnapsId,
                                              @Part List<MultipartBody.Part> images);

    //   Get event gallery
    @Streaming
    @FormUrlEncoded
    @POST("api/eventgallery/")
     Call<JsonElement> getEventGallery(@Field("guestsnapsid") String guestsnapsid);


    // Video  Upload from the gallery
    @Multipart
    @POST("api/uploadvideo/")
    Call<JsonElement> uploadVideofromGallery(@Part("guestsnapsid") RequestBody guestsnapsId,
                                             @Part List<MultipartBody.Part> videos);


    //Video from server
    @GET("api/video/")
    Call<JsonElement> getVideo();

}
