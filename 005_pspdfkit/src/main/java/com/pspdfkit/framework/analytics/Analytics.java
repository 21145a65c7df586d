/*
 * Sends a one-shot usage report for runs with a demo license, a debuggable app or a build
 * fingerprint containing "generic". reportUsage schedules the work on a single-thread I/O worker.
 * There, buildPayload gathers device, app and license fields as JSON, encryptPayload seals it
 * under a fresh AES key wrapped by an embedded RSA public key, and postPayload sends the bytes to
 * a license endpoint. Every failure is swallowed, so the caller sees neither an error nor a
 * result.
 */
package com.pspdfkit.framework.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.Base64;

import com.pspdfkit.framework.FrameworkSingletons;
import com.pspdfkit.framework.http.PinnedHttpConnector;
import com.pspdfkit.framework.http.PrngFixes;
import com.pspdfkit.framework.jni.PSPDFKitNative;
import com.pspdfkit.framework.utilities.TaskScheduler;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Scheduler;
import rx.functions.Action0;

public final class Analytics {

    /**
     * Created lazily by the first encryption, after PrngFixes.apply(), then reused by later
     * reports.
     */
    private static SecureRandom secureRandom = null;

    public static void reportUsage(final Context context) {
        // Returns early unless at least one condition holds, so a fully licensed, non-debuggable
        // app on a fingerprint without "generic" sends nothing.
        if (!PSPDFKitNative.isDemoLicense() && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0 && !Build.FINGERPRINT.contains("generic")) {
            return;
        }
        FrameworkSingletons.getExecutors();
        // A one-thread scheduler from the I/O executor supplies a worker that the task releases
        // itself once it finishes.
        final Scheduler.Worker worker = TaskScheduler.BackgroundExecutors.getIoExecutor().createScheduler(1).createWorker();
        worker.schedule(new Action0() {
            @Override
            public void call() {
                try {
                    String payload = buildPayload(context);
                    // A JSON failure yields null and ends the task before anything is encrypted or
                    // sent.
                    if (payload == null) return;
                    byte[] payloadEncrypted = encryptPayload(payload);
                    // postPayload returns false on null, so an encryption failure also ends here
                    // quietly.
                    postPayload(payloadEncrypted);
                } catch (Exception ignored) {
                }
                // Runs after success or any caught Exception and releases the worker.
                worker.unsubscribe();
            }
        });
    }

    // The payload is AES-encrypted; the AES key and IV are RSA-encrypted and prepended to it.
    private static byte[] encryptPayload(String payload) {
        try {
            Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            if (secureRandom == null) {
                PrngFixes.apply();
                secureRandom = new SecureRandom();
            }
            // A 32-byte key selects AES-256; the 16-byte IV equals the AES block size that CBC
            // requires.
            byte[] aesKey = new byte[32];
            byte[] iv = new byte[16];
            secureRandom.nextBytes(aesKey);
            secureRandom.nextBytes(iv);
            aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(iv));
            // PKCS5 padding rounds up to the next multiple of 16 bytes, so a 100-byte UTF-8
            // payload gives 112 bytes of ciphertext.
            byte[] aesPayload = aes.doFinal(payload.getBytes("UTF-8"));
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(Base64.decode("MIICIjANBgkqhkiG9w0BAQEFAAOCAg8AMIICCgKCAgEAxI1UDzX2pkW+ttxNfXcwkuwkKyXJa4GNDT1OY4JEjc2CZ+u5hFdTse1yEir2vFS68D+riJeINuRX6lvOcbhyiV0oxDgB3mghUgWlZrsfSsr4aMQDANn4c/NljxcrXUfh4rbZ/oTYO7zcUsdLKkqMYvQn07qlUtgF0QE924ayowSahRKhPvXTvG8NwZB7JWfjcCXFrv5GrLTPLLgD5K5++5WGkjAn1AqV1CPhzVyGgW4Uh3kX7sdYlu1VN5xNVFz4iT86tX3c8y6NmLv4rQM3qYWmCRbj9s1FuTiKeb6Z2k66S4kVW5Z4IrnDPNkwS4gbmXJl/4e8XSKXj4LsLsxxRowVUzDER+RtpW/PmT2X2e8vF5BlvzwR+I+wT5LHo+JLRLAzWWHmN7ox1yH2G8ZRNWdpjMYpDHU8CYVotLWolEWdrVUKdeb57cywnmWecEKHjLoWVpNtsA+JOBtpio2gqdzFPAmWdXlKg/vSgfbJITNTMJwP4dXl11Q44p8AD3pMGHo3LKCHUUTS6MZIJdgiXDBgUmZht4HvZd0Ahl1upQiPkyo10Al0EOsb9dslUFs0pk3YBROjPr5Pycv/oI1yJmhXIG8uLEP1zmm7BO8Qcgi8zesBUYETm26hgEfy8hed/OMVims9zwqnJny4j8Sj+nHGfbLla4m9eU7iRLZAhr0CAwEAAQ==",
                    Base64.DEFAULT));
            Cipher keyCipher = Cipher.getInstance("RSA/None/PKCS1Padding");
            keyCipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(keySpec));
            // Packs the key and IV into 48 bytes, the key at offsets 0 to 31 and the IV at 32 to
            // 47; the receiver must split them at the same offsets.
            byte[] aesWithIv = new byte[48];
            System.arraycopy(aesKey, 0, aesWithIv, 0, 32);
            System.arraycopy(iv, 0, aesWithIv, 32, 16);
            byte[] aesWithIvEncrypted = keyCipher.doFinal(aesWithIv);
            // The output is the RSA block followed by the AES ciphertext; the RSA block is as long
            // as the key's modulus in bytes.
            byte[] payloadEncrypted = new byte[aesWithIvEncrypted.length + aesPayload.length];
            System.arraycopy(aesWithIvEncrypted, 0, payloadEncrypted, 0, aesWithIvEncrypted.length);
            System.arraycopy(aesPayload, 0, payloadEncrypted, aesWithIvEncrypted.length, aesPayload.length);
            return payloadEncrypted;
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException | UnsupportedEncodingException | InvalidAlgorithmParameterException | InvalidKeySpecException ex) {
            // Any cryptographic or encoding failure returns null rather than throwing.
            return null;
        }
    }

    private static boolean postPayload(byte[] payload) {
        if (payload == null) return false;
        try {
            // The connection comes from PinnedHttpConnector, which supplies the endpoint path.
            HttpURLConnection http = PinnedHttpConnector.openLicenseConnection("/api/v1/ping");
            http.setDoOutput(true);
            http.setDoInput(true);
            http.setUseCaches(false);
            http.setRequestMethod("POST");
            http.setRequestProperty("Content-Type", "application/octet-stream");
            http.connect();
            OutputStream out = new BufferedOutputStream(http.getOutputStream());
            out.write(payload);
            out.flush();
            int result = http.getResponseCode();
            // The response is handed to readResponse before the connection is closed.
            PinnedHttpConnector.readResponse(http);
            http.disconnect();
            // Any status below 300 counts as success, such as 200 or 204; a 3xx or higher code
            // gives false.
            return result < 300;
        } catch (IOException ignored) {
        }
        // An I/O failure gives false; that includes one thrown while connecting or writing.
        return false;
    }

    @Nullable
    private static String buildPayload(Context context) {
        try {
            JSONObject dict = new JSONObject();
            // Product id is fixed at 2 for every report.
            dict.put("product_id", 2);
            dict.put("system_version", Build.VERSION.RELEASE + "/" + Build.VERSION.SDK_INT);
            dict.put("device_model", Build.MANUFACTURER + "/" + Build.MODEL + "/" + Build.DEVICE);
            dict.put("preferred_locale", Locale.getDefault().toString());
            dict.put("bundle_id", context.getPackageName());
            try {
                // If the package lookup fails, both app version fields are left out and the report
                // is still built.
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                dict.put("app_version", packageInfo.versionName);
                // app_version carries versionName, while app_version_short carries versionCode
                // converted to text.
                dict.put("app_version_short", String.valueOf(packageInfo.versionCode));
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            dict.put("pspdf_version", "1.2.3");
            dict.put("pspdf_date", "2015-07-06T15:45:21Z");
            // Uses the same demo check as reportUsage to choose between "demo_key" and "license".
            if (PSPDFKitNative.isDemoLicense()) {
                dict.put("license_kind", "demo_key");
            } else {
                dict.put("license_kind", "license");
            }
            // Key "i" holds whatever lid() returns from the native layer.
            dict.put("i", PSPDFKitNative.lid());
            return dict.toString();
        } catch (JSONException ex) {
            return null;
        }
    }
}
