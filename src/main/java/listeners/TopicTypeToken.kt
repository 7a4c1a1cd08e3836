package listeners

import com.google.gson.reflect.TypeToken
import com.zenbemex.sakura.ui.speak.activity.TopicTypeActivity
import com.zenbemex.sakura.ui.speak.model.TopicEntity

/** Gson type of a topic's sentences (made by the topic screen). */
class TopicTypeToken(activity: TopicTypeActivity) : TypeToken<MutableList<TopicEntity>>()
