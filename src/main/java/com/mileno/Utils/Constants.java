/*
 * Holds app-wide result codes, the server base URL and a device-type setting. Also reads and
 * writes a sysfs switch file that selects the microphone channel.
 */
package com.mileno.Utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class Constants {
	
	public static final String SEARCHFOUND = "200";
	public static final String SEARCHNOTFOUND = "500";

	/**
     * 服务器主地址
     */
    public static String SERVICE = "http://api.service-host.example/qchApp/user";

	public static String yitiji = "yitiji";
	public static String pinban = "pinban";
	public static String telephone = "telephone";
	/**
	 * Returns true only when DRIVER_TYPE equals yitiji or pinban; the default "telephone" gives
	 * false.
	 */
	public static boolean isYITIJI(Context context){

		boolean flag = false;

		String code_str = DRIVER_TYPE;
		if(yitiji.equals(code_str) || pinban.equals(code_str))
			flag = true;
		return flag;
	}

	//APP判定是平板还是电话
	public static String DRIVER_TYPE = "telephone";

	public static boolean isNetChange = false;

	//切换麦克风标示
	public static void changeMicroChannel(String channel){
		try{
			FileWriter fous = new FileWriter("/sys/class/switch/usb_audio_capture/state");
			fous.write(channel);
			fous.close();
		}catch (IOException e){
			e.printStackTrace();
		}
	}

	/**
	 * Returns the file's first line, or null when the file is empty or any exception occurs.
	 */
	public static String readMicroChannel() {
		try {
			FileReader fr = new FileReader("/sys/class/switch/usb_audio_capture/state");
			BufferedReader br = new BufferedReader(fr);
			String state =br.readLine();
			br.close();
			fr.close();
			if(state!=null)return state;
		}catch (Exception e){
			e.printStackTrace();
		}
		return null;
	}
}
