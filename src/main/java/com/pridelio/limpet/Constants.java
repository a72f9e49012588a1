/*
 * Holds the app's fixed values in one place: keys for shared preferences, server parameters and
 * image parts, image file name prefixes, camera numbers 1 to 6 and a few numeric limits. The class
 * has no behaviour; other code reads these static fields directly.
 */
package com.pridelio.limpet;

public class Constants {


  public static final String READING_IMAGES_KEY = "reading_images[]";

  public static final String LIMPET_TOKEN_KEY = "LIMPET_TOKEN";
  /**
   * Ends with a slash because Retrofit rejects a base URL whose path does not end in "/"; relative
   * endpoint paths are resolved against it.
   */
  public static final String LIMPET_BASE_URL = "https://app.reader-service.example/api/v2/";
  public static final String LOCATION_ORGANIZATION_KEY = "LOCATION_ORGANIZATION_KEY";
  public static final String LOCATION_SERVICE_TAG = "location-service";

  public static final String COMPOSITE_IMAGE_KEY = "composite_image";
  public static final String INSTALL_IMAGES_KEY = "install_images[]";
  public static final String INDIVIDUAL_IMAGES_KEY = "individual_images[]";

  public static final String READING_IMAGE_NAME = "ReadImage";
  public static final String COMPOSITE_IMAGE_NAME = "composite";
  public static final String INSTALL_IMAGE_NAME = "InstallImage";
  public static final String INDIVIDUAL_IMAGE_NAME = "IndividualImage";

  public static final int CAMERA_NUM_1 = 1;
  public static final int CAMERA_NUM_2 = 2;
  public static final int CAMERA_NUM_3 = 3;
  public static final int CAMERA_NUM_4 = 4;
  public static final int CAMERA_NUM_5 = 5;
  public static final int CAMERA_NUM_6 = 6;

  public static final String APPLICATION_PLATFORM = "Android";
  public static final String LAST_LOGIN_TIME = "LAST_LOGIN_TIME";
  public static final String USER_EMAIL = "USER_EMAIL";

  /**
   * 8 × 60 × 60 × 1000 = 28,800,000 milliseconds; the L suffixes make the product long arithmetic.
   */
  public static final long LAST_LOGIN_PERIOD_8H = 8L * 60L * 60L * 1000L; //8h

  public static final String OREO_NOTIFICATION_CHANNEL = "OREO_NOTIFICATION_CHANNEL";

  public static final boolean IS_VIRGIN_CHECK_ENABLED = true;

  public static final String PRE_INSTALLATION_IMAGE_KEY = "pre_installation";

  /**
   * 0.5 km is 500 metres.
   */
  public static final double RADIUS_IN_KM = 0.5;
}
