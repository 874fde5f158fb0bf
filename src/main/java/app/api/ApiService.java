/*
 * The REST back end's endpoints. Every call posts a form; phone is the account's phone number and
 * hash the SHA of phone number + random id (AppUtils.hashPassword). A reply is
 * {"data":{"message":...}} on success and {"error":{"message":"..."}} with a non-200 status on failure.
 */
package app.api;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ApiService {

    /** data.message: list of the account's numbers. */
    @FormUrlEncoded
    @POST("api/getdidnumbers")
    Call<JsonObject> getDidNumbers(@Field("username") String phone, @Field("password") String hash);

    @FormUrlEncoded
    @POST("api/setcallerid")
    Call<JsonObject> setCallerId(@Field("username") String phone, @Field("password") String hash,
                                 @Field("callerid") String callerId);

    @FormUrlEncoded
    @POST("api/clearcallerid")
    Call<JsonObject> clearCallerId(@Field("username") String phone, @Field("password") String hash,
                                   @Field("callerid") String callerId);

    /** data.message: list of {name} cities with numbers for sale in the country (ISO code). */
    @FormUrlEncoded
    @POST("api/getcities")
    Call<JsonObject> getCities(@Field("username") String phone, @Field("password") String hash,
                               @Field("country") String countryCode);

    /** data.message: list of numbers for sale; a null city lists every city. */
    @FormUrlEncoded
    @POST("api/getavailablenumbers")
    Call<JsonObject> getAvailableNumbers(@Field("username") String phone, @Field("password") String hash,
                                         @Field("country") String countryCode, @Field("city") String city);

    /** period "0" yearly, "1" monthly; takes price + fee off the balance. */
    @FormUrlEncoded
    @POST("api/purchasenumber")
    Call<JsonObject> purchaseNumber(@Field("username") String phone, @Field("password") String hash,
                                    @Field("number") String number, @Field("period") String period);

    @FormUrlEncoded
    @POST("api/confirmpurchase")
    Call<JsonObject> confirmPurchase(@Field("username") String phone, @Field("password") String hash,
                                     @Field("number") String number);

    @FormUrlEncoded
    @POST("api/deletenumber")
    Call<JsonObject> deleteNumber(@Field("username") String phone, @Field("password") String hash,
                                  @Field("number") String number, @Field("flag") int flag);

    /** dnd 0 = on, 1 = off; data.message is a text. */
    @FormUrlEncoded
    @POST("api/setdnd")
    Call<JsonObject> setDoNotDisturb(@Field("username") String phone, @Field("password") String hash,
                                     @Field("number") String number, @Field("dnd") int dnd);

    /** period "0" a year, "1" a month more; takes the price off the balance. */
    @FormUrlEncoded
    @POST("api/extendnumber")
    Call<JsonObject> extendNumber(@Field("username") String phone, @Field("password") String hash,
                                  @Field("number") String number, @Field("period") String period);

    /** success.message: list of {opcode, username}. */
    @FormUrlEncoded
    @POST("api/verifyopcode")
    Call<JsonObject> verifyOpCode(@Field("opcode") String code);

    /** data: {username, password}; url is BASE_URL + "api/firebasesignupmail". */
    @FormUrlEncoded
    @POST
    Call<JsonObject> firebaseSignupMail(@Url String url, @Field("idtoken") String idToken,
                                        @Field("email") String email, @Field("username") String username,
                                        @Field("country") String countryName, @Field("code") String verificationCode,
                                        @Field("platform") String platform);
}
