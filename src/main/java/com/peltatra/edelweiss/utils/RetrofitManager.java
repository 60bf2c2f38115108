/*
 * Holds one lazily created Retrofit service for the app's network interface. The first call to
 * either getter builds Gson with a Date deserializer, an OkHttp client with 60-second read and
 * connect timeouts, and a Retrofit instance, then caches the resulting service. Later calls to
 * either getter return that cached service.
 */
package com.peltatra.edelweiss.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.peltatra.edelweiss.network.RetrofitInterfaceService;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitManager {
    RetrofitInterfaceService retrofitInterfaceService;
    static RetrofitManager retrofitManager;
    static Retrofit retrofit;

    /**
     * Creates the single manager on first use and returns the same object afterwards.
     */
    public static RetrofitManager getInstance(){
        if(retrofitManager == null){
            retrofitManager = new RetrofitManager();
        }
        return retrofitManager;
    }

    public RetrofitInterfaceService getRetrofitInterfaceService()
    {
        if(retrofitInterfaceService == null){
            initRetrofit();
        }
        return retrofitInterfaceService;
    }

    /**
     * The url is used only when no service exists yet. Once a service is cached, it is returned
     * whatever url is passed.
     */
    public RetrofitInterfaceService getRetrofitInterfaceServiceForUrl(String url)
    {
        if(retrofitInterfaceService == null){
            initRetrofit(url);
        }
        return retrofitInterfaceService;
    }

    /**
     * Each call rebuilds Gson, the client and Retrofit, and overwrites the static retrofit field.
     */
    void initRetrofit() {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Date.class, new DateDeserializer())
                .create();

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(logging);

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .build();

        retrofit = new Retrofit.Builder()
                .baseUrl("https://service.example")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(okHttpClient)
                .build();

        retrofitInterfaceService = retrofit.create(RetrofitInterfaceService.class);
    }

    /**
     * Same setup as initRetrofit but with the caller's base URL. Retrofit.Builder throws an
     * exception for a malformed URL.
     */
    void initRetrofit(String url) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Date.class, new DateDeserializer())
                .create();

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(logging);

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .build();

        retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(okHttpClient)
                .build();

        retrofitInterfaceService = retrofit.create(RetrofitInterfaceService.class);
    }


    /**
     * Parses timestamps of the form yyyy-MM-dd'T'HH:mm:ss in the device time zone.
     * DateFormat.parse ignores anything after the seconds, such as an offset suffix, so that
     * offset is not applied.
     */
    public class DateDeserializer implements JsonDeserializer<Date> {

        @Override
        public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            String date = json.getAsString();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            try {
                return formatter.parse(date);
            } catch (ParseException exp) {
            }
            // An unparsable value becomes a null field instead of failing the whole response.
            return null;
        }
    }
}
