/*
 * Measures microphone loudness and delivers it to a caller. getNoiseLevel builds an 8 kHz 16-bit
 * AudioRecord under mLock. A worker thread then reads blocks, turns each block into a
 * decibel-style value (10·log10 of the mean square), and posts it through mHandler to
 * HandleData.doAfterGetData. stopGetNoiseLevel only clears isGetVoiceRun. The worker notices this
 * on its next loop check, then stops and releases its own recorder.
 */
package com.mileno.Utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class AudioRecordDemo{  
    static final int SAMPLE_RATE_IN_HZ = 8000;  
    /**
     * Computed once at class load; the same number serves as the short-array length and the read
     * count below.
     */
    static final int BUFFER_SIZE = AudioRecord.getMinBufferSize(  
                SAMPLE_RATE_IN_HZ,AudioFormat.CHANNEL_IN_DEFAULT,AudioFormat.ENCODING_PCM_16BIT);  
    /**
     * Volatile so the worker thread sees the recorder being replaced or cleared by other threads.
     */
    volatile AudioRecord mAudioRecord;
    Object mLock;  
    private static final String TAG = "AudioRecord";
    public AudioRecordDemo(HandleData he){
    	this.handleData= he;
    	mLock = new Object();  
    }
    public void stopGetNoiseLevel(){
    	isGetVoiceRun=false;
    }
    /**
     * Shared between callers and the worker thread; the worker rechecks it on every loop pass.
     */
    volatile boolean isGetVoiceRun;
    public void getNoiseLevel(){//开始获取音量
    	// A second call while a session runs only logs and starts nothing.
    	if(isGetVoiceRun){//如果还在获取中,就返回
    	     Log.e(TAG, "还在录着呢");
    	}else{//开始获取
    		Log.e("BUFFER_SIZE", BUFFER_SIZE+"");
            synchronized (mLock) {
                mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE_IN_HZ,  
                        AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT, BUFFER_SIZE);  
            }
            // On failed initialisation the recorder is released and cleared, isGetVoiceRun stays
            // false, and no thread starts.
            if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {  
                Log.e("sound", "mAudioRecord初始化失败"); 
                mAudioRecord.release();
                mAudioRecord = null;
                return;
            }  
            // Captured locally so this thread always stops and releases its own recorder, even if
            // the field is later replaced.
            final AudioRecord record = mAudioRecord;
            isGetVoiceRun = true;  
            new Thread(new Runnable() {  
                @Override  
                public void run() {
                    record.startRecording();  
                    short[] buffer = new short[BUFFER_SIZE];  
                    // A new start after a stop has its own recorder; this one then ends.
                    while (isGetVoiceRun && mAudioRecord == record) {  
                    	//r是实际读取的数据长度，一般而言r会小于buffersize  
                        int r = record.read(buffer, 0, BUFFER_SIZE);  
                        long v = 0;  
                        // 将 buffer 内容取出，进行平⽅和运算    
                        for (int i = 0; i < r; i++) { 
                            // Example: samples 100 and -100 give v = 20000 and r = 2, so the mean
                            // square is 10000 and the volume is 10·log10(10000) = 40.
                            v += buffer[i] * buffer[i];    
                        }
                        // 平⽅和除以数据总⻓度，得到⾳量⼤⼩。
                        if (r > 0) {
                            // The r > 0 check keeps zero or negative read results from reaching
                            // the division.
                            double volume= 10 * Math.log10(v / (double) r);  
                            Message msg = Message.obtain();
                            msg.obj=volume;
                            mHandler.sendMessage(msg); 
                        }
                        // The timed wait paces the loop at roughly one reading per 100 ms plus
                        // read time.
                        synchronized (mLock) {  
                            try {  
                                mLock.wait(100);  
                            } catch (InterruptedException e) {  
                                e.printStackTrace();  
                            }  
                        }  
                    }  
                    //释放资源  
                    record.stop();  
                    record.release();  
                    synchronized (mLock) {
                        // Cleared only if no newer recorder has taken the field meanwhile.
                        if (mAudioRecord == record) {
                            mAudioRecord = null;  
                        }
                    }
                }  
            }).start();  
    	}
    }
    HandleData handleData;

	/**
	 * Created without an explicit Looper, so it binds to the constructing thread's Looper, and
	 * doAfterGetData runs there.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			double volume=(Double) msg.obj;
			handleData.doAfterGetData(volume);
		};
	};
	
	public static interface HandleData{
		public void doAfterGetData(double volume);
	}
}
