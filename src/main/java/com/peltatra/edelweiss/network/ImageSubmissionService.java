/*
 * Uploads one document file to the server as a multipart POST on a background AsyncTask and
 * reports the result to a listener on the main thread. submitImage builds the upload URL from the
 * base_server_url system property, or a built-in default, and adds the fileType query parameter.
 * It posts the file as a single PNG form part and keeps the response body only when the status is
 * 201. onPostExecute then sends a non-empty body to onSuccess and everything else to onError. The
 * listener is set once in the constructor and may be null, in which case results are dropped.
 */
package com.peltatra.edelweiss.network;

import android.content.Context;
import android.os.AsyncTask;

import com.peltatra.edelweiss.models.Document;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ImageSubmissionService {

    /**
     * Content type given to every uploaded file part.
     */
    private static final MediaType MEDIA_TYPE_PNG = MediaType
            .parse("image/png");
    private ImageSubmissionListener listener;

    public ImageSubmissionService(ImageSubmissionListener listener) {
        this.listener = listener;
    }

    /**
     * Returns at once and the upload runs later. Any exception while building or sending the
     * request is caught, and its message is passed to onError.
     */
    public void submitImage(final Context context, final Document objDocument, final int fileType) {
        AsyncTask<String, Void, String> submitImageAsyncTask = new AsyncTask<String, Void, String>() {
            // Stays null unless the server answers 201, and a null result sends onPostExecute down
            // the error branch.
            String responseData;
            String errorMessage;

            @Override
            protected String doInBackground(String... strings) {

                try {
                    // With fileType 3, the URL ends in /Api/File/Upload?fileType=3.
                    String url = HttpUrl.parse(System.getProperty("base_server_url", "https://api.wellness-portal.example") + "/Api/File/Upload").newBuilder().addQueryParameter("fileType", fileType + "").build().toString();

                    // A new client is built for each upload, with 10 s connect and write timeouts
                    // and a 30 s read timeout; a timeout throws and lands in the catch block.
                    OkHttpClient client = new OkHttpClient.Builder()
                            .connectTimeout(10, TimeUnit.SECONDS)
                            .writeTimeout(10, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .build();


                    // One form field named "FileName", whose filename is the document's filename
                    // and whose body is read from the file at the document's path.
                    RequestBody requestBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("FileName", objDocument.getFilename(), RequestBody.create(MEDIA_TYPE_PNG, new File(objDocument.getPath())))
                            .build();

                    final Request request = new Request.Builder()
                            .url(url)
                            .post(requestBody)
                            .build();

                    Response response = client.newCall(request).execute();
                    // Any other status, including 200, leaves responseData null, so the listener
                    // gets onError with a null argument.
                    if (response.code() == 201)
                        responseData = response.body().string();
                } catch (Exception e) {
                    // This runs on the background thread, not the main thread, so the message is
                    // kept for onPostExecute.
                    errorMessage = e.getMessage();
                }
                return responseData;
            }

            @Override
            protected void onPostExecute(String jsonString) {
                // A failed upload reaches onError with its exception message; otherwise a null or
                // empty result reaches onError as that same null or empty value.
                if (jsonString == null || jsonString.equals("")) {
                    if (listener != null)
                        listener.onError(errorMessage != null ? errorMessage : jsonString);

                } else {
                    if (listener != null)
                        listener.onSuccess(jsonString);
                }
            }


        };
        // AsyncTask requires execute to be called on the main thread, and each task instance runs
        // only once.
        submitImageAsyncTask.execute();

    }

    /**
     * Both callbacks run on the main thread from onPostExecute; onSuccess receives the raw body
     * string of a 201 response.
     */
    public interface ImageSubmissionListener {
        void onSuccess(String response);

        void onError(String error);
    }
}
