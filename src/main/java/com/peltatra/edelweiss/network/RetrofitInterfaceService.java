/*
 * Declares the Retrofit endpoints the app calls: login, registration and profile lookup, exercise
 * and food catalogue sync, per-user activity, nutrition, sleep, step, water, questionnaire and
 * health-record data, prescriptions and reminders, plus a nearby-places search. Each method
 * returns a Call that the caller executes or enqueues. Paths that begin with a slash resolve
 * against the host of the Retrofit base URL and replace any path that base URL has. Many reads
 * filter by the user's crnId query parameter, and many writes send a list of model objects as the
 * JSON body.
 */
package com.peltatra.edelweiss.network;

import com.peltatra.edelweiss.models.Address;
import com.peltatra.edelweiss.models.Cardio;
import com.peltatra.edelweiss.models.Ehr;
import com.peltatra.edelweiss.models.FamilyMember;
import com.peltatra.edelweiss.models.FileEhr;
import com.peltatra.edelweiss.models.Food;
import com.peltatra.edelweiss.models.FoodUnit;
import com.peltatra.edelweiss.models.ImageResponse;
import com.peltatra.edelweiss.models.Login;
import com.peltatra.edelweiss.models.Nutrition;
import com.peltatra.edelweiss.models.Otp;
import com.peltatra.edelweiss.models.Place;
import com.peltatra.edelweiss.models.PrescriptionDetails;
import com.peltatra.edelweiss.models.PrescriptionMasters;
import com.peltatra.edelweiss.models.Profile;
import com.peltatra.edelweiss.models.ProfileMedical;
import com.peltatra.edelweiss.models.ProfilePersonal;
import com.peltatra.edelweiss.models.Questionnaire;
import com.peltatra.edelweiss.models.Sleep;
import com.peltatra.edelweiss.models.StepsHourly;
import com.peltatra.edelweiss.models.Strength;
import com.peltatra.edelweiss.models.SyncDetails;
import com.peltatra.edelweiss.models.UserActivity;
import com.peltatra.edelweiss.models.Water;

import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface RetrofitInterfaceService {
    /**
     * Sends the Login object as the JSON body and parses the reply as the user's Profile.
     */
    @POST("/Api/AppUser/Login")
    Call<Profile> userLogin(@Body Login login);

    /**
     * This and the next two methods hit the same endpoint and differ only in which query parameter
     * they set: mobile, crnId or email.
     */
    @GET("/Api/AppUser/Get")
    Call<Profile> checkUserMobile(@Query("mobile") String mobile);

    @GET("/Api/AppUser/Get")
    Call<Profile> getProfile(@Query("crnId") String crnId);

    @GET("/Api/AppUser/Get")
    Call<Profile> checkUserEmail(@Query("email") String email);

    @POST("/Api/AppUser/Register")
    Call<Profile> registerUser(@Body Profile objProfile);

    /**
     * Asks the server for an OTP tied to the given mobile number.
     */
    @GET("/Api/AppUser/GetOtp")
    Call<Otp> generateOTP(@Query("mobile") String mobile);

    /**
     * The body and the reply are plain string maps, so their keys are set by the caller and the
     * server rather than by a model class.
     */
    @POST("/Api/AppUser/ForgotPassword")
    Call<HashMap<String, String>> userForgotPassword(@Body HashMap<String, String> username);

    /**
     * Sends the whole Profile with PUT and returns the server's copy.
     */
    @PUT("/Api/AppUser/Put")
    Call<Profile> submitProfile(@Body Profile objProfile);

    /**
     * This and syncStrength share one endpoint, and exerciseType selects the kind. The caller must
     * pass the value that matches the declared element type, because Retrofit parses whatever
     * comes back into that type.
     */
    @GET("/Api/Exercise/Get")
    Call<List<Cardio>> syncCardio(@Query("exerciseType") int exerciseType);

    @GET("/Api/Exercise/Get")
    Call<List<Strength>> syncStrength(@Query("exerciseType") int exerciseType);

    /**
     * The food catalogue comes one page at a time, chosen by the page parameter.
     */
    @GET("/Api/Food/Get")
    Call<List<Food>> syncFood(@Query("page") int page);

    @GET("/Api/Food/FoodUnit")
    Call<List<FoodUnit>> syncFoodUnit();

    @GET("/Api/Activity/Get")
    Call<List<UserActivity>> getUserActivities(@Query("crnId") String crnId);

    /**
     * This POST, like the other list posts, parses the server's reply as a list of the same model
     * type.
     */
    @POST("/Api/Activity/Post")
    Call<List<UserActivity>> submitUserActivities(@Body List<UserActivity> userActivities);

    @GET("/Api/Nutrition/Get")
    Call<List<Nutrition>> getNutrition(@Query("crnId") String crnId);

    @POST("/Api/Nutrition/Post")
    Call<List<Nutrition>> submitNutrition(@Body List<Nutrition> objNutrition);

    /**
     * The absolute URL overrides the base URL completely. Places Nearby Search takes location as
     * "latitude,longitude" and radius in meters, and the key is supplied by the caller.
     */
    @GET("https://maps.googleapis.com/maps/api/place/nearbysearch/json")
    Call<Place> getGooglePlaces(@Query("location") String location,
                                @Query("radius") int radius,
                                @Query("keyword") String keyword,
                                @Query("key") String apikey);

    @GET("/Api/Sleep/Get")
    Call<List<Sleep>> getSleepData(@Query("crnId") String crnId);

    @POST("/Api/Sleep/Post")
    Call<List<Sleep>> submitSleepData(@Body List<Sleep> objSleepData);

    @GET("/Api/StepSummary/Get")
    Call<List<StepsHourly>> getStepSummary(@Query("crnId") String crnId);

    @POST("/Api/StepSummary/Post")
    Call<List<StepsHourly>> submitStepsSummary(@Body List<StepsHourly> objStepsSummary);

    /**
     * Free-text food search; the wildcard string is sent unchanged as a query value.
     */
    @GET("/api/Food/Search")
    Call<List<Food>> searchFood(@Query("wildcard") String wildcard);

    @GET("/Api/Questionnaire/Get")
    Call<List<Questionnaire>> getQuestionnaires(@Query("crnId") String crnId);


    @POST("/Api/Questionnaire/Post")
    Call<List<Questionnaire>> submitQuestionnaire(@Body List<Questionnaire> questionnaires);

    @GET("/Api/Location/Get")
    Call<List<Address>> getAddress();

    @PUT("/Api/Profile/Personal")
    Call<ProfilePersonal> submitProfilePersonal(@Body ProfilePersonal profilePersonal);

    @PUT("/Api/Profile/Medical")
    Call<ProfileMedical> submitProfileMedical(@Body ProfileMedical profileMedical);

    /**
     * Multipart upload that sends a description part plus any number of prepared file parts in one
     * request. The reply is parsed as a list of ImageResponse.
     */
    @Multipart
    @POST("/Api/File/Upload")
    Call<List<ImageResponse>> uploadMultipleFiles(@Query("fileType") int fileType, @Part("description") RequestBody description,
                                                  @Part List<MultipartBody.Part> files);

    /**
     * Health records are filtered by user, report type and family member id together.
     */
    @GET("/api/Ehr/Get")
    Call<List<Ehr>> getEhrRecords(@Query("crnId") String crnId, @Query("reportType") int reportType, @Query("familyMemberId") int familyMemberId);

    @POST("/api/Ehr/Post")
    Call<Ehr> submitEhr(@Body Ehr ehr);

    @POST("/api/Ehr/PostFiles")
    Call<List<FileEhr>> postFileEhr(@Body List<FileEhr> fileEhr);

    @HTTP(method = "DELETE", path = "/api/Ehr/DeleteFiles", hasBody = true)
    Call<List<FileEhr>> deleteEhrFiles(@Body List<FileEhr> fileEhr);

    @PUT("/api/Ehr/Put")
    Call<Ehr> updateEhr(@Body Ehr ehr);

    @HTTP(method = "DELETE", path = "/api/Ehr/Delete", hasBody = true)
    Call<Ehr> deleteEhr(@Body Ehr ehr);

    @GET("/api/Prescription/GetMasters")
    Call<PrescriptionMasters> getPrescriptionMasters();

    @POST("/api/Prescription/Post")
    Call<PrescriptionDetails> submitPrescription(
            @Body PrescriptionDetails objPrescription);

    @GET("/Api/AppUser/SyncDetails")
    Call<SyncDetails> getSyncDetails();

    /**
     * crnId is a long here, unlike the String used elsewhere. Retrofit leaves out any meal-slot
     * parameter passed as null.
     */
    @GET("/Api/Prescription/GetReminders")
    Call<List<PrescriptionDetails>> getUpdatedReminders(
            @Query("crnId") long crnId,
            @Query("beforeBreakfast") String beforeBreakfast,
            @Query("afterBreakfast") String afterBreakfast,
            @Query("beforeLunch") String beforeLunch,
            @Query("afterLunch") String afterLunch,
            @Query("beforeDinner") String beforeDinner,
            @Query("afterDinner") String afterDinner
    );

    /**
     * This and the following ResponseBody methods return the raw body, which the caller must read
     * and parse itself.
     */
    @GET("/api/TRAScore/Get")
    Call<ResponseBody> getTraScore(@Query("crnId") String crnId);

    @GET("/api/AppUser/GetSecondaryUserRegistrationLink")
    Call<ResponseBody> isPrimaryUser(@Query("crnId") String crnId);

    @GET("/api/Intervention/GetInterventionSuggestion")
    Call<ResponseBody> getInterventionSuggestion(@Query("crnId") String crnId);

    @POST("/api/Intervention/Post")
    Call<ResponseBody> postIntervention(@Query("interventionId") int interventionId, @Query("crnId") String crnId);

    /**
     * Both values go as query parameters, and crnId is an int here.
     */
    @POST("/api/Profile/Picture")
    Call<ResponseBody> userProfilePicUpdate(@Query("crnId") int crnId, @Query("filePath") String filePath);

    @POST("/api/Water/Post")
    Call<List<Water>> submitWaterData(@Body List<Water> objWaterData);

    @GET("/api/EHR/GetfamilyMemberDetails")
    Call<List<FamilyMember>> getFamilyMembers(@Query("crnId") String crnId);

    @GET("/api/Water/Get")
    Call<List<Water>> getWaterData(@Query("crnId") String crnId);
}
