package com.box.androidsdk.preview.ext;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.box.androidsdk.content.models.BoxBookmark;
import com.box.androidsdk.content.models.BoxFile;
import com.box.androidsdk.content.models.BoxFolder;
import com.box.androidsdk.content.models.BoxItem;
import com.box.androidsdk.content.models.BoxIterator;
import com.box.androidsdk.content.models.BoxSession;
import com.box.androidsdk.content.models.BoxSharedLinkSession;
import com.box.androidsdk.content.utils.BoxLogUtils;
import com.box.androidsdk.preview.R;
import com.eclipsesource.json.JsonObject;
import com.pspdfkit.document.PdfDocument;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Utility class
 */
public class BoxPreviewUtils {
    private static final String TAG = "BoxPreviewUtils";
    private static final int BYTES_PER_KB = 1024;
    private static final int BYTES_PER_MB = BYTES_PER_KB * BYTES_PER_KB;
    private static final int BYTES_PER_GB = BYTES_PER_MB * BYTES_PER_KB;

    private static final float FLOAT_BYTES_PER_KB = 1024.0f;
    private static final float FLOAT_BYTES_PER_MB = FLOAT_BYTES_PER_KB * FLOAT_BYTES_PER_KB;
    private static final float FLOAT_BYTES_PER_GB = FLOAT_BYTES_PER_MB * FLOAT_BYTES_PER_KB;

    /**
     * The optional format drops a zero fraction (2048 bytes gives "2"); the fixed one always shows
     * one decimal ("0.0").
     */
    private static final DecimalFormat DECIMAL_FORMAT_OPTIONAL = new DecimalFormat("###,###.#");
    private static final DecimalFormat DECIMAL_FORMAT_FIXED = new DecimalFormat("###,##0.0");

    /**
     * <p>Takes a long, representing a number of bytes, and formats the number as a String, using {@code res} to get resource
     * strings and unit names.</p>
     *
     * <p>For example, if {@code size} is 34014 and {@code res}'s {@link Resources#getString(int)} returns "%1$s KB"
     * for the string with identifier {@code R.string.box_previewsdk_x_kb}, then this would return "33.2 KB"</p>
     *
     * @param res  A {@link Resources} object to get resource strings from.
     * @param size The number of bytes to format as a String.
     * @return A String of the format {@code x <UNIT>}, where x is {@code size} in terms of {@code <UNIT>}
     */
    public static String getFileSize(final Resources res, final long size) {
        // Each unit applies below the next power of 1024; for example 1572864 bytes falls in the
        // MB branch and formats as "1.5". The GB constant is 2^30, which still fits in an int.
        if (size < BYTES_PER_KB) {
            return String.format(res.getString(R.string.box_previewsdk_x_b),
                    Long.toString(size));
        } else if (size < BYTES_PER_MB) {
            return String.format(res.getString(R.string.box_previewsdk_x_kb),
                    DECIMAL_FORMAT_OPTIONAL.format(size / FLOAT_BYTES_PER_KB));
        } else if (size < BYTES_PER_GB) {
            return String.format(res.getString(R.string.box_previewsdk_x_mb),
                    DECIMAL_FORMAT_OPTIONAL.format(size / FLOAT_BYTES_PER_MB));
        } else {
            return String.format(res.getString(R.string.box_previewsdk_x_gb),
                    DECIMAL_FORMAT_OPTIONAL.format(size / FLOAT_BYTES_PER_GB));
        }
    }

    /**
     * <p>Takes two longs, representing a number of bytes, and formats the numbers as a String, using {@code res} to get resource
     * strings and unit names.</p>
     *
     * @param res         A {@link Resources} object to get resource strings from.
     * @param numerator   The number of bytes to format in the first place in the String.
     * @param denominator The number of bytes to format in the second place in the String.
     * @return A String of the format {@code x of y <UNIT>}, where x is {@code numerator} and y is {@code denominator} in terms
     * of {@code <UNIT>}, and both are formatted in the unit of the denominator.
     */
    public static String getFileSizeOutOfTotal(final Resources res, final long numerator, final long denominator) {
        // Both values use the denominator's unit, so 524288 of 2097152 bytes formats as "0.5" of
        // "2" MB.
        if (denominator < BYTES_PER_KB) {
            return String.format(res.getString(R.string.box_previewsdk_x_of_y_b),
                    Long.toString(numerator),
                    denominator);
        }

        if (denominator < BYTES_PER_MB) {
            return String.format(res.getString(R.string.box_previewsdk_x_of_y_kb),
                    DECIMAL_FORMAT_FIXED.format(numerator / FLOAT_BYTES_PER_KB),
                    DECIMAL_FORMAT_OPTIONAL.format(denominator / FLOAT_BYTES_PER_KB));
        }

        if (denominator < BYTES_PER_GB) {
            return String.format(res.getString(R.string.box_previewsdk_x_of_y_mb),
                    DECIMAL_FORMAT_FIXED.format(numerator / FLOAT_BYTES_PER_MB),
                    DECIMAL_FORMAT_OPTIONAL.format(denominator / FLOAT_BYTES_PER_MB));
        }

        return String.format(res.getString(R.string.box_previewsdk_x_of_y_gb),
                DECIMAL_FORMAT_FIXED.format(numerator / FLOAT_BYTES_PER_GB),
                DECIMAL_FORMAT_OPTIONAL.format(denominator / FLOAT_BYTES_PER_GB));
    }

    /**
     * Creates a new @link BoxFile object that only contains the mandatory fields specified.
     *
     * @param file      valid file object
     * @param mandatory fields that must be set on the new file
     * @return validFile object that contains only the mandatory fields
     */
    public static BoxFile getBoxFileWithMandatoryFields(BoxFile file, Set<String> mandatory) {
        JsonObject fileJson = file.toJsonObject();
        BoxFolder parentFolder = null;
        BoxIterator<BoxFolder> path = file.getPathCollection();
        if (path != null && path.size() > 0) {
            parentFolder = path.get(path.size() -1);
        }
        // Iterates over a copy of the names because entries are removed from the object during the
        // loop.
        for (String key : new ArrayList<String>(fileJson.names())) {
            if (!mandatory.contains(key)) {
                fileJson.remove(key);
            }
            // A "parent" entry is reduced to a folder holding only its id; when the file has no
            // parent, the last folder of the path collection supplies that id.
            if (StringUtils.equals("parent", key)) {
                BoxFolder folder = file.getParent();
                if (folder != null) {
                    fileJson.remove(key);
                    fileJson.add(key, BoxFolder.createFromId(folder.getId()).toJsonObject());
                } else if (parentFolder != null){
                    fileJson.add(key, BoxFolder.createFromId(parentFolder.getId()).toJsonObject());
                }
            }
        }
        return new BoxFile(fileJson);
    }

    /**
     * Creates an Authorization header HashMap for use with connection headers
     *
     * @param session valid session with a defined access token and possibly a user agent
     * @return valid header map for use with lazy loading, and authorization status
     */
    public static HashMap<String, String> createAuthorizationHeader(BoxSession session) {
        HashMap<String, String> authorizationMap = new HashMap<>();
        // Assumes the session has auth info; a session without it throws NullPointerException
        // here.
        authorizationMap.put("Authorization", String.format(Locale.ENGLISH,"Bearer %s", session.getAuthInfo().accessToken()));
        authorizationMap.put("User-Agent", session.getUserAgent());

        // The extra BoxApi header is sent only for shared-link sessions with a non-empty link, and
        // the password is added only together with that link.
        if (session instanceof BoxSharedLinkSession) {
            BoxSharedLinkSession sharedLinkSession = (BoxSharedLinkSession) session;
            if (!TextUtils.isEmpty(sharedLinkSession.getSharedLink())) {
                String boxApiHeader = String.format(Locale.ENGLISH,"shared_link=%s", sharedLinkSession.getSharedLink());
                if (!TextUtils.isEmpty(sharedLinkSession.getPassword())) {
                    boxApiHeader += String.format(Locale.ENGLISH,"&shared_link_password=%s", sharedLinkSession.getPassword());
                }
                authorizationMap.put("BoxApi", boxApiHeader);
            }
        }
        return authorizationMap;
    }

    /**
     * Calculates size of a grid view tiles based on width of display
     *
     * @param context           currently attached activity or calling context
     * @param numberOfTileOnRow amount of tiles to display on a row
     * @return calculatedTileSize based on display metrics
     */
    public static int calculateGridViewTileSize(Context context, int numberOfTileOnRow) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        // Tiles share 90% of the display width; for example 1080 px and 3 tiles gives 972 / 3 =
        // 324 px. Zero tiles gives Integer.MAX_VALUE, since the double division yields infinity.
        double width = point.x * 0.9;
        return (int) (width / numberOfTileOnRow);
    }

    /**
     * Calculates size of a grid view spacing based on width of display
     *
     * @param context currently attached activity or calling context
     * @return calculated spacing based on display metrics
     */
    public static int calculateGridViewSpacing(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        // One percent of the display width, for example 10 px on a 1080 px display.
        return (int) (point.x * 0.01);
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is absent, and the height is then reported as
        // 0.
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Gets the extension from a file name
     * @param file item whose name is examined
     * @return the extension without the dot, or an empty string if there is none
     */
    public static String getExtension(BoxItem file) {
        String result = "";
        String fileName = file.getName();

        if (fileName != null) {
            int index = fileName.lastIndexOf('.');

            // Requiring index > 0 makes names like ".hidden" give "", and a trailing dot also
            // gives ""; "a.tar.gz" gives "gz", with case kept.
            if ((index > 0) && (index + 1 < fileName.length())) {
                result = fileName.substring(index + 1);
            }
        }
        return result;
    }

    /**
     * Formats a time for the video player
     * @param timeMs time in milliseconds
     * @return the time as mm:ss, or h:mm:ss when it is at least an hour
     */
    public static String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        // Hours are not wrapped, so for example 3725000 ms gives "1:02:05" and 65000 ms gives
        // "01:05".
        int hours   = totalSeconds / 3600;

        StringBuilder stringBuilder = new StringBuilder();
        // Uses the default locale, so digits may be localized.
        Formatter formatter = new Formatter(stringBuilder, Locale.getDefault());
        stringBuilder.setLength(0);
        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return formatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * Returns whether or not cellular (e.g. LTE) or Wi-Fi is available.
     *
     * @param context The application context.
     * @return True if cellular data or WiFi are connected, false otherwise.
     */
    public static boolean isInternetAvailable(Context context) {
        final ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo wifiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        final NetworkInfo cellNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // Only Wi-Fi and mobile networks count; any other connected network type yields false.
        return (wifiNetwork != null && wifiNetwork.isConnected()) || (cellNetwork != null && cellNetwork.isConnected());
    }

    /**
     * Gets the icon regardless of type
     *
     * @param item folder, bookmark or file to get the icon for
     * @return drawable resource id of the icon
     */
    public static int getDefaultIconResource(BoxItem item) {
        if (item instanceof BoxFolder) {
            // A null flag is treated as false, falling through to the plain folder icon.
            if (((BoxFolder) item).getHasCollaborations() == Boolean.TRUE) {
                if (((BoxFolder) item).getIsExternallyOwned() == Boolean.TRUE) {
                    return R.drawable.ic_box_previewsdk_folder_external;
                }
                return R.drawable.ic_box_previewsdk_folder_shared;
            }
            return R.drawable.ic_box_previewsdk_folder;
        }
        if (item instanceof BoxBookmark) {
            return R.drawable.ic_box_previewsdk_weblink;
        }

        return MimeTypeHelper.getBestDrawableRes(item.getName());
    }

    /**
     * Determines whether or not the input stream exists. Note that extensions of the input stream (such as
     * HttpInputStream) may return true from this method if the connection has been closed or in error.
     *
     * @param inputStream The input stream to validate.
     * @return True if the input stream is non-null and contains at least one byte, false otherwise.
     */
    public static boolean streamExists(final InputStream inputStream) {
        boolean streamExists = false;
        try {
            if (inputStream != null) {
                // available() is only an estimate, so a stream that still has data but reports 0
                // is treated as absent. An IOException also yields false.
                if (inputStream.available() != 0) {
                    streamExists = true;
                }
            }
        } catch (IOException e) {
            BoxLogUtils.e(TAG, "streamExists", e);
        }

        return streamExists;
    }

    /**
     * Gets a byte array from an input stream
     * @param inputStream stream to read fully
     * @return the bytes read, or null if the stream is null or cannot be read
     */
    public static byte[] toByteArray(InputStream inputStream) {

        if (inputStream == null) {
            return null;
        }

        ByteArrayOutputStream output = new ByteArrayOutputStream();

        // The buffer is 16384 bytes (1 << 14). The stream is not closed here; the caller still
        // owns it.
        byte[] buffer = new byte[1 << 14];
        int count;

        try {
            while ((count = inputStream.read(buffer, 0, buffer.length)) != -1) {
                output.write(buffer, 0, count);
            }
            output.flush();
            return output.toByteArray();
        } catch (IOException e) {
            BoxLogUtils.e(TAG, "toByteArray" ,e);
        }

        return null;

    }

    public static Bitmap decodeSampledBitmapFromStream(File file, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds only the dimensions are read into options, so the full-size
        // image is never loaded into memory.
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    public static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // outHeight and outWidth must already be filled by a bounds-only decode.
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // A zero requested size disables sampling and returns 1.
        if (reqHeight == 0 || reqWidth == 0) {
            return inSampleSize;
        }

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Doubles while both halved sides still exceed the request, so the result is a power
            // of two. For example 4000x3000 at 1000x750: halves are 2000 and 1500, giving 2 and
            // then stopping because 750 is not above 750.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Scales a bitmap from bytes down to the display size using the context.
     * @param context Valid context for rendering the bitmap
     * @param content content to write to the bitmap.
     * @return bitmapBytes Byte array representation of the bitmap, the original content if no scaling is needed, or null if the decode fails
     * @throws IOException Will throw if operation is unable to complete.
     */
    public static byte[] scaleBitmapBytes(Context context, byte[] content) throws IOException {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap bitmap = BitmapFactory.decodeByteArray(content, 0 , content.length, options);
        if (bitmap == null) {
            return null;
        }
        int maxSize;

        final int height = context.getResources().getDisplayMetrics().heightPixels;
        final int width = context.getResources().getDisplayMetrics().widthPixels;

        // The display's longer side is the limit, compared with the bitmap's side on the same axis
        // rather than its own longer side.
        final boolean isPortrait = height > width;

        if (isPortrait) {
            maxSize = height;
        } else {
            maxSize = width;
        }

        int bmSize;
        if (isPortrait) {
            bmSize = bitmap.getHeight();
        } else {
            bmSize = bitmap.getWidth();
        }

        if (bmSize > maxSize) {
            float dim = (float) maxSize;
            // For example a 1080x1920 portrait display and a 1500x3000 bitmap: 1920 / 3000 = 0.64,
            // scaled to 960x1920.
            float prop = dim / bmSize;
            // Resize bitmap if it's too large.
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, (int) (prop * bitmap.getWidth()), (int) (prop * bitmap.getHeight()));

            ByteArrayOutputStream bitmapStream = new ByteArrayOutputStream();
            // The original format is kept for JPEG and WebP; every other type is written as PNG.
            Bitmap.CompressFormat outputType = Bitmap.CompressFormat.PNG;
            if (options.outMimeType.equalsIgnoreCase("image/jpeg")) {
                outputType = Bitmap.CompressFormat.JPEG;
            } else if (options.outMimeType.equalsIgnoreCase("image/webp")) {
                outputType = Bitmap.CompressFormat.WEBP;
            }


            // Quality 100 keeps JPEG and WebP output at maximum quality; PNG ignores the value.
            bitmap.compress(outputType, 100, bitmapStream);
            return bitmapStream.toByteArray();
        } else {
            return content;
        }
    }

    public static boolean hasOutline(PdfDocument document) {
        // A null document, or a null or empty list, yields false.
        if (document != null) {
            List<?> outline = document.getOutline();
            return outline != null && outline.size() > 0;
        }
        return false;

    }

    /**
     * Sets the accent color on the view before API 21
     * @param res resources to read the accent color from
     * @param progressBar progress bar to tint
     */
    public static void setAccentColor(Resources res, ProgressBar progressBar) {
        // From API 21 on nothing is changed here.
        if (Build.VERSION.SDK_INT < 21) {
            int accentColor = res.getColor(R.color.box_previewsdk_accent);
            applyColorFilter(accentColor, progressBar.getIndeterminateDrawable());
            if (progressBar instanceof SeekBar) {
                applyColorFilter(accentColor, progressBar.getProgressDrawable());
            }
        }
    }

    private static void applyColorFilter(int color, Drawable drawable) {
        if (drawable != null) {
            // SRC_IN keeps the drawable's shape and alpha but replaces its colour; invalidateSelf
            // makes it redraw with the filter.
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            drawable.invalidateSelf();
        }
    }

}
