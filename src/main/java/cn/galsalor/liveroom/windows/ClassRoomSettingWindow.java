/*
 * Anchored popup of in-class device settings: camera on/off, front or rear camera, mirror,
 * microphone, an audio output label, and exit or end-class buttons. The constructor loads saved
 * ClassRoomSettings, or defaults if there are none. initViews then builds the views and enables
 * the toggles only for certain identities. It also registers a receiver for headset and Bluetooth
 * changes, which dismiss unregisters. Toggle changes go to the SettingListener, and direction and
 * mirror changes are saved at once. Camera and mic state from outside arrives through
 * setCameraOpen and setMicOpen, which save it and post the toggle update to the UI thread.
 */
package cn.galsalor.liveroom.windows;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.galsalor.classin.logger.EOLogger;
import cn.galsalor.common.wrapper.EOPref;
import cn.galsalor.liveroom.R;
import cn.galsalor.liveroom.widget.Switch;
import cn.galsalor.protocol.liveroom.RoomIdentity;
import cn.galsalor.utils.AppUtils;

import com.google.gson.annotations.SerializedName;

import app.live.view.AnchorPopupWindow;

public class ClassRoomSettingWindow extends AnchorPopupWindow {

    public Context context;
    /**
     * Seeded from AudioManager in initViews and kept current by audioReceiver; updateSpeakerLabel
     * reads both flags.
     */
    public boolean bluetoothOn = false;
    public boolean headsetOn = false;

    public final byte identity;
    public Button exitButton;
    public Button endClassButton;
    public View cameraGroup;
    public Switch cameraToggle;
    public TextView cameraLabel;
    public View cameraSideGroup;
    public Switch cameraSideToggle;
    public View mirrorGroup;
    public Switch mirrorToggle;
    public Switch micToggle;
    public TextView micLabel;
    /**
     * Every callback path checks for null, so without a listener the toggles only change the views
     * and the saved settings.
     */
    public SettingListener listener;
    public ClassRoomSettings settings;

    /**
     * 构造函数
     * @param context 上下文
     * @param identity 身份
     */
    public ClassRoomSettingWindow(Context context, byte identity) {
        this.identity = identity;
        this.context = context;
        // Stored settings may be absent. A fresh ClassRoomSettings then starts with every option
        // true.
        settings = EOPref.getClassRoomSettings(ClassRoomSettings.class);
        if (settings == null) {
            settings = new ClassRoomSettings();
        }
        initViews(context);
    }


    /**
     * Dismissing first also unregisters the audio receiver before the listener leaves the room.
     * With no listener the click is ignored and the popup stays open.
     */
    private void onExitClick(View v) {
        if (listener != null) {
            dismiss();
            listener.onExit(true);
        }
    }

    private void onCameraOpenChanged(Switch view, boolean open) {
        if (listener != null) {
            listener.onCameraOpen(open);
        }
    }

    private void onEndClassClick(View view) {
        if (listener != null) {
            dismiss();
            listener.onEndClassRoom();
        }
    }

    /**
     * The choice is saved before the listener hears of it. Rear camera then hides the mirror row,
     * and front shows it.
     */
    private void onCameraDirectionChanged(Switch button, boolean front) {
        settings.directionFront = front;
        EOPref.setClassRoomSettings(settings);
        if (listener != null) {
            listener.onCameraDirection(front);
        }
        mirrorGroup.setVisibility(front ? View.VISIBLE : View.GONE);
    }

    private void onMirrorChanged(Switch button, boolean mirror) {
        settings.mirrorOn = mirror;
        EOPref.setClassRoomSettings(settings);
        if (listener != null) {
            listener.onCameraMirror(mirror);
        }
    }

    private void setMicChecked(boolean open) {
        micToggle.setChecked(open);
    }




    private void onMicChanged(Switch button, boolean open) {
        if (listener != null) {
            listener.onMicOpen(open);
        }
    }

    /**
     * Camera off collapses both the direction and mirror rows, whatever direction was selected.
     */
    private void updateCameraViews(boolean open) {
        cameraToggle.setChecked(open);
        cameraSideGroup.setVisibility(open ? View.VISIBLE : View.GONE);
        mirrorGroup.setVisibility(open ? View.VISIBLE : View.GONE);
    }

    public final void initViews(Context context) {
        View layout = LayoutInflater.from(context).inflate(R.layout.class_room_setting_window_layout, null);
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(false);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        endClassButton = getContentView().findViewById(R.id.btn_end_classroom);
        cameraGroup = getContentView().findViewById(R.id.camera_group);
        cameraToggle = getContentView().findViewById(R.id.camera_toggle);
        cameraLabel = getContentView().findViewById(R.id.camera_label);
        cameraSideGroup = getContentView().findViewById(R.id.camera_side_group);
        cameraSideToggle = getContentView().findViewById(R.id.camera_side_toggle);
        mirrorGroup = getContentView().findViewById(R.id.mirror_group);
        mirrorToggle = getContentView().findViewById(R.id.mirror_toggle);
        getContentView().findViewById(R.id.mic_group);
        micToggle = getContentView().findViewById(R.id.mic_toggle);
        micLabel = getContentView().findViewById(R.id.mic_label);
        // only these identities may change camera and microphone settings
        boolean deviceControlAllowed = identity == 3 ||
                identity == 4 ||
                identity == 1;
        // Disallowed identities get greyed, unchecked, disabled toggles with no change listeners
        // attached, so these toggles never reach the SettingListener.
        if(!deviceControlAllowed) {
            cameraLabel.setTextColor(Color.parseColor("#808080"));
            cameraToggle.setChecked(false);
            cameraSideGroup.setVisibility(View.GONE);
            mirrorGroup.setVisibility(View.GONE);
            micLabel.setTextColor(Color.parseColor("#808080"));
            micToggle.setChecked(false);
            cameraToggle.setEnabled(false);
            cameraSideToggle.setEnabled(false);
            mirrorToggle.setEnabled(false);
            micToggle.setEnabled(false);
        }else {
            // Allowed identities see the saved state. Listeners are attached only after the
            // initial setChecked calls, so restoring the state cannot call into the listener.
            cameraToggle.setEnabled(settings.cameraEnabled);
            cameraToggle.setChecked(settings.cameraOn);
            cameraSideToggle.setEnabled(settings.directionEnabled);
            cameraSideToggle.setChecked(settings.directionFront);
            cameraSideGroup.setVisibility(settings.cameraOn ? View.VISIBLE : View.GONE);
            mirrorToggle.setChecked(settings.mirrorOn);
            mirrorGroup.setVisibility(settings.cameraOn ? View.VISIBLE : View.GONE);
            micToggle.setChecked(settings.micEnabled);
            cameraToggle.setOnCheckedChangeListener(this::onCameraOpenChanged);
            cameraSideToggle.setOnCheckedChangeListener(this::onCameraDirectionChanged);
            mirrorToggle.setOnCheckedChangeListener(this::onMirrorChanged);
            micToggle.setOnCheckedChangeListener(this::onMicChanged);
        }

        exitButton = getContentView().findViewById(R.id.btn_exit_classroom);
        exitButton.setOnClickListener(this::onExitClick);
        // End class is offered only in meeting mode and only for the four RoomIdentity roles
        // listed. The exit button then takes a different background.
        if (AppUtils.isMeeting() && (identity == RoomIdentity.INSPECTOR.getValue() ||
                identity == RoomIdentity.SCHOOLMASTER.getValue() ||
                identity == RoomIdentity.SM_ASSISTANT.getValue() ||
                identity == RoomIdentity.LECTURER.getValue())) {
            endClassButton.setOnClickListener(this::onEndClassClick);
            endClassButton.setVisibility(View.VISIBLE);
            exitButton.setBackground(context.getDrawable(R.drawable.bg_end_cm_bt));
        }
        // If the audio service is unavailable, both flags stay false and the label shows speakers.
        AudioManager audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            bluetoothOn = audioManager.isBluetoothA2dpOn();
            headsetOn = audioManager.isWiredHeadsetOn();
        }
        updateSpeakerLabel();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        intentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        // Registered on the constructor's context; dismiss unregisters it from that same context.
        this.context.registerReceiver(audioReceiver, intentFilter);

    }

    public BroadcastReceiver audioReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only connected and disconnected Bluetooth states change the flag. Intermediate
            // states return early without touching the label.
            if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
                int type = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, -1);
                if (type == BluetoothProfile.STATE_CONNECTED || type == BluetoothProfile.STATE_DISCONNECTED) {
                    bluetoothOn = type == BluetoothProfile.STATE_CONNECTED;
                } else {
                    return;
                }
            } else if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                // The plug broadcast's state extra is 1 when a headset is plugged in. A missing
                // extra reads as 0 and counts as unplugged.
                int state = intent.getIntExtra("state", 0);
                if (state == 1) {
                    headsetOn = true;
                } else {
                    headsetOn = false;
                }
            } else {
                return;
            }
            updateSpeakerLabel();
        }
    };

    /**
     * Bluetooth wins over a wired headset, which wins over the speaker. With both connected the
     * label reads bluetooth, and unplugging the headset leaves it unchanged.
     */
    public final void updateSpeakerLabel() {
        String speaker;
        if (bluetoothOn) {
            speaker = context.getString(R.string.bluetooth);
        } else if (headsetOn) {
            speaker = context.getString(R.string.headset);
        } else {
            speaker = context.getString(R.string.speakers);
        }
        TextView tv = getContentView().findViewById(R.id.speaker_type_tv);
        tv.setText(speaker);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        context.unregisterReceiver(audioReceiver);
    }

    /**
     * Saves the new state right away, but posts the view update through cameraGroup so it runs on
     * the UI thread even when the caller is on another thread.
     */
    public void setCameraOpen(final boolean open) {
        EOLogger.i("设备变更", "setOpenCamera = " + open);

        if(settings != null){
            settings.cameraOn = open;
            EOPref.setClassRoomSettings(settings);
            cameraGroup.post(() -> updateCameraViews(open));
        }
    }

    /**
     * The toggle update is posted through mirrorGroup to the UI thread, while the flag is saved on
     * the calling thread.
     */
    public void setMicOpen(final boolean open) {
        EOLogger.i("设备变更", "setOpenCamera = " + open);
            mirrorGroup.post(() -> setMicChecked(open));
            settings.micEnabled = open;
            EOPref.setClassRoomSettings(settings);
    }

    /**
     * Persisted settings. The SerializedName annotations give the JSON key Gson uses for each
     * field, and every field defaults to true.
     */
    public static class ClassRoomSettings {
        @SerializedName("camera_enable")
        public boolean cameraEnabled = true;

        @SerializedName("camera")
        public boolean cameraOn = true;

        @SerializedName("micphone")
        public boolean micEnabled = true;

        @SerializedName("direction_enable")
        public boolean directionEnabled = true;

        @SerializedName("direction")
        public boolean directionFront = true;

        @SerializedName("mirror")
        public boolean mirrorOn = true;
    }

    /**
     * Callbacks for user actions in the popup. The exit button passes true to onExit, and both
     * exit and end-class dismiss the popup before calling back.
     */
    public interface SettingListener {
        void onSpeakerOpen(boolean open);

        void onCameraOpen(boolean open);

        void onMicOpen(boolean open);

        void onCameraMirror(boolean mirror);

        void onCameraDirection(boolean front);

        void onExit(boolean anim);

        void onEndClassRoom();
    }
}
