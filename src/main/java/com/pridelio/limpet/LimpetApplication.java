/*
 * Sets up process-wide libraries once when the app starts: crash reporting, the default font, the
 * database, the Retrofit client for LimpetAPI, preferences and the image loader. The API proxy
 * sits in a static field that initializeRetrofitLimpet writes and getLimpetAPI reads, so callers
 * see null before onCreate has run, and a later call with another base URL replaces the proxy for
 * every caller. attachBaseContext installs MultiDex before onCreate starts.
 */
package com.pridelio.limpet;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.pridelio.limpet.service.LimpetAPI;
import com.pridelio.limpet.service.LimpetHeaderInterceptor;
import com.pridelio.limpet.util.Util;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.L;
import com.pixplicity.easyprefs.library.Prefs;
import com.raizlabs.android.dbflow.config.FlowLog;
import com.raizlabs.android.dbflow.config.FlowManager;

import io.fabric.sdk.android.Fabric;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * Limpet Application
 */
public class LimpetApplication extends Application {

  /**
   * Shared by every caller of getLimpetAPI; each initializeRetrofitLimpet call replaces it.
   */
  private static LimpetAPI limpetAPI;

  @Override
  public void onCreate() {
    super.onCreate();
    Fabric.with(this, new Crashlytics());

    CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
        .setDefaultFontPath("fonts/BariolBold.otf")
        .setFontAttrId(R.attr.fontPath)
        .build()
    );
    // DBFlow must be initialised before any database access; FlowManager.getContext, used for
    // toasts in MainActivity, depends on this call.
    FlowManager.init(this);
    // Level V is verbose, so DBFlow logs everything.
    FlowLog.setMinimumLoggingLevel(FlowLog.Level.V);
    initializeRetrofitLimpet(Constants.LIMPET_BASE_URL);
    initializePrefsLibrary();
    initImageLoader(getApplicationContext());
  }

  public static void initializeRetrofitLimpet(String baseUrl) {
    Util.setApiBaseUrl(baseUrl);

    // Every request made through LimpetAPI passes through LimpetHeaderInterceptor.
    OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
        .addInterceptor(new LimpetHeaderInterceptor())
        .build();

    // Retrofit tries converter factories in the order they were added, so String and primitive
    // bodies are taken by the scalars converter; Gson accepts any type and must therefore come
    // last.
    Retrofit retrofit = new Retrofit.Builder()
        .client(okHttpClient)
        .baseUrl(baseUrl)
        // Callbacks run on the main thread, as Retrofit's Android platform does on a device.
        .callbackExecutor(new Handler(Looper.getMainLooper())::post)
        .addConverterFactory(ScalarsConverterFactory.create())
        .addConverterFactory(GsonConverterFactory.create())
        .build();
    limpetAPI = retrofit.create(LimpetAPI.class);
  }

  public static LimpetAPI getLimpetAPI() {
    return limpetAPI;
  }

  /**
   * Configures the static Prefs helper; it has to run before any Prefs read or write.
   */
  private void initializePrefsLibrary() {
    new Prefs.Builder()
        .setContext(this)
        .setMode(Context.MODE_PRIVATE)
        .setPrefsName(getPackageName())
        .setUseDefaultSharedPreference(true)
        .build();
  }

  public static void initImageLoader(Context context) {
    // Custom tuning of the image loader configuration.
    ImageLoaderConfiguration.Builder config =
        new ImageLoaderConfiguration.Builder(context);
    config.threadPriority(Thread.NORM_PRIORITY);
    // Keeps only one decoded size of each image URI in the memory cache.
    config.denyCacheImageMultipleSizesInMemory();
    config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
    // 50 × 1024 × 1024 = 52,428,800 bytes.
    config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
    // Images written to the disk cache are scaled down to at most 480 × 320, with no extra
    // processor.
    config.diskCacheExtraOptions(480, 320, null);
    // LIFO loads the most recently requested image first.
    config.tasksProcessingOrder(QueueProcessingType.LIFO);
    // Turns off the image library's own logging.
    L.writeLogs(false);

    // Initialize ImageLoader with configuration.
    ImageLoader.getInstance().init(config.build());
  }

  @Override
  protected void attachBaseContext(Context newBase) {
    super.attachBaseContext(newBase);
    // Runs before onCreate, so classes in secondary dex files can be loaded by the time the app is
    // set up.
    MultiDex.install(this);
  }
}
