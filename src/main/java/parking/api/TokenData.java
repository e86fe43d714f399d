/*
 * Immutable pair of token value and expiry used by AuthenticatedRequest. A null token becomes
 * empty, and an unreadable or absent date becomes the epoch, which AuthenticatedRequest treats as
 * expired.
 */
package parking.api;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TokenData {
    public static final String TAG = AuthenticatedRequest.class.getSimpleName();
    public static final SimpleDateFormat ISO_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", Locale.US);

    public final String tokenValue;
    public final Date expiration;

    /**
     * Parses an ISO 8601 date with milliseconds and offset; a parse failure is logged and falls
     * back to the epoch.
     */
    public TokenData(String token, String dateStr) {
        this.tokenValue = (token != null) ? token : "";

        Date d;
        if (dateStr != null && !dateStr.equals("")) {
            try {
                d = TokenData.ISO_DATE_FORMAT.parse(dateStr);
            } catch (ParseException e) {
                Log.e(TokenData.TAG, "formatarIso: erro ao ler data salva", e);
                d = new Date(0);
            }
        } else {
            d = new Date(0);
        }
        this.expiration = d;
    }

    /**
     * Takes milliseconds since the epoch, as stored in preferences, so 0 gives the epoch.
     */
    public TokenData(String token, long expiration) {
        this.tokenValue = token != null ? token : "";
        this.expiration = new Date(expiration);
    }
}
