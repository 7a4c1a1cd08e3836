/*
 * Gives an activity short feedback sounds, such as right and wrong answers. All clips are loaded
 * into one SoundPool when the object is built, and each is looked up later by a string key. Sounds
 * are paused on ON_STOP and the pool is released on ON_DESTROY. playSound must not be used after
 * destroy has run.
 */
package com.zenbemex.sakura.base.lifecycle

import android.app.Activity
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.zenbemex.sakura.R

class SoundPlayLifecycleObserver(activity: Activity): LifecycleObserver {

    private lateinit var soundPool: SoundPool
    /**
     * Maps each key to the sample id returned by SoundPool.load.
     */
    private var soundIds = hashMapOf<String,Int>()

    init {
        soundPool = SoundPool.Builder()
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setLegacyStreamType(AudioManager.STREAM_MUSIC) //传入音频流类型
                    .build()
            )
            .setMaxStreams(4)//传入音频数量
            .build()
        // SoundPool.load decodes in the background, so a sound played straight after construction
        // may not be ready yet.
        soundIds.put("right_sound",soundPool.load(activity,R.raw.right_sound, 1))
        soundIds.put("wrong_sound",soundPool.load(activity,R.raw.wrong_sound, 1))
        soundIds.put("break_through_success_sound",soundPool.load(activity,R.raw.break_through_success_sound, 1))
        soundIds.put("break_through_fail_sound",soundPool.load(activity,R.raw.break_through_success_fail, 1))
    }

    fun playSound(soundType:String){
        // Keys not in the map are ignored without any error.
        if(soundIds.containsKey(soundType)) {
            // Plays at 70% volume on both channels, with priority 100, no looping and normal
            // speed.
            soundPool.play(soundIds[soundType]!!, 0.7f, 0.7f, 100, 0, 1f)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy(){
        soundPool.release()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun stop(){
        // Pauses every active stream; nothing in this class resumes them afterwards.
        soundPool.autoPause()
    }
}
