/*
 * Gathers Android helpers for app metadata, connectivity, store navigation, server-clock
 * correction, string decryption, cache cleanup, country lookup, size formatting and image loading,
 * plus a lazily created shared instance that builds status notifications. syncServerTime saves a
 * clock offset to LocalStorage, and getNetworkTime adds LocalStorage's server time offset to the
 * device clock. Image loading runs loadScaledBitmap, which downsamples while decoding, then
 * compressBitmap, which lowers JPEG quality until the data fits about 100 KB. Both notification
 * builders share one channel id, icon and tap target, but only showStatusNotification posts its
 * result and keeps it in the notification field.
 */
package unnamed;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Base64;

import androidx.core.app.NotificationCompat;

import com.ralmevel.speed.leapproxy.LeapProxyApp;
import com.ralmevel.speed.leapproxy.R;
import com.ralmevel.speed.leapproxy.ui.activity.MainActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ByteFormatter {
    /**
     * Holds the last notification built by showStatusNotification, and stays null until that
     * method runs on this instance.
     */
    public Notification notification;


    public static ByteFormatter instance = null;

    /**
     * Creates the shared instance on the first call. The method is synchronized on the class, so
     * concurrent first calls can't build two.
     */
    public static synchronized ByteFormatter getInstance() {
        if (instance == null) {
            instance = new ByteFormatter();
        }
        return instance;
    }

    /**
     * On Android 12 and later the caller's flag is replaced outright by FLAG_MUTABLE, because the
     * platform there rejects a PendingIntent with no mutability flag. On older versions the flag
     * passes through unchanged.
     */
    public static PendingIntent getActivityPendingIntent(Context context, int requestID, Intent intent, int flag) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            // Android 12+
            flag = PendingIntent.FLAG_MUTABLE;
        }
        return PendingIntent.getActivity(context, requestID, intent, flag);
    }

    /**
     * Throws NameNotFoundException if the package manager can't find this app's own package.
     * getVersionName below works the same way.
     */
    public static int getVersionCode(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }

    public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    /**
     * Returns true if any network whose type name equals WIFI or MOBILE, ignoring case, is
     * connected. Any exception during the lookup yields false.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean wifi = false, mobileData = false;
        try {
            ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo[] networkInfoAll = conMgr.getAllNetworkInfo();
            for (NetworkInfo networkInfo : networkInfoAll) {
                if (networkInfo.getTypeName().equalsIgnoreCase("WIFI"))
                    if (networkInfo.isConnected()) {
                        wifi = true;
                    }
                if (networkInfo.getTypeName().equalsIgnoreCase("MOBILE"))
                    if (networkInfo.isConnected()) {
                        mobileData = true;
                    }
            }
        } catch (Exception e) {
            wifi = false;
            mobileData = false;
        }
        return wifi || mobileData;
    }

    /**
     * Returns null for a null image or when writing fails. Otherwise it returns the JPEG at
     * quality 100, base64-encoded with NO_WRAP so the text holds no line breaks.
     */
    public static String encodeBitmapToBase64(Bitmap image) {
        String imageEncoded = null;
        if (image != null) {
            ByteArrayOutputStream baos = null;
            try {
                baos = new ByteArrayOutputStream();
                image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                baos.close();
                // Closing a ByteArrayOutputStream does not discard its buffer, so reading the
                // bytes after close still works.
                byte[] b = baos.toByteArray();
                imageEncoded = Base64.encodeToString(b, Base64.NO_WRAP);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (baos != null) {
                    try {
                        baos.flush();
                        baos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return imageEncoded;
    }

    /**
     * Tries the store app's market deep link first. If no activity handles that, it falls back to
     * the store's web page in any app that can open it, and it does nothing when neither resolves.
     */
    public static void openAppStorePage(Context context) {
        try {

            Intent goToMarket = new Intent(Intent.ACTION_VIEW);

            // we used the deeplink for google play

            goToMarket.setData(Uri.parse("market://details?id=" + context.getPackageName()));

            // Restricting the intent to the store package makes resolveActivity return null when
            // that app is absent, which selects the fallback.
            goToMarket.setPackage("com.android.vending");


            if (goToMarket.resolveActivity(context.getPackageManager()) != null) {

                context.startActivity(goToMarket);

            } else
            {
                /*
                if google play is not installed and open the url instead.
                 */
                goToMarket = new Intent(Intent.ACTION_VIEW);
                goToMarket.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
                if (goToMarket.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(goToMarket);
                }
            }
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Parses an HTTP Date header value with US locale, so English day and month names parse on any
     * device.
     */
    public static void syncServerTime(String dateHeader) {
        SimpleDateFormat format = new SimpleDateFormat("EEE',' dd' 'MMM' 'yyyy HH':'mm':'ss zzz", Locale.US);
        Date serverDate = null;
        long timeOffset = 0;
        // Device time is read before parsing, and the offset is server minus device: a server
        // 90,000 ms ahead gives +90000.
        long nowTime = Calendar.getInstance().getTimeInMillis();
        try {
            serverDate = format.parse(dateHeader);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (serverDate != null) {
            timeOffset = (serverDate.getTime() - nowTime);
            // Only offsets beyond one minute are stored. A 30,000 ms drift is logged but leaves
            // any earlier saved offset in place.
            if (Math.abs(timeOffset) > 60000) {
                LocalStorage.saveTimeOffset(timeOffset);
            }
            Logger.INSTANCE.log("TOKEN_DATE_DIFF", "" + timeOffset);
        }
        // This line runs even when parsing failed, and then it logs the text null.
        Logger.INSTANCE.log("TOKEN_DATE_PARSE", String.valueOf(serverDate));
    }

    /**
     * contentText must be non-null, because equalsIgnoreCase is called on it. The strings come
     * from context, while the intent, the builder and the notification service use
     * LeapProxyApp.appContext.
     */
    public Notification showStatusNotification(Context context, String contentText, String description) {
        Intent intent = new Intent(LeapProxyApp.appContext, MainActivity.class);

        PendingIntent contentIntent = ByteFormatter.getActivityPendingIntent(LeapProxyApp.appContext, 0, intent, 0);



        String notificationTitle = "";
        // Picks the title by the current VPN state, with one fallback string for any other state.
        if (LeapProxyApp.vpnState == VpnState.DISCONNECTED) {
            notificationTitle = context.getString(R.string.jj);
        } else if (LeapProxyApp.vpnState == VpnState.CONNECTING) {
            notificationTitle = context.getString(R.string.ix);
        } else if (LeapProxyApp.vpnState == VpnState.CONNECTED) {
            notificationTitle = context.getString(R.string.iw);
        } else {
            notificationTitle = context.getString(R.string.a7);
        }

        // A content text of NULL, in any case, forces the fallback title whatever the state.
        if(contentText.equalsIgnoreCase("NULL")){
            notificationTitle = context.getString(R.string.a7);
        }


        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            notification = new Notification.Builder(LeapProxyApp.appContext, "COM.LEAPPROXY.INFO")
                    .setContentTitle(notificationTitle)
                    .setContentText(contentText)
                    .setSmallIcon(R.drawable.fu)
                    .setContentIntent(contentIntent)
                    .build();
        } else {
            notification = new NotificationCompat.Builder(LeapProxyApp.appContext, "COM.LEAPPROXY.INFO")
                    .setContentTitle(notificationTitle)
                    .setContentText(contentText)
                    .setSmallIcon(R.drawable.fu)
                    .setContentIntent(contentIntent)
                    .build();
        }
        NotificationManager notificationManager = (NotificationManager) LeapProxyApp.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting under the fixed id 10003 replaces any earlier notification with that id, so
        // repeated calls update one entry rather than stacking.
        notificationManager.notify(10003, notification);
        {

            return notification;
        }
    }

    /**
     * Builds the same kind of notification with a fixed title and text, but returns it without
     * posting it or storing it in the notification field.
     */
    public Notification buildDefaultNotification(Context context){

        Intent intent = new Intent(context, MainActivity.class);
        PendingIntent contentIntent = ByteFormatter.getActivityPendingIntent(context, 0, intent, 0);

        String notificationTitle = context.getString(R.string.jh);
        String notificationContent = context.getString(R.string.jg);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            return new Notification.Builder(context, "COM.LEAPPROXY.INFO")
                    .setContentTitle(notificationTitle)
                    .setContentText(notificationContent)
                    .setSmallIcon(R.drawable.fu)
                    .setContentIntent(contentIntent)
                    .build();
        } else {
            return  new NotificationCompat.Builder(context, "COM.LEAPPROXY.INFO")
                    .setContentTitle(notificationTitle)
                    .setContentText(notificationContent)
                    .setSmallIcon(R.drawable.fu)
                    .setContentIntent(contentIntent)
                    .build();
        }
    }


    /**
     * Each loop pass compresses at the current quality before lowering it, so the first pass
     * repeats quality 100. For a 250 KB result it then tries 90, 80 and so on, stopping once the
     * size is at most 100 KB or the quality-0 pass has run.
     */
    public static Bitmap compressBitmap(Bitmap bitmap) {
        int quality = 100;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Integer division gives whole kilobytes: 103,000 bytes gives 100, which already ends the
        // loop.
        int len = baos.toByteArray().length / 1024;
        while (len > 100 && quality >= 0) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            quality -= 10;
            len = baos.toByteArray().length / 1024;
        }
        // Decodes the last JPEG bytes into a new bitmap, so the returned image carries the
        // compression loss.
        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
        bitmap = BitmapFactory.decodeStream(bais, null, null);
        return bitmap;
    }

    /**
     * Base64-decodes the input and decrypts it with RequestSigner, using the UTF-8 bytes of
     * ApiUrls.signKey(). The result is read as UTF-8, and any exception returns an empty string.
     */
    public static String decryptString(String hass) {
        try {
            byte[] encrypted = android.util.Base64.decode(hass.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
            byte[] decrypted = RequestSigner.decrypt(encrypted, ApiUrls.signKey().getBytes(StandardCharsets.UTF_8));
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();

        }
        return "";
    }

    /** Now by the server's clock, as corrected by the offset that syncServerTime stored. */
    public static long getNetworkTime(Context context) {
        return System.currentTimeMillis() + LocalStorage.getServerTimeOffset();
    }

    /** Deletes the app's cache files: everything in its cache folder. */
    public static void clearCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    /**
     * Works depth-first, removing a directory's contents before the directory itself, since
     * File.delete fails on a non-empty directory. listFiles returns null for a non-directory or on
     * an I/O error, which ends that branch. Failed deletes are ignored, and the starting folder is
     * never deleted.
     */
    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            file.delete();
        }
    }

    /**
     * Returns the first install time in epoch milliseconds, boxed as a Long.
     */
    public static Long getFirstInstallTime(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        }
        catch (PackageManager.NameNotFoundException e) {
            // propagate without declaring the checked exception
            throw rethrowUnchecked(e);
        }
    }

    /**
     * A null context falls back to the default locale's country. Otherwise it uses
     * TelephonyManager's network country, and when that is null or empty, the country of the
     * resources' configured locale.
     */
    public static String getCountryCode(Context context) {

        String countryCodeValue = "";
        if (context == null) {
            return java.util.Locale.getDefault().getCountry();
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        countryCodeValue = tm.getNetworkCountryIso();

        if (countryCodeValue != null && !"".equalsIgnoreCase(countryCodeValue)) {
        } else {
            return context.getResources().getConfiguration().locale.getCountry();
        }
        return countryCodeValue;
    }

    /**
     * Uses binary units. 0 gives 0 with no unit, and 1024 gives 1024 B because KB needs more than
     * 1024. 1536 gives 1.5 KB, while 150 KB or 150 MB show no decimal because values over 100 drop
     * it. String.format uses the default locale, so the decimal separator can differ.
     */
    public static String formatFileSize(long size) {
        String hrSize = null;
        if(size == 0){
            hrSize = "0";
        }
        else if (size >= 1024 * 1024 * 1024) {
            float gbSize = (float) size / (1024 * 1024 * 1024);
            hrSize = String.format("%.1f GB", gbSize);
        } else if (size >= 1024 * 1024) {
            float mbSize = (float) size / (1024 * 1024);
            if (mbSize > 100) {
                hrSize = String.format("%.0f MB", mbSize);
            } else {
                hrSize = String.format("%.1f MB", mbSize);
            }
        } else if (size > 1024) {
            float kbSize = (float) size / 1024;
            if (kbSize > 100) {
                hrSize = String.format("%.0f KB", kbSize);
            } else {
                hrSize = String.format("%.1f KB", kbSize);
            }
        } else {
            // Sizes from 1 to 1024 and any negative size land here; -5 gives -5 B.
            hrSize = String.format("%d B", size);
        }
        return hrSize;
    }

    /**
     * Opens the image twice through the content resolver: a bounds-only pass for the dimensions,
     * then a downsampled decode that is handed to compressBitmap. Returns null when the dimensions
     * can't be read.
     */
    public static Bitmap loadScaledBitmap(Activity activity, Uri uri) throws IOException {

        int maxWidth = 480;
        int maxHeight = 800;

        InputStream input = activity.getContentResolver().openInputStream(uri);
         /*
        * get the dimensions of the image
        * */
        BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
        bitmapFactoryOptions.inJustDecodeBounds = true;
        bitmapFactoryOptions.inDither = true;
        bitmapFactoryOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // allocated. The stream is still consumed, which is why a second one is opened below.
        BitmapFactory.decodeStream(input, null, bitmapFactoryOptions);
        input.close();

        int width = bitmapFactoryOptions.outWidth;
        int height = bitmapFactoryOptions.outHeight;

        // BitmapFactory reports -1 dimensions when it can't decode the data.
        if (width == -1 || height == -1) {
            return null;
        }

        int sampleSize = 1;

        /*
        * check the ratio *
        * */
        if ((width >= height) && (width > maxWidth)) {
            sampleSize = width / maxWidth;

        } else if ((width < height) && (height > maxHeight)) {
            sampleSize = height / maxHeight;

        } else {
            sampleSize = 1;
        }

        /*
        * make sure the sample size is at least 1.
        * */
        if (sampleSize <= 0) {
            sampleSize = 1;
        }

        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inSampleSize = sampleSize;
        bitmapOptions.inDither = true;
        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        InputStream selectedImageStream = activity.getContentResolver().openInputStream(uri);

        Bitmap bitmap = BitmapFactory.decodeStream(selectedImageStream, null, bitmapOptions);
        selectedImageStream.close();
        return compressBitmap(bitmap);
    }

    /**
     * At the call site T is inferred as RuntimeException and the cast is erased, so the checked
     * exception is thrown as-is without a throws clause. The RuntimeException return type only
     * lets callers write throw, so the compiler treats that branch as ending.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
