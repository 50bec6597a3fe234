/*
 * A VideoView that remembers its playback position, reports progress to a listener once per TICK
 * while playing, and pauses or resumes itself on screen-off, user-present and two custom broadcast
 * actions. start() seeks to resumeFrom, begins the ticking runnable and registers the receiver;
 * pause() saves the position and stops ticking; stopPlayback() resets the position and
 * unregisters. The userPaused flag separates user pauses, which drop the receiver, from other
 * pauses, which keep it so a later resume broadcast can restart playback.
 */
package com.elvolia.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.VideoView;

import java.io.ByteArrayInputStream;

public class VideoViewCustom extends VideoView {
    private Handler handler;
    private VideoPlayListener videoPlayListner;
    /**
     * Delay in milliseconds between progress callbacks, passed to postDelayed.
     */
    public int TICK = 1000;
    private IntentFilter intentFilter;
    public boolean isReciverRegistered = false;
    private String videoPath;
    public boolean userPaused = false;

    private MediaPlayer.OnCompletionListener onCompletionListener;
    private ByteArrayInputStream byteArrayInputStream;

    /**
     * Position in ms that start() seeks to; each seekTo and pause rewrites it, and stopPlayback
     * sets it back to 0.
     */
    public int resumeFrom = 0;
    /**
     * True before the first start and after stopPlayback; while true, resume broadcasts do not
     * restart playback.
     */
    public boolean isCompleted = true;

    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        super.setOnCompletionListener(l);
    }

    @Override
    public void setVideoURI(Uri uri) {
        super.setVideoURI(uri);
        videoPath = uri.toString();
    }

    public VideoViewCustom(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public VideoViewCustom(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init();
    }

    public VideoViewCustom(Context context) {
        super(context);
        init();
    }

    private void init() {
        handler = new Handler();
        intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        intentFilter.addAction("Intent_PAUSE_VIDEO");
        intentFilter.addAction("Intent_RESUME_VIDEO");
        // Returning true reports the error as handled, so VideoView shows no error dialog and
        // skips the completion listener.
        setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return true;
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Keeps the surface size matched to the view's laid-out size.
        getHolder().setSizeFromLayout();
    }

    public VideoPlayListener getVideoPlayListener() {
        return this.videoPlayListner;
    }

    public void setVideoPlayListener(VideoPlayListener videoPlayListner) {
        this.videoPlayListner = videoPlayListner;
    }

    public void resume() {
        System.out.println("resume *************************8");
    }

    @Override
    public void start() {
        // Calling start while already playing does nothing, so it neither re-seeks nor restarts
        // the tick chain.
        if (!isPlaying()) {
            super.start();
            isCompleted = false;
            // Seeks after starting, so a view paused at 42000 ms resumes at 42000 ms instead of
            // the beginning.
            seekTo(resumeFrom);
            // Removing first leaves only one tick chain pending.
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, TICK);
            registerReceiver();
        }
    }

    @Override
    public void seekTo(int msec) {
        super.seekTo(msec);
        resumeFrom = msec;
    }

    @Override
    public void pause() {
        super.pause();
        // A user pause needs no resume broadcasts; other pauses keep listening for them.
        if (userPaused) {
            unregisterreciver();
        }
        // Saved so the next start() continues from here.
        resumeFrom = getCurrentPosition();
        handler.removeCallbacks(runnable);
    }

    public void pauseFromuser() {
        userPaused = true;
        pause();
    }

    public void startFromuser() {
        userPaused = false;
        start();
    }

    @Override
    public void stopPlayback() {
        super.stopPlayback();
        resumeFrom = 0;
        isCompleted = true;
        unregisterreciver();
    }

    public void onPlayBackComplete(){
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            // Any exception, such as a null action, is ignored.
            try {
                String action = intent.getAction();
                // Because && binds tighter than ||, screen-off always pauses, while
                // Intent_PAUSE_VIDEO pauses only when playing.
                if(action.equals(Intent.ACTION_SCREEN_OFF)||(action.equals("Intent_PAUSE_VIDEO"))&&isPlaying()){
                    pause();
                }else if(intent.getAction().equals(Intent.ACTION_USER_PRESENT)||action.equals("Intent_RESUME_VIDEO")){
                    // Resumes only a playback that has started, has not been stopped, and was not
                    // paused by the user.
                    if(!isCompleted && !userPaused){
                        start();
                    }
                }
            } catch (Exception e) {
            }
        }
    };

    protected Runnable runnable = new Runnable() {

        public void run() {
            // Each run re-posts itself only while playing, so the chain ends after a pause yet
            // still delivers one last position.
            handler.removeCallbacks(runnable);
            if (isPlaying())
                handler.postDelayed(runnable, TICK);
            if(videoPlayListner != null){
                videoPlayListner.onprogressUpdate(getCurrentPosition());
            }
        }
    };

    public interface VideoPlayListener {
        public void onprogressUpdate(int progress);
    }
    boolean isVttDisplayed = false;
    public void switchVTT(){

        // On API levels below KitKat the flag stays unchanged.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            isVttDisplayed = !isVttDisplayed;
        }
    }
    private void registerReceiver(){
        if (isReciverRegistered) {
            return;
        }
        try{
            getContext().registerReceiver(broadcastReceiver,intentFilter);
            // Set only after success, so a failed registration is retried on the next start.
            isReciverRegistered = true;
        }catch (Exception|Error e){}
    }
    public void unregisterreciver(){
        try{
            getContext().unregisterReceiver(broadcastReceiver);
        }catch (Exception e){}
        // Cleared even if unregistering throws, e.g. when the receiver was never registered.
        isReciverRegistered = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching stops broadcast delivery to a view no longer on screen.
        unregisterreciver();
    }
}
