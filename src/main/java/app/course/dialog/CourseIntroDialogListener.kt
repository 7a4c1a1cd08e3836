/*
 * Handles the course detail dialog's buttons, choosing one of three branches by a mode fixed at
 * construction. The activity constructor keeps the caller's mode, and the callback constructor
 * fixes it at 2. target holds either the activity or the callback and is cast back inside each
 * branch, so the mode and the type of target must agree or the cast throws ClassCastException.
 * Every branch dismisses the dialog before acting on isPaid.
 */
package app.course.dialog

import android.content.DialogInterface
import android.content.Intent
import com.blankj.utilcode.util.o_2
import com.blankj.utilcode.util.s_2
import com.zenbemex.sakura.base.MediaPlayerActivity
import com.zenbemex.sakura.ui.course.activity.CourseDetailVideoListActivity
import com.zenbemex.sakura.ui.course.activity.CourseIntroduceActivity

/**
 * 课程详情页的弹窗事件
 */
class CourseIntroDialogListener private constructor(private val mode: Int , private val isPaid: Boolean, private val target: Any)
    : DialogInterface.OnClickListener {

    /**
     * Mode must be 0 or 1 here, because any other value reaches the branch that casts the activity
     * to a function.
     */
    constructor(isPaid: Boolean, activity: CourseIntroduceActivity,mode: Int):this(mode,isPaid,activity)

    /**
     * Fixing mode at 2 routes clicks to the else branch, which treats target as the callback.
     */
    constructor(isPaid: Boolean, callBack:()->Unit):this(2 ,isPaid,callBack)

    override fun onClick(di: DialogInterface, i: Int) {
        when(mode){
            0->{
                val b=isPaid
                val c=target as CourseIntroduceActivity
                di.dismiss()
                // The paid path sends courseId, payModel and the activity's keyFrame to the
                // player. The unpaid path at 45 sends keyFrame -1 and leaves out courseId and
                // payModel.
                if(b){
                    val i = c.courseId
                    val m: String? =c.videoPath
                    val l: String?= c.courseName
                    //获取支付方式
                    val s: Int =c.payModel
                    //获取关键帧
                    val u =c.keyFrame
                    val intent: Intent= Intent(c,MediaPlayerActivity::class.java)
                    intent.putExtra("keyFrame", u)
                    intent.putExtra("videoUrl", m)
                    intent.putExtra("courseId", i)
                    // The constant "NETWORK_VIDEO" goes under "title", and the course name travels
                    // separately as "videoName".
                    intent.putExtra("title", "NETWORK_VIDEO")
                    intent.putExtra("videoName", l)
                    intent.putExtra("payModel", s)
                    c.startActivity(intent)
                }else{
                    val m: String? =c.videoPath
                    val l: String?= c.courseName
                    val intent: Intent= Intent(c,MediaPlayerActivity::class.java)
                    intent.putExtra("keyFrame", -1)
                    intent.putExtra("videoUrl", m)
                    intent.putExtra("title", "NETWORK_VIDEO")
                    intent.putExtra("videoName", l)
                    c.startActivity(intent)
                }
            }
            1->{
                val b=isPaid
                val c=target as CourseIntroduceActivity
                di.dismiss()
                // A paid course hands control to the activity's buy flow. Otherwise the video list
                // screen opens with the course id, name and cover path.
                if(b){
                    c.onBuyClicked()
                }else{
                    val i = c.courseId
                    val l: String?= c.courseName
                    val n = c.coverPath

                    val intent = Intent(c, CourseDetailVideoListActivity::class.java)
                    intent.putExtra("courseId", i)
                    intent.putExtra("courseName", l)
                    intent.putExtra("coverPath", n)
                    c.startActivity(intent)
                }
            }
            else->{
                val b=isPaid
                val c= target as() ->Unit
                di.dismiss()
                // When isPaid is true the callback never runs, and the intent starts only if
                // s_2.k(packageName) is false and s_2.i(intent) is true.
                if(b){
                        //跳转到本应用的详情设置页
                        val packageName = o_2.a().getPackageName()
                        if (!s_2.k(packageName)) {
                            val intent = s_2.g(packageName, true)
                            if (s_2.i(intent)) {
                                o_2.a().startActivity(intent)
                            }
                        }
                }else{
                    // In the unpaid case only the callback runs, after the dialog has already
                    // closed.
                    c.invoke()
                }

            }
        }
    }

}
