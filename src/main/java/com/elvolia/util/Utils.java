package com.elvolia.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.format.DateUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.oldmodels.AddressComponent;
import com.elvolia.oldmodels.AddressComponentsItem;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class Utils {

    private static final int CAMERA_REQUEST = 1337;
    private static final int CAMERA_PERMISSION_REQUEST = 1338;

    /**
     * Shows url, or, when url is empty, the initial on a background of the given hue.
     */
    public static void setImage(ImageView imageView, String url, char initial, float hue) {
        if (url != null && !url.equals("")) {
            NounsApp.imageLoader.displayImage(url, imageView, NounsApp.options);
        } else {
            imageView.setImageDrawable(new LetterDrawable(Color.HSVToColor(new float[]{hue, 0.5f, 0.8f}), initial));
        }
    }

    /**
     * A color of 0 takes the color from the letter.
     */
    public static void setCharDrawable(ImageView imageView, int color, char c) {
        if (color == 0) {
            color = Color.HSVToColor(new float[]{(Character.toUpperCase(c) * 37) % 360, 0.5f, 0.8f});
        }
        imageView.setImageDrawable(new LetterDrawable(color, c));
    }

    public static void setCuratedListBackgroundImage(ImageView imageView, String url) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        NounsApp.imageLoader.displayImage(url, imageView, NounsApp.options);
    }

    public static void setTextViewDrawableColor(TextView textView, int color) {
        for (Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(textView.getContext(), color), PorterDuff.Mode.SRC_IN));
            }
        }
    }

    public static void showMessageOKCancel(Context context, String message, DialogInterface.OnClickListener okListener) {
        showMessageOKCancel(context, message, okListener, null);
    }

    public static void showMessageOKCancel(Context context, String message, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        showMessageOKCancel(context, message, okListener, cancelListener, "OK", "Cancel");
    }

    public static void showMessageOKCancel(Context context, String message, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener, String okText, String cancelText) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(okText, okListener)
                .setNegativeButton(cancelText, cancelListener)
                .create()
                .show();
    }

    public static String getRationale(Resources resources, String permission) {
        String what;
        switch (permission) {
            case Manifest.permission.CAMERA:
                what = "your camera";
                break;
            case Manifest.permission.READ_CONTACTS:
            case Manifest.permission.WRITE_CONTACTS:
                what = "your contacts";
                break;
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                what = "your location";
                break;
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                what = "your photos and files";
                break;
            case Manifest.permission.CALL_PHONE:
                what = "make phone calls";
                break;
            case Manifest.permission.RECEIVE_SMS:
            case Manifest.permission.READ_SMS:
                what = "your SMS to read the verification code";
                break;
            case Manifest.permission.RECORD_AUDIO:
                what = "your microphone";
                break;
            default:
                what = "this permission";
        }
        return resources.getString(R.string.app_name) + " needs access to " + what + ".";
    }

    /**
     * False without a context, as a fragment no longer added has none.
     */
    public static boolean isOnLine(Context context) {
        if (context == null)
            return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isOnLine(context);
    }

    public static void startInstalledAppDetailsActivity(Activity context) {
        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.setData(Uri.parse("package:" + context.getPackageName()));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    /**
     * True when the address has a component of this type; its name is then saved as "area".
     */
    public static boolean getArea(AddressComponent component, String type) {
        String name = getLocality(component, type);
        if (name.equals(""))
            return false;
        NounsApp.getApp().getEditor().putString("area", name).commit();
        return true;
    }

    /**
     * The long name of the address component of this type, or "".
     */
    public static String getLocality(AddressComponent component, String type) {
        if (component != null && component.address_components != null) {
            for (AddressComponentsItem item : component.address_components) {
                if (item.types != null) {
                    for (String t : item.types) {
                        if (t.equals(type))
                            return item.long_name;
                    }
                }
            }
        }
        return "";
    }

    public static void hideKeyBoard(Activity activity) {
        if (activity == null)
            return;
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isEmailValid(String email) {
        return email != null && android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * 10 to 13 digits, optionally after a +.
     */
    public static boolean isValidMobile(String phone) {
        return phone != null && Pattern.matches("\\+?[0-9]{10,13}", phone);
    }

    /**
     * 3 to 30 letters, digits, dots and underscores, starting with a letter.
     */
    public static boolean isUserNameValid(String userName) {
        return userName != null && Pattern.matches("[A-Za-z][A-Za-z0-9._]{2,29}", userName);
    }

    public static boolean isEmpty(String s) {
        return s == null || s.trim().equals("");
    }

    public static String md5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(s.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, hash));
        } catch (NoSuchAlgorithmException | IOException e) {
            return "";
        }
    }

    public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int inSampleSize = 1;
        while (options.outHeight / (inSampleSize * 2) >= reqHeight && options.outWidth / (inSampleSize * 2) >= reqWidth) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Turns bitmap upright according to the EXIF orientation of the file at path.
     */
    public static Bitmap checkRotation(String path, Bitmap bitmap) {
        int rotation = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (rotation == 0 || bitmap == null)
            return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Starts the camera writing into a new file and returns that file. Without the camera
     * permission it asks for it (request code 1338) and returns null.
     */
    public static File takePictureFromCamera(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST);
            return null;
        }
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null)
            dir = activity.getFilesDir();
        File file = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        activity.startActivityForResult(intent, CAMERA_REQUEST);
        return file;
    }

    /**
     * True when the camera and microphone may be used; otherwise fragment asks for them (request
     * code 1338).
     */
    public static boolean cameraPermission(Activity activity, Fragment fragment) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        fragment.requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, CAMERA_PERMISSION_REQUEST);
        return false;
    }

    public static boolean isDeviceSupportCamera(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    public static boolean isProviderEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * True when location is on; otherwise the settings alert is shown.
     */
    public static boolean checkGPSConnectivity(Activity activity) {
        if (isProviderEnabled(activity))
            return true;
        showSettingsAlert(activity);
        return false;
    }

    public static void showSettingsAlert(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Location is off")
                .setMessage("Turn on location in settings?")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    public static boolean checkGooglePlayServicesAvailable(Activity activity) {
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        int status = api.isGooglePlayServicesAvailable(activity);
        if (status == ConnectionResult.SUCCESS)
            return true;
        if (api.isUserResolvableError(status)) {
            api.getErrorDialog(activity, status, 0).show();
        }
        return false;
    }

    public static String getMapPreview(double lat, double lng) {
        return "https://maps.googleapis.com/maps/api/staticmap?center=" + lat + "," + lng
                + "&zoom=15&size=600x300&markers=" + lat + "," + lng
                + "&key=" + NounsApp.getApp().getContext().getString(R.string.api_key);
    }

    /**
     * Event times come as "yyyy-MM-dd HH:mm:ss"; null when the text does not parse.
     */
    public static Date getDateForEvent(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(date);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    public static String genVideoId(String url, int position) {
        return url + ":" + position;
    }

    public static String getTimeAgo(long time, Context context) {
        return DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /**
     * A filled circle with a letter in the middle.
     */
    private static class LetterDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final String letter;

        LetterDrawable(int color, char c) {
            paint.setColor(color);
            textPaint.setColor(Color.WHITE);
            textPaint.setTextAlign(Paint.Align.CENTER);
            letter = String.valueOf(Character.toUpperCase(c));
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            float r = Math.min(b.width(), b.height()) / 2f;
            canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), r, paint);
            textPaint.setTextSize(r);
            canvas.drawText(letter, b.exactCenterX(), b.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        /** A size of its own, as image views that draw into a bitmap (CircleImageView) need one. */
        @Override
        public int getIntrinsicWidth() {
            return 96;
        }

        @Override
        public int getIntrinsicHeight() {
            return 96;
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
