/*
 * Reports whether a Bluetooth audio-related profile is connected and looks for one microphone by
 * name. Both are stateless static checks: the first queries the default adapter, and the second
 * scans a device list the caller supplies.
 */
package com.zenterix.kidsmusic.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

import java.util.List;

public class BluetoothUtils {

    /**
     * 通过获取蓝牙各配置的连接状态，返回已连接的状态，都未连接时返回-1
     */
    public static int HeadsetFlag()
    {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // 检测蓝牙A2DP是否连接,连接时state=2
        int a2dpState=adapter.getProfileConnectionState(BluetoothProfile.A2DP);
        // 检测蓝牙耳机是否连接
        int headsetState=adapter.getProfileConnectionState(BluetoothProfile.HEADSET);
        // 检测健康设备是否连接
        int healthState=adapter.getProfileConnectionState(BluetoothProfile.HEALTH);

        int connectedState=-1;
        // Profiles are checked in the order A2DP, headset, health, so the first connected one
        // wins. Every branch stores a value equal to STATE_CONNECTED, so the result is either that
        // constant or -1.
        if (a2dpState == BluetoothProfile.STATE_CONNECTED) {
            connectedState = a2dpState;
        }else if(headsetState == BluetoothProfile.STATE_CONNECTED){
            connectedState = headsetState;
        }else if(healthState == BluetoothProfile.STATE_CONNECTED){
            connectedState = healthState;
        }


        return connectedState;
    }


    public static boolean isZenterixMicrophone(List<BluetoothDevice> devices){
        // A null or empty list skips the scan and returns false.
        if(devices !=null && devices.size() >0){
            for(BluetoothDevice device:devices){
                if("ZENTERIX-EM100".equals(device.getName())){
                    return true;
                }
            }
        }
        return false;
    }



}
