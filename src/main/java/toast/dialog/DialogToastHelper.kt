/*
 * Shows one- and two-button dialogs on a FragmentManager and bundles small string helpers. Each
 * show method removes a same-tag fragment of the matching dialog class, builds a new dialog with
 * newInstance, sets its callbacks and shows it under that tag; the shorter variants delegate with
 * null titles, null callbacks or cancelable true. The string helpers treat null as blank.
 */
package toast.dialog

import android.util.Base64
import androidx.fragment.app.FragmentManager
import com.zenbemex.sakura.view.dialog.DoubleShowToastDialog
import com.zenbemex.sakura.view.dialog.SingleShowToastDialog
import java.io.ByteArrayOutputStream
import java.lang.reflect.Method
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.MessageDigest
import java.util.zip.GZIPOutputStream

object DialogToastHelper {
    @JvmField
    var enableDebug: Boolean = false

    @JvmField
    var enableLog: Boolean = false

    @JvmField
    var toastMethod: Method? = null

    /**
     * A null cancelable counts as true, so only an explicit false makes this title-less dialog
     * non-cancelable.
     */
    @JvmStatic
    fun showDoubleToastDialog(
        manager: FragmentManager,
        tag: String?,
        content: String?,
        leftBtnText: String?,
        rightBtnText: String?,
        cancelable: Boolean? = true,
        onOkClick: (() -> Unit)?,
    ) {
        // Removing the same-tag dialog first keeps two copies from stacking; commit() is
        // asynchronous, so the removal is queued ahead of the transaction show adds.
        manager.findFragmentByTag(tag)
            ?.takeIf { it is DoubleShowToastDialog }
            ?.let { manager.beginTransaction().remove(it).commit() }
        DoubleShowToastDialog
            .newInstance(cancelable ?: true, null, content, leftBtnText, rightBtnText)
            .apply {
                // Cleared so the left button has no action; showDoubleToastDialogWithActions
                // accepts one.
                this.onCancelClick = null
                this.onOkClick = onOkClick
            }.show(manager, tag)
    }

    @JvmStatic
    fun showDoubleToastDialogWithActions(
        manager: FragmentManager,
        tag: String?,
        title: String?,
        content: String?,
        leftBtnText: String?,
        rightBtnText: String?,
        cancelable: Boolean? = true,
        onCancelClick: (() -> Unit)?,
        onOkClick: (() -> Unit)?,
    ) {
        manager.findFragmentByTag(tag)
            ?.takeIf { it is DoubleShowToastDialog }
            ?.let { manager.beginTransaction().remove(it).commit() }
        DoubleShowToastDialog
            .newInstance(cancelable ?: true, title, content, leftBtnText, rightBtnText)
            .apply {
                this.onCancelClick = onCancelClick
                this.onOkClick = onOkClick
            }.show(manager, tag)
    }

    @JvmStatic
    fun showSingleToastDialog(
        manager: FragmentManager,
        tag: String?,
        title: String?,
        content: String?,
        okBtnText: String?,
        cancelable: Boolean = true,
        onConfirm: (() -> Unit)?,
    ) {
        // Only a SingleShowToastDialog is removed, so a two-button dialog under the same tag
        // stays.
        manager.findFragmentByTag(tag)
            ?.takeIf { it is SingleShowToastDialog }
            ?.let { manager.beginTransaction().remove(it).commit() }
        SingleShowToastDialog
            .newInstance(cancelable, title, content, okBtnText)
            .apply {
                this.onConfirm = onConfirm
            }.show(manager, tag)
    }

    @JvmStatic
    fun showSingleToastDialogSimple(
        manager: FragmentManager,
        tag: String?,
        content: String?,
        okBtnText: String?,
        cancelable: Boolean = true,
    ) {
        // Passes a null title and a null onConfirm, leaving the dialog without either.
        showSingleToastDialog(
            manager,
            tag,
            null,
            content,
            okBtnText,
            cancelable,
            null
        )
    }

    /**
     * A tip with one button and no callback, e.g. a level's rule text (callers fall back to
     * "闯关说明"): [content] is the text shown.
     */
    @JvmStatic
    fun showTipDialog(
        manager: FragmentManager,
        tag: String?,
        content: String?,
        okBtnText: String?,
        cancelable: Boolean = true,
    ) {
        // Identical call to showSingleToastDialogSimple, differing only in name.
        showSingleToastDialog(manager, tag, null, content, okBtnText, cancelable, null)
    }

    /** showTipDialog under the name the rule buttons use. */
    @JvmStatic
    fun showRuleDialog(
        manager: FragmentManager,
        tag: String?,
        content: String?,
        okBtnText: String?,
        cancelable: Boolean = true,
    ) = showTipDialog(manager, tag, content, okBtnText, cancelable)

    /**
     * showDoubleToastDialogWithActions without a title, under the names its callers use: the left
     * button (cancelTxt) runs errorActionListener, the right one (okTxt) successActionListener.
     */
    @JvmStatic
    fun showDoubleToastDialogDefault(
        manager: FragmentManager,
        tag: String?,
        content: String?,
        cancelTxt: String?,
        okTxt: String?,
        errorActionListener: (() -> Unit)?,
        successActionListener: (() -> Unit)?,
    ) = showDoubleToastDialogWithActions(
        manager, tag, null, content, cancelTxt, okTxt, true, errorActionListener, successActionListener
    )

    /**
     * Falls back to defaultValue when the map is null, the key is absent or it maps to null; e.g.
     * mapOf("a" to null) with key "a" gives defaultValue.
     */
    @JvmStatic
    fun getValueOrDefault(map: Map<String?, String?>?, key: String?, defaultValue: String?): String? {
        if (map == null) {
            return defaultValue
        }
        val value = map[key]
        if (value == null) {
            return defaultValue
        }
        return value
    }

    @JvmStatic
    fun isBlank(s: String?): Boolean {
        if (s != null) {
            val length = s.length
            if (length != 0) {
                for (i in 0 until length) {
                    if (!Character.isWhitespace(s[i])) {
                        return false
                    }
                }
            }
        }
        return true
    }

    /** isBlank under the name the event reporter uses. */
    @JvmStatic
    fun isBlankText(s: String?): Boolean = isBlank(s)

    /**
     * Case-sensitive and null-aware: two nulls are equal, null and "" are not, "A" and "a" differ.
     */
    @JvmStatic
    fun isEqual(s: String?, other: String?): Boolean {
        if (s == null) {
            return other == null
        }
        return s.equals(other)
    }

    @JvmStatic
    fun isNotBlank(s: String?): Boolean {
        return !isBlank(s)
    }

    /** Lower-case hex SHA-1 of the UTF-8 text, or null for blank text or on failure. */
    @JvmStatic
    fun sha1Hex(s: String?): String? {
        try {
            // isBlank(null) is true, so s!! below cannot throw.
            if (isBlank(s)) {
                return null
            }
            val digest = MessageDigest.getInstance("SHA-1")
            digest.update(s!!.toByteArray(charset("UTF-8")))
            val bytes = digest.digest()
            val builder = StringBuilder()
            for (i in bytes.indices) {
                // 20 digest bytes give 40 hex chars; %02x adds 256 to a negative Byte, so -1
                // prints "ff" and 10 prints "0a".
                builder.append(String.format("%02x", bytes[i]))
            }
            return builder.toString()
        } catch (e: Exception) {
            return null
        }
    }

    /** Gzips the text, prefixes it with the text length as a little-endian int and encodes it URL-safe. */
    @JvmStatic
    fun compressToBase64(s: String?): String {
        try {
            val text = s!!
            // text.length counts UTF-16 chars, not UTF-8 bytes: "abc" gives 03 00 00 00, but "日本"
            // gives 2 though it encodes to 6 bytes.
            val lengthBytes = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(text.length).array()
            val stream = ByteArrayOutputStream(text.length)
            val gzipStream = GZIPOutputStream(stream)
            gzipStream.write(text.toByteArray(charset("UTF-8")))
            // Closing the gzip stream writes its trailer, so this must precede reading stream's
            // bytes.
            gzipStream.close()
            stream.close()
            val result = ByteArray(stream.toByteArray().size + 4)
            System.arraycopy(lengthBytes, 0, result, 0, 4)
            System.arraycopy(stream.toByteArray(), 0, result, 4, stream.toByteArray().size)
            // With only URL_SAFE set, output uses - and _, keeps = padding and is line-wrapped, as
            // NO_PADDING and NO_WRAP are absent.
            return Base64.encodeToString(result, Base64.URL_SAFE)
        } catch (e: Exception) {
            return ""
        }
    }
}
