/*
 * Declares the server endpoints the app calls, one abstract method per path, which
 * ApiServiceHolder turns into a working object through a java.lang.reflect.Proxy. Every method is
 * an HTTP POST whose single argument is a ready-built okhttp3 RequestBody, so each caller encodes
 * its own request and no request converter runs. Every method returns e_2<ResponseData>, and the
 * converter factories that ApiServiceHolder registers turn the response body into ResponseData.
 */
package app.api

import kc.e_2
import jsonpath.ResponseData
import retrofit2.http.Body
import retrofit2.http.POST
import okhttp3.RequestBody

interface ApiService {
    /**
     * Paths have no leading slash, so each is appended to the base URL's path, which
     * ApiServiceHolder requires to end in a slash; a leading slash would resolve from the host
     * root and drop that base path. Teacher paths sit either directly under teacher/ or under
     * teacher/account/, and promotion codes also appear under pay/, so check the prefix before
     * reusing a method.
     */
    @POST("teacher/account/teacherEarningsInfo")
    fun teacherEarningsInfo(@Body body: RequestBody): e_2<ResponseData>

    @POST("teacher/teacherAdd")
    fun teacherAdd(@Body body: RequestBody): e_2<ResponseData>

    /**
     * Three paths end in selectCourses, under course/, class/ and question/. Kotlin cannot hold
     * two methods here with the same name and the same parameter list, so each method name carries
     * its prefix: courseSelectCourses, classSelectCourses and questionSelectCourses.
     */
    @POST("course/selectCourses")
    fun courseSelectCourses(@Body body: RequestBody): e_2<ResponseData>

    @POST("group/managerSetting")
    fun managerSetting(@Body body: RequestBody): e_2<ResponseData>

    /**
     * word/levels and question/levels share their last segment, so the methods are named
     * wordLevels and questionLevels to stay distinct.
     */
    @POST("word/levels")
    fun wordLevels(@Body body: RequestBody): e_2<ResponseData>

    /**
     * Four methods use member/rim/ paths: rimTodayData, getVipHeadPortrait, rimupdateMemberHead
     * and rimStudyReport. Their names do not all carry the rim prefix.
     */
    @POST("member/rim/todayData")
    fun rimTodayData(@Body body: RequestBody): e_2<ResponseData>

    @POST("member/updateMemberInfo")
    fun updateMemberInfo(@Body body: RequestBody): e_2<ResponseData>

    @POST("member/checkToken")
    fun checkToken(@Body body: RequestBody): e_2<ResponseData>

    /**
     * Most methods for sakuraCoin paths drop that word from their names: selectCoinInfo,
     * selectCoinUseItem, selectCoinUse, getCoinBalance and coinSells. convertItem, convertPaper
     * and convertCourse match their path endings, so search by the path string when tracing a
     * request.
     */
    @POST("sakuraCoin/selectSakuraCoinInfo")
    fun selectCoinInfo(@Body body: RequestBody): e_2<ResponseData>

    @POST("sakuraCoin/selectSakuraCoinUseItem")
    fun selectCoinUseItem(@Body body: RequestBody): e_2<ResponseData>

    @POST("question/selectQuestionsByCourseId")
    fun selectQuestionsByCourseId(@Body body: RequestBody): e_2<ResponseData>

    @POST("grammar/submitGrammarTime")
    fun submitGrammarTime(@Body body: RequestBody): e_2<ResponseData>

    @POST("sakuraCoin/selectSakuraCoinUse")
    fun selectCoinUse(@Body body: RequestBody): e_2<ResponseData>

    /**
     * Phone binding uses two paths, member/bindPhoneSmsSend and member/bindPhone. Forgotten
     * passwords, teacherAdd and the v2 login and register flow likewise each have a separate
     * SmsSend path beside the action path.
     */
    @POST("member/bindPhone")
    fun bindPhone(@Body body: RequestBody): e_2<ResponseData>

    @POST("question/delErrorQuestion")
    fun delErrorQuestion(@Body body: RequestBody): e_2<ResponseData>

    @POST("pay/payChannelClose")
    fun payChannelClose(@Body body: RequestBody): e_2<ResponseData>

    @POST("grammar/selectTypesByLexiconId")
    fun selectTypesByLexiconId(@Body body: RequestBody): e_2<ResponseData>

    @POST("question/selectListenBookUnits")
    fun selectListenBookUnits(@Body body: RequestBody): e_2<ResponseData>

    /**
     * garveFenList maps to off-line/resourceList and garveFen to off-line/resource, so the method
     * names share nothing with the paths they call.
     */
    @POST("off-line/resourceList")
    fun garveFenList(@Body body: RequestBody): e_2<ResponseData>

    @POST("teacher/account/getTeacherInviteCode")
    fun getTeacherInviteCode(@Body body: RequestBody): e_2<ResponseData>

    @POST("question/selectQuestionsByBlockId")
    fun selectQuestionsByBlockId(@Body body: RequestBody): e_2<ResponseData>

    @POST("question/selectListenBooks")
    fun selectListenBooks(@Body body: RequestBody): e_2<ResponseData>

    @POST("word/saveWordLog")
    fun saveWordLog(@Body body: RequestBody): e_2<ResponseData>

    @POST("paper/transcript")
    fun paperTranscript(@Body body: RequestBody): e_2<ResponseData>

    @POST("teacher/account/teacherPromotionCode")
    fun teacherPromotionCode(@Body body: RequestBody): e_2<ResponseData>

    @POST("question/questionBlockTypes")
    fun questionBlockTypes(@Body body: RequestBody): e_2<ResponseData>

    @POST("teacher/account/teacherInviteIndex")
    fun teacherInviteIndex(@Body body: RequestBody): e_2<ResponseData>

    @POST("group/updateGroupMemberNick")
    fun updateGroupMemberNick(@Body body: RequestBody): e_2<ResponseData>

    /**
     * changeGroupOwner maps to group/changeOwner. groupMemberRequests and groupAddMembers map to
     * group/memberRequests and group/groupAddMembers, so the group prefix is sometimes in the name
     * and sometimes only in the path.
     */
    @POST("group/changeOwner")
    fun changeGroupOwner(@Body body: RequestBody): e_2<ResponseData>

    @POST("question/selectErrorQuestionByLogId")
    fun selectErrorQuestionByLogId(@Body body: RequestBody): e_2<ResponseData>

    @POST("question/selectQuestionsByCourseLevelId")
    fun selectQuestionsByCourseLevelId(@Body body: RequestBody): e_2<ResponseData>

    /**
     * Four member paths deal with cancellation: cancelMemberSmsSend, beforeCancelMember,
     * cancelMember (the Kotlin method is memberCancelMember) and recallCancelMember.
     */
    @POST("member/cancelMemberSmsSend")
    fun cancelMemberSmsSend(@Body body: RequestBody): e_2<ResponseData>

    @POST("member/bindQuickAuth")
    fun bindQuickAuth(@Body body: RequestBody): e_2<ResponseData>

    @POST("pay/vipSells")
    fun vipSells(@Body body: RequestBody): e_2<ResponseData>

    @POST("class/selectCourseVideos")
    fun selectCourseVideos(@Body body: RequestBody): e_2<ResponseData>

    @POST("grammar/selectGrammars")
    fun selectGrammars(@Body body: RequestBody): e_2<ResponseData>

    @POST("class/selectStudentWorks")
    fun selectStudentWorks(@Body body: RequestBody): e_2<ResponseData>

    @POST("word/saveWordExam")
    fun saveWordExam(@Body body: RequestBody): e_2<ResponseData>

    @POST("member/forgotPwd")
    fun forgotPwd(@Body body: RequestBody): e_2<ResponseData>

    @POST("question/selectQuestionsByLevelId")
    fun selectQuestionsByLevelId(@Body body: RequestBody): e_2<ResponseData>

    /**
     * Five member paths carry the v2 segment: quickAuth, quickLogin, loginRegisterSmsSend, login
     * and register. Unversioned member paths sit beside them, so changing only the version segment
     * routes the request to a different server handler.
     */
    @POST("member/v2/quickAuth")
    fun quickAuth(@Body body: RequestBody): e_2<ResponseData>

    @POST("member/cancelMember")
    fun memberCancelMember(@Body body: RequestBody): e_2<ResponseData>

    @POST("terminal/relevanceMember")
    fun relevanceMember(@Body body: RequestBody): e_2<ResponseData>

    @POST("member/v2/quickLogin")
    fun quickLogin(@Body body: RequestBody): e_2<ResponseData>

    @POST("word/selectWordsByLevelId")
    fun selectWordsByLevelId(@Body body: RequestBody): e_2<ResponseData>

    @POST("award/getAward")
    fun getAward(@Body body: RequestBody): e_2<ResponseData>

    @POST("class/selectStudentExams")
    fun selectStudentExams(@Body body: RequestBody): e_2<ResponseData>

    @POST("teacher/bindPromotionCode")
    fun bindPromotionCode(@Body body: RequestBody): e_2<ResponseData>

    @POST("teacher/account/refreshPromotionCode")
    fun refreshPromotionCode(@Body body: RequestBody): e_2<ResponseData>

    @POST("teacher/teacherAddSmsSend")
    fun teacherAddSmsSend(@Body body: RequestBody): e_2<ResponseData>

    @POST("off-line/syncData")
    fun offlineSyncData(@Body body: RequestBody): e_2<ResponseData>

    @POST("pay/readyPay")
    fun readyPay(@Body body: RequestBody): e_2<ResponseData>

    /**
     * getAlipayAuthStr and submitAlipayAuthCode are separate paths under teacher/account.
     */
    @POST("teacher/account/getAlipayAuthStr")
    fun getAlipayAuthStr(@Body body: RequestBody): e_2<ResponseData>

    @POST("question/questionBlocks")
    fun questionBlocks(@Body body: RequestBody): e_2<ResponseData>

    @POST("sakuraCoin/convertItem")
    fun convertItem(@Body body: RequestBody): e_2<ResponseData>

    @POST("member/recallCancelMember")
    fun recallCancelMember(@Body body: RequestBody): e_2<ResponseData>

    @POST("sadv/getSadv")
    fun getSadv(@Body body: RequestBody): e_2<ResponseData>

    @POST("announcement/current")
    fun currentAnnouncement(@Body body: RequestBody): e_2<ResponseData>

    @POST("class/selectMemberClass")
    fun selectMemberClass(@Body body: RequestBody): e_2<ResponseData>

    @POST("course/selectVideosByCourseId")
    fun selectVideosByCourseId(@Body body: RequestBody): e_2<ResponseData>

    @POST("word/selectErrorWord")
    fun selectErrorWord(@Body body: RequestBody): e_2<ResponseData>

    @POST("pay/readyOrderDetail")
    fun readyOrderDetail(@Body body: RequestBody): e_2<ResponseData>

    @POST("question/selectLevelByCourseId")
    fun selectLevelByCourseId(@Body body: RequestBody): e_2<ResponseData>

    @POST("paper/startExam")
    fun startExam(@Body body: RequestBody): e_2<ResponseData>

    @POST("member/v2/loginRegisterSmsSend")
    fun loginRegisterSmsSend(@Body body: RequestBody): e_2<ResponseData>

    @POST("pay/selectPrivilegesByVipId")
    fun selectPrivilegesByVipId(@Body body: RequestBody): e_2<ResponseData>

    @POST("member/bindPhoneSmsSend")
    fun bindPhoneSmsSend(@Body body: RequestBody): e_2<ResponseData>

    /**
     * Question results use two paths, saveQuestionLog and saveQuestionExam, and word results
     * mirror them with saveWordLog and saveWordExam. The error-item paths also come in matching
     * sets: selectErrorQuestions, selectErrorQuestionByLogId and delErrorQuestion for questions,
     * and selectErrorWord, selectErrorWordByLogId and delErrorWord for words.
     */
    @POST("question/saveQuestionLog")
    fun saveQuestionLog(@Body body: RequestBody): e_2<ResponseData>

    @POST("member/v2/login")
    fun loginV2(@Body body: RequestBody): e_2<ResponseData>

    @POST("class/selectCourses")
    fun classSelectCourses(@Body body: RequestBody): e_2<ResponseData>

    @POST("member/beforeCancelMember")
    fun beforeCancelMember(@Body body: RequestBody): e_2<ResponseData>

    @POST("question/selectErrorQuestions")
    fun selectErrorQuestions(@Body body: RequestBody): e_2<ResponseData>

    /**
     * mupdatePwd maps to member/updatePwd, so the name's leading m has no counterpart in the path.
     */
    @POST("member/updatePwd")
    fun mupdatePwd(@Body body: RequestBody): e_2<ResponseData>

    @POST("sakuraCoin/convertPaper")
    fun convertPaper(@Body body: RequestBody): e_2<ResponseData>

    @POST("paper/selectElementsByPaperId")
    fun selectElementsByPaperId(@Body body: RequestBody): e_2<ResponseData>

    @POST("paper/selectPaperList")
    fun selectPaperList(@Body body: RequestBody): e_2<ResponseData>

    @POST("group/selectGroupMembers")
    fun selectGroupMembers(@Body body: RequestBody): e_2<ResponseData>

    @POST("group/selectGroupMemberDetail")
    fun selectGroupMemberDetail(@Body body: RequestBody): e_2<ResponseData>

    @POST("class/memberAddClass")
    fun memberAddClass(@Body body: RequestBody): e_2<ResponseData>

    @POST("question/levels")
    fun questionLevels(@Body body: RequestBody): e_2<ResponseData>

    @POST("course/selectCourseById")
    fun selectCourseById(@Body body: RequestBody): e_2<ResponseData>

    @POST("off-line/resource")
    fun garveFen(@Body body: RequestBody): e_2<ResponseData>

    @POST("sakuraCoin/convertCourse")
    fun convertCourse(@Body body: RequestBody): e_2<ResponseData>

    @POST("teacher/account/selectTeacherInvites")
    fun selectTeacherInvites(@Body body: RequestBody): e_2<ResponseData>

    @POST("grammar/selectLexicons")
    fun selectLexicons(@Body body: RequestBody): e_2<ResponseData>

    @POST("paper/submitExam")
    fun submitExam(@Body body: RequestBody): e_2<ResponseData>

    @POST("grammar/japaneseSyllables")
    fun japaneseSyllables(@Body body: RequestBody): e_2<ResponseData>

    @POST("class/selectLeisureStudents")
    fun selectLeisureStudents(@Body body: RequestBody): e_2<ResponseData>

    @POST("group/quitGroup")
    fun quitGroup(@Body body: RequestBody): e_2<ResponseData>

    @POST("pay/selectMyOrderList")
    fun selectMyOrderList(@Body body: RequestBody): e_2<ResponseData>

    @POST("teacher/account/selectTeacherDrawings")
    fun selectTeacherDrawings(@Body body: RequestBody): e_2<ResponseData>

    /**
     * checkUpdate and index are single-segment paths with no folder, so they resolve directly
     * against the slash-terminated base URL.
     */
    @POST("checkUpdate")
    fun checkUpdate(@Body body: RequestBody): e_2<ResponseData>

    @POST("group/myGroups")
    fun myGroups(@Body body: RequestBody): e_2<ResponseData>

    @POST("word/selectErrorWordByLogId")
    fun selectErrorWordByLogId(@Body body: RequestBody): e_2<ResponseData>

    @POST("question/selectCourses")
    fun questionSelectCourses(@Body body: RequestBody): e_2<ResponseData>

    @POST("word/delErrorWord")
    fun delErrorWord(@Body body: RequestBody): e_2<ResponseData>

    @POST("award/selectAwardList")
    fun selectAwardList(@Body body: RequestBody): e_2<ResponseData>

    @POST("index")
    fun index(@Body body: RequestBody): e_2<ResponseData>

    @POST("group/groupAddMembers")
    fun groupAddMembers(@Body body: RequestBody): e_2<ResponseData>

    @POST("member/rim/getVipHeadPortrait")
    fun getVipHeadPortrait(@Body body: RequestBody): e_2<ResponseData>

    @POST("teacher/promotionCodeDetail")
    fun promotionCodeDetail(@Body body: RequestBody): e_2<ResponseData>

    @POST("grammar/selectGrammarById")
    fun selectGrammarById(@Body body: RequestBody): e_2<ResponseData>

    @POST("pay/selectMyCardList")
    fun selectMyCardList(@Body body: RequestBody): e_2<ResponseData>

    @POST("group/destroyGroup")
    fun destroyGroup(@Body body: RequestBody): e_2<ResponseData>

    @POST("member/rim/updateMemberHead")
    fun rimupdateMemberHead(@Body body: RequestBody): e_2<ResponseData>

    @POST("pay/promotionCodeUse")
    fun promotionCodeUse(@Body body: RequestBody): e_2<ResponseData>

    @POST("class/selectClassByNo")
    fun selectClassByNo(@Body body: RequestBody): e_2<ResponseData>

    @POST("sakuraCoin/getBalance")
    fun getCoinBalance(@Body body: RequestBody): e_2<ResponseData>

    @POST("word/selectWordDetail")
    fun selectWordDetail(@Body body: RequestBody): e_2<ResponseData>

    @POST("paper/selectPaperExams")
    fun selectPaperExams(@Body body: RequestBody): e_2<ResponseData>

    @POST("teacher/account/submitAlipayAuthCode")
    fun submitAlipayAuthCode(@Body body: RequestBody): e_2<ResponseData>

    @POST("group/updateGroup")
    fun updateGroup(@Body body: RequestBody): e_2<ResponseData>

    @POST("group/selectGroupDetail")
    fun selectGroupDetail(@Body body: RequestBody): e_2<ResponseData>

    @POST("class/selectStudentAttendances")
    fun selectStudentAttendances(@Body body: RequestBody): e_2<ResponseData>

    @POST("member/forgotPwdSmsSend")
    fun forgotPwdSmsSend(@Body body: RequestBody): e_2<ResponseData>

    @POST("member/v2/register")
    fun registerV2(@Body body: RequestBody): e_2<ResponseData>

    @POST("paper/selectPaperExamDetail")
    fun selectPaperExamDetail(@Body body: RequestBody): e_2<ResponseData>

    @POST("group/memberRequests")
    fun groupMemberRequests(@Body body: RequestBody): e_2<ResponseData>

    @POST("teacher/account/teacherAccount")
    fun teacherAccount(@Body body: RequestBody): e_2<ResponseData>

    @POST("member/rim/studyReport")
    fun rimStudyReport(@Body body: RequestBody): e_2<ResponseData>

    @POST("question/saveQuestionExam")
    fun saveQuestionExam(@Body body: RequestBody): e_2<ResponseData>

    @POST("sakuraCoin/sakuraCoinSells")
    fun coinSells(@Body body: RequestBody): e_2<ResponseData>

    @POST("group/removeGroupMember")
    fun removeGroupMember(@Body body: RequestBody): e_2<ResponseData>
}
