/*
 * Exposes a static lookup that reads a typed value from a map by key, returning the given
 * fallback.
 */
package app.adapter.helper

import app.util.getTypedValue
import com.chad.library.adapter.base.viewholder.BaseViewHolder

object ViewHolderHelper {

    /**
     * Only userMap, key and fallback affect the result; the holder and the other parameters are
     * not read.
     */
    @JvmStatic
    fun resolve(
        holder: BaseViewHolder,
        unusedResType: String,
        unusedExtras: Map<String, Any>,
        unusedPrefix: String,
        userMap: Map<String, Any>,
        key: String,
        fallback: String
    ): Any {
        // Resolve typed value with fallback
        return userMap.getTypedValue(key, fallback)
    }

}
