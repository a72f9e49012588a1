package com.pridelio.limpet.service.location;

/**
 * Where one work is. A list of these is handed to the location job as JSON (Gson, by field
 * names) and through DataHolder.
 */
public class OrganisationLocationDetails {
    private int workId;
    private double latitude;
    private double longitude;

    public OrganisationLocationDetails(int workId, double latitude, double longitude) {
        this.workId = workId;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public int getWorkId() {
        return workId;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
