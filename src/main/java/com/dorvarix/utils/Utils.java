/*
 * Static helpers that collect device, network and app details for an Android app, and that format,
 * hash and parse values. Most getters call a system service or a Build field and return null, an
 * empty string or -1 rather than throwing when the lookup fails, so callers must check for those
 * results. Several methods build on each other: the country lookup falls back to the locale, the
 * screen-size methods call isTablet to choose portrait or landscape order, the SHA1 helpers end in
 * convertToHex, and stringToDate reads the pattern that getDatetime writes. The static block at
 * the end sets the log tag and the default version name when the class loads.
 */
package com.dorvarix.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Locale;
import java.util.UUID;

import org.apache.http.conn.util.InetAddressUtils;

public class Utils
{
  /**
   * Lists codenames in API level order, so each constant's ordinal is its SDK_INT minus one; for
   * example, CUPCAKE has ordinal 2 for level 3.
   */
  public enum Codenames
  {
    BASE,
    BASE_1,
    CUPCAKE,
    DONUT,
    ECLAIR,
    ECLAIR_MR1,
    ECLAIR_MR2,
    FROYO,
    GINGERBREAD,
    GINGERBREAD_MR1,
    HONEYCOMB,
    HONEYCOMB_MR1,
    HONEYCOMB_MR2,
    ICE_CREAM_SANDWICH,
    ICE_CREAM_SANDWICH_MR1,
    JELLY_BEAN;
    
    private Codenames() {}
    
    /**
     * Maps the running SDK_INT to its constant. Any level outside 1 to 16, such as 17, falls
     * through the switch and yields null, so callers must handle null on newer devices.
     */
    public static Codenames getCodename()
    {
      switch (Build.VERSION.SDK_INT)
      {
      case 1: 
        return BASE;
      case 2: 
        return BASE_1;
      case 3: 
        return CUPCAKE;
      case 4: 
        return DONUT;
      case 5: 
        return ECLAIR;
      case 6: 
        return ECLAIR_MR1;
      case 7: 
        return ECLAIR_MR2;
      case 8: 
        return FROYO;
      case 9: 
        return GINGERBREAD;
      case 10: 
        return GINGERBREAD_MR1;
      case 11: 
        return HONEYCOMB;
      case 12: 
        return HONEYCOMB_MR1;
      case 13: 
        return HONEYCOMB_MR2;
      case 14: 
        return ICE_CREAM_SANDWICH;
      case 15: 
        return ICE_CREAM_SANDWICH_MR1;
      case 16: 
        return JELLY_BEAN;
      }
      return null;
    }
  }
  
  private static final String ATTRIBUTION_ID_COLUMN_NAME = "aid";
  /**
   * Content provider that getAttributionId queries for the first row of the "aid" column.
   */
  private static final Uri ATTRIBUTION_ID_CONTENT_URI = Uri.parse("content://com.facebook.katana.provider.AttributionIdProvider");
  private static String DEFAULT_APP_VERSION_NAME;
  private static String TAG;
  
  public Utils() {}
  
  /**
   * Tries the SIM country first, then the network country unless the phone type is 2 (CDMA), and
   * accepts only two-letter codes, lowercased with Locale.US; for example, SIM "US" gives "us".
   * Any other case, or an exception, falls back to getCountryByLocale, whose Locale.getCountry
   * value is usually uppercase or empty, so the result's case depends on which source answered.
   */
  public static String getAppStoreCountryCode(Context context)
  {
    String countryCode;
    try
    {
      TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");
      String simCountryIso = telephonyManager.getSimCountryIso();
      if ((simCountryIso != null) && (simCountryIso.length() == 2))
      {
        countryCode = simCountryIso.toLowerCase(Locale.US);
      }
      else if (telephonyManager.getPhoneType() != 2)
      {
        String networkCountryIso = telephonyManager.getNetworkCountryIso();
        if ((networkCountryIso != null) && (networkCountryIso.length() == 2)) {
          countryCode = networkCountryIso.toLowerCase(Locale.US);
        } else {
          countryCode = null;
        }
      }
      else
      {
        countryCode = null;
      }
    }
    catch (Exception exception)
    {
      return getCountryByLocale(context);
    }
    if (countryCode == null) {
      return getCountryByLocale(context);
    }
    return countryCode;
  }
  
  /**
   * Reads the "aid" value of the first row. A null cursor or an empty result gives null, and any
   * exception is logged under TAG and also gives null.
   */
  public static String getAttributionId(ContentResolver contentResolver)
  {
    try
    {
      String[] projection = {ATTRIBUTION_ID_COLUMN_NAME };
      Cursor cursor = contentResolver.query(ATTRIBUTION_ID_CONTENT_URI, projection, null, null, null);
      if ((cursor == null) || (!cursor.moveToFirst())) {
        return null;
      }
      int columnIndex = cursor.getColumnIndex(ATTRIBUTION_ID_COLUMN_NAME);
      String attributionId = cursor.getString(columnIndex);
      cursor.close();
      return attributionId;
    }
    catch (IllegalStateException illegalStateException)
    {
      Log.d(TAG, new StringBuilder("Caught unexpected IllegalStateException in getAttributionId(): ").append(illegalStateException.toString()).toString());
      return null;
    }
    catch (Exception exception)
    {
      Log.d(TAG, new StringBuilder("Caught unexpected exception in getAttributionId(): ").append(exception.toString()).toString());
    }
    return null;
  }
  
  /**
   * Returns the country of the resource configuration's locale, which may be an empty string; it
   * returns null only if reading it throws.
   */
  public static String getCountryByLocale(Context context)
  {
    try
    {
      String country = context.getResources().getConfiguration().locale.getCountry();
      return country;
    }
    catch (Exception exception) {}
    return null;
  }
  
  public static String getDatetime()
  {
    return getDatetime(null);
  }
  
  /**
   * Formats in the default locale and time zone with a numeric offset such as +0100 after the
   * seconds, and a null date means now. A new SimpleDateFormat is made on each call, so concurrent
   * callers never share a formatter.
   */
  public static String getDatetime(Date date)
  {
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
    if (date == null) {
      date = new Date();
    }
    return dateFormat.format(date);
  }
  
  /**
   * Returns the network operator name, or null when the telephony service is missing or the call
   * throws; it behaves the same as getNetworkOperator.
   */
  public static String getDeviceCarrier(Context context)
  {
    try
    {
      TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");
      if (telephonyManager == null) {
        return null;
      }
      String operatorName = telephonyManager.getNetworkOperatorName();
      return operatorName;
    }
    catch (Exception exception) {}
    return null;
  }
  
  public static String getDeviceMark()
  {
    return Build.BRAND;
  }
  
  public static String getDeviceModel()
  {
    return Build.MODEL;
  }
  
  /**
   * Display density scale; for example, 2.0 on a 320 dpi screen and 1.0 at 160 dpi.
   */
  public static float getDeviceRatio(Context context)
  {
    return context.getResources().getDisplayMetrics().density;
  }
  
  public static String getDeviceVersion()
  {
    return Build.VERSION.RELEASE;
  }
  
  public static String getDeviceOsBuild()
  {
    return Build.ID;
  }
  
  public static String getIPAddress(Context context)
  {
    // This returns the Wi-Fi address, formatted with the lowest byte first by getIpAddressText.
    return getIpAddressText(context);
  }
  
  /**
   * Walks every interface and address and returns the first non-loopback address of the requested
   * family, uppercased. An IPv6 address has its zone suffix cut, so "fe80::1%wlan0" becomes
   * "FE80::1". Returns "" when nothing matches or enumeration throws.
   */
  public static String getIPAddress(boolean useIPv4)
  {
    try
    {
      Iterator interfaceIterator = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator();
      while (interfaceIterator.hasNext())
      {
        Iterator addressIterator = Collections.list(((NetworkInterface)interfaceIterator.next()).getInetAddresses()).iterator();
        while (addressIterator.hasNext())
        {
          InetAddress inetAddress = (InetAddress)addressIterator.next();
          if (!inetAddress.isLoopbackAddress())
          {
            String address = inetAddress.getHostAddress().toUpperCase();
            boolean isIPv4 = InetAddressUtils.isIPv4Address(address);
            if (useIPv4)
            {
              if (isIPv4) {
                return address;
              }
            }
            else if (!isIPv4)
            {
              // Drop the IPv6 zone suffix
              int zoneIndex = address.indexOf('%');
              return zoneIndex >= 0 ? address.substring(0, zoneIndex) : address;
            }
          }
        }
      }
    }
    catch (Exception exception) {}
    return "";
  }
  
  public static final String getIpAddressText(Context context)
  {
    WifiManager wifiManager = (WifiManager)context.getSystemService("wifi");
    int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
    // The lowest byte holds the first octet
    return new StringBuilder(String.valueOf(ipAddress >> 0 & 0xFF)).append(".").append(ipAddress >> 8 & 0xFF)
        .append(".").append(ipAddress >> 16 & 0xFF).append(".").append(ipAddress >> 24 & 0xFF).toString();
  }
  
  /**
   * Returns the first non-loopback address of any family on any interface, without the case change
   * or zone trimming of getIPAddress(boolean). Returns "" when none is found or after logging a
   * SocketException.
   */
  public static String getLocalIpAddress()
  {
    try
    {
      Enumeration networkInterfaces = NetworkInterface.getNetworkInterfaces();
      do
      {
        if (!networkInterfaces.hasMoreElements()) {
          break;
        }
        Enumeration inetAddresses = ((NetworkInterface)networkInterfaces.nextElement()).getInetAddresses();
        while (inetAddresses.hasMoreElements())
        {
          InetAddress inetAddress = (InetAddress)inetAddresses.nextElement();
          if (!inetAddress.isLoopbackAddress())
          {
            String hostAddress = inetAddress.getHostAddress();
            return hostAddress;
          }
        }
      } while (true);
    }
    catch (SocketException socketException)
    {
      Log.e(TAG, socketException.toString());
    }
    return "";
  }
  
  /**
   * Returns 1 for portrait and 0 for landscape, as its log messages state. Rotation codes 0 to 3
   * are quarter turns; the first branch covers devices whose natural orientation is portrait,
   * where rotations 0 and 2 mean portrait, and the else branch swaps that mapping. For example,
   * rotation 1 with 1280x800 metrics takes the first branch and yields 0. The context must be an
   * Activity, or the cast throws ClassCastException.
   */
  private static int getScreenOrientation(Context context)
  {
    Activity activity = (Activity)context;
    int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
    DisplayMetrics displayMetrics = new DisplayMetrics();
    activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    int width = displayMetrics.widthPixels;
    int height = displayMetrics.heightPixels;
    int orientation;
    // Device whose natural orientation is portrait
    if ((((rotation == 0) || (rotation == 2)) && (height > width)) || (((rotation == 1) || (rotation == 3)) && (width > height)))
    {
      switch (rotation)
      {
      case 0: 
        orientation = 1;
        break;
      case 1: 
        orientation = 0;
        break;
      case 2: 
        orientation = 1;
        break;
      case 3: 
        orientation = 0;
        break;
      default: 
        Log.e(TAG, "Unknown screen orientation. Defaulting to portrait.");
        orientation = 1;
        break;
      }
    }
    else
    {
      switch (rotation)
      {
      case 0: 
        orientation = 0;
        break;
      case 1: 
        orientation = 1;
        break;
      case 2: 
        orientation = 0;
        break;
      case 3: 
        orientation = 1;
        break;
      default: 
        Log.e(TAG, "Unknown screen orientation. Defaulting to landscape.");
        orientation = 0;
        break;
      }
    }
    return orientation;
  }
  
  /**
   * Writes two uppercase hex digits per byte, zero-padded, so {0x0A, (byte)0xFF} gives "0AFF".
   * Masking with 0xFF keeps negative bytes from sign-extending.
   */
  public static String bytesToHex(byte[] bytes)
  {
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < bytes.length; i++)
    {
      int value = bytes[i] & 0xFF;
      if (value < 16) {
        builder.append("0");
      }
      builder.append(Integer.toHexString(value).toUpperCase());
    }
    return builder.toString();
  }
  
  /**
   * Returns null instead of throwing, for example for a null text.
   */
  public static byte[] getUTF8Bytes(String text)
  {
    try
    {
      return text.getBytes("UTF-8");
    }
    catch (Exception exception) {}
    return null;
  }
  
  /**
   * Builds a UUID whose high 64 bits are the sign-extended hash of the Android ID and whose low
   * bits combine the device ID hash, shifted up 32, with the SIM serial hash. Prefixing "" turns a
   * null value into the string "null", so missing values still hash. Any exception, such as a
   * missing permission, gives null.
   */
  public static String getUniqueID(Context context)
  {
    try
    {
      TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");
      String deviceId = "" + telephonyManager.getDeviceId();
      String simSerialNumber = "" + telephonyManager.getSimSerialNumber();
      long androidIdHash = ("" + Settings.Secure.getString(context.getContentResolver(), "android_id")).hashCode();
      long deviceHash = ((long)deviceId.hashCode() << 32 | simSerialNumber.hashCode());
      return new UUID(androidIdHash, deviceHash).toString();
    }
    catch (Exception exception) {}
    return null;
  }
  
  /**
   * Instance method that joins a fixed prefix, the caller's prefix and the current epoch
   * milliseconds; prefix "A" at 1000 ms gives "S4MA1000", so two calls with the same prefix in the
   * same millisecond give the same id.
   */
  public String getUniqueRequestId(String prefix)
  {
    return "S4M" + prefix + String.valueOf(System.currentTimeMillis());
  }
  
  /**
   * Returns null for a null context, the package's versionName when it is set, and
   * DEFAULT_APP_VERSION_NAME ("1.0") when it is null or the lookup throws.
   */
  public static String getVerisonName(Context context)
  {
    if (context == null) {
      return null;
    }
    try
    {
      String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
      if (versionName == null) {
        versionName = DEFAULT_APP_VERSION_NAME;
      }
      return versionName;
    }
    catch (PackageManager.NameNotFoundException nameNotFoundException)
    {
      nameNotFoundException.printStackTrace();
      return DEFAULT_APP_VERSION_NAME;
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
    return DEFAULT_APP_VERSION_NAME;
  }
  
  /**
   * Boxes the package versionCode; returns null when the context is null or the package is not
   * found.
   */
  public static Integer getVerisonCode(Context context)
  {
    if (context == null) {
      return null;
    }
    try
    {
      Integer versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
      return versionCode;
    }
    catch (PackageManager.NameNotFoundException nameNotFoundException)
    {
      nameNotFoundException.printStackTrace();
    }
    return null;
  }
  
  /**
   * Accepts a comma as the decimal separator, so " 3,5 " becomes 3.5. Null or unparseable text
   * gives -1.0, which cannot be told apart from a parsed "-1".
   */
  public static float convertFloat(String text)
  {
    if (text == null) {
      return -1.0F;
    }
    String normalized = text.replace(',', '.');
    float value = -1.0F;
    try
    {
      value = Float.parseFloat(normalized.toString().trim());
      return value;
    }
    catch (Exception exception) {}
    return value;
  }
  
  public static String getNetworkOperator(Context context)
  {
    try
    {
      TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");
      if (telephonyManager == null) {
        return null;
      }
      String operatorName = telephonyManager.getNetworkOperatorName();
      return operatorName;
    }
    catch (Exception exception) {}
    return null;
  }
  
  private static String intToIp(int ipAddress)
  {
    return new StringBuilder(String.valueOf(ipAddress >> 24 & 0xFF)).append(".").append(ipAddress >> 16 & 0xFF).append(".")
        .append(ipAddress >> 8 & 0xFF).append(".").append(ipAddress & 0xFF).toString();
  }
  
  /**
   * Network types 0 and 1 are mobile and Wi-Fi. Returns true if either is fully CONNECTED, so a
   * network that is still connecting, or any other type, counts as offline here.
   */
  public static final boolean isConnected(Context context)
  {
    ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
    if (connectivityManager == null) {
      return false;
    }
    NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(0);
    NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(1);
    if (((mobileInfo != null) && (mobileInfo.getState() == NetworkInfo.State.CONNECTED)) || ((wifiInfo != null) && (wifiInfo.getState() == NetworkInfo.State.CONNECTED))) {
      return true;
    }
    return false;
  }
  
  /**
   * Unlike isConnected, checks only the active network and counts a connecting state as online;
   * exceptions are logged and give false.
   */
  public static final boolean isInternetOn(Context context)
  {
    try
    {
      ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
      if (connectivityManager == null) {
        return false;
      }
      NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
      if ((networkInfo != null) && (networkInfo.isConnectedOrConnecting())) {
        return true;
      }
      return false;
    }
    catch (Exception exception)
    {
      Log.d(TAG, new StringBuilder("Caught unexpected exception in getAttributionId(): ").append(exception.toString()).toString());
    }
    return false;
  }
  
  /**
   * Masks the size bits of screenLayout; values 3 and 4 are the large and xlarge classes, so only
   * those count as tablets.
   */
  public static boolean isTablet(Context context)
  {
    if (context == null) {
      return false;
    }
    if ((0xF & context.getResources().getConfiguration().screenLayout) >= 3) {
      return true;
    }
    return false;
  }
  
  /**
   * Reads the whole file in 1024-byte chunks. If the first chunk starts with the UTF-8 byte order
   * mark EF BB BF, those three bytes are dropped and the rest is decoded as UTF-8; otherwise the
   * platform default charset is used. The stream is closed in finally and close errors are
   * ignored, while open and read errors propagate as IOException.
   */
  public static String loadFileAsString(String filePath)
    throws IOException
  {
    BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(filePath), 1024);
    try
    {
      ByteArrayOutputStream outputStream = new ByteArrayOutputStream(1024);
      byte[] buffer = new byte[1024];
      int totalRead = 0;
      boolean hasBom = false;
      int read;
      while ((read = inputStream.read(buffer)) != -1)
      {
        // Skip a UTF-8 byte order mark at the start of the file
        if ((totalRead == 0) && (buffer[0] == -17) && (buffer[1] == -69) && (buffer[2] == -65))
        {
          outputStream.write(buffer, 3, read - 3);
          hasBom = true;
        }
        else
        {
          outputStream.write(buffer, 0, read);
        }
        totalRead += read;
      }
      if (hasBom) {
        return new String(outputStream.toByteArray(), "UTF-8");
      }
      return new String(outputStream.toByteArray());
    }
    finally
    {
      try
      {
        inputStream.close();
      }
      catch (Exception exception) {}
    }
  }
  
  /**
   * Measures the full display size: API 17 and above use getRealMetrics, older levels call
   * getRawWidth and getRawHeight by reflection, and if that fails the size from getSize or
   * getWidth/getHeight is used. The result is then ordered by isTablet, so 1920x1080 on a phone
   * becomes 1080x1920. Returns null for a null context or any failure.
   */
  public static Point getRealScreenSize(Context context)
  {
    if (context == null) {
      return null;
    }
    try
    {
      DisplayMetrics displayMetrics = new DisplayMetrics();
      Display display = ((WindowManager)context.getSystemService("window")).getDefaultDisplay();
      Point point = null;
      if (Build.VERSION.SDK_INT >= 17)
      {
        display.getRealMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        point = new Point();
        point.x = width;
        point.y = height;
        Log.v("Screen", "JELLY_BEAN_MR1 got size by getRealSize Method");
      }
      else
      {
        try
        {
          Log.v("Screen", "Below JELLY_BEAN_MR1 got size by reflection Methods");
          Method rawWidthMethod = Display.class.getMethod("getRawWidth");
          Method rawHeightMethod = Display.class.getMethod("getRawHeight");
          int rawWidth = ((Integer)rawWidthMethod.invoke(display, new Object[0]));
          int rawHeight = ((Integer)rawHeightMethod.invoke(display, new Object[0]));
          point = new Point();
          point.x = rawWidth;
          point.y = rawHeight;
        }
        catch (IllegalArgumentException illegalArgumentException)
        {
          Logr.w("No such reflection Methods");
        }
        catch (IllegalAccessException illegalAccessException)
        {
          Logr.w("No such reflection Methods");
        }
        catch (InvocationTargetException invocationTargetException)
        {
          Logr.w("No such reflection Methods");
        }
        catch (NoSuchMethodException noSuchMethodException)
        {
          Logr.w("No such reflection Methods");
        }
        catch (NoSuchMethodError noSuchMethodError)
        {
          Logr.w("No such reflection Methods");
        }
        catch (Exception exception)
        {
          Logr.w("No such reflection Methods");
        }
      }
      // Reached when reflection failed; getSize reports the app's display area, which can be
      // smaller than the raw size.
      if (point == null)
      {
        point = new Point();
        if (Build.VERSION.SDK_INT >= 13)
        {
          display.getSize(point);
        }
        else
        {
          point.x = display.getWidth();
          point.y = display.getHeight();
        }
      }
      // Phones report portrait size, tablets landscape size
      if (!isTablet(context))
      {
        if (point.x > point.y)
        {
          int x = point.x;
          point.x = point.y;
          point.y = x;
        }
      }
      else if (point.y > point.x)
      {
        int y = point.y;
        point.y = point.x;
        point.x = y;
      }
      return point;
    }
    catch (NoSuchMethodError noSuchMethodError)
    {
      Logr.w("No such reflection Methods");
      return null;
    }
    catch (Exception exception)
    {
      return null;
    }
  }
  
  /**
   * Orders the size the same way as getRealScreenSize but reports only the display size from
   * getSize or getWidth/getHeight. The context must be an Activity, or the cast throws
   * ClassCastException.
   */
  public static Point getScreenSize(Context context)
  {
    Point point = new Point();
    Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
    if (Build.VERSION.SDK_INT >= 13)
    {
      display.getSize(point);
    }
    else
    {
      point.x = display.getWidth();
      point.y = display.getHeight();
    }
    if (!isTablet(context))
    {
      if (point.x > point.y)
      {
        int x = point.x;
        point.x = point.y;
        point.y = x;
      }
    }
    else if (point.y > point.x)
    {
      int y = point.y;
      point.y = point.x;
      point.x = y;
    }
    return point;
  }
  
  /**
   * Hashes the ISO-8859-1 bytes of text and returns 40 lowercase hex digits through convertToHex.
   */
  public static String SHA1(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException
  {
    MessageDigest md;
    md = MessageDigest.getInstance("SHA-1");
    md.update(text.getBytes("iso-8859-1"), 0, text.length());
    byte[] sha1hash = md.digest();
    return convertToHex(sha1hash);
  }
  
  /**
   * Hashes the canonical form of statId; parsing and reprinting lowercases the hex digits, so
   * uppercase and lowercase spellings of the same UUID give the same digest. Returns null only if
   * the hash setup throws.
   */
  public static String SHA1FromSTATID(String statId) {
      try {
	  UUID uuid = UUID.fromString(statId);
	  // This call only checks that statId parses as a UUID. A malformed value throws
	  // IllegalArgumentException, which is not caught here. The hash is taken of the parsed
	  // statId.
	  UUID.fromString(statId);
	  return SHA1(uuid.toString());  
      } catch (NoSuchAlgorithmException e) {
          e.printStackTrace();
      } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
      }
      return null;
  }
  
  /**
   * Hashes a fresh random UUID, so each call gives a different 40-digit value; returns null if
   * hashing throws.
   */
  public static String SHA1FromEmpty() {
      try {
	  UUID uuid = UUID.randomUUID();
          return SHA1(uuid.toString());
      } catch (NoSuchAlgorithmException e) {
          e.printStackTrace();
      } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
      }
      return null;
  }
  
  /**
   * Emits the high nibble, then the low nibble, of each byte as lowercase hex, so (byte)0xAF gives
   * "af". The do-while runs exactly twice because two_halfs is tested at 0 and then at 1.
   */
  private static String convertToHex(byte[] data) { 
      StringBuilder buf = new StringBuilder();
      for (byte b : data) { 
          // The 0x0F mask clears the sign bits a negative byte brings in when promoted to int.
          int halfbyte = (b >>> 4) & 0x0F;
          int two_halfs = 0;
          do { 
              buf.append((0 <= halfbyte) && (halfbyte <= 9) ? (char) ('0' + halfbyte) : (char) ('a' + (halfbyte - 10)));
              halfbyte = b & 0x0F;
          } while(two_halfs++ < 1);
      }
      return buf.toString();
  } 

  /**
   * Parses the pattern that getDatetime writes, including the numeric offset. Returns null for
   * null input and, after printing the stack trace, for text that does not parse.
   */
  public static Date stringToDate(String stringDate)
  {
      Date date = null;
      try {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        if(stringDate == null)  
            return null;
        else
            date = df.parse(stringDate);
      } catch (RuntimeException e) {
            e.printStackTrace();
      } catch (ParseException e) {
            e.printStackTrace();
      } catch (Exception e) {
            e.printStackTrace();
      }
      return date;
  }
  

  static {
      // Runs once when the class loads, so TAG and DEFAULT_APP_VERSION_NAME are set before any
      // static method reads them.
      DEFAULT_APP_VERSION_NAME = "1.0";
      TAG = "TrackS4m";
  }
}
