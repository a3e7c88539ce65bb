/*
 * Plays the feedback for adding or removing points. showAwardGif shows a GIF chosen by language
 * from the local copy of the skin config's animation, and falls back to a bundled drawable.
 * playAward plays a short sound from one of two SoundPools that it creates lazily. A pool loads
 * its sound asynchronously, so playAward returns without sound while awardLoaded or reduceLoaded
 * is false. A load-complete listener is attached when the pool is built. release stops and frees
 * both pools and clears the fields, so the next playAward builds new ones. The context from
 * ViewContext must be set before either method runs.
 */
package app.classroom.video;

import android.app.Activity;
import android.content.Context;
import android.media.SoundPool;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.galsalor.common.util.ScreenUtil;
import cn.galsalor.common.wrapper.EOPref;
import cn.galsalor.entity.SkinAwardAnimationConfig;
import cn.galsalor.liveroom.R;
import cn.galsalor.loader.ClassInMedialLoader;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;
import pl.droidsonroids.gif.GifDrawable;

/**
 * 用于控制奖励动画和音效
 */
public class AwardAnimationController extends ViewContext {
    public int gifSize;
    public int gifX;
    public int gifY;
    public Map<Integer, GifImageView> reduceViews;
    public Map<Integer, GifImageView> awardViews;
    public FrameLayout.LayoutParams gifLayoutParams;
    public int addDelay = 1000;
    public int removeDelay = 2000;
    public SkinAwardAnimationConfig awardConfig;
    public float scale;
    public int[] positions;
    // 流ID
    public int awardStreamId;
    /**
     * Holds the value returned by reduceSound.load, which playAward passes to play and release
     * passes to stop; awardStreamId plays the same role for awardSound.
     */
    public int reduceStreamId;
    // 是否装载完毕
    public boolean awardLoaded;
    public boolean reduceLoaded;
    public SoundPool reduceSound;
    public SoundPool awardSound;
    public int awardX;
    public int awardY;
    /**
     * key:uid , value:头像view
     */
    public Map<Long, ImageView> avatarViews;

    /**
     * 显示加分/减的GIF
     * @param adding true:加分  false:减分
     */
    public final void showAwardGif(GifImageView targetView, boolean adding) {
        // Any language key containing "zh" selects the zh_CN animations; every other language uses
        // the default set.
        boolean lang = EOPref.getKeySetLanguage().contains("zh");
        String langUrl = "";
        if (awardConfig != null) {
            SkinAwardAnimationConfig.AwardAnimation langs;
            if (lang) {
                langs = awardConfig.getLangs().getZh_CN();
            } else {
                langs = awardConfig.getLangs().getDefault();
            }
            String url;
            if (adding) {
                url = langs.getAdd();
            } else {
                url = langs.getRemove();
            }
            // Only the last path segment of the remote URL is kept, so ".../anim/add.gif" becomes
            // "add.gif" before it goes to getLocalAwardUrl.
            String fileName = url.substring(url.lastIndexOf("/") + 1);
            langUrl = awardConfig.getLocalAwardUrl(fileName);
        }

        //判断动画文件是否存在
        File file = new File(langUrl);
        // The bundled drawable is shown at 80dp square when there is no config (langUrl stays
        // empty) or the local file is missing.
        if (TextUtils.isEmpty(langUrl) || !file.exists()) {
            int resId = adding ? R.drawable.award_animation_add : R.drawable.award_animation_reduce;
            if (context != null) {
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    // Nothing is loaded into a view whose Activity is finishing or already
                    // destroyed.
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        return;
                    }
                }
                ClassInMedialLoader.Companion.getInstance().displayGif(targetView, resId, ScreenUtil.dip2Px(80), ScreenUtil.dip2Px(80));
            }
            return;
        }
        if (context != null) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
            }
            // The GIF is decoded straight from disk; on an IOException the trace is printed and
            // the view keeps its previous drawable.
            try {
                String filePath = file.getPath();
                //使用 GifInfoHandle 加载
                final GifDrawable drawable = new GifDrawable(filePath);
                //使用setImageDrawable方式设置一下
                targetView.setImageDrawable(drawable);
                drawable.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 释放音效播放器
     */
    public void release() {
        // Each pool is stopped, released and nulled, so the null check in playAward builds it
        // again on the next call.
        if (awardSound != null) {
            awardSound.stop(awardStreamId);
            awardSound.release();
            awardSound = null;
        }
        if (reduceSound != null) {
            reduceSound.stop(reduceStreamId);
            reduceSound.release();
            reduceSound = null;
        }
    }

    public final void playAward(boolean add) {
        SoundPool player;
        int streamId;
        if (add) {
            if (awardSound == null) {
                // 初始化音效播放器
                awardSound = new SoundPool.Builder().setMaxStreams(5).build();
                // load runs asynchronously, so on a first call awardLoaded is still false and the
                // loaded check below returns without playing.
                awardStreamId = awardSound.load(context, R.raw.award, 1);
                awardSound.setOnLoadCompleteListener(new PlaySoundOnLoad(this));
            }
            if (!awardLoaded) {
                return;
            }
            player = awardSound;
            streamId = awardStreamId;
        } else {
            if (reduceSound == null) {
                // 初始化音效播放器
                reduceSound = new SoundPool.Builder().setMaxStreams(5).build();
                reduceStreamId = reduceSound.load(context, R.raw.reduce_award, 1);
                reduceSound.setOnLoadCompleteListener(new StartSoundOnLoad(this));
            }
            if (!reduceLoaded) {
                return;
            }
            player = reduceSound;
            streamId = reduceStreamId;
        }
        // 第一个参数是声音ID，第二个是左声道音量，第三个是右声道音量，第四个是优先级，第五个是循环次数，0为不循环，-1为循环，第六个是速率，速率最高为2，最低为0.5
        player.play(streamId, 0.2f, 0.2f, 1, 0, 1f);
    }
}
