/*
 * Shows a member's class details and opens that student's attendance, homework and exam records.
 * onCreate copies the dataJson string from the arguments. loadData parses it with ResponseData,
 * fills the header views and caches classId, studentId, studentName and levelIden in fields.
 * onClick reads those fields to build its intents, so loadData must run first for real values to
 * be sent. The three record screens each receive the same four extras under the same keys, while
 * the course list opens with none.
 */
package com.zenbemex.sakura.ui.classInfo.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import clipboard.ClipboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseFragment
import com.zenbemex.sakura.ui.classInfo.activity.StudentAttendancesRecordActivity
import com.zenbemex.sakura.ui.classInfo.activity.StudentExamRecordActivity
import com.zenbemex.sakura.ui.classManager.activity.StudentWorksRecordActivity
import com.zenbemex.sakura.ui.orzCourse.activity.CourseListActivity
import com.zenbemex.sakura.view.customView.CircleImageView
import com.zenbemex.sakura.view.customView.RTextView
import jsonpath.ResponseData

class MemberClassDetailFragment : BaseFragment(), View.OnClickListener {
    /**
     * Raw JSON from the fragment arguments; it stays null when the fragment has no arguments.
     */
    var dataJson: String? = null
    private var classId: String? = null
    private var studentId: String? = null
    private var studentName: String? = null
    /**
     * -1 is the fallback when levelIden is absent, and it is what onClick forwards until loadData
     * has run.
     */
    private var levelIden: Int = -1
    override fun getLayoutId(): Int = R.layout.fragment_member_class_detail


    override fun initView() {

    }

    override fun bindRetryClick() {
        super.bindRetryClick()
        requireView().apply {
            findViewById<LinearLayout>(R.id.ll_attendances).setOnClickListener(this@MemberClassDetailFragment)
            findViewById<LinearLayout>(R.id.ll_works).setOnClickListener(this@MemberClassDetailFragment)
            findViewById<LinearLayout>(R.id.ll_exam_record).setOnClickListener(this@MemberClassDetailFragment)
            findViewById<LinearLayout>(R.id.ll_orz_course).setOnClickListener(this@MemberClassDetailFragment)
            findViewById<RTextView>(R.id.rtv_id_copy).setOnClickListener(this@MemberClassDetailFragment)
        }
    }


    override fun loadData() {
        // This local shadows the string field, and from here on it is the parsed ResponseData.
        val dataJson = ResponseData(this.dataJson)
        classId = dataJson.outPojoWithDef("classId", "")
        studentId = dataJson.outPojoWithDef("studentId", "")
        studentName = dataJson.outPojoWithDef("studentName", "")
        // Cached in fields because onClick runs later and has no access to the parsed object.
        levelIden = dataJson.outPojoWithDef("levelIden", -1)

        // view is null-checked and each lookup uses ?., so a missing view or widget leaves the
        // header unfilled instead of failing.
        view?.apply {

            findViewById<TextView>(R.id.tv_class_name)?.text =
                dataJson.outPojoWithDef("className", "")
            findViewById<TextView>(R.id.tv_teacher_name)?.text =
                "教师：${dataJson.outPojoWithDef("teacherName", "")}"
            findViewById<TextView>(R.id.tv_graduation_time)?.text =
                "毕业时间：${dataJson.outPojoWithDef("graduationTime", "")}"
            // The fallback is given as a string, so the count goes into the label as text.
            findViewById<TextView>(R.id.tv_student_count)?.text =
                "学员数：${dataJson.outPojoWithDef("studentCount", "0")}"
            findViewById<RTextView>(R.id.rtv_class_id)?.text =
                dataJson.outPojoWithDef("classNo", "")

            //头像
            val headPortrait = dataJson.outPojoWithDef("headPortrait", "")
            // Only a non-empty path is loaded. The path is appended to the media host, and the
            // image loads only when both the context and the image view exist.
            if (!headPortrait.isNullOrEmpty()) {
                val ctx = this@MemberClassDetailFragment.context
                val url = "https://media.example$headPortrait"
                val iv = findViewById<CircleImageView>(R.id.iv_head_pic)
                if (ctx != null && iv != null) {
                    Glide.with(ctx).load(url).into(iv)
                }
            }


        }


    }


    override fun onClick(view: View?) {
        val mContext = context
        // Fields are read into non-null locals so every string extra is a String, with empty
        // strings for values loadData never set.
        val classId = classId ?: ""
        val studentId = studentId ?: ""
        val studentName = studentName ?: ""
        val levelIden = levelIden

        when (view?.id) {

            R.id.ll_orz_course -> {
                mContext?.apply {
                    startActivity(Intent(this, CourseListActivity::class.java))
                }
            }

            R.id.ll_attendances -> {
                mContext?.apply {
                    val intent = Intent(this, StudentAttendancesRecordActivity::class.java)
                    intent.putExtra("classId", classId)
                    intent.putExtra("studentId", studentId)
                    intent.putExtra("studentName", studentName)
                    intent.putExtra("levelIden", levelIden)
                    startActivity(intent)
                }
            }

            R.id.ll_works -> {
                mContext?.apply {
                    val intent = Intent(this, StudentWorksRecordActivity::class.java)
                    intent.putExtra("classId", classId)
                    intent.putExtra("studentId", studentId)
                    intent.putExtra("studentName", studentName)
                    intent.putExtra("levelIden", levelIden)
                    startActivity(intent)
                }
            }

            R.id.ll_exam_record -> {
                mContext?.apply {
                    val intent = Intent(this, StudentExamRecordActivity::class.java)
                    intent.putExtra("classId", classId)
                    intent.putExtra("studentId", studentId)
                    intent.putExtra("studentName", studentName)
                    intent.putExtra("levelIden", levelIden)
                    startActivity(intent)
                }
            }

            // Copies whatever rtv_class_id currently shows, which loadData set from classNo. If
            // the view is gone, the id is null.
            R.id.rtv_id_copy -> {
                val id = this.view?.findViewById<RTextView>(R.id.rtv_class_id)?.text?.toString()
                ClipboardUtils.copyText(id)
                ToastUtils.f("班级ID已复制!")
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, dataJson keeps its current value, which may have been assigned
        // directly because the field is public.
        if (arguments != null) {
            dataJson = requireArguments().getString("dataJson")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
