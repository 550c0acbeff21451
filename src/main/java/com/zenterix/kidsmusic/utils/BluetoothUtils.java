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
        int cstate=adapter.getProfileConnectionState(BluetoothProfile.A2DP);
        // 检测蓝牙耳机是否连接
        int hstate=adapter.getProfileConnectionState(BluetoothProfile.HEADSET);
        // 检测健康设备是否连接
        int lstat=adapter.getProfileConnectionState(BluetoothProfile.HEALTH);

        int otstate=-1;
        if (cstate == BluetoothProfile.STATE_CONNECTED) {
            otstate = cstate;
        }else if(hstate == BluetoothProfile.STATE_CONNECTED){
            otstate = hstate;
        }else if(lstat == BluetoothProfile.STATE_CONNECTED){
            otstate = lstat;
        }


        return otstate;
    }


    public static boolean isZenterixMicrophone(List<BluetoothDevice> devices){
        boolean hasFound = false;
        if(devices !=null && devices.size() >0){
            for(BluetoothDevice device:devices){
                if("ZENTERIX-EM100".equals(device.getName())){
                    return true;
                }
            }
        }
        return hasFound;
    }



}
