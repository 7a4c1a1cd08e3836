// Stand-in for the app's generated Glide API type GlideRequest (what GlideApp's loads return),
// with the member only it is called with (m = error).
package v1

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder

class GlideRequest<TranscodeType> internal constructor(glide: Glide, context: Context, model: Any?) :
    RequestBuilder<TranscodeType>(glide, context, model) {

    /** error(resourceId), as the generated type's own override. */
    fun m(resourceId: Int): GlideRequest<TranscodeType> = also { error(resourceId) }
}
