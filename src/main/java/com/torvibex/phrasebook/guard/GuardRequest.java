/*
 * Builds a URL query string for a GET request. addParam appends key=value pairs joined by "&", and
 * getUrl prepends the fixed endpoint.
 */
package com.torvibex.phrasebook.guard;

import java.net.URLEncoder;
import java.nio.channels.UnsupportedAddressTypeException;

public final class GuardRequest {
    private RequestMethod method;
    private StringBuffer query;

    public GuardRequest(RequestMethod method) {
        this.method = method;
        this.query = new StringBuffer();
    }

    public final String getUrl() {
        if (this.method != RequestMethod.HTTP_GET) {
            // Only HTTP_GET is supported. Any other method throws here.
            throw new UnsupportedAddressTypeException();
        }

        return "http://activation.example/fcgid/sld1_android.fcg?"
                + query.toString();
    }

    /**
     * When encrypt is set, the value is encrypted and then encoded with GuardCodec. Key and value
     * are URL-encoded, so calling with ("a","1",false) and then ("b","x y",false) gives
     * "a=1&b=x+y". An exception is printed, and the query stays as far as it had been built.
     */
    public final void addParam(String key, String value, boolean encrypt) {
        try {
            String encryptedValue = value;

            if (encrypt) {
                byte[] cryptedValue = DeviceIdentity.encryptString(value);
                encryptedValue = GuardCodec.encode(cryptedValue);
            }

            if (this.query.length() != 0) {
                this.query.append("&");
            }

            this.query.append(URLEncoder.encode(key));
            this.query.append("=");
            this.query.append(URLEncoder.encode(encryptedValue));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
