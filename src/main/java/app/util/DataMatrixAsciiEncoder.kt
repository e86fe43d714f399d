/*
 * Gathers several unrelated roles in one class, each reached through one of the interfaces it
 * implements. Its main path encodes text: encode pulls characters from an EncodingState,
 * encodeChar turns each one into one or more small values in a local buffer, encodeTriplet packs
 * every three values into two codewords, and finishEncoding flushes what is left. Along the way
 * the shared state's pos, symbolInfo and newEncoding are changed. createEncoder picks a barcode
 * writer from the format's enum ordinal, resolve chooses between local and remote module versions
 * according to the type field, and get returns a constant string. The companion builds Facebook
 * access and identity tokens and login result objects from Bundles, and computes tab indicator
 * rectangles that setIndicatorBounds blends between two tabs.
 */
package app.util

import android.content.Context
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.view.View
import androidx.recyclerview.widget.n0_2
import app.analytics.ModeSelector
import app.anim.Interpolation
import com.facebook.AuthenticationToken as IdentityToken
import com.facebook.AccessToken as SessionToken
import com.facebook.AccessTokenSource as TokenSource
import app.barcode.BarcodeWriter
import com.google.zxing.BarcodeFormat as SymbolFormat
import app.codes.ModuleChecker
import com.google.android.material.internal.ViewUtils as ViewMetrics
import app.encoding.EncodingState
import app.encoding.SymbolEncoder
import com.google.android.datatransport.runtime.dagger.internal.Factory as InstanceFactory
import com.google.zxing.common.BitMatrix as CodeMatrix
import com.google.android.gms.dynamite.DynamiteModule.VersionPolicy.SelectionResult as ModuleSelection
import app.modules.ModuleVersionPolicy
import app.modules.ModuleVersions
import javax.inject.Provider as ValueSource
import app.support.DeviceUtil
import app.support.EspetaculoSelecionadoListener
import app.symbols.SymbolWriter
import app.tabs.TabItemView
import app.writers.BarWriter
import app.writers.InterleavedWriter
import app.writers.LinearWriter
import app.writers.ProductCodeWriter
import com.facebook.FacebookException
import com.google.android.material.tabs.TabLayout
import java.io.UnsupportedEncodingException
import java.util.Date
import org.json.JSONException
import org.json.JSONObject

/**
 * The type field is read only by resolve, where 9 selects local-first lookup and every other value
 * selects the higher version. The primary constructor stores whatever it is given, so values
 * outside the secondary constructor's list are accepted here.
 */
open class DataMatrixAsciiEncoder(@JvmField var type: Int) : InstanceFactory<Any>, ModuleVersionPolicy, BarcodeWriter, SymbolEncoder, ValueSource<Any> {

    // Only the listed types are kept; any other type becomes 0
    constructor(type: Int, ignored: Int) : this(
        when (type) {
            // For example, (5, x) keeps 5 while (7, x) or (9, x) stores 0, so an instance built
            // through this constructor never takes the type-9 branch of resolve.
            1, 2, 3, 4, 5, 6, 18, 19, 20, 21, 22 -> type
            else -> 0
        }
    )

     companion object {

        @JvmField
        var instance: DataMatrixAsciiEncoder? = null

        // The rectangle uses the view's left/top/right/bottom, so it is in the coordinates of the
        // view's parent.
        @JvmStatic
        fun computeIndicatorBounds(
                tabLayout: TabLayout, tabView: View?): RectF {
                 // A missing view yields an all-zero RectF, so setIndicatorBounds still has a
                 // rectangle to blend toward.
                 if (tabView == null) {
                     return RectF()
                 }
                 val tabViewContentBounds: RectF

                 // Full-width indicators, and views that are not TabItemView and so have no
                 // content size to query, take the view's own edges.
                 if (tabLayout.isTabIndicatorFullWidth || tabView !is TabItemView) {
                     tabViewContentBounds =
                             RectF(tabView.left.toFloat(), tabView.top.toFloat(), tabView.right.toFloat(),
                                     tabView.bottom.toFloat())
                 } else {
                     // Centered on the tab content, at least 24dp wide
                     val contentWidth = tabView.getContentWidth()
                     val contentHeight = tabView.getContentHeight()
                     // 24dp is converted to pixels for the current density. At density 2 this is
                     // 48, so content 40px wide still gets a 48px indicator.
                     val minIndicatorWidth = ViewMetrics.dpToPx(tabView.context, 24).toInt()
                     val indicatorWidth = if (contentWidth < minIndicatorWidth) minIndicatorWidth else contentWidth
                     // Integer midpoints: with left 100 and right 300, centerX is 200 and a 48px
                     // indicator spans 176 to 224. The half heights also use integer division, so
                     // an odd content height loses one pixel.
                     val centerX = (tabView.right + tabView.left) / 2
                     val centerY = (tabView.bottom + tabView.top) / 2
                     val halfWidth = indicatorWidth / 2
                     tabViewContentBounds = RectF(
                         (centerX - halfWidth).toFloat(),
                         (centerY - contentHeight / 2).toFloat(),
                         (halfWidth + centerX).toFloat(),
                         (centerY + contentHeight / 2).toFloat())
                 }
                 return tabViewContentBounds
             }

        @JvmStatic
        fun createAccessTokenFromBundle(
            bundle: Bundle,
            applicationId: String,
        ): SessionToken? {
            // Tokens built on this path always record the application-service source and carry no
            // declined or expired permissions. Permissions stay null when the list key is absent.
            val source = TokenSource.FACEBOOK_APPLICATION_SERVICE
            // A missing expiry key falls back to Date(0), the epoch, as does the data access
            // expiration below.
            val expires: Date =
                DeviceUtil.getDateFromBundle(bundle,
                    "com.facebook.platform.extra.EXPIRES_SECONDS_SINCE_EPOCH", Date(0))
            val permissionsList: MutableList<String>? =
                bundle.getStringArrayList("com.facebook.platform.extra.PERMISSIONS")
            val token: String? = bundle.getString("com.facebook.platform.extra.ACCESS_TOKEN")
            val dataAccessExpirationTime: Date? =
                DeviceUtil.getDateFromBundle(bundle,
                    "com.facebook.platform.extra.EXTRA_DATA_ACCESS_EXPIRATION_TIME", Date(0))

            // A missing or empty access token returns null before the user id is even read.
            if (token == null || token.isEmpty()) {
                return null
            }
            val userId: String? = bundle.getString("com.facebook.platform.extra.USER_ID")

            // Both a token and a non-empty user id are required, otherwise the result is null. The
            // last-refresh time is set to the moment of this call.
            if (userId != null && !userId.isEmpty()) {
                val graphDomain: String? = bundle.getString("graph_domain")
                return SessionToken(
                    token, applicationId, userId, permissionsList, null, null, source, expires,
                    Date(), dataAccessExpirationTime, graphDomain
                )
            }
            return null
        }

        @JvmStatic
        fun createTokenFromResult(
            pendingPermissions: Set<String?>?,
            bundle: Bundle,
            source: TokenSource,
            applicationId: String,
        ): SessionToken? {
            // Unlike the platform path, a missing "expires_in" defaults to now rather than the
            // epoch, and a missing "access_token" returns null at once.
            val expires: Date = DeviceUtil.getDateFromBundle(bundle, "expires_in", Date())
            val token: String = bundle.getString("access_token") ?: return null

            val dataAccessExpirationTime: Date? =
                DeviceUtil.getDateFromBundle(bundle, "data_access_expiration_time", Date(0))

            val grantedPermissionString: String? = bundle.getString("granted_scopes")
            // Scopes arrive as one comma-separated string, so "email,public_profile" becomes a
            // two-element list. An absent or empty value falls back to the caller's
            // pendingPermissions as given.
            val grantedPermissions =
                if (grantedPermissionString != null && grantedPermissionString.length > 0) {
                    arrayListOf(*grantedPermissionString.split(",").toTypedArray())
                } else {
                    pendingPermissions
                }

            val declinedPermissionString: String? = bundle.getString("denied_scopes")
            // Unlike granted scopes, absent or empty declined and expired scopes become null
            // rather than a fallback.
            val declinedPermissions =
                if (declinedPermissionString != null && declinedPermissionString.length > 0) {
                    arrayListOf(*declinedPermissionString.split(",").toTypedArray())
                } else {
                    null
                }

            val expiredPermissionString: String? = bundle.getString("expired_scopes")
            val expiredPermissions =
                if (expiredPermissionString != null && expiredPermissionString.length > 0) {
                    arrayListOf(*expiredPermissionString.split(",").toTypedArray())
                } else {
                    null
                }

            // This check runs before signed_request is examined, so a response rejected here
            // returns null instead of throwing.
            if (DeviceUtil.isNullOrEmpty(token)) {
                return null
            }
            val graphDomain: String? = bundle.getString("graph_domain")
            val signed_request: String? = bundle.getString("signed_request")
            // A usable token without a signed_request is treated as an error, not as a null
            // result.
            if (signed_request == null || signed_request.isEmpty()) {
                throw FacebookException("Authorization response does not contain the signed_request")
            }

            var userId: String? = null
            // JSONObject.getString throws JSONException for a missing key as well as for malformed
            // JSON, so both leave userId null.
            try {
                // Only a value with exactly two dot-separated parts is parsed. Its second part is
                // Base64-decoded as UTF-8 JSON, and "user_id" is read from it. Any other part
                // count leaves userId null.
                val signedRequestIn = signed_request.split(".").toTypedArray()
                if (signedRequestIn.size == 2) {
                    val sig_data: String = signedRequestIn[1]
                    val data: ByteArray = Base64.decode(sig_data, Base64.DEFAULT)
                    val jsonObject = JSONObject(String(data, Charsets.UTF_8))
                    userId = jsonObject.getString("user_id")
                }
            } catch (e: UnsupportedEncodingException) {
                // handled by the null check below
            } catch (e: JSONException) {
                // handled by the null check below
            }

            // Every failure to obtain a user id ends in FacebookException, so a non-null return
            // always carries one.
            if (userId == null) {
                throw FacebookException("Failed to retrieve user_id from signed_request")
            }
            return SessionToken(
                token, applicationId, userId, grantedPermissions, declinedPermissions,
                expiredPermissions, source,
                expires, Date(), dataAccessExpirationTime, graphDomain
            )
        }

        /**
         * Creates an identity token from the given Bundle.
         *
         * @param bundle the Bundle to create the token from
         * @param applicationId the application id the token is created for
         * @return a new token, or null if the bundle has no "id_token" or no application id is given.
         */
        @JvmStatic
        fun createIdTokenFromBundle(
            bundle: Bundle,
            applicationId: String?,
        ): IdentityToken? {
            val idTokenString: String = bundle.getString("id_token") ?: return null

            if (idTokenString.isEmpty() || applicationId == null || applicationId.isEmpty()) {
                return null
            }
            // Any exception from the token constructor is rewrapped as FacebookException, keeping
            // its message and cause, so callers handle a single exception type.
            try {
                return IdentityToken(idTokenString, applicationId)
            } catch (ex: Exception) {
                throw FacebookException(ex.message, ex)
            }
        }

        @JvmStatic
        fun createCancelResult(
            target: ImagemEspetaculoTarget,
            message: String?,
        ): FieldTextWatcher {
            // A cancel result carries only the message; the token and error code are null.
            return FieldTextWatcher(target, EspetaculoListener.CANCEL, null, message, null)
        }

        @JvmStatic
        fun createSuccessResult(
            target: ImagemEspetaculoTarget,
            token: SessionToken?,
            idToken: IdentityToken?,
        ):  FieldTextWatcher {
            // Both tokens are passed through as given, and either may be null.
            return FieldTextWatcher(
                target, EspetaculoListener.SUCCESS, token, idToken, null, null)
        }

        @JvmStatic
        fun createErrorResult(
            target: ImagemEspetaculoTarget,
            message: String?,
            additionalMessage: String?,
            errorCode: String?,
        ): FieldTextWatcher {
            // Only non-null parts are joined with ": ". "Denied" and "try again" give "Denied: try
            // again", a single part stands alone, and two nulls give an empty string.
            val list = ArrayList<String>()
            message?.let { list.add(it) }
            additionalMessage?.let { list.add(it) }
            val totalMessage: String = TextUtils.join(": ", list)
            return FieldTextWatcher(
                target, EspetaculoListener.ERROR, null, totalMessage, errorCode)
        }

        // Packs the first three buffered values into two codeword characters
        @JvmStatic
        fun encodeTriplet(encoderContext: EncodingState, buffer: StringBuilder) {
            // Every value encodeChar produces is below 40, so this forms a base-40 number plus
            // one. The largest, 39*1600+39*40+39+1 = 64000, fits in two bytes. For example, values
            // 14, 15 and 16 give 23017, which is written as 89 and 233. The buffer must hold at
            // least three values.
            val value: Int = (buffer[0].code * 1600)+ (buffer[1].code * 40) + buffer[2].code + 1
            val c1 = (value / 256).toChar()
            val c2 = (value % 256).toChar()
            encoderContext.codewords.append(String(charArrayOf(c1, c2)))
            // Dropping the three consumed values leaves any remainder at the front for the next
            // call.
            buffer.delete(0, 3)
        }

    }

    override fun encode(encoderContext: EncodingState) {

        val buffer = StringBuilder()
        // pos advances before the checks below, so hasMoreCharacters tells whether the character
        // just encoded was the last one.
        while (encoderContext.hasMoreCharacters()) {
            var c: Char = encoderContext.getCurrentChar()
            encoderContext.pos++
            var lastCharSize = encodeChar(c, buffer)

            // shl binds looser than /, so this is (length / 3) * 2: each complete triplet will
            // become two codewords, so 7 buffered values give 4.
            val unwrittenCharacters = buffer.length / 3 shl 1
            val curCodewordCount: Int = encoderContext.getCodewordCount() + unwrittenCharacters
            // Symbol info is sized for the codewords already written plus those still buffered,
            // and remaining is the data capacity left over.
            encoderContext.updateSymbolInfo(curCodewordCount)
            val remaining: Int = encoderContext.symbolInfo.dataCapacity - curCodewordCount
            // At the last character the buffer may end in a partial triplet. The steps below take
            // whole characters back off, decrementing pos. Each removed character is re-encoded
            // into the scratch builder only to learn its value count for the next test.
            if (!encoderContext.hasMoreCharacters()) {
                // Characters taken back out of the buffer go into a scratch builder
                val removed = StringBuilder()
                // With two leftover values and exactly two codewords free, finishEncoding pads the
                // pair into one more triplet that fills them. In every other case the last
                // character is taken back.
                if ((buffer.length % 3) == 2 && (remaining < 2 || remaining > 2)) {
                    val curBuffSize: Int = buffer.length
                    buffer.delete(curBuffSize - lastCharSize, curBuffSize)
                    encoderContext.pos--
                    c = encoderContext.getCurrentChar()
                    lastCharSize = encodeChar(c, removed)
                    // Clearing symbolInfo discards sizing that counted the removed values;
                    // finishEncoding recomputes it.
                    encoderContext.symbolInfo = null
                }

                // Characters keep being removed while one value is left over. The loop stops at a
                // triplet boundary, or when the last removed character took at most three values
                // and exactly one codeword is free. remaining is not recomputed here. Example:
                // length 4 with remaining 0 after a one-value character drops to 3 and the loop
                // ends.
                while ((buffer.length % 3) == 1 && (lastCharSize <= 3 && remaining != 1 || lastCharSize > 3)) {
                    val curBuffSize: Int = buffer.length
                    buffer.delete(curBuffSize - lastCharSize, curBuffSize)
                    encoderContext.pos--
                    c = encoderContext.getCurrentChar()
                    lastCharSize = encodeChar(c, removed)
                    encoderContext.symbolInfo = null
                }
                break
            }

            // The mode is re-checked only at triplet boundaries, so switching never strands a
            // partial triplet. On a switch, newEncoding becomes 0 and finishEncoding flushes the
            // buffer.
            if (buffer.length % 3 == 0) {
                val nextMode = ModeSelector.lookAheadTest(encoderContext.message,
                    encoderContext.pos, getCurrentMode())
                if (nextMode != getCurrentMode()) {
                    encoderContext.newEncoding = 0
                    break
                }
            }
        }

        // Reached both at the end of input and on a mode switch.
        finishEncoding(encoderContext, buffer)
    }

    /**
     * Compared with lookAheadTest's result in encode; an override changes which mode keeps encode
     * running.
     */
    open fun getCurrentMode(): Int {
        return 1
    }

    /**
     * The sizing is recomputed because encode may have cleared symbolInfo while taking characters
     * back.
     */
    open fun finishEncoding(encoderContext: EncodingState, buffer: StringBuilder) {
        val unwrittenCharacters = buffer.length / 3 shl 1

        val curCodewordCount: Int = encoderContext.getCodewordCount() + unwrittenCharacters
        encoderContext.updateSymbolInfo(curCodewordCount)
        val remaining = encoderContext.symbolInfo.dataCapacity - curCodewordCount

        when (buffer.length % 3) {
            2 -> {
                // A zero value pads the pair to a full triplet, so 5 values become 6 and yield two
                // triplets.
                buffer.append('\u0000')
                while (buffer.length >= 3) {
                    encodeTriplet(encoderContext, buffer)
                }

                // The 0xFE codeword is written only when input remains for another encoder.
                if (encoderContext.hasMoreCharacters()) {
                    encoderContext.writeCodeword('\u00fe')
                }
            }

            // A single leftover is accepted only when exactly one codeword is free.
            1 -> if (remaining == 1) {
                while (buffer.length >= 3) {
                    encodeTriplet(encoderContext, buffer)
                }

                if (encoderContext.hasMoreCharacters()) {
                    encoderContext.writeCodeword('\u00fe')
                }

                // pos steps back one character so that the next encoder reads it again; the
                // buffered leftover value itself is never written.
                encoderContext.pos--

            } else {
                throw IllegalStateException("Unexpected case. Please report!")
            }

            0 -> {
                while (buffer.length >= 3) {
                    encodeTriplet(encoderContext, buffer)
                }

                // A symbol filled exactly at the end of input gets no 0xFE codeword.
                if (remaining > 0 || encoderContext.hasMoreCharacters()) {
                    encoderContext.writeCodeword('\u00fe')
                }
            }

            else -> throw IllegalStateException("Unexpected case. Please report!")
        }
        // newEncoding is set to 0 on every path that returns normally.
        encoderContext.newEncoding = 0
    }


    /**
     * Returns how many values were appended, which encode uses to delete exactly one character's
     * values when backing out. Space gives 3, digits give 4-13 and A-Z give 14-39. Every other
     * character gives a prefix of 0, 1 or 2 followed by an index.
     */
    open fun encodeChar(c: Char, sb: StringBuilder): Int {
        if (c == ' ') {
            sb.append('\u0003')
            return 1
        }
        if (c in '0'..'9') {
            sb.append((c.code - 48 + 4).toChar())
            return 1
        }
        if (c in 'A'..'Z') {
            sb.append((c.code - 65 + 14).toChar())
            return 1
        }

        // Control codes keep their raw code after prefix 0, so their index stays within 0-31.
        if (c.code < 32) {
            sb.append('\u0000')
            sb.append(c)
            return 2
        }
        // Behind prefix 1, '!'..'/' give 0-14, ':'..'@' give 15-21 and '['..'_' give 22-26, so '?'
        // (63) encodes as 1, 20.
        if (c in '!'..'/') {
            sb.append('\u0001')
            sb.append((c.code - 33).toChar())
            return 2
        }
        if (c in ':'..'@') {
            sb.append('\u0001')
            sb.append((c.code - 58 + 15).toChar())
            return 2
        }
        if (c in '['..'_') {
            sb.append('\u0001')
            sb.append((c.code - 91 + 22).toChar())
            return 2
        }
        // Codes 96-127 give prefix 2 and 0-31, so 'a' encodes as 2, 1.
        if (c.code in 96..127) {
            sb.append('\u0002')
            sb.append((c.code - 96).toChar())
            return 2
        }
        // Characters above 127 get a 0x01 0x1E prefix and are encoded as (c - 128)
        sb.append("\u0001\u001e")
        // The recursion adds one or two more values. 'é' (233) maps to 105, giving 1, 30, then 2,
        // 9, so the call returns 4. Codes above 255 recurse more than once.
        return 2 + encodeChar((c.code - 128).toChar(), sb)
    }

    final override fun resolve(
        context: Context,
        moduleName: String?,
        moduleVersionProvider: ModuleVersions,
    ): ModuleSelection {
        return when (type) {
            9 -> {
                // Prefer the local version when it is non-zero, else fall back to the remote one.
                val result = ModuleSelection()
                result.localVersion = moduleVersionProvider.getLocalVersion(context, moduleName, true)
                // The remote version is queried only when the local one is 0. If both are 0,
                // selection is not assigned.
                if (result.localVersion != 0) {
                    result.selection = 1
                } else {
                    result.remoteVersion = moduleVersionProvider.getRemoteVersion(context, moduleName)
                    if (result.remoteVersion != 0) {
                        result.selection = -1
                    }
                }
                result
            }

            else -> {
                // Pick the higher of the local and remote versions.
                val result = ModuleSelection()
                result.remoteVersion = moduleVersionProvider.getRemoteVersion(context, moduleName)
                result.localVersion = moduleVersionProvider.getLocalVersion(context, moduleName, true)
                val remoteVersion = result.remoteVersion
                val localVersion = result.localVersion
                // Ties go to local: local 5 and remote 5 give 1, local 3 and remote 7 give -1, and
                // both zero give 0.
                if (remoteVersion == 0 && localVersion == 0) {
                    result.selection = 0
                } else if (localVersion >= remoteVersion) {
                    result.selection = 1
                } else {
                    result.selection = -1
                }
                result
            }
        }

    }

    final override fun get(): Any {
        // The same string is returned whatever the type.
        return "com.google.android.datatransport.events"
    }

    /**
     * A null format throws NullPointerException at format!!. Ordinals 9, 12, 13 and above 15 throw
     * IllegalArgumentException.
     */
    final override fun createEncoder(contents: String?, format: SymbolFormat?, width: Int, height: Int, hints: Map<*, *>?): CodeMatrix {
        // The writer is chosen by the format's position in its enum
        val encoderType: BarcodeWriter = when (format!!.ordinal) {
            0 -> EspetaculoSelecionadoListener(17)
            1 -> BarWriter()
            2 -> LinearWriter(1)
            3 -> LinearWriter(2)
            4 -> LinearWriter(0)
            5 -> SymbolWriter(17)
            6 -> ProductCodeWriter(1)
            7 -> ProductCodeWriter(0)
            8 -> InterleavedWriter()
            10 -> SymbolWriter(18)
            11 -> ModuleChecker()
            14 -> n0_2(8)
            15 -> ProductCodeWriter(2)
            else -> throw IllegalArgumentException("No encoder available for format $format")
        }
        // Each call makes a new writer and hands it all arguments unchanged.
        return encoderType.createEncoder(contents, format, width, height, hints)
    }

    open fun setIndicatorBounds(
        tabLayout: TabLayout, startTabView: View?, endTabView: View?,
        startingFraction: Float, indicatorDrawable: Drawable,) {
        // Both ends use the same rule, so a null tab view gives an all-zero rectangle and the
        // blend heads toward x = 0.
        val startBounds: RectF = computeIndicatorBounds(tabLayout, startTabView)
        val endBounds: RectF = computeIndicatorBounds(tabLayout, endTabView)
        // Only left and right are blended by startingFraction. Top and bottom keep the drawable's
        // current values, so this call never moves the indicator vertically.
        indicatorDrawable.setBounds(
            // Left
            Interpolation.lerp(
                startBounds.left.toInt(),
                startingFraction,
                endBounds.left.toInt()), indicatorDrawable.getBounds().top,
            Interpolation.lerp(
                startBounds.right.toInt(), startingFraction, endBounds.right.toInt()),
            indicatorDrawable.getBounds().bottom)
    }

}
