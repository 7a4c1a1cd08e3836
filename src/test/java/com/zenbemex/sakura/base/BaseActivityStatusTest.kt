/*
 * Drives a real screen through the base screen's load-state calls and checks what each one shows.
 * Page states (LAYOUT) switch the screen's MultipleStatusView between loading, no network, error
 * and content. Operation states (OPERATE) show and hide a dialog fragment instead. The screen's
 * own first load is waited out first, so that its reply cannot overwrite the states the test sets
 * afterwards.
 */
package com.zenbemex.sakura.base

import androidx.fragment.app.DialogFragment
import app.test.TestBackend
import com.classic.common.MultipleStatusView
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.ui.grammar.activity.GrammarGradeListActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The base screen's load states: its status view for page loads, its dialog for operations. */
@RunWith(RobolectricTestRunner::class)
class BaseActivityStatusTest {

    /**
     * Finds the dialog by the tag the base screen gives it; this is null until the dialog has been
     * shown once.
     */
    private fun loading(screen: BaseActivity) =
        screen.supportFragmentManager.findFragmentByTag("BaseActivityLoadingDialog") as DialogFragment?

    @Test
    fun statusViewAndLoadingDialogFollowTheLoadState() {
        // Reading the lazy server starts the backend and sets server.url before the screen sends
        // its first request.
        TestBackend.server
        val screen = Robolectric.buildActivity(GrammarGradeListActivity::class.java).setup().get()
        val status = screen.statusView!!
        // The screen's own first load ends in its content.
        TestBackend.waitFor { status.viewStatus == MultipleStatusView.STATUS_CONTENT }

        screen.showStatusMessage("加载中...", LoadStatus.LAYOUT)
        assertEquals(MultipleStatusView.STATUS_LOADING, status.viewStatus)
        // A failure with code 1004 leads to the no-network view, while 1002 on the next call leads
        // to the plain error view.
        screen.handleStatus(false, type = LoadStatus.LAYOUT, statusCode = 1004)
        assertEquals(MultipleStatusView.STATUS_NO_NETWORK, status.viewStatus)
        screen.handleStatus(false, type = LoadStatus.LAYOUT, statusCode = 1002)
        assertEquals(MultipleStatusView.STATUS_ERROR, status.viewStatus)
        screen.setLoadStatus(LoadStatus.LAYOUT)
        assertEquals(MultipleStatusView.STATUS_CONTENT, status.viewStatus)

        screen.showStatusMessage("请求中...", LoadStatus.OPERATE)
        // The dialog fragment is shown through a fragment transaction that runs on the main
        // looper, so the test waits for it instead of asserting at once; its removal below is
        // awaited the same way.
        TestBackend.waitFor { loading(screen)?.dialog?.isShowing == true }
        screen.setLoadStatus(LoadStatus.OPERATE)
        TestBackend.waitFor { loading(screen)?.dialog?.isShowing != true }
    }
}
