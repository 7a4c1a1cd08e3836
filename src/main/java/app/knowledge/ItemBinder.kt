/*
 * Returns whatever getTypedValue gives for config, prompt and index; the holder, variant, context
 * and value arguments are accepted but never read.
 */
package app.knowledge

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import app.util.getTypedValue

object ItemBinder {
    @JvmStatic
    fun bindItem(
        holder: BaseViewHolder,
        variant: String,
        context: Map<*, *>,
        value: String,
        index: Int,
        config: MutableMap<String, Any>,
        prompt: String
    ): Any {
        val result = getTypedValue(config, prompt, index)
        return result
    }
}
