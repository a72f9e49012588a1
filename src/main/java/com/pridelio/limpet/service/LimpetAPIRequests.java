/*
 * Sends each Limpet API call asynchronously through the Retrofit service from
 * LimpetApplication.getLimpetAPI() and reports the outcome by posting a ResponseEvent on the
 * default EventBus. Each event is tagged with a RequestType so subscribers can tell the calls
 * apart. Every request method returns right after enqueue, and results arrive later in the
 * callbacks: success carries the body or a message, and failure carries a text or no payload. The
 * six token-based calls post no event for a 401, while login and forgotPassword map some status
 * codes to messages. The static helpers at the end turn strings and bitmaps into the RequestBody
 * and MultipartBody.Part values that installLimpet and readLimpet send as multipart fields.
 */
package com.pridelio.limpet.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.pridelio.limpet.LimpetApplication;
import com.pridelio.limpet.service.event.ResponseEvent;
import com.pridelio.limpet.service.request.ForgotPasswordRequest;
import com.pridelio.limpet.service.request.InstallReadLimpetRequest;
import com.pridelio.limpet.service.request.LoginRequest;
import com.pridelio.limpet.service.request.ReportDefectRequest;
import com.pridelio.limpet.service.request.ReportWorkRequest;
import com.pridelio.limpet.service.response.LoginResponse;
import com.pridelio.limpet.service.response.UnusedLimpetsResponse;
import com.pridelio.limpet.service.response.WorkflowResponse;
import com.pridelio.limpet.util.ImageHelper;
import com.pridelio.limpet.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds only static methods and no fields, so requests can be started from anywhere without an
 * instance.
 */
public class LimpetAPIRequests {

    /**
     * Nothing is returned; the caller sees the outcome only by subscribing to ResponseEvent with
     * type LOGIN. A 2xx posts the LoginResponse body, and any other outcome posts a text.
     */
    public static void login(String username, String password, String guid) {

        LoginRequest loginRequest = new LoginRequest(username, password, guid);
        // make a 'login' request
        LimpetApplication.getLimpetAPI().login(loginRequest).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(@NonNull Call<LoginResponse> call, @NonNull Response<LoginResponse> response) {
                if (response.isSuccessful()) {
                    // response.isSuccessful() is always true inside this branch, so the event
                    // carries success true.
                    EventBus.getDefault().post(new ResponseEvent(ResponseEvent.RequestType.LOGIN, response.isSuccessful(), response.body()));
                    Log.debug("login - SUCCESS");
                } else {
                    // Status codes other than 404 and 401 leave the message empty; for example, a
                    // 500 posts success false with "".
                    String message = "";
                    if (response.code() == 404) {
                        message = "User doesn't exist";
                    }
                    if (response.code() == 401) {
                        message = "Invalid Credentials";
                    }
                    EventBus.getDefault().post(new ResponseEvent(ResponseEvent.RequestType.LOGIN, response.isSuccessful(), message));
                    Log.debug("login - NOT SUCCESS");
                }
            }

            // Runs when no usable HTTP response came back, such as a network error or a body that
            // could not be converted. The Throwable is dropped and only a fixed text is posted.
            @Override
            public void onFailure(@NonNull Call<LoginResponse> call, Throwable throwable) {
                // HTTP (RETROFIT) ERROR
                EventBus.getDefault().post(new ResponseEvent(ResponseEvent.RequestType.LOGIN, false, "Something went wrong"));
                Log.debug("login - ERROR");
            }
        });
    }

    /**
     * Follows the same pattern as login: one FORGOT_PASSWORD event per outcome, with the String
     * body on success and a message otherwise.
     */
    public static void forgotPassword(String username) {

        ForgotPasswordRequest forgotPasswordRequest = new ForgotPasswordRequest(username);

        // make a 'forgotPassword' request
        LimpetApplication.getLimpetAPI().forgotPassword(forgotPasswordRequest).enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                if (response.isSuccessful()) {
                    EventBus.getDefault().post(new ResponseEvent(ResponseEvent.RequestType.FORGOT_PASSWORD, response.isSuccessful(), response.body()));
                    Log.debug("forgotPassword - SUCCESS");
                } else {
                    // A 404 or a 422 gets its own text; any other non-2xx code, for example a 500,
                    // sends an empty message.
                    String message = "";
                    if (response.code() == 404) {
                        message = "User doesn't exist";
                    }
                    if (response.code() == 422) {
                        message = "Email address is not valid";
                    }
                    EventBus.getDefault().post(new ResponseEvent(ResponseEvent.RequestType.FORGOT_PASSWORD, response.isSuccessful(), message));
                    Log.debug("forgotPassword - NOT SUCCESS");
                }

            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                // HTTP (RETROFIT) ERROR
                EventBus.getDefault().post(new ResponseEvent(ResponseEvent.RequestType.FORGOT_PASSWORD, false, "Forgot Password - Error"));
                Log.debug("forgotPassword - ERROR");
            }
        });
    }

    /**
     * The token is handed to the API as it is. A success posts the WorkflowResponse body, and
     * other failures post an event with no payload.
     */
    public static void getWorkflows(String token) {

        // make a 'getWorkflows' request
        LimpetApplication.getLimpetAPI().getWorkflows(token).enqueue(new Callback<WorkflowResponse>() {
            @Override
            public void onResponse(@NonNull Call<WorkflowResponse> call, @NonNull Response<WorkflowResponse> response) {
                if (response.isSuccessful()) {
                    EventBus.getDefault().post(new ResponseEvent(ResponseEvent.RequestType.GET_WORKFLOWS, response.isSuccessful(), response.body()));
                    Log.debug("getWorkflows - SUCCESS");
                } else if (response.code() != 401) {
                    EventBus.getDefault().post(new ResponseEvent(ResponseEvent.RequestType.GET_WORKFLOWS, response.isSuccessful()));
                    Log.debug("getWorkflows - NOT SUCCESS");
                }
            }

            @Override
            public void onFailure(@NonNull Call<WorkflowResponse> call, @NonNull Throwable throwable) {
                // HTTP (RETROFIT) ERROR
                EventBus.getDefault().post(new ResponseEvent(ResponseEvent.RequestType.GET_WORKFLOWS, false));
                Log.debug("getWorkflows - ERROR");
            }
        });
    }

    /**
     * Uses the same shape as getWorkflows. A 2xx posts the UnusedLimpetsResponse, a 401 posts
     * nothing, and every other outcome posts success false without a payload.
     */
    public static void getUnusedLimpets (String token) {
        LimpetApplication.getLimpetAPI().getUnusedLimpets(token).enqueue(new Callback<UnusedLimpetsResponse>() {


            @Override
            public void onResponse(@NonNull Call<UnusedLimpetsResponse> call, @NonNull Response<UnusedLimpetsResponse> response) {
                if (response.isSuccessful()) {
                    EventBus.getDefault().post(new ResponseEvent(ResponseEvent.RequestType.GET_UNUSED_LIMPETS, response.isSuccessful(), response.body()));
                    Log.debug("getUnusedLimpets - SUCCESS");
                } else if (response.code() != 401) {
                    EventBus.getDefault().post(new ResponseEvent(ResponseEvent.RequestType.GET_UNUSED_LIMPETS, response.isSuccessful()));
                    Log.debug("getUnusedLimpets - NOT SUCCESS");
                }

            }

            @Override
            public void onFailure(@NonNull Call<UnusedLimpetsResponse> call, @NonNull Throwable throwable) {
                // HTTP (RETROFIT) ERROR
                EventBus.getDefault().post(new ResponseEvent(ResponseEvent.RequestType.GET_UNUSED_LIMPETS, false));
                Log.debug("getUnusedLimpets - ERROR");
            }
        });
    }

    public static void reportWork(String token, ReportWorkRequest request) {

        // make a 'reportWork' request
        LimpetApplication.getLimpetAPI().reportWork(token, request).enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                if (response.isSuccessful()) {
                    // Unlike the other success branches, this posts response.message(), the HTTP
                    // reason phrase, rather than the response body.
                    EventBus.getDefault().post(new ResponseEvent(ResponseEvent.RequestType.REPORT_WORK, response.isSuccessful(), response.message()));
                    Log.debug("reportWork - SUCCESS");
                } else if (response.code() != 401) {
                    EventBus.getDefault().post(new ResponseEvent(ResponseEvent.RequestType.REPORT_WORK, response.isSuccessful()));
                    Log.debug("reportWork - NOT SUCCESS");
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable throwable) {
                // HTTP (RETROFIT) ERROR
                EventBus.getDefault().post(new ResponseEvent(ResponseEvent.RequestType.REPORT_WORK, false));
                Log.debug("reportWork - ERROR");
            }
        });
    }

    /**
     * Posts the String body on success, nothing on a 401, and a payload-free failure event
     * otherwise.
     */
    public static void reportDefect(String token, ReportDefectRequest request) {

        // make a 'reportDefect' request
        LimpetApplication.getLimpetAPI().reportDefect(token, request).enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                if (response.isSuccessful()) {
                    EventBus.getDefault().post(new ResponseEvent(ResponseEvent.RequestType.REPORT_DEFECT, response.isSuccessful(), response.body()));
                    Log.debug("reportDefect - SUCCESS");
                } else if (response.code() != 401) {
                    EventBus.getDefault().post(new ResponseEvent(ResponseEvent.RequestType.REPORT_DEFECT, response.isSuccessful()));
                    Log.debug("reportDefect - NOT SUCCESS");
                }

            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable throwable) {
                // HTTP (RETROFIT) ERROR
                EventBus.getDefault().post(new ResponseEvent(ResponseEvent.RequestType.REPORT_DEFECT, false));
                Log.debug("reportDefect - ERROR");
            }
        });
    }

    /**
     * Sends one multipart request built from the request object. String fields go through
     * transformToRequestBody, so a null string becomes a null part, which Retrofit leaves out.
     * Numeric fields and image parts are passed unchanged. The image lists go to the API in the
     * order indoor, composite, outdoor, which differs from this method's parameter order, so each
     * list must be passed in the slot its name gives.
     */
    public static void installLimpet(String token, InstallReadLimpetRequest installReadLimpetRequest, List<MultipartBody.Part> outdoorMultipartBody, MultipartBody.Part compositeMultipartBody, List<MultipartBody.Part> indoorMultipartBody) {
        // make a 'installLimpet' request
        LimpetApplication.getLimpetAPI().installLimpet(
                token,
                installReadLimpetRequest.getWorkId(),
                transformToRequestBody(installReadLimpetRequest.getDate()),
                installReadLimpetRequest.getVoltage(),
                installReadLimpetRequest.getTemperature(),
                transformToRequestBody(installReadLimpetRequest.getNote()),
                installReadLimpetRequest.getLatitude(),
                installReadLimpetRequest.getLongitude(),
                installReadLimpetRequest.getBackCount(),
                transformToRequestBody(installReadLimpetRequest.getLimpetMacAddress()),
                transformToRequestBody(installReadLimpetRequest.getPlatform()),
                transformToRequestBody(installReadLimpetRequest.getOsVersion()),
                transformToRequestBody(installReadLimpetRequest.getApplicationVersion()),
                transformToRequestBody(installReadLimpetRequest.getModel()),
                indoorMultipartBody,
                compositeMultipartBody,
                outdoorMultipartBody,
                installReadLimpetRequest.getWorkerId(),
                installReadLimpetRequest.getIsRotated(),
                transformToRequestBody(installReadLimpetRequest.getFwVersion()),
                installReadLimpetRequest.getHardSerialNumber(),
                installReadLimpetRequest.getSoftSerialNumber(),
                transformToRequestBody(installReadLimpetRequest.getMacAddress()),
                installReadLimpetRequest.getDetectedCamera(),
                installReadLimpetRequest.getBleConnects(),
                installReadLimpetRequest.getBleImagesSends(),
                installReadLimpetRequest.getLcUserId(),
                transformToRequestBody(installReadLimpetRequest.getLcDate()),
                installReadLimpetRequest.getInstallationUserId(),
                transformToRequestBody(installReadLimpetRequest.getInstallationDate()),
                transformToRequestBody(installReadLimpetRequest.getLcRssi())
                ).enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                if (response.isSuccessful()) {
                    EventBus.getDefault().post(new ResponseEvent(ResponseEvent.RequestType.INSTALL_LIMPET, response.isSuccessful(), response.body()));
                    Log.debug("installLimpet - SUCCESS");
                } else if (response.code() != 401) {
                    // The error body is read once as text and posted as the event message, so the
                    // server's own error text reaches subscribers. If reading it throws
                    // IOException, the event is posted without a message.
                    try {
                        String errorMessage = response.errorBody().string();
                        if (errorMessage != null) {
                            EventBus.getDefault().post(new ResponseEvent(ResponseEvent.RequestType.INSTALL_LIMPET, response.isSuccessful(), errorMessage));
                        }
                    } catch (IOException e) {
                        EventBus.getDefault().post(new ResponseEvent(ResponseEvent.RequestType.INSTALL_LIMPET, response.isSuccessful()));
                    }

                    Log.debug("installLimpet - NOT SUCCESS");
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable throwable) {
                // HTTP (RETROFIT) ERROR
                EventBus.getDefault().post(new ResponseEvent(ResponseEvent.RequestType.INSTALL_LIMPET, false, throwable.getMessage()));
                Log.debug("installLimpet - ERROR");
            }
        });
    }

    /**
     * Picks the endpoint by meterId. A value of -1 uses readLimpet; any other value, for example
     * 42, uses readLimpetAdHoc, which takes the same fields plus the meter id as its last
     * argument. Both calls share one callback, so subscribers get READ_LIMPET either way.
     */
    public static void readLimpet(String token, InstallReadLimpetRequest request, List<MultipartBody.Part> outdoorMultipartBody, List<MultipartBody.Part> indoorMultipartBody) {

        // Both branches below assign readCall before it is enqueued.
        Call<String> readCall = null;
        if (request.getMeterId() == -1) {
            readCall = LimpetApplication.getLimpetAPI().readLimpet(
                    token,
                    request.getWorkId(),
                    request.getLimpetId(),
                    transformToRequestBody(request.getDate()),
                    request.getVoltage(),
                    request.getTemperature(),
                    transformToRequestBody(request.getNote()),
                    request.getLatitude(),
                    request.getLongitude(),
                    transformToRequestBody(request.getPlatform()),
                    transformToRequestBody(request.getOsVersion()),
                    transformToRequestBody(request.getApplicationVersion()),
                    transformToRequestBody(request.getModel()),
                    outdoorMultipartBody,
                    indoorMultipartBody,
                    request.getWorkerId(),
                    transformToRequestBody(request.getFwVersion()),
                    request.getHardSerialNumber(),
                    request.getSoftSerialNumber(),
                    transformToRequestBody(request.getMacAddress()),
                    request.getDetectedCamera(),
                    request.getBleConnects(),
                    request.getBleImagesSends(),
                    request.getLcUserId(),
                    transformToRequestBody(request.getLcDate()),
                    request.getInstallationUserId(),
                    transformToRequestBody(request.getInstallationDate()),
                    transformToRequestBody(request.getLcRssi()),
                    transformToRequestBody(request.getCutPoints())
            );
        } else {
            readCall = LimpetApplication.getLimpetAPI().readLimpetAdHoc(
                    token,
                    request.getWorkId(),
                    request.getLimpetId(),
                    transformToRequestBody(request.getDate()),
                    request.getVoltage(),
                    request.getTemperature(),
                    transformToRequestBody(request.getNote()),
                    request.getLatitude(),
                    request.getLongitude(),
                    transformToRequestBody(request.getPlatform()),
                    transformToRequestBody(request.getOsVersion()),
                    transformToRequestBody(request.getApplicationVersion()),
                    transformToRequestBody(request.getModel()),
                    outdoorMultipartBody,
                    indoorMultipartBody,
                    request.getWorkerId(),
                    transformToRequestBody(request.getFwVersion()),
                    request.getHardSerialNumber(),
                    request.getSoftSerialNumber(),
                    transformToRequestBody(request.getMacAddress()),
                    request.getDetectedCamera(),
                    request.getBleConnects(),
                    request.getBleImagesSends(),
                    request.getLcUserId(),
                    transformToRequestBody(request.getLcDate()),
                    request.getInstallationUserId(),
                    transformToRequestBody(request.getInstallationDate()),
                    transformToRequestBody(request.getLcRssi()),
                    transformToRequestBody(request.getCutPoints()),
                    request.getMeterId()
            );
        }

        readCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                if (response.isSuccessful()) {
                    EventBus.getDefault().post(new ResponseEvent(ResponseEvent.RequestType.READ_LIMPET, response.isSuccessful(), response.body()));
                    Log.debug("readLimpet - SUCCESS");
                } else if (response.code() == 401) {
                    Log.debug("readLimpet - NOT SUCCESS");
                } else {
                    // Other non-2xx codes are handled like installLimpet: the error body text
                    // becomes the message, or there is no message if reading it fails. This branch
                    // writes no log line.
                    try {
                        String errorMessage = response.errorBody().string();
                        if (errorMessage != null) {
                            EventBus.getDefault().post(new ResponseEvent(ResponseEvent.RequestType.READ_LIMPET, response.isSuccessful(), errorMessage));
                        }
                    } catch (IOException e) {
                        EventBus.getDefault().post(new ResponseEvent(ResponseEvent.RequestType.READ_LIMPET, response.isSuccessful()));
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable throwable) {
                // HTTP (RETROFIT) ERROR
                EventBus.getDefault().post(new ResponseEvent(ResponseEvent.RequestType.READ_LIMPET, false));
                Log.debug("readLimpet - ERROR");
            }
        });
    }

    public static MultipartBody.Part imageToMultipartBody(Context context, Bitmap image, String parameterName) {
        MultipartBody.Part body = null;
        if (image != null) {
            File file = ImageHelper.bitmapToFile(context, image, "composite");

            // create RequestBody instance from file
            RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);

            // MultipartBody.Part is used to send also the actual file name
            body = MultipartBody.Part.createFormData(parameterName, file.getName(), requestFile);
        }
        return body;
    }

    /**
     * Returns null for a null list but an empty list for an empty one. Each bitmap is requested
     * under fileName plus its index; for example, "indoor" with three images gives indoor0,
     * indoor1 and indoor2. All parts share the form field name parameterName.
     */
    public static List<MultipartBody.Part> imagesToMultipartBody(Context context, List<Bitmap> images, String parameterName, String fileName) {
        List<MultipartBody.Part> multipartBodyList = new ArrayList<>();
        if (images != null) {

            for (int i = 0; i < images.size(); i++) {
                File file = ImageHelper.bitmapToFile(context, images.get(i), fileName + i);

                // create RequestBody instance from file
                RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);

                // MultipartBody.Part is used to send also the actual file name
                multipartBodyList.add(MultipartBody.Part.createFormData(parameterName, file.getName(), requestFile));
            }
        } else {
            return null;
        }
        return multipartBodyList;
    }

    /**
     * Wraps a string as a text/plain body. A null value stays null, which is how optional text
     * fields are left out of the multipart requests above.
     */
    public static RequestBody transformToRequestBody(String value) {
        RequestBody body = null;
        if (value != null) {
            body = RequestBody.create(
                    MediaType.parse("text/plain"), value);
        }
        return body;
    }
}
