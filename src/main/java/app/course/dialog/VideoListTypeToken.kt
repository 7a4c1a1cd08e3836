package app.course.dialog

import com.google.gson.reflect.TypeToken
import com.zenbemex.sakura.ui.course.model.Video

/**
 * 用于 Gson 解析 Video 列表的 TypeToken
 */
class VideoListTypeToken : TypeToken<ArrayList<Video>>() {
}
