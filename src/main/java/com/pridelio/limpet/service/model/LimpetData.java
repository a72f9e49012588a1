/*
 * Bundles an InstallReadLimpetRequest with OkHttp multipart parts for install, read, pre-install
 * and individual images. The no-argument constructor creates empty install and individual lists
 * and a fresh request, but it leaves readImages and preInstallImage null. Callers must therefore
 * check those two for null or set them first. setImagesName forwards into the wrapped request, so
 * it needs a non-null request.
 */
package com.pridelio.limpet.service.model;

import com.pridelio.limpet.service.request.InstallReadLimpetRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

public class LimpetData {
    private InstallReadLimpetRequest installReadLimpetRequest;
    /**
     * Lists are stored by reference; setters and the full constructor keep the caller's list, so
     * later changes the caller makes show here.
     */
    private List<MultipartBody.Part> installImages;
    private List<MultipartBody.Part> readImages;
    private MultipartBody.Part preInstallImage;
    private List<MultipartBody.Part> individualImages;

    public LimpetData() {
        installImages = new ArrayList<>();
        individualImages = new ArrayList<>();
        installReadLimpetRequest = new InstallReadLimpetRequest();
    }

    /**
     * Stores each argument without checks, so null inputs stay null.
     */
    public LimpetData(InstallReadLimpetRequest installReadLimpetRequest, List<MultipartBody.Part> installImages, List<MultipartBody.Part> readImages, MultipartBody.Part preInstallImage, List<MultipartBody.Part> individualImages) {
        this.installReadLimpetRequest = installReadLimpetRequest;
        this.installImages = installImages;
        this.readImages = readImages;
        this.preInstallImage = preInstallImage;
        this.individualImages = individualImages;
    }

    public InstallReadLimpetRequest getInstallReadLimpetRequest() {
        return installReadLimpetRequest;
    }

    public List<MultipartBody.Part> getInstallImages() {
        return installImages;
    }

    public MultipartBody.Part getPreInstallImage() {
        return preInstallImage;
    }

    public List<MultipartBody.Part> getIndividualImages() {
        return individualImages;
    }

    public void setInstallReadLimpetRequest(InstallReadLimpetRequest installReadLimpetRequest) {
        this.installReadLimpetRequest = installReadLimpetRequest;
    }

    public void setInstallImages(List<MultipartBody.Part> installImages) {
        this.installImages = installImages;
    }

    public void setPreInstallImage(MultipartBody.Part preInstallImage) {
        this.preInstallImage = preInstallImage;
    }

    public void setIndividualImages(List<MultipartBody.Part> individualImages) {
        this.individualImages = individualImages;
    }

    public List<MultipartBody.Part> getReadImages() {
        return readImages;
    }

    public void setReadImages(List<MultipartBody.Part> readImages) {
        this.readImages = readImages;
    }

    /**
     * The name goes into the request's timestamp images name; this object keeps no copy.
     */
    public void setImagesName(String claimImage) {
        installReadLimpetRequest.setTimestampImagesName(claimImage);
    }
}
