/*
 * Stores the values of an InstallReadLimpetRequest as a flat database row, one field per value. It
 * adds an owner email, an installer flag and a worker id, which are passed in separately. Three
 * constructors fill different subsets: the long argument list sets the core reading data, the
 * request-based one copies everything, and the last sets only the firmware, serial and connection
 * counters. Fields a constructor leaves out keep Java defaults: 0, 0.0, false or null. Getters and
 * setters expose every field, and isRotated is stored as an int with both int and boolean
 * accessors.
 */
package com.pridelio.limpet.service.model.database;

import com.pridelio.limpet.service.request.InstallReadLimpetRequest;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Description: Database model for the InstallReadLimpetRequest model
 */
public class InstallReadLimpetRequestRow extends BaseModel {

	/**
	 * Package-private, unlike the other fields, so classes in this package can read it without the
	 * getter.
	 */
	String timestampImagesName;

	/**
	 * meterId is set only by the request-based constructor; the other two constructors leave it at
	 * 0.
	 */
	private int workId;
	private int meterId;
	private int limpetId;
	
	/**
	 * date, lcDate and installationDate are plain strings, copied without parsing or any format
	 * check.
	 */
	private String date;
	
	/**
	 * Copied as given with no range checks; a constructor that leaves them out leaves 0.0.
	 */
	private double voltage;
	private double temperature;
	
	private String note;
	
	private double latitude;
	
	private double longitude;
	
	private int backCount;
	
	/**
	 * Free-form strings taken as given; none is checked or trimmed on the way in.
	 */
	private String platform;
	private String osVersion;
	private String limpetMacAddress;
	private String applicationVersion;
	private String model;
	private String userOwnerEmail;
	/**
	 * Supplied by the caller in the long and request-based constructors rather than read from the
	 * request.
	 */
	private boolean isInstaller;
	private int workerId;
	/**
	 * Kept as an int so it can be stored directly; 1 means rotated, and the boolean accessors
	 * below convert to and from it.
	 */
	private int isRotated;
	private String fwVersion;
	private int hardSerialNumber;
	private int softSerialNumber;
	private String macAddress;
	private int detectedCamera;
	private int bleConnects;
	private int bleImagesSends;
	private int lcUserId;
	private String lcDate;
	private int installationUserId;
	private String installationDate;
	private String lcRssi;
	private String cutPoints;

	public InstallReadLimpetRequestRow() {
	}

	/**
	 * Sets the reading, position and device-description fields plus owner, installer flag and
	 * worker id. meterId and every field from isRotated down stay at 0 or null.
	 */
	public InstallReadLimpetRequestRow(
			int workId, 
			int limpetId, 
			String date, 
			double voltage,
			double temperature, 
			String note, 
			double latitude, 
			double longitude, 
			int backCount, 
			String platform,
			String osVersion,
			String limpetMacAddress, 
			String applicationVersion, 
			String model, 
			String timestampImagesName,
			String userOwnerEmail, 
			boolean isInstaller, 
			int workerId) {
		this.workId = workId;
		this.limpetId = limpetId;
		this.date = date;
		this.voltage = voltage;
		this.temperature = temperature;
		this.note = note;
		this.latitude = latitude;
		this.longitude = longitude;
		this.backCount = backCount;
		this.platform = platform;
		this.osVersion = osVersion;
		this.limpetMacAddress = limpetMacAddress;
		this.applicationVersion = applicationVersion;
		this.model = model;
		this.timestampImagesName = timestampImagesName;
		this.userOwnerEmail = userOwnerEmail;
		this.isInstaller = isInstaller;
		this.workerId = workerId;
	}

	/**
	 * Copies each value the row holds from the request, including meterId, and takes owner,
	 * installer flag and worker id from the arguments. The request must not be null, since its
	 * getters are called directly.
	 */
	public InstallReadLimpetRequestRow(InstallReadLimpetRequest installReadLimpetRequest,
			String userOwnerEmail, boolean isInstaller, int workerId) {
		this.workId = installReadLimpetRequest.getWorkId();
		this.limpetId = installReadLimpetRequest.getLimpetId();
		this.date = installReadLimpetRequest.getDate();
		this.voltage = installReadLimpetRequest.getVoltage();
		this.temperature = installReadLimpetRequest.getTemperature();
		this.note = installReadLimpetRequest.getNote();
		this.latitude = installReadLimpetRequest.getLatitude();
		this.longitude = installReadLimpetRequest.getLongitude();
		this.backCount = installReadLimpetRequest.getBackCount();
		this.platform = installReadLimpetRequest.getPlatform();
		this.osVersion = installReadLimpetRequest.getOsVersion();
		this.limpetMacAddress = installReadLimpetRequest.getLimpetMacAddress();
		this.applicationVersion = installReadLimpetRequest.getApplicationVersion();
		this.model = installReadLimpetRequest.getModel();
		this.timestampImagesName = installReadLimpetRequest.getTimestampImagesName();
		this.userOwnerEmail = userOwnerEmail;
		this.isInstaller = isInstaller;
		this.workerId = workerId;
		// The int form is copied as is, so a value other than 0 or 1 survives here but reads as
		// false through isRotated().
		this.isRotated = installReadLimpetRequest.getIsRotated();
		this.fwVersion = installReadLimpetRequest.getFwVersion();
		this.hardSerialNumber = installReadLimpetRequest.getHardSerialNumber();
		this.softSerialNumber = installReadLimpetRequest.getSoftSerialNumber();
		this.macAddress = installReadLimpetRequest.getMacAddress();
		this.detectedCamera = installReadLimpetRequest.getDetectedCamera();
		this.bleConnects = installReadLimpetRequest.getBleConnects();
		this.bleImagesSends = installReadLimpetRequest.getBleImagesSends();
		this.lcUserId = installReadLimpetRequest.getLcUserId();
		this.lcDate = installReadLimpetRequest.getLcDate();
		this.installationUserId = installReadLimpetRequest.getInstallationUserId();
		this.installationDate = installReadLimpetRequest.getInstallationDate();
		this.lcRssi = installReadLimpetRequest.getLcRssi();
		this.cutPoints = installReadLimpetRequest.getCutPoints();
		this.meterId = installReadLimpetRequest.getMeterId();
	}

	/**
	 * Sets only the firmware, serial, camera, connection and installation fields. The work,
	 * limpet, meter, reading, position and owner fields keep their defaults: for example, latitude
	 * and longitude stay 0.0 and userOwnerEmail stays null.
	 */
	public InstallReadLimpetRequestRow(String fwVersion, int hardSerialNumber, int softSerialNumber, String macAddress,
	                                   int detectedCamera, int bleConnects, int bleImagesSends, int lcUserId, String lcDate,
	                                   int installationUserId, String installationDate, String lcRssi, String cutPoints) {
		this.fwVersion = fwVersion;
		this.hardSerialNumber = hardSerialNumber;
		this.softSerialNumber = softSerialNumber;
		this.macAddress = macAddress;
		this.detectedCamera = detectedCamera;
		this.bleConnects = bleConnects;
		this.bleImagesSends = bleImagesSends;
		this.lcUserId = lcUserId;
		this.lcDate = lcDate;
		this.installationUserId = installationUserId;
		this.installationDate = installationDate;
		this.lcRssi = lcRssi;
		this.cutPoints = cutPoints;
	}

	public int getWorkId() { return workId; }
	public void setWorkId(int workId) { this.workId = workId; }

	public int getLimpetId() { return limpetId; }
	public void setLimpetId(int limpetId) { this.limpetId = limpetId; }

	public String getDate() { return date; }
	public void setDate(String date) { this.date = date; }

	public double getVoltage() { return voltage; }
	public void setVoltage(double voltage) { this.voltage = voltage; }

	public double getTemperature() { return temperature; }
	public void setTemperature(double temperature) { this.temperature = temperature; }

	public String getNote() { return note; }
	public void setNote(String note) { this.note = note; }

	public double getLatitude() { return latitude; }
	public void setLatitude(double latitude) { this.latitude = latitude; }

	public double getLongitude() { return longitude; }
	public void setLongitude(double longitude) { this.longitude = longitude; }

	public int getBackCount() { return backCount; }
	public void setBackCount(int backCount) { this.backCount = backCount; }

	public String getPlatform() { return platform; }
	public void setPlatform(String platform) { this.platform = platform; }

	public String getOsVersion() { return osVersion; }
	public void setOsVersion(String osVersion) { this.osVersion = osVersion; }

	public String getApplicationVersion() { return applicationVersion; }
	public void setApplicationVersion(String applicationVersion) { this.applicationVersion = applicationVersion; }

	public String getModel() { return model; }
	public void setModel(String model) { this.model = model; }

	public String getTimestampImagesName() { return timestampImagesName; }
	public void setTimestampImagesName(String timestampImagesName) { this.timestampImagesName = timestampImagesName; }

	public String getUserOwnerEmail() { return userOwnerEmail; }
	public void setUserOwnerEmail(String userOwnerEmail) { this.userOwnerEmail = userOwnerEmail; }

	public boolean isInstaller() { return isInstaller; }
	public void setInstaller(boolean isInstaller) { this.isInstaller = isInstaller; }

	public String getLimpetMacAddress() { return limpetMacAddress; }
	public void setLimpetMacAddress(String limpetMacAddress) { this.limpetMacAddress = limpetMacAddress; }

	public int getWorkerId() { return workerId; }
	public void setWorkerId(int workerId) { this.workerId = workerId; }

	/**
	 * True only for exactly 1: a stored 2 or -1 gives false, while getIsRotated returns the raw
	 * value.
	 */
	public boolean isRotated() { return this.isRotated==1; }
	/**
	 * Writes 1 for true and 0 for false, so after this call isRotated() and getIsRotated() agree.
	 */
	public void setRotated(boolean rotated) { isRotated = rotated?1:0; }

	/**
	 * Raw int accessors alongside the boolean pair; setIsRotated stores any int unchanged, with no
	 * mapping to 0 or 1.
	 */
	public int getIsRotated() { return isRotated; }
	public void setIsRotated(int isRotated) { this.isRotated = isRotated; }

	public String getFwVersion() {return fwVersion;	}
	public void setFwVersion(String fwVersion) { this.fwVersion = fwVersion; }

	public int getHardSerialNumber() { return hardSerialNumber; }
	public void setHardSerialNumber(int hardSerialNumber) {	this.hardSerialNumber = hardSerialNumber; }

	public int getSoftSerialNumber() { return softSerialNumber; }
	public void setSoftSerialNumber(int softSerialNumber) { this.softSerialNumber = softSerialNumber; }

	public String getMacAddress() { return macAddress; }
	public void setMacAddress(String macAddress) { this.macAddress = macAddress; }

	public int getDetectedCamera() { return detectedCamera; }
	public void setDetectedCamera(int detectedCamera) {	this.detectedCamera = detectedCamera; }

	public int getBleConnects() { return bleConnects; }
	public void setBleConnects(int bleConnects) { this.bleConnects = bleConnects; }

	public int getBleImagesSends() { return bleImagesSends; }
	public void setBleImagesSends(int bleImagesSends) {	this.bleImagesSends = bleImagesSends; }

	public int getLcUserId() { return lcUserId; }
	public void setLcUserId(int lcUserId) {	this.lcUserId = lcUserId; }

	public String getLcDate() {	return lcDate; }
	public void setLcDate(String lcDate) {	this.lcDate = lcDate; }

	public int getInstallationUserId() { return installationUserId;	}
	public void setInstallationUserId(int installationUserId) {	this.installationUserId = installationUserId; }

	public String getInstallationDate() { return installationDate; }
	public void setInstallationDate(String installationDate) {	this.installationDate = installationDate; }

	public String getLcRssi() {	return lcRssi; }
	public void setLcRssi(String lcRssi) {this.lcRssi = lcRssi; }

	public String getCutPoints() { return cutPoints; }
	public void setCutPoints(String cutPoints) { this.cutPoints = cutPoints; }

	/**
	 * Only the request-based constructor fills meterId; otherwise it stays 0 until set here.
	 */
	public int getMeterId() { return meterId; }
	public void setMeterId(int meterId) { this.meterId = meterId; }
}
