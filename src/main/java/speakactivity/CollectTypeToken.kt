package speakactivity

import com.google.gson.reflect.TypeToken
import com.zenbemex.sakura.ui.speak.activity.SpeakCollectFragment
import com.zenbemex.sakura.ui.speak.model.TopicEntity

/** Gson type of the first page of favourite sentences (made by the favourites screen). */
class CollectTypeToken(fragment: SpeakCollectFragment) : TypeToken<MutableList<TopicEntity>>()
