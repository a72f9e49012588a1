/*
 * Declares the server's HTTP endpoints for Retrofit. Each method maps to one request on a path
 * relative to the Retrofit client's base URL, and returns a Call that does nothing until it is
 * executed or enqueued. Apart from login and forgotPassword, every method takes the Authorization
 * header value from its caller. Install and read uploads are multipart: several methods share the
 * install or read path and differ only in which parts they send.
 */
package com.pridelio.limpet.service;

import com.pridelio.limpet.service.request.ForgotPasswordRequest;
import com.pridelio.limpet.service.request.LoginRequest;
import com.pridelio.limpet.service.request.ReportDefectRequest;
import com.pridelio.limpet.service.request.ReportWorkRequest;
import com.pridelio.limpet.service.response.LoginResponse;
import com.pridelio.limpet.service.response.UnusedLimpetsResponse;
import com.pridelio.limpet.service.response.WorkflowResponse;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface LimpetAPI {
    /**
     * Asks for a JSON reply. The request object is sent as the body, and the response is converted
     * to LoginResponse.
     */
    @Headers("Accept: application/json")
    @POST("login")
    Call<LoginResponse> login(@Body LoginRequest loginRequest);

    /**
     * Also asks for JSON, but the reply is handed back as a raw String for the caller to
     * interpret.
     */
    @Headers("Accept: application/json")
    @POST("password/email")
    Call<String> forgotPassword(@Body ForgotPasswordRequest forgotPasswordRequest);

    /**
     * Sends the install parts without the device diagnostics and communication history that
     * installLimpet adds. Unnamed parts carry their own names: each element of a List is added as
     * a separate part. A null value for a part is left out of the request by Retrofit, so a
     * missing pre-install image simply sends no part. Dates and text go as RequestBody, so their
     * format and media type are chosen by the caller.
     */
    @POST("install")
    @Multipart
    Call<String> installLimpetOldInstallation(@Header("Authorization") String authorization,
                                              @Part("work_id") int workId,
                                              @Part("date") RequestBody date,
                                              @Part("voltage") double voltage,
                                              @Part("temperature") double temperature,
                                              @Part("note") RequestBody note,
                                              @Part("latitude") double latitude,
                                              @Part("longitude") double longitude,
                                              @Part("back_count") int backCount,
                                              @Part("limpet_mac_address") RequestBody limpetMacAddress,
                                              @Part("platform") RequestBody platform,
                                              @Part("os_version") RequestBody osVersion,
                                              @Part("application_version") RequestBody applicationVersion,
                                              @Part("model") RequestBody model,
                                              @Part List<MultipartBody.Part> images,
                                              @Part MultipartBody.Part preImage,
                                              @Part List<MultipartBody.Part> sectorImages,
                                              @Part("worker_id") int workerId,
                                              @Part("is_rotated") int isRotated);

    /**
     * Shares every part of installLimpetOldInstallation up to is_rotated, in the same order. It
     * then appends firmware version, serial numbers, MAC address, camera and BLE counters, and
     * user and date pairs from the parameters named for last communication and installation, plus
     * raw RSSI values as a body.
     */
    @POST("install")
    @Multipart
    Call<String> installLimpet(@Header("Authorization") String authorization,
                               @Part("work_id") int workId,
                               @Part("date") RequestBody date,
                               @Part("voltage") double voltage,
                               @Part("temperature") double temperature,
                               @Part("note") RequestBody note,
                               @Part("latitude") double latitude,
                               @Part("longitude") double longitude,
                               @Part("back_count") int backCount,
                               @Part("limpet_mac_address") RequestBody limpetMacAddress,
                               @Part("platform") RequestBody platform,
                               @Part("os_version") RequestBody osVersion,
                               @Part("application_version") RequestBody applicationVersion,
                               @Part("model") RequestBody model,
                               @Part List<MultipartBody.Part> images,
                               @Part MultipartBody.Part preImage,
                               @Part List<MultipartBody.Part> sectorImages,
                               @Part("worker_id") int workerId,
                               @Part("is_rotated") int isRotated,

                               @Part("fw_version") RequestBody fwVersion,
                               @Part("hard_serial_number") int hardSerialNumber,
                               @Part("soft_serial_number") int softSerialNumber,
                               @Part("mac_address") RequestBody macAddress,
                               @Part("detected_camera") int detectedCamera,
                               @Part("ble_connects") int bleConnects,
                               @Part("ble_images_sends") int bleImagesSends,

                               @Part("lc_user_id") int lastCommunicationUserId,
                               @Part("lc_date") RequestBody lastCommunicationDate,
                               @Part("i_user_id") int installUserId,
                               @Part("i_date") RequestBody installDate,
                               @Part("lc_rssi") RequestBody rssiRawValues);

    /**
     * Posts to the read path with a limpet id in addition to the work id. Images travel as two
     * unnamed part lists, one per camera parameter. The trailing device, communication and
     * cut_points parts are built by the caller.
     */
    @POST("read")
    @Multipart
    Call<String> readLimpet(@Header("Authorization") String authorization,
                            @Part("work_id") int workId,
                            @Part("limpet_id") int limpetId,
                            @Part("date") RequestBody date,
                            @Part("voltage") double voltage,
                            @Part("temperature") double temperature,
                            @Part("note") RequestBody note,
                            @Part("latitude") double latitude,
                            @Part("longitude") double longitude,
                            @Part("platform") RequestBody platform,
                            @Part("os_version") RequestBody osVersion,
                            @Part("application_version") RequestBody applicationVersion,
                            @Part("model") RequestBody model,
                            @Part List<MultipartBody.Part> apCameraImages,
                            @Part List<MultipartBody.Part> limpetCameraImages,
                            @Part("worker_id") int workerId,

                            @Part("fw_version") RequestBody fwVersion,
                            @Part("hard_serial_number") int hardSerialNumber,
                            @Part("soft_serial_number") int softSerialNumber,
                            @Part("mac_address") RequestBody macAddress,
                            @Part("detected_camera") int detectedCamera,
                            @Part("ble_connects") int bleConnects,
                            @Part("ble_images_sends") int bleImagesSends,

                            @Part("lc_user_id") int lastCommunicationUserId,
                            @Part("lc_date") RequestBody lastCommunicationDate,
                            @Part("i_user_id") int installUserId,
                            @Part("i_date") RequestBody installDate,
                            @Part("lc_rssi") RequestBody rssiRawValues,

                            @Part("cut_points") RequestBody cutPoints);

    /**
     * Sends the same parts as readLimpet, in the same order, plus a meter_id integer at the end.
     * Both share the read path, so the server tells them apart only by that extra part.
     */
    @POST("read")
    @Multipart
    Call<String> readLimpetAdHoc(@Header("Authorization") String authorization,
                            @Part("work_id") int workId,
                            @Part("limpet_id") int limpetId,
                            @Part("date") RequestBody date,
                            @Part("voltage") double voltage,
                            @Part("temperature") double temperature,
                            @Part("note") RequestBody note,
                            @Part("latitude") double latitude,
                            @Part("longitude") double longitude,
                            @Part("platform") RequestBody platform,
                            @Part("os_version") RequestBody osVersion,
                            @Part("application_version") RequestBody applicationVersion,
                            @Part("model") RequestBody model,
                            @Part List<MultipartBody.Part> apCameraImages,
                            @Part List<MultipartBody.Part> limpetCameraImages,
                            @Part("worker_id") int workerId,

                            @Part("fw_version") RequestBody fwVersion,
                            @Part("hard_serial_number") int hardSerialNumber,
                            @Part("soft_serial_number") int softSerialNumber,
                            @Part("mac_address") RequestBody macAddress,
                            @Part("detected_camera") int detectedCamera,
                            @Part("ble_connects") int bleConnects,
                            @Part("ble_images_sends") int bleImagesSends,

                            @Part("lc_user_id") int lastCommunicationUserId,
                            @Part("lc_date") RequestBody lastCommunicationDate,
                            @Part("i_user_id") int installUserId,
                            @Part("i_date") RequestBody installDate,
                            @Part("lc_rssi") RequestBody rssiRawValues,

                            @Part("cut_points") RequestBody cutPoints,

                            @Part("meter_id") int meterId);

    /**
     * Reuses the read path but sends a single unnamed cutPoint part and a list of sector image
     * parts in place of the cut_points body. It carries no device diagnostics or communication
     * fields.
     */
    @POST("read")
    @Multipart
    Call<String> readLimpetOldInstallation(@Header("Authorization") String authorization,
                            @Part("work_id") int workId,
                            @Part("limpet_id") int limpetId,
                            @Part("date") RequestBody date,
                            @Part("voltage") double voltage,
                            @Part("temperature") double temperature,
                            @Part("note") RequestBody note,
                            @Part("latitude") double latitude,
                            @Part("longitude") double longitude,
                            @Part("platform") RequestBody platform,
                            @Part("os_version") RequestBody osVersion,
                            @Part("application_version") RequestBody applicationVersion,
                            @Part("model") RequestBody model,
                            @Part List<MultipartBody.Part> images,
                            @Part MultipartBody.Part cutPoint,
                            @Part List<MultipartBody.Part> sectorImagePaths,
                            @Part("worker_id") int workerId);

    /**
     * Takes only the authorization header; the response is converted to WorkflowResponse.
     */
    @GET("workflows")
    Call<WorkflowResponse> getWorkflows(@Header("Authorization") String authorization);

    /**
     * Converts the reply to UnusedLimpetsResponse.
     */
    @GET("limpets")
    Call<UnusedLimpetsResponse> getUnusedLimpets(@Header("Authorization") String authorization);

    /**
     * The report object is converted into the request body; the reply comes back as a raw String.
     */
    @POST("report/work")
    Call<String> reportWork(@Header("Authorization") String authorization,
                            @Body ReportWorkRequest reportWorkRequest);

    /**
     * Same shape as reportWork, on its own path with a different request type.
     */
    @POST("report/defect")
    Call<String> reportDefect(@Header("Authorization") String authorization,
                              @Body ReportDefectRequest reportDefectRequest);
}
