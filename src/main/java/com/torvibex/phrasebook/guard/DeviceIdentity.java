/*
 * Builds activation requests and supplies the symmetric cipher used on them. A device id is
 * derived once per process and persisted in the "Settings" preferences under "device_id", so later
 * runs reuse the stored UUID. createRequest sends that id and the serial, each encoded and
 * encrypted, along with the device model and a protocol number. cipherBytes rebuilds the same
 * 56-byte key on every call, so the encryption here and the decryption in GuardRequestTask share
 * one key.
 */
package com.torvibex.phrasebook.guard;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public final class DeviceIdentity {
    /**
     * A process-wide cache. Once it is set, the preferences are not read again.
     */
    protected static UUID deviceUuid;

    public static GuardRequest createRequest(Context context, String sn) {
        // Parameters are appended in this order: protocol, p1, p2, p3. p1 and p3 pass through
        // GuardCodec.encodeText and then through addParam's encryption, while p2 and protocol are
        // sent as plain text.
        GuardRequest request = new GuardRequest(RequestMethod.HTTP_GET);
        String deviceID = getDeviceId2(context);
        request.addParam("protocol", "3", false);
        request.addParam("p1", GuardCodec.encodeText(deviceID), true);
        request.addParam("p2", Build.MODEL, false);
        request.addParam("p3", GuardCodec.encodeText(sn), true);
        return request;
    }

    /**
     * Sources are tried in this order: the stored id, the telephony device id, the Wi-Fi MAC
     * address, ANDROID_ID, and finally a random UUID. Name-based UUIDs are deterministic, so the
     * same hardware string always yields the same device id. Whatever is chosen, including a
     * random one, is then stored.
     */
    private static String getDeviceId2(Context context) {
        if (deviceUuid == null) {
            String deviceIdentity = null;
            SharedPreferences settings = context.getSharedPreferences("Settings", 0);
            String str = settings.getString("device_id", null);

            if (str != null) {
                deviceUuid = UUID.fromString(str);
            } else {
                TelephonyManager mngr = (TelephonyManager) context
                        .getSystemService("phone");
                deviceIdentity = mngr.getDeviceId();

                try {
                    // A null value, an all-zero value or an empty value counts as missing.
                    if (deviceIdentity == null
                            || deviceIdentity.equals("0000000000000")
                            || TextUtils.isEmpty(deviceIdentity)) {
                        WifiManager wimanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

                        if (wimanager != null
                                && wimanager.getConnectionInfo() != null
                                && (deviceIdentity = wimanager
                                .getConnectionInfo().getMacAddress()) != null) {
                            deviceUuid = UUID.nameUUIDFromBytes(deviceIdentity
                                    .getBytes("utf8"));
                        } else {
                            deviceIdentity = Settings.Secure.getString(
                                    context.getContentResolver(),
                                    Settings.Secure.ANDROID_ID);

                            // One particular ANDROID_ID value is rejected in the same way as null,
                            // which leads to a random UUID.
                            if (deviceIdentity != null
                                    && !"9774d56d682e549c"
                                    .equals(deviceIdentity)) {
                                deviceUuid = UUID
                                        .nameUUIDFromBytes(deviceIdentity
                                                .getBytes("utf8"));
                            } else {
                                deviceUuid = UUID.randomUUID();
                            }
                        }
                    } else {
                        deviceUuid = UUID.nameUUIDFromBytes(deviceIdentity
                                .getBytes("utf8"));
                    }
                } catch (Exception e) {
                    // Any failure while deriving the id falls back to a random UUID, which is
                    // still persisted below.
                    deviceUuid = UUID.randomUUID();
                }

                // commit writes synchronously, so the id is stored before the method returns.
                settings.edit().putString("device_id", deviceUuid.toString())
                        .commit();
            }
        }

        return deviceUuid.toString();
    }

    /**
     * Returns null if UTF-8 encoding fails or if cipherBytes returns null.
     */
    public static byte[] encryptString(String value) {
        byte[] result = null;

        try {
            result = cipherBytes(value.getBytes("UTF-8"), true);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * The flag selects encryption or decryption. Any exception is printed and null is returned.
     */
    public static byte[] cipherBytes(byte[] data, boolean encrypt) {
        GuardCodec cipher = new GuardCodec();

        try {
            byte[] key = new byte[56];

            for (int i = 0; i < key.length; ++i) {
                // Computed in int arithmetic. For i up to 55 the cube is at most 166375, so
                // nothing overflows before the mod 256 and the cast to byte.
                key[i] = (byte) ((i * i * i - i * 2 * i + i * 7) % 256);
            }

            cipher.init(key);
            return cipher.crypt(data, encrypt);
        } catch (GuardException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
