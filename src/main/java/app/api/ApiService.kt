package app.api

import kc.e_2
import jsonpath.ResponseData
import sg.a_2
import sg.o_2
import te.b0_2

interface ApiService {
    @o_2("teacher/account/teacherEarningsInfo")
    fun teacherEarningsInfo(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("teacher/teacherAdd")
    fun teacherAdd(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("course/selectCourses")
    fun courseSelectCourses(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("group/managerSetting")
    fun managerSetting(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("word/levels")
    fun wordLevels(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("member/rim/todayData")
    fun rimTodayData(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("member/updateMemberInfo")
    fun updateMemberInfo(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("member/checkToken")
    fun checkToken(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("sakuraCoin/selectSakuraCoinInfo")
    fun selectCoinInfo(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("sakuraCoin/selectSakuraCoinUseItem")
    fun selectCoinUseItem(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("question/selectQuestionsByCourseId")
    fun selectQuestionsByCourseId(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("grammar/submitGrammarTime")
    fun submitGrammarTime(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("sakuraCoin/selectSakuraCoinUse")
    fun selectCoinUse(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("member/bindPhone")
    fun bindPhone(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("question/delErrorQuestion")
    fun delErrorQuestion(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("pay/payChannelClose")
    fun payChannelClose(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("grammar/selectTypesByLexiconId")
    fun selectTypesByLexiconId(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("question/selectListenBookUnits")
    fun selectListenBookUnits(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("off-line/resourceList")
    fun garveFenList(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("teacher/account/getTeacherInviteCode")
    fun getTeacherInviteCode(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("question/selectQuestionsByBlockId")
    fun selectQuestionsByBlockId(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("question/selectListenBooks")
    fun selectListenBooks(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("word/saveWordLog")
    fun saveWordLog(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("paper/transcript")
    fun paperTranscript(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("teacher/account/teacherPromotionCode")
    fun teacherPromotionCode(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("question/questionBlockTypes")
    fun questionBlockTypes(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("teacher/account/teacherInviteIndex")
    fun teacherInviteIndex(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("group/updateGroupMemberNick")
    fun updateGroupMemberNick(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("group/changeOwner")
    fun changeGroupOwner(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("question/selectErrorQuestionByLogId")
    fun selectErrorQuestionByLogId(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("question/selectQuestionsByCourseLevelId")
    fun selectQuestionsByCourseLevelId(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("member/cancelMemberSmsSend")
    fun cancelMemberSmsSend(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("member/bindQuickAuth")
    fun bindQuickAuth(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("pay/vipSells")
    fun vipSells(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("class/selectCourseVideos")
    fun selectCourseVideos(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("grammar/selectGrammars")
    fun selectGrammars(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("class/selectStudentWorks")
    fun selectStudentWorks(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("word/saveWordExam")
    fun saveWordExam(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("member/forgotPwd")
    fun forgotPwd(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("question/selectQuestionsByLevelId")
    fun selectQuestionsByLevelId(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("member/v2/quickAuth")
    fun quickAuth(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("member/cancelMember")
    fun memberCancelMember(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("terminal/relevanceMember")
    fun relevanceMember(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("member/v2/quickLogin")
    fun quickLogin(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("word/selectWordsByLevelId")
    fun selectWordsByLevelId(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("award/getAward")
    fun getAward(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("class/selectStudentExams")
    fun selectStudentExams(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("teacher/bindPromotionCode")
    fun bindPromotionCode(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("teacher/account/refreshPromotionCode")
    fun refreshPromotionCode(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("teacher/teacherAddSmsSend")
    fun teacherAddSmsSend(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("off-line/syncData")
    fun offlineSyncData(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("pay/readyPay")
    fun readyPay(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("teacher/account/getAlipayAuthStr")
    fun getAlipayAuthStr(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("question/questionBlocks")
    fun questionBlocks(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("sakuraCoin/convertItem")
    fun convertItem(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("member/recallCancelMember")
    fun recallCancelMember(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("sadv/getSadv")
    fun getSadv(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("announcement/current")
    fun currentAnnouncement(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("class/selectMemberClass")
    fun selectMemberClass(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("course/selectVideosByCourseId")
    fun selectVideosByCourseId(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("word/selectErrorWord")
    fun selectErrorWord(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("pay/readyOrderDetail")
    fun readyOrderDetail(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("question/selectLevelByCourseId")
    fun selectLevelByCourseId(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("paper/startExam")
    fun startExam(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("member/v2/loginRegisterSmsSend")
    fun loginRegisterSmsSend(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("pay/selectPrivilegesByVipId")
    fun selectPrivilegesByVipId(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("member/bindPhoneSmsSend")
    fun bindPhoneSmsSend(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("question/saveQuestionLog")
    fun saveQuestionLog(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("member/v2/login")
    fun loginV2(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("class/selectCourses")
    fun classSelectCourses(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("member/beforeCancelMember")
    fun beforeCancelMember(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("question/selectErrorQuestions")
    fun selectErrorQuestions(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("member/updatePwd")
    fun mupdatePwd(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("sakuraCoin/convertPaper")
    fun convertPaper(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("paper/selectElementsByPaperId")
    fun selectElementsByPaperId(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("paper/selectPaperList")
    fun selectPaperList(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("group/selectGroupMembers")
    fun selectGroupMembers(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("group/selectGroupMemberDetail")
    fun selectGroupMemberDetail(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("class/memberAddClass")
    fun memberAddClass(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("question/levels")
    fun questionLevels(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("course/selectCourseById")
    fun selectCourseById(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("off-line/resource")
    fun garveFen(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("sakuraCoin/convertCourse")
    fun convertCourse(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("teacher/account/selectTeacherInvites")
    fun selectTeacherInvites(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("grammar/selectLexicons")
    fun selectLexicons(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("paper/submitExam")
    fun submitExam(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("grammar/japaneseSyllables")
    fun japaneseSyllables(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("class/selectLeisureStudents")
    fun selectLeisureStudents(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("group/quitGroup")
    fun quitGroup(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("pay/selectMyOrderList")
    fun selectMyOrderList(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("teacher/account/selectTeacherDrawings")
    fun selectTeacherDrawings(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("checkUpdate")
    fun checkUpdate(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("group/myGroups")
    fun myGroups(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("word/selectErrorWordByLogId")
    fun selectErrorWordByLogId(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("question/selectCourses")
    fun questionSelectCourses(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("word/delErrorWord")
    fun delErrorWord(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("award/selectAwardList")
    fun selectAwardList(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("index")
    fun index(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("group/groupAddMembers")
    fun groupAddMembers(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("member/rim/getVipHeadPortrait")
    fun getVipHeadPortrait(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("teacher/promotionCodeDetail")
    fun promotionCodeDetail(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("grammar/selectGrammarById")
    fun selectGrammarById(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("pay/selectMyCardList")
    fun selectMyCardList(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("group/destroyGroup")
    fun destroyGroup(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("member/rim/updateMemberHead")
    fun rimupdateMemberHead(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("pay/promotionCodeUse")
    fun promotionCodeUse(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("class/selectClassByNo")
    fun selectClassByNo(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("sakuraCoin/getBalance")
    fun getCoinBalance(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("word/selectWordDetail")
    fun selectWordDetail(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("paper/selectPaperExams")
    fun selectPaperExams(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("teacher/account/submitAlipayAuthCode")
    fun submitAlipayAuthCode(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("group/updateGroup")
    fun updateGroup(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("group/selectGroupDetail")
    fun selectGroupDetail(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("class/selectStudentAttendances")
    fun selectStudentAttendances(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("member/forgotPwdSmsSend")
    fun forgotPwdSmsSend(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("member/v2/register")
    fun registerV2(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("paper/selectPaperExamDetail")
    fun selectPaperExamDetail(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("group/memberRequests")
    fun groupMemberRequests(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("teacher/account/teacherAccount")
    fun teacherAccount(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("member/rim/studyReport")
    fun rimStudyReport(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("question/saveQuestionExam")
    fun saveQuestionExam(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("sakuraCoin/sakuraCoinSells")
    fun coinSells(@a_2 body: b0_2): e_2<ResponseData>

    @o_2("group/removeGroupMember")
    fun removeGroupMember(@a_2 body: b0_2): e_2<ResponseData>
}
