/*
 * Routes audio output whenever Bluetooth or wired-headset broadcasts arrive. onReceive filters the
 * intent and, for accepted events, calls SwitchDevice, which scans the current output devices and
 * picks one of three private switch helpers. Each helper sets the AudioManager mode, the Bluetooth
 * SCO link and the speakerphone flag. The shared audioManager field is assigned in onReceive and
 * SwitchDevice before any helper runs, so the helpers depend on one of those entry points having
 * set it.
 */
package com.galsalor.audiotoolkit;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import cn.galsalor.classin.logger.EOLogger;

public class AudioDevicePlugReceiver extends BroadcastReceiver {
    private  AudioManager audioManager;
    private long lastEventTime = 0;
    /**
     * Speaker route: the SCO link is stopped and flagged off, and only the speakerphone flag is
     * on.
     */
    private void switchToSpeaker(){
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.stopBluetoothSco();
        audioManager.setBluetoothScoOn(false);
        audioManager.setSpeakerphoneOn(true);
        EOLogger.i("AudioDevicePlugReceiver", "Change to speaker");
    }

    /**
     * Bluetooth route: starts the SCO link and turns the speakerphone off, with the mode kept at
     * normal.
     */
    private void switchToBluetooth(){
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.startBluetoothSco();
        audioManager.setBluetoothScoOn(true);
        audioManager.setSpeakerphoneOn(false);
        EOLogger.i("AudioDevicePlugReceiver", "Change to bluetooth");
    }

    /**
     * Wired route: SCO and speakerphone are both off, leaving output to the plugged device.
     */
    private void switchToHeadset(){
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.stopBluetoothSco();
        audioManager.setBluetoothScoOn(false);
        audioManager.setSpeakerphoneOn(false);
        EOLogger.i("AudioDevicePlugReceiver", "Change to headset");
    }


    /**
     * getDevices exists from API level 23, the level this annotation declares.
     */
    @TargetApi(23)
    public void SwitchDevice(Context context)
    {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        AudioDeviceInfo[] devices =audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
        boolean isAdd_bluetoothDevice = false;
        boolean isAdd_headsetDevice = false;
        // Flags are only ever set, never cleared, so one matching device anywhere in the list is
        // enough; a list holding the built-in speaker plus an A2DP sink gives bluetooth.
        for (AudioDeviceInfo audioDevice : devices) {
            EOLogger.i("AudioDevicePlugReceiver", " device type is %d",audioDevice.getType());
            if (audioDevice.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP || audioDevice.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO ) {
                isAdd_bluetoothDevice = true;
            }

            // USB audio devices count as wired headsets here.
            if (audioDevice.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES || audioDevice.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET || audioDevice.getType() == AudioDeviceInfo.TYPE_USB_DEVICE || audioDevice.getType() == AudioDeviceInfo.TYPE_USB_HEADSET) {
                isAdd_headsetDevice = true;
            }
        }

        // Bluetooth wins over a wired headset; with neither, fall back to the speaker.
        if (isAdd_bluetoothDevice) {
            switchToBluetooth();
        }else if(isAdd_headsetDevice){
            switchToHeadset();
        }else{
            switchToSpeaker();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())){
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, -1);
            // Connecting and disconnecting states return early, so only settled connections
            // trigger a rescan.
            if (state == BluetoothAdapter.STATE_CONNECTED || state == BluetoothAdapter.STATE_DISCONNECTED){
                EOLogger.i("AudioDevicePlugReceiver"," bluetooth is plugined or unpulgined");
            }else{
                return;
            }
        }else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
            // Adapter turning on or on is ignored; only off or turning off leads to a rescan.
            if (state == BluetoothAdapter.STATE_OFF || state == BluetoothAdapter.STATE_TURNING_OFF){
                EOLogger.i("AudioDevicePlugReceiver"," bluetooth is connected or unconnected");
            }else{
                return;
            }
        }else if(intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)){
            // The plug state is read but discarded, so plug and unplug both lead to the same
            // device rescan.
            intent.getIntExtra("state", 0);
            EOLogger.i("AudioDevicePlugReceiver"," headset is pulugin or unpulugin");
        }else{
            return;
        }
        SwitchDevice(context);
    }
}
