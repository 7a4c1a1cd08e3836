/*
 * Turns the raw AppBarLayout offsets into a three-state collapse state plus a progress callback.
 * Offsets run from 0 (fully expanded) down to -totalScrollRange (fully collapsed). onStateChanged
 * fires only when the state changes, while onOffsetProgress fires on every offset. Subclasses
 * implement both callbacks.
 */
package com.zenbemex.sakura.base.listener

import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

abstract class AppBarStateListener : AppBarLayout.OnOffsetChangedListener{
    //当前Toolbar折叠状态
    private var currentState = ScrollState.IDLE

    enum class ScrollState{
        EXPANDED, //展开状态
        COLLAPSED,//折叠状态
        IDLE      //中间状态
    }

    /**
     * With totalScrollRange 300, offset -150 gives IDLE and offset -300 gives COLLAPSED. Because
     * the state starts as IDLE, a first offset in the middle of the range raises no state
     * callback.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout, offset: Int) {
            var newState = ScrollState.IDLE
            if(offset == 0){
                newState = ScrollState.EXPANDED
                if(currentState != ScrollState.EXPANDED){
                    onStateChanged(appBarLayout,newState,offset)
                }
            }else if(abs(offset)>=appBarLayout.totalScrollRange){
                newState = ScrollState.COLLAPSED
                if(currentState != ScrollState.COLLAPSED){
                    onStateChanged(appBarLayout,newState,offset)
                }
            }else{
                newState = ScrollState.IDLE
                if(currentState != ScrollState.IDLE){
                    onStateChanged(appBarLayout,newState,offset)
                }
            }

            // Must be updated after the comparison, or the transition check above would compare
            // the new state with itself.
            currentState = newState
            // Receives the absolute offset, e.g. (300, 150) means half collapsed.
            onOffsetProgress(appBarLayout.totalScrollRange,abs(offset))
    }



    /**
     * 折叠状态发生变化回调
     * @param appBarLayout   AppBarLayout
     * @param state         折叠状态(展开,折叠,中间状态)
     */
    abstract fun onStateChanged(appBarLayout: AppBarLayout, state: ScrollState, offset: Int)

    /**
     * 折叠进度比例回调
     * @param totalRange total
     * @param scrollOffset absolute offset
     */
    abstract fun onOffsetProgress(totalRange:Int, scrollOffset: Int)
}
