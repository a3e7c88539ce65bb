/*
 * Builds a fixed-size popup with two seek bars, one for talk volume and one for media volume, and
 * passes each bar's progress changes to a single OnVolumeChangeListener. The constructor inflates
 * the layout, applies the starting values, then attaches one seek-bar listener per bar. Each of
 * those listeners reports to volumeChangeListener, which callers set on the public field after
 * construction.
 */
package cn.galsalor.liveroom.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.SeekBar;

import cn.galsalor.common.util.ScreenUtil;
import cn.galsalor.liveroom.R;

import app.live.view.AnchorPopupWindow;

/**
 * 调整当前音量的弹窗。
 */
public class AudioVoiceManagerDialog extends AnchorPopupWindow {
    public SeekBar talkVoiceSeekBar;
    public SeekBar mediaVoiceSeekBar;

    public AudioVoiceManagerDialog(Context context, int talkVoiceVolume, int mediaVoiceVolume) {
        super();
        LayoutInflater inflater = LayoutInflater.from(context);
        setContentView(inflater.inflate(R.layout.audio_voice_manager_layout, null));
        setWidth(ScreenUtil.dip2Px(260));
        setHeight(ScreenUtil.dip2Px(160));
        setOutsideTouchable(true);
        setBackgroundDrawable(context.getDrawable(R.drawable.bg_class_room_window));
        talkVoiceSeekBar = getContentView().findViewById(R.id.avm_talk_voice_sb);
        mediaVoiceSeekBar = getContentView().findViewById(R.id.avm_media_voice_sb);

        // The starting volumes are applied before the change listeners are attached, and
        // volumeChangeListener is still null at this point, so these initial values are never
        // reported back.
        talkVoiceSeekBar.setProgress(talkVoiceVolume);
        mediaVoiceSeekBar.setProgress(mediaVoiceVolume);
        talkVoiceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This check covers the time before the caller assigns volumeChangeListener;
                // changes made then are dropped, not queued.
                if (volumeChangeListener != null) {
                    // fromUser is passed through so the listener can tell a drag from a
                    // programmatic setProgress call.
                    volumeChangeListener.onVoiceVolumeChanged(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        mediaVoiceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (volumeChangeListener != null) {
                    volumeChangeListener.onMediaVolumeChanged(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Callers assign this after construction; talk-bar changes go to onVoiceVolumeChanged and
     * media-bar changes go to onMediaVolumeChanged.
     */
    public OnVolumeChangeListener volumeChangeListener;

    public interface OnVolumeChangeListener {
        void onVoiceVolumeChanged(SeekBar seekBar, int progress, boolean fromUser);

        void onMediaVolumeChanged(SeekBar seekBar, int progress, boolean fromUser);
    }

}
