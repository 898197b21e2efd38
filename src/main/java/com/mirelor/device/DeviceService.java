/*
 * Runs an Android service that talks to a meter plugged into the headset jack. It plays tone
 * patterns on the music stream and records the microphone, and it turns the recording into pulse
 * widths, then bits, bytes and frames, and from those into state changes. A headset-plug broadcast
 * drives it: an unplug stops everything and sets NOT_INSERTED, and a plug schedules wakeupTask,
 * whose startTest raises the volume, starts recording and posts a follow-up tone and a recognition
 * timeout. The decoder thread calls decodeHeader while COMMUNICATING and decodeFrame after that,
 * and both report through setState. setState updates the shared fields, starts vibrations, timers
 * and tones, and broadcasts STATE_CHANGED.
 */
package com.mirelor.device;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder.AudioSource;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;

import com.mirelor.log.LogRecorder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/** 
* 血糖仪服务类，主要完成血糖仪相关事件的收发处理
*/
public class DeviceService extends Service {

	public static final String TAG = "DeviceService";
	private static DeviceService instance;
	/**
	 * An ACTION_HEADSET_PLUG whose "state" extra is 0 counts as an unplug, and a missing extra
	 * also defaults to 0. Every other broadcast delivered here counts as a plug.
	 */
	private BroadcastReceiver headsetReceiver=new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			String action=intent.getAction();
			Log.d(TAG, "headsetReceiver#onReceive()action="+action+" state="+state);

			if( Intent.ACTION_HEADSET_PLUG.equals(action) && intent.getIntExtra("state", 0) == 0 )
			{
				// With restoreVolume cleared first, the stopAll call below does not put back the
				// stream volume that setMaxVolume saved.
				restoreVolume = false;
				stopAll();
				setState(DeviceState.NOT_INSERTED);
				return;
			}
			// A plug re-enables volume restore and asks for a wakeup. wakeupDevice only schedules
			// one from NOT_INSERTED or one of its listed error states, so a broadcast during a
			// test does not restart it.
			restoreVolume = true;
			wakeupDevice();
		}
	};
    /***设备状态**/
	public enum DeviceState{
		NOT_INSERTED,		//耳机未插入
		COMMUNICATING,		//通讯中
		CREATE_PLAYER_FAIL,	//无法创建播放器
		CREATE_RECORDER_FAIL,//无法创建录音器
		INSERT_CHECK_ERROR,	//插入检测错误
		MIRELOR_INSERTED,	//检测到设备插入
		DEVICE_CHECK_FINISH,	//设备检测完成，等待开始测试
		VOLTAGE_INFO,		//电压更新
		TEMPERATURE_INFO,	//温度更新
		SN_INFO,			//SN更新
		SWVER_INFO,			//软件版本
		TEST_PAPER_INSERTED,//检测到试纸
		OLD_TEST_PAPER_INSERTED,//检测到旧试纸
		TEST_PAPER_REMOVED,	//试纸被拔除
        START_TEST,         //开始测试
		TEST_TIME_OUT,		//测试超时
		TEST_FINISH,		//测试结果已取到
		UNKNOW_CAUSE_ERROR,	//未知错误
		TIME_OUT_DEVICE_SLEEP,	//设备进入休眠，必须重新插拔
		TEMPERATURE_LOW_ERROR,	//环境温度过低
		TEMPERATURE_HIGH_ERROR,	//环境温度过高
		VOLTAGE_LOW,			//电量过低
		NEED_CALIBRATE,			//需要校准
		/**
		 * TIMEOUT_UPDATE is sent once a second by startPolling. Like the *_INFO values it is
		 * broadcast without becoming the stored state, so the same-state check in setState never
		 * suppresses it.
		 */
		TIMEOUT_UPDATE
	};

	/**
	 * Owns the microphone AudioRecord and an optional WAV file. Each startRecording builds a new
	 * AudioRecord and a WaveDecodeTask thread, which reads and decodes until stopRecording stops
	 * the record. That thread then releases the record and closes the file.
	 */
	class AudioRecorder {
		private RandomAccessFile wavFile;
		private AudioRecord audioRecord = null;
		private int bufferSize;
		/**
		 * Counts the PCM bytes written to the WAV file. closeWavFile patches the header sizes from
		 * it, and it is reset on every startRecording.
		 */
		private int dataBytes;
		/**
		 * Holds the bitwise OR of every averaged sample, and nothing resets it. It stays 0 only
		 * while every sample seen since this recorder was built has been exactly 0.
		 */
		private short sampleOr=0;

		/**
		 * A negative minimum (an error code) leaves bufferSize at 0, so hasFailed returns true and
		 * startRecording returns false. Otherwise the byte size is 16384, or the platform minimum
		 * when that is larger: (m*8+7)/8 truncates back to m, so a minimum of 20000 gives
		 * (160000+7)/8 = 20000.
		 */
		public AudioRecorder() {
			int minBufferSize = AudioRecord.getMinBufferSize(recordRate,
					AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT);

			Log.i(TAG, "AudRec: min buffer=" + minBufferSize);

			if (minBufferSize < 0) {
				Log.i(TAG, "AudRec: Error to get min buffer!");
				bufferSize = 0;
				return;
			}
			bufferSize = 16384;
			if(bufferSize < minBufferSize)
				bufferSize = (minBufferSize*8+7)/8;
		}

		/**
		 * Only stops the record. Releasing it and closing the WAV file happen in
		 * WaveDecodeTask.run once its read loop sees that recording has stopped.
		 */
		private void stopRecording() {
			if (audioRecord == null) {
				return;
			}

			if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
				Log.i(TAG, "AudRec: stopped");
				audioRecord.stop();
			}
		}

		/**
		 * Writes a 44-byte RIFF/WAVE header for mono 16-bit PCM at recordRate, with a byte rate of
		 * recordRate*2 = 88200 and a block align of 2. RandomAccessFile writes big-endian, so each
		 * numeric field is byte-reversed to get the little-endian form WAV needs. The RIFF size at
		 * offset 4 and the data size at offset 40 are written as 0 and fixed later by
		 * closeWavFile.
		 */
		private void openWavFile() {
			try {
				String path = getWavPath();
				Log.i(TAG, "AudRec: wav file: " + path);
				File fl = new File(path);
				if (fl.exists() == true) {
					fl.delete();
				}

				this.wavFile = new RandomAccessFile(fl, "rw");
				this.wavFile.setLength(0);

				this.wavFile.writeBytes("RIFF");
				this.wavFile.writeInt(0);
				this.wavFile.writeBytes("WAVE");

				this.wavFile.writeBytes("fmt ");
				this.wavFile.writeInt(Integer.reverseBytes(16));
				this.wavFile.writeShort(Short.reverseBytes((short) 1));
				this.wavFile.writeShort(Short.reverseBytes((short) 1));
				this.wavFile.writeInt(Integer.reverseBytes(recordRate));
				this.wavFile.writeInt(Integer.reverseBytes(recordRate * 2));
				this.wavFile.writeShort(Short
						.reverseBytes((short) (2)));
				this.wavFile.writeShort(Short.reverseBytes((short) (16)));

				this.wavFile.writeBytes("data");
				this.wavFile.writeInt(0);
			} catch (Exception e) {
				Log.i(TAG, "AudRec: Can't create glucora.wav!");
				wavFile = null;
			}
		}

		/**
		 * Fills in the sizes left at 0 by openWavFile: the RIFF size is the 36 header bytes after
		 * offset 8 plus the data, so 88200 data bytes give 88236.
		 */
		private void closeWavFile() {
			try {
				this.wavFile.seek(4);
				this.wavFile.writeInt(Integer.reverseBytes(36 + dataBytes));
				this.wavFile.seek(40);
				this.wavFile.writeInt(Integer.reverseBytes(dataBytes));
				this.wavFile.close();
			} catch (IOException e) {
				wavFile = null;
			}

		}

		/**
		 * Returns true before the first start, after a failed start, and after the decode thread
		 * that owned the current record has released it.
		 */
		public Boolean isReleased() {
			return audioRecord == null ? true : false;
		}
        
		public boolean isSilent(){
			return sampleOr == 0;
		}

		/** A recorder that found no usable buffer size can never record. */
		public boolean hasFailed() {
			return bufferSize <= 0;
		}
		/**
		 * Returns false without creating anything when no buffer size was found, and releases a
		 * record that fails to initialise. On success it resets dataBytes, opens the WAV file only
		 * when saveWav is set, and starts the record before the decode thread is built.
		 */
		public Boolean startRecording() {

			if (bufferSize <= 0) {
				return false;
			}

			int bufSize = bufferSize;
			audioRecord = new AudioRecord(AudioSource.MIC, recordRate,
					AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, bufSize);

			if (audioRecord == null
					|| audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
				Log.i(TAG, "AudRec: Create failed!");

				if (audioRecord != null) {
					Log.i(TAG, "AudRec: released");
					audioRecord.release();
					audioRecord = null;
				}

				return false;
			}

			this.dataBytes = 0;

			if (saveWav == true) {
				this.openWavFile();
			}

			// This must run before WaveDecodeTask is built: its constructor discards one buffer
			// only while recording, and run releases a record that is not recording and reports
			// CREATE_RECORDER_FAIL.
			audioRecord.startRecording();

			// bufSize is in bytes, so bufSize/2 is the number of 16-bit samples. With 16384 bytes
			// the task gets 8192 and reads 4096 samples at a time.
			Thread bgt = new Thread(new WaveDecodeTask(bufSize / 2));
			bgt.start();

			Log.i(TAG, "AudRec: Recording started!");

			return true;
		}

		/**
		 * 获取文件路径
		 * @return
		 */
		public String getWavPath() {
			// When LogRecorder reports an empty log directory, the file goes to the root of
			// external storage. The model name in the file name keeps recordings from different
			// phones apart.
			String logPath = LogRecorder.getLogDir();
			if (logPath.length() == 0) {
				logPath = Environment.getExternalStorageDirectory().getPath();
			}
			String path = logPath + File.separator + "glucora_" + Build.MODEL
					+ ".wav";

			return path;
		}

		/**
		 * Decodes the recorded waveform in several steps. decodeBlock averages sample pairs,
		 * offsets and scales them, and fixes their polarity. classifyBit turns sign changes into
		 * pulse widths. decodeSample turns widths into sync detection and 9-bit words (8 data bits
		 * plus parity). decodeHeader or decodeFrame then assembles the bytes. Each task keeps the
		 * AudioRecord that existed when it was built, so a finishing thread can tell whether it
		 * still owns the shared audioRecord.
		 */
		class WaveDecodeTask implements Runnable {
			/**
			 * These are the four 4-byte patterns decodeHeader compares against: A and B mark
			 * high-first polarity, and C and D mark low-first. C and D are checked only when
			 * signalMode is 0.
			 */
			private final byte[] headerA = { (byte) 0x80, 0x08, (byte) 0x88, 0x00 };
			private final byte[] headerB = { (byte) 0x80, 0x08, (byte) 0xAA, 0x55 };
			private final byte[] headerC = { (byte) 0xC3, 0x3C, (byte) 0xCC, 0x33 };
			private final byte[] headerD = { (byte) 0xC3, 0x3C, (byte) 0xA5, 0x5A };

			/**
			 * A word is complete when bitIndex reaches 2*wordSize = 8, which takes nine widths
			 * (indices 0 to 8). bitHistory is sized to hold them.
			 */
			private final byte wordSize = 4;
			private final byte idleByte = (byte) 0xFF;
			private final byte stopByte = (byte) 0xFF;
			private final byte zeroByte = 0x00;
			private final byte dataLen = 2 * 8;
			private final byte ctrlCodeA = 0x02;
			private final byte ctrlCodeB = 0x01;
			private final byte ctrlCodeC = 0x03;
			private final byte ctrlCodeD = 0x04;
			private final short cfgA = 6;
			private final short cfgB = 7;
			private final short cfgC = 8;
			private final byte cfgD = 2;
			private final byte cfgE = 4;
			private final byte cfgF = 5;
			private final byte cfgG = 6;
			private final byte cfgH = 4;
			private final byte cfgI = 5;
			private final byte cfgJ = 6;
			private final byte cfgK = 5;
			private final byte cfgL = 6;
			private final byte cfgM = 8;

			/**
			 * Starts at column 4 of the chosen thresholds row and is used only by the spread check
			 * in decodeHeader, which lowers it by one each time it rejects a byte.
			 */
			private byte halfPeriod = 0;

			private AudioRecord record = audioRecord;

			private int halfBufLen;
			private short sampleBuf[];
			private byte byteBuf[];

			/**
			 * Eight bytes is the default frame length. decodeFrame resets it to 8 whenever a new
			 * frame starts.
			 */
			private byte frameSize = 8;
			/**
			 * bufferedLen is a byte, and decodeFrame accepts frame lengths up to 127 only, so this
			 * 255-byte buffer always has room.
			 */
			private byte frameBuf[] = new byte[255];
			private byte bitIndex = 0;
			private byte frameCount = 0;
			/**
			 * Along with frameCount and highCount, this counts consecutive widths falling in one
			 * of the three bands tried by the automatic range search in decodeSample.
			 */
			private byte midCount = 0;
			private byte highCount = 0;
			private byte bufferedLen = 0;
			private byte parity = 0;

			/**
			 * Bits arrive LSB first and enter at bit 8. After nine shifts the first bit sits in
			 * bit 0 and the parity bit in bit 8, which the & 0xFF later drops.
			 */
			private short shiftReg = 0;
			private boolean syncFound = false;
			private boolean inPacket = false;
			private int bitHistory[] = new int[2 * wordSize + 1];
			/**
			 * curSign holds the previous scaled sample itself, not just its sign. runLength counts
			 * how long the current same-sign run has lasted.
			 */
			private int curSign = 0;
			private int runLength = 0;
			private int lastSign = 0;
			private int zeroCount = 0;
			
			/**
			 * Writes the service-wide rangeIndex and highFirst, not fields of this task. modelMode
			 * 1 picks range 0, modelMode 3 picks range 2, and all other values pick range 1.
			 * highFirst starts true for signalMode 0 or 1. The blocking read at the end throws
			 * away the first buffer of a new recording.
			 */
			public WaveDecodeTask(int bufLen) {

				if (modelMode == 1)
					rangeIndex = 0;
				else if (modelMode == 2) {
					rangeIndex = 1;
				}else if (modelMode == 3)
				{
					rangeIndex = 2;
				}else {
					rangeIndex = 1;
				}
				halfPeriod = (byte) thresholds[rangeIndex][4];

				if (signalMode == 0 || signalMode == 1)
					highFirst = true;
				else
					highFirst = false;

				halfBufLen = bufLen / 2;

				sampleBuf = new short[halfBufLen];
				byteBuf = new byte[halfBufLen * 2];

				// 丢弃当前缓冲区
				if (audioRecord != null
						&& audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
					audioRecord.read(sampleBuf, 0, halfBufLen);
				}
			}

			/**
			 * 统计同符号样本的连续长度，符号变化时返回一个码元的宽度（无则返回0）
			 */
			private int classifyBit(short sample)
			{
				// A width is measured from the start of one qualifying positive run to the start
				// of the next. It is returned when that next positive run ends after a negative
				// run longer than column 6. Shorter runs and zero runs are added to the width
				// without splitting it. For example, with column 6 at 2, five positive samples,
				// five negative samples and five positive samples return 10 when the second
				// positive run ends. Nothing is returned on the first such cycle, because
				// zeroCount starts at 0.
				int ret = 0;
				if( sample > 0 && curSign > 0 || sample == 0 && curSign == 0 || sample < 0 && curSign < 0 )
				{
					runLength++;
					return 0;
				}
				else 
				{
					if( curSign != 0 && runLength > thresholds[rangeIndex][6] )
					{
						if( curSign > 0 && lastSign > 0 || curSign < 0 )
						{
							zeroCount += runLength;
						}
						else 
						{
							ret = zeroCount;
							zeroCount = runLength;
						}
						lastSign = curSign;	
					}
					else 
					{
						zeroCount += runLength;
					}
					
					runLength = 1;
				}
				
					
				curSign = sample;
				
				return ret;
			}

			private void shiftBuffer() {
				for (int i = 0; i < bufferedLen - 1; i++) {
					frameBuf[i] = frameBuf[i + 1];
				}
				bufferedLen--;
			}

			/**
			 * A packet starts only from the search state: after one to five short widths (column 0
			 * to column 1) comes one long width (above column 1, up to column 2). In range 1,
			 * three widths of 9 followed by a 15 start a packet. A 20 resets bitIndex, and a 25,
			 * being above column 3, also clears the sync counters.
			 */
			private void decodeSample(int width) {
				if (!inPacket) {
					// 未同步时放宽信号宽度范围
					if (state == DeviceState.COMMUNICATING
							&& modelMode == 0 && !syncFound) {
						// The automatic range search runs only while COMMUNICATING with modelMode
						// 0. Ten widths in a row in (12,17] or four in a row in (17,22] choose
						// range 1, and four in (23,30] choose range 2. Any other width, such as
						// 23, resets all three counters. While the search runs, widths go nowhere
						// else.
						if (width > (thresholds[1][1]) && width <= (thresholds[1][2]))
						{
							Log.i(TAG, "RB:" + width);

							midCount++;
							frameCount = 0;
							highCount = 0;

							if (midCount >= 10) {
								Log.i(TAG, "RB X");
								syncFound = true;
								rangeIndex = 1;
							}
						} 
						else if (width > (thresholds[1][2]) && width <= (thresholds[1][3]))
						{
							Log.i(TAG, "RB:" + width);

							frameCount++;
							midCount = 0;
							highCount = 0;

							if (frameCount >= 4) {
								Log.i(TAG, "RB M");
								syncFound = true;
								rangeIndex = 1;
							}
						}
						else if (width > (thresholds[2][2]) && width <= (thresholds[2][3]))
						{
							Log.i(TAG, "RB:" + width);

							highCount++;
							midCount = 0;
							frameCount = 0;

							if (highCount >= 4) {
								Log.i(TAG, "RB S");
								syncFound = true;
								rangeIndex = 2;
							}
						} 
						else {
							midCount = 0;
							frameCount = 0;
							highCount = 0;
						}

						if (syncFound) {
							bitIndex = 0;
						}

						return;
					}

					if (width < thresholds[rangeIndex][0]
							 || width > thresholds[rangeIndex][1]) {
						
						if (width > thresholds[rangeIndex][1]
								&& width <= thresholds[rangeIndex][2]
								&& bitIndex >= 1
								&& bitIndex <= 5)
						{
							Log.i(TAG, "RS:" + width);

							inPacket = true;
							bitIndex = 0;
							shiftReg = 0;
							parity = 0;
							return;
						}

						bitIndex = 0;

						if (width < thresholds[rangeIndex][0]
								|| width > thresholds[rangeIndex][3]) {
							midCount = 0;
							frameCount = 0;
							highCount = 0;
							syncFound = false;
						}
						return;
					}
				} else {
					// Inside a packet, a width in [column 0, column 1] is a 0 bit and a width in
					// (column 1, column 2] is a 1 bit. Any other width ends the packet and drops
					// sync. In range 1 that means 7 to 12 gives 0, 13 to 17 gives 1, and
					// everything else aborts.
					bitHistory[bitIndex] = width;

					shiftReg >>= 1;

					if (width > thresholds[rangeIndex][1]
							&& width <= thresholds[rangeIndex][2]) {
						shiftReg |= 0x100;
						parity ^= 1;
					} else if (width < thresholds[rangeIndex][0]
							 || width > thresholds[rangeIndex][2]) {
						Log.i(TAG, "R: EN:" + width);
						resetSync();
						midCount = 0;
						frameCount = 0;
						highCount = 0;
						syncFound = false;
						return;
					}

					Log.i(TAG, "RN:" + width);

					if (bitIndex >= wordSize * 2) {
						resetSync();
						// parity flips on every 1 bit, so the nine bits, parity included, must
						// hold an even number of ones. A failed word discards any partly built
						// header or frame.
						if (parity != 0) {
							Log.i(TAG, "R: Bit Check error!");
							clearBuffer();
						} else {
							shiftReg &= 0xFF;
							Log.i(TAG, "R: D=" + String.format("%02X", shiftReg));

							if (state == DeviceState.COMMUNICATING) {
								decodeHeader();
							} else {
								decodeFrame();
							}
						}
						return;
					}
				}
				bitIndex++;
			}

			private void compactBuffer() {
				// Moves the buffer to begin at the next stopByte found after index 0, so decoding
				// can pick up again at a possible frame start. With stopByte at positions 0 and 3
				// of a 5-byte buffer, two bytes remain. If none is found the buffer ends up empty.
				int startPos = 1;

				while (startPos < bufferedLen && frameBuf[startPos] != stopByte)
					startPos++;
				int pos = 0;
				while (startPos < bufferedLen)
					frameBuf[pos++] = frameBuf[startPos++];

				bufferedLen = (byte) pos;
			}

			/**
			 * 解码采样块
			 * @param readSize
			 */
			private void decodeBlock(int readSize) {

				// readSize counts 16-bit samples. Each pair is averaged into one sample, stored
				// little-endian at byteBuf[i] and byteBuf[i+1], so readSize samples become
				// readSize bytes of WAV data.
				short sample;

				for (int i = 0; i < readSize; i += 2) {
					sample = (short) ((sampleBuf[i] + sampleBuf[i + 1]) / 2);
					sampleOr |= sample;
					byteBuf[i] = (byte) (sample & 0xff);
					byteBuf[i + 1] = (byte) (sample >> 8);
					
					// offsetDown moves samples at or above -2000 down by 2000 and leaves lower
					// ones alone, and offsetUp does the same upward. Dividing by 4 truncates
					// toward zero, so anything from -3 to 3 becomes 0, which classifyBit treats as
					// a sign of its own. A 1000 with offsetDown becomes -1000 and then -250.
					if( offsetDown && sample >= -2000)
						sample -= 2000;
					else if( offsetUp && sample <= 2000)
						sample += 2000;
					
					sample = (short) (!highFirst ? sample / -4 : sample / 4);
					
					int width = classifyBit(sample);
					if (width != 0) {
						decodeSample(width);
					}
				}

				if (wavFile != null) {
					try {
						wavFile.write(byteBuf, 0, readSize);
						dataBytes += readSize;
					} catch (IOException e) {
						wavFile = null;
					}
				}
			}

			/**
			 * 清理缓冲->使bufferedLen为0
			 */
			private void clearBuffer() {
				bufferedLen = 0;
			}

			/**
			 * 写入数据
			 * @param readSize
			 */
			private void writeRaw(int readSize) {
				// Raw mode writes the samples unaveraged, two little-endian bytes each, so
				// readSize samples add readSize*2 bytes.
				if (wavFile != null) {
					short sample;
					int bytes = 0;

					for (int i = 0; i < readSize; i++) {
						sample = sampleBuf[i];
						byteBuf[bytes++] = (byte) (sample & 0xff);
						byteBuf[bytes++] = (byte) (sample >> 8);

					}
					try {
						wavFile.write(byteBuf, 0, bytes);
						dataBytes += bytes;
					} catch (IOException e) {
						wavFile = null;
					}
				}
			}

			/**
			 * 重置信号同步
			 */
			private void resetSync() {
				inPacket = false;
				bitIndex = 0;
			}

			/**
			 * 识别帧头，确定波形极性
			 */
			private void decodeHeader() {
				// In auto signal mode, a byte is rejected when the gap between its widest 0-bit
				// width (at least column 0) and its narrowest 1-bit width (at most column 2) is
				// under halfPeriod/4. In range 1 with halfPeriod 19, a largest short of 11 and a
				// smallest long of 14 leave a gap of 3, which is under 4, so the byte is dropped
				// and halfPeriod becomes 18.
				if (signalMode == 0) {
					int minHigh = thresholds[rangeIndex][0];
					int maxLow = thresholds[rangeIndex][2];

					for (int i = 0; i < 2 * wordSize + 1; i++) {
						if (bitHistory[i] > thresholds[rangeIndex][1]) {
							if (bitHistory[i] < maxLow)
								maxLow = bitHistory[i];
						} else {
							if (bitHistory[i] > minHigh)
								minHigh = bitHistory[i];
						}
					}

					if (maxLow - minHigh < halfPeriod / 4) {
						halfPeriod--;
						Log.i(TAG, "RECV Diff: changed to " + halfPeriod);
						return;
					}
				}

				frameBuf[bufferedLen++] = (byte) (shiftReg & 0xFF);

				boolean headerMatched = false;

				// The last four bytes form a sliding window: when they match no pattern,
				// shiftBuffer drops the oldest byte so the next one can complete a new window.
				// Setting i to 0 after a match stops the following i == 4 tests from firing again
				// for it.
				if (bufferedLen == 4) {
					int i = 0;
					for (i = 0; i < 4; i++) {
						if (frameBuf[i] != headerA[i])
							break;
					}

					if (i == 4) {
						Log.i(TAG, "R: Wave HIGH first");
						if (signalMode == 0) {
							highFirst = true;
						}
						headerMatched = true;
						i = 0;
					} else {
						for (i = 0; i < 4; i++) {
							if (frameBuf[i] != headerB[i])
								break;
						}
					}

					if (i == 4) {
						Log.i(TAG, "R: Wave HIGH(2) first");
						if (signalMode == 0) {
							highFirst = true;
						}
						headerMatched = true;
						i = 0;
					} else if (signalMode == 0) {
						for (i = 0; i < 4; i++) {
							if (frameBuf[i] != headerC[i])
								break;
						}
					}

					if (i == 4) {
						Log.i(TAG, "R: Wave LOW first");
						highFirst = false;
						headerMatched = true;
						i = 0;
					} else if (signalMode == 0) {
						for (i = 0; i < 4; i++) {
							if (frameBuf[i] != headerD[i])
								break;
						}
					}

					if (i == 4) {
						Log.i(TAG, "R: Wave LOW(2) first");
						highFirst = false;
						headerMatched = true;
					}

					if (!headerMatched) {
						shiftBuffer();
					}
				}

				// A match reports MIRELOR_INSERTED. setState accepts it only while COMMUNICATING,
				// and the next bytes go to decodeFrame once state has moved on.
				if (headerMatched) {
					setState(DeviceState.MIRELOR_INSERTED);
					clearBuffer();
				}
			}

			/**
			 * 解码数据帧
			 */
			private void decodeFrame() {
				// A frame must begin with stopByte, end with stopByte at index frameSize-1, XOR to
				// 0 over all its bytes and, when the rule below applies, pass the additive sum. A
				// bad ending, XOR or sum resynchronises through compactBuffer. A bad sequence
				// type, a handled frame, or a frame whose type at index 2 is not one of those
				// listed below empties the buffer.
				short w;

				if (bufferedLen == 0) {
					if ((byte) shiftReg == stopByte) {
						Log.i(TAG, "F: S");
						frameBuf[bufferedLen++] = (byte) shiftReg;
						frameSize = 8;
					}
					return;
				} else {
					Log.i(TAG, "F:" + bufferedLen);
				}

				frameBuf[bufferedLen++] = (byte) (shiftReg & 0xFF);

				// The byte at index 7 sets the frame length only when it is in 9..127. Otherwise
				// the frame is 8 bytes long and that byte must be the closing stopByte.
				if (bufferedLen == 8 && shiftReg <= Byte.MAX_VALUE && shiftReg > 8) {
					frameSize = (byte) (shiftReg & 0xFF);
				}

				if (bufferedLen < frameSize) {
					return;
				}

				if ((byte) shiftReg != stopByte) {
					compactBuffer();
					return;
				}

				byte xor = 0;
				for (int i = 0; i < frameSize; i++) {
					xor = (byte) (xor ^ frameBuf[i]);
				}
				if (xor != 0) {
					Log.i(TAG, "F XOR ERR! CRC=" + xor);
					compactBuffer();
					return;
				}

				// Outside a test, only types 0 and 16 at index 2 are kept. Type 16 has no case
				// below, so it is simply dropped.
				if (!inTest
						&& (frameBuf[2] != 0 && frameBuf[2] != 16)) {
					Log.i(TAG, "F sequence ERR!");
					clearBuffer();
					return;
				}
				byte sum = 0;
				// The sum covers byte 1, byte 2 and bytes 4 through frameSize-2, and it must be 0
				// modulo 256. It is checked during a test once deviceVer is known, or outside a
				// test when byte 4 is not 0xFF. Otherwise sum stays 0 and the check passes.
				if( inTest && deviceVer != -1 || !inTest && frameBuf[4] != -1 )
				{
					sum = (byte) (frameBuf[1] + frameBuf[2]);
					for (int i = 4; i < frameSize - 1; i++) {
						sum += frameBuf[i];
					}
				}
				if (sum != 0) {
					Log.i(TAG, "F SUM ERR! CRC=" + sum);
					compactBuffer();
					return;
				}
				
				switch (frameBuf[2]) {
				case (byte) 0:		// Battery voltage, temperature, device info
					if( frameSize == 8 )
					{
						// Flag bit 0x20 of byte 6 means byte 4 is a voltage, (byte+100)/100, so
						// 230 gives 3.3. Without it, byte 4 is the device version.
						if( (frameBuf[6] & 0x20) != 0 )
						{
							w = (short) (frameBuf[4] & 0xFF);
							if( w > 0 )
							{
								voltage = (w + 100)/ 100f;
								setState(DeviceState.VOLTAGE_INFO);
								Log.i(TAG, "F: V=" + voltage);
							}
						}
						else if( !inTest && frameBuf[4] != -1 )
						{
							deviceVer = frameBuf[4];
							Log.i(TAG, "F: dev ver=" + deviceVer);
						}
						
						// Flag bit 0x10 means a 10-bit temperature: bits 0 and 1 of byte 6 are the
						// high bits, byte 5 the low bits, and the value is (w-1)/10. Bits 01 with
						// byte 5 at 0x0F give w = 271 and 27.0. Without the flag, byte 5 is the
						// protocol version.
						if( (frameBuf[6] & 0x10) != 0 )
						{
							w = (short) ((((short)frameBuf[6]) << 8 & 0x300) | ((short)frameBuf[5] & 0xFF)); 
							if( w > 0 )
							{
								temperature = (w-1)/ 10f;
								setState(DeviceState.TEMPERATURE_INFO);
								Log.i(TAG, "F: T=" + temperature);
							}
						}
						else if( !inTest && frameBuf[4] != -1)
						{
							protocolVer = frameBuf[5];
							Log.i(TAG, "F: Protocol ver=" + protocolVer);
						}
						
						// Low battery and calibration flags take priority. A plain status frame
						// after MIRELOR_INSERTED completes the device check. At any other time it
						// cancels the running timeout timer.
						if( (frameBuf[6] & 0x80) != 0 )
						{
							setState(DeviceState.VOLTAGE_LOW);
						}
						else if( (frameBuf[6] & 0x40) != 0 )
						{
							setState(DeviceState.NEED_CALIBRATE);
						}
						else if( state == DeviceState.MIRELOR_INSERTED)
						{
							if( wavFile != null )
								closeWavFile();
							
							setState(DeviceState.DEVICE_CHECK_FINISH);
						}
						else
						{
							timeoutMode = -1;
							if (timer != null)
							{
								timer.cancel();
							}
						}
						
					}
					else
					{
						// This longer frame packs everything at fixed offsets. Byte 8 holds the
						// voltage as (b+100)/100. Bit 0 of byte 6 and byte 9 hold a 9-bit
						// temperature in tenths, with no -1 offset. Bytes 10 to 12 hold a
						// little-endian 24-bit software version, and any value of 1536 or more is
						// replaced by 1330.
						deviceVer = frameBuf[4];
						Log.i(TAG, "F: dev ver=" + deviceVer);
						protocolVer = frameBuf[5];
						Log.i(TAG, "F: Protocol ver=" + protocolVer);

						w = (short) (frameBuf[8] & 0xFF);
						voltage = (w + 100)/ 100f;
						Log.i(TAG, "F: V=" + voltage);

						w = (short) (((frameBuf[6] & 1) << 8) | (frameBuf[9] & 0xFF));
						temperature = w / 10f;
						Log.i(TAG, "F: T=" + temperature);

						swVersion = ((frameBuf[11] & 0xFF) << 8) | (frameBuf[10] & 0xFF) | ((frameBuf[12] & 0xFF) << 16);
						Log.i(TAG, "F: swVer=" + swVersion);
						if( swVersion >= 1536 )
							swVersion = 1330;

						// 序列号为第13到22字节，逆序转为十六进制字符串
						char[] hexChars = "0123456789ABCDEF".toCharArray();
						StringBuilder sn = new StringBuilder("");
						// Bytes 22 down to 13 become 20 upper-case hex digits, high nibble first,
						// so a byte 22 of 0x1A begins the string with "1A".
						for( int i = 0; i < 10; i++ )
						{
							int pos = 22 - i;
							sn.append(hexChars[(frameBuf[pos] & 0xF0) >> 4]);
							sn.append(hexChars[frameBuf[pos] & 0x0F]);
						}
						serialNumber = sn.toString();
						Log.i(TAG, "F: SN=" + serialNumber);

						if( (frameBuf[6] & 0x80) != 0 )
						{
							setState(DeviceState.VOLTAGE_LOW);
						}
						else if( (frameBuf[6] & 0x40) != 0 )
						{
							setState(DeviceState.NEED_CALIBRATE);
						}
						else if( state == DeviceState.MIRELOR_INSERTED)
						{
							if( wavFile != null )
								closeWavFile();
							
							setState(DeviceState.DEVICE_CHECK_FINISH);
						}
						else
						{
							timeoutMode = -1;
							if (timer != null)
							{
								timer.cancel();
							}
						}
						
					}
					break;
				case (byte) 0x01:	// Glucose value
					// Bytes 5 and 4 form a little-endian 16-bit value whose top bit is flagSet.
					// decimalFlags keeps byte 6 sign-extended. With a protocol version above 0,
					// the high nibble of byte 6 adds one more digit: w = 56 with byte 6 at 0x30
					// gives 563 and 5.63. Otherwise 56 gives 5.6.
					w =  (short)(((short)frameBuf[5] << 8 )| ((short)frameBuf[4] & 0xFF));
					flagSet = (w & (short) ~0x7FFF) != 0;
					decimalFlags = frameBuf[6];
					w &= 0x7FFF;
					if( protocolVer > 0 )
					{
						w =  (short)(w*10 + (short)((decimalFlags & 0xFF) >> 4));
						glucose = (w & 0x7FFF) / 100f;
						glucoseDecimals = 2;
					}
					else
					{
						glucose = (w & 0x7FFF) / 10f;
						glucoseDecimals = 0;
					}
					
					Log.i(TAG, "F: Glucose=" + glucose);
					if( !testMode)
					{
						// Outside testMode, out-of-range results are replaced by 0.1 and 34.3.
						// These still fall below MIN_VALUE and above MAX_VALUE, so formatValue
						// shows LOW and HIGH.
						if( Float.compare(glucose, MIN_VALUE) < 0 )
						{
							//低于1.1，显示为LOW
							glucose = 0.1f;
						}
						else if( Float.compare(glucose, MAX_VALUE) > 0 )
						{
							//超过33.3，显示为HIGH
							glucose = 34.3f;
						}
					}
					
					setState(DeviceState.TEST_FINISH);
					
					break;
				case (byte) 0x02:	// Test-Paper inserted
					// decimalFlags comes from a sign-extended byte (-128 to 127), so 1<<12 = 4096
					// can never equal it, and the next TEST_FINISH always passes the repeat check
					// in setState.
					lastReported = 1<<12;
					if( frameBuf[4] == 0 )
					{
						if( deviceVer != 255 )
						{
							w =  (short)( frameBuf[5] & 0xFF);
							voltage = (w + 100) / 100f;
							Log.i(TAG, "Frame: Voltage=" + voltage);
	
							w = (short)( frameBuf[6] & 0xFF);
							// Byte 6 counts temperature in steps of 0.2, so 125 gives 25.0.
							temperature = w*2/ 10f;
							Log.i(TAG, "F: T=" + temperature);
						}
						
						setState(DeviceState.TEST_PAPER_INSERTED);
						
					}
					else
					{
						setState(DeviceState.OLD_TEST_PAPER_INSERTED);
					}
					break;
				case (byte) 0x03:	// Test started
					lastReported = 1<<12;
					setState(DeviceState.START_TEST);
					break;
				case (byte) 0x04:	// Test-Paper removed
					setState(DeviceState.TEST_PAPER_REMOVED);
					break;
				case (byte) 0x06:	// Hardware error
					if( frameBuf[4] == 0 )
					{
						setState(DeviceState.UNKNOW_CAUSE_ERROR);
					}
					else if( frameBuf[4] == 1 )
					{
						setState(DeviceState.TIME_OUT_DEVICE_SLEEP);
					}
					else if( frameBuf[4] == 2 )
					{
						// Bytes 6 and 5 form a signed little-endian 16-bit value: hundredths of a
						// volt for code 2, tenths of a degree for code 3. For code 3, a value of
						// exactly 0 is reported as too cold and any other value as too hot.
						w = (short) (((short)frameBuf[6] << 8) | ((short)frameBuf[5] & 0xFF)); 
						voltage = w/100f;
						setState(DeviceState.VOLTAGE_LOW);
					}
					else if( frameBuf[4] == 3 )
					{
						w = (short) (((short)frameBuf[6] << 8) | ((short)frameBuf[5] & 0xFF)); 
						temperature = w/10f;
						if( w == 0)
							setState(DeviceState.TEMPERATURE_LOW_ERROR);
						else
							setState(DeviceState.TEMPERATURE_HIGH_ERROR);
					}
					break;
				case (byte) 0x07:	// Serial number
					// Bytes 4 to 6 form a little-endian 24-bit number, shown as seven zero-padded
					// decimal digits. 0x39, 0x30, 0x00 give 12345 and "0012345". Outside testMode
					// the field is updated without a broadcast.
					int serial = (frameBuf[4] & 0xFF) | ((frameBuf[5] & 0xFF)<<8) | ((frameBuf[6] & 0xFF)<<16);
					serialNumber = String.format("%07d", serial);
					
					if( testMode )
					   setState(DeviceState.SN_INFO);
					break;
				case (byte) 0x08:	// Software version
					swVersion = (frameBuf[4] & 0xFF) | ((frameBuf[5] & 0xFF) << 8) | ((frameBuf[6] & 0xFF) << 16);
					
					if( testMode )
					   setState(DeviceState.SWVER_INFO);

					Log.i(TAG, "F: swVer=" +swVersion);
					break;
				}

				clearBuffer();
				return;
			}

			/**
			 * A record that is not recording when the thread starts is released and reported as
			 * CREATE_RECORDER_FAIL. The shared audioRecord is cleared only if it still points to
			 * this record, since a newer startRecording may already have replaced it.
			 */
			public void run() {
				Log.d(TAG, "AudRec: thread started!");

				if (record != null
						&& record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
					Log.i(TAG, "AudRec: can't record, released");
					record.release();
					if (audioRecord == record)
						audioRecord = null;
					record = null;
					setState(DeviceState.CREATE_RECORDER_FAIL);
				}
				while (record != null
						&& record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
					int readSize = record.read(sampleBuf, 0,
							halfBufLen);
					
					// Only ERROR_INVALID_OPERATION is retried. The loop ends once stopRecording
					// has stopped the record.
					if (AudioRecord.ERROR_INVALID_OPERATION == readSize)
						continue;

					if (!recordingRaw) {
						decodeBlock(readSize);
					} else {
						writeRaw(readSize);
					}
				}

				// Only the thread that still owns the current record clears audioRecord and closes
				// the WAV file, so an older thread that ends late cannot close a file that a newer
				// recording opened.
				boolean current = audioRecord == record;
				if (record != null) {
					Log.i(TAG, "AudRec: released");
					record.release();
					if (current)
						audioRecord = null;
				}

				if (current && wavFile != null) {
					closeWavFile();
				}
			}
		}
	};

	AudioRecorder recorder;

	/**
	 * Plays tones on a stereo stream track at toneRate and WAV files on a separate mono track. It
	 * also raises the music stream volume and later puts it back.
	 */
	public class AudioPlayer {
		private final int maxBytes = 1024*1024;
		private AudioManager audioManager;
		/**
		 * -1 means no volume is saved. setMaxVolume stores the first volume it finds, and
		 * restoreVolume puts it back and clears the slot, so repeated raises keep the user's
		 * original level.
		 */
		private int savedVolume = -1;
		private int minBuffer = 0;
		private AudioTrack toneTrack;
		AudioTrack fileTrack;
		FileInputStream wavStream;
		byte[] fileBuffer;
		private Thread playThread;
		public boolean volumeOk;

		/**
		 * Each array holds 32 interleaved stereo values, 16 frames, in which the right channel
		 * always carries the negation of the left, or -32768 against 32767.
		 */
		private final short[] toneA = new short[] { 0, 0, 16384, -16384, 26624, -26624, 31744, -31744, 32767, -32768, 31744, -31744, 26624, -26624, 16384, -16384, 0, 0, -16384, 16384, -26624, 26624, -31744, 31744, -32768, 32767, -31744, 31744, -26624, 26624, -16384, 16384 };
		private final short[] toneB = new short[] {
			0, 0, 31744, -31744, 32767, -32768, 31744, -31744,
			0, 0, -31744, 31744, -32768, 32767, -31744, 31744,
			0, 0, 31744, -31744, 32767, -32768, 31744, -31744,
			0, 0, -31744, 31744, -32768, 32767, -31744, 31744, };
		/**
		 * A block of 8 zeros, which is 4 stereo frames, used for lead-in and trailing padding.
		 */
		private final short[] silence = new short[8];
		

		AudioPlayer() {
			audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
			
			this.minBuffer = AudioTrack.getMinBufferSize(toneRate,
					AudioFormat.CHANNEL_OUT_STEREO,
					AudioFormat.ENCODING_PCM_16BIT);

			Log.i(TAG, "AudPly: min buffer=" + minBuffer);

			// If the tone track fails to initialise it is dropped, so every later playSamples
			// returns false. startTest reports that as CREATE_PLAYER_FAIL.
			toneTrack = new AudioTrack(AudioManager.STREAM_MUSIC, toneRate,
					AudioFormat.CHANNEL_OUT_STEREO,
					AudioFormat.ENCODING_PCM_16BIT, minBuffer,
					AudioTrack.MODE_STREAM);
			if (toneTrack.getState() == AudioTrack.STATE_INITIALIZED) {
				toneTrack.setStereoVolume(AudioTrack.getMaxVolume(),
						AudioTrack.getMaxVolume());
			} else {
				toneTrack.release();
				toneTrack = null;
			}
		
		}

		/**
		 * Builds one buffer: preSamples silence blocks, then toneSamples copies of samples, then
		 * postSample silence blocks. Each silence block is 16 bytes, so postSample covers
		 * minBuffer bytes plus two blocks: 1024 bytes give 66 blocks. In stream mode write blocks
		 * until all of it is queued. Returns false only when there is no tone track.
		 */
		private boolean playSamples(short[] samples, int preSamples,
				int toneSamples) {
			if (fileTrack != null) {
				fileTrack.stop();
			}

			if (toneTrack == null)
				return false;

			// 末尾补足一个缓冲区的静音
			int postSample = 2 + this.minBuffer/silence.length/2;

			if (toneTrack != null) {
				short buf[] = new short[silence.length * preSamples
						+ samples.length * toneSamples
						+ postSample * silence.length];
				int pos = 0;

				for (int i = 0; i < preSamples; i++) {
					for (int j = 0; j < silence.length; j++) {
						buf[pos++] = silence[j];
					}
				}

				for (int i = 0; i < toneSamples; i++) {
					for (int j = 0; j < samples.length; j++) {
						buf[pos++] = samples[j];
					}
				}

				for (int i = 0; i < postSample; i++) {
					for (int j = 0; j < silence.length; j++) {
						buf[pos++] = silence[j];
					}
				}
				
				toneTrack.flush();
	
				toneTrack.play();
				toneTrack.write(buf, 0, buf.length);
				
				// When keepPlaying is cleared, the track is stopped right after the data is
				// queued.
				if( !keepPlaying )
					toneTrack.stop();
	
				Log.i(TAG, "AudPly: Play F:" + preSamples + " B:" + postSample + " T:" + toneSamples + " finished!");
				return true;
			} else {
				return true;
			}
		}

		/**
		 * 播放音频
		 * @param isToneB
		 */
		public void playPattern(boolean isToneB) {
			// Uses the service-wide rangeIndex. With leadCount 0, dataCount 10 and 20 in column 5,
			// this plays 30 copies, 960 shorts, after no lead-in silence.
			playSamples(isToneB?toneB:toneA, leadCount, dataCount + thresholds[rangeIndex][5] );
		}

		/**
		 * Sets the stream to its maximum. With adjustVolume on, it waits 1 s if the value did not
		 * take, then steps down while the stream reports a different level and the try stays above
		 * two thirds of the maximum: with a maximum of 15 the lowest try is 10. This can sleep up
		 * to 3 s on the calling thread. volumeOk records whether the last value tried was the
		 * maximum. The final call plays warmupCount silence blocks and no tone copies.
		 */
		public boolean setMaxVolume() {
			int oldVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			Log.i(TAG, "AudPly: setMaxVolume Old=" + oldVolume);
			if (savedVolume == -1) {
				savedVolume = oldVolume;
			}

			int maxVolume = audioManager
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			int curVolume = maxVolume;
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					maxVolume, 0);
			
			if( adjustVolume )
			{
				if( maxVolume != audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) )
				{
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
				while (curVolume > maxVolume * 2 / 3
						&& curVolume != audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)) {
					curVolume--;
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
							curVolume, 0);
				}
				
				// On API 18 and above, a level that ended below the maximum is set back to the
				// maximum, followed by a 2 s wait.
				if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && curVolume < maxVolume )
				{
					// 4.3及以上系统再次强制设为最大音量
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
							    maxVolume, 9);
					
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
				
			
			Log.i(TAG, "AudPly: Vol change from " + oldVolume + " to "
					+ curVolume);
			
			this.volumeOk = curVolume == maxVolume;

			return playSamples(toneA, warmupCount, 0);
		}

		/**
		 * Any running playback thread is interrupted. The tone track is stopped, and the file is
		 * played as 44100 Hz mono 16-bit after skipping 44 bytes, the same header size openWavFile
		 * writes. It returns true as soon as the streaming thread starts, not when playback ends.
		 */
		public boolean playWav(String pathname) {
			if (playThread != null) {
				playThread.interrupt();
			}

			File file = new File(pathname);
			if (!file.exists()) {
				return false;
			}

			if (toneTrack != null)
				toneTrack.stop();

			int minBuffer = AudioTrack.getMinBufferSize(44100,
					AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT);
			fileTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 44100,
					AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT, minBuffer,
					AudioTrack.MODE_STREAM);
			if (fileTrack == null) {
				return false;
			}

			try {
				wavStream = new FileInputStream(file);
				wavStream.skip(44);
			} catch (Exception ex) {
				ex.printStackTrace();
				return false;
			}

			if (fileBuffer == null) {
				fileBuffer = new byte[maxBytes];
			}
		
			fileTrack.flush();

			fileTrack.play();

			playThread = new Thread(new Runnable() {

				@Override
				public void run() {
					int size;
					try {
						while ((size = wavStream.read(fileBuffer, 0,
								fileBuffer.length)) > 0) {
							fileTrack.write(fileBuffer, 0, size);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});

			playThread.start();
			return true;
		}

		public void restoreVolume() {
			if (savedVolume != -1) {
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						savedVolume, 0);
				Log.i(TAG, "AudPly: Vol change to " + savedVolume);
				savedVolume = -1;
			}
		}

		/**
		 * Interleaving puts the left channel at even indices, so isOne = true silences left and
		 * keeps right, and false does the opposite. The result plays after 5 silence blocks, 100
		 * times.
		 */
		public boolean playHalfTone(boolean isOne) {
			short[] tone = new short[toneA.length];
			
			for( int i=0; i<toneA.length; i++)
				tone[i] = toneA[i];
			
			for( int i=(isOne?0:1); i<tone.length; i+= 2)
				tone[i] = 0;
			
			return playSamples(tone, 5, 100);
		}
		
		/**
		 * 激活测试通道
		 */
		public void playFollowUp(){
			// Posted as recordTask after recording starts. It plays toneB only for modelMode 1,
			// with four more copies than a start tone.
			playSamples( modelMode==1?toneB: toneA, leadCount, dataCount+4);
		}
		
		/**启示音**/
		public void playStartTone() {
			playSamples( toneA, leadCount, dataCount );
		}


		public void stopPlayback() {
			if (toneTrack != null) {
				this.toneTrack.flush();
				this.toneTrack.stop();
				Log.i(TAG, "AudPly: Stop playing!");
			}
		}
	}

	AudioPlayer player;
	AudioTrack audioTrack;

	/**
	 * 振动器
	 */
	Vibrator vibrator;
	/**
	 * With vibrate(pattern, -1) this plays once: wait 100 ms, buzz 500, pause 1000, buzz 500.
	 */
	static final long[] vibratePattern = new long[] { 100, 500, 1000, 500 };

	static Handler messageHandler;

	/**
	 * 状态改变广播
	 */
	public static final String STATE_CHANGED = "com.mirelor.onlytest.device.STATE_CHANGED";

	/**
	 * Created in the constructor and started once in onCreate.
	 */
	private Thread serviceThread;

	public DeviceService() {
		serviceThread = new Thread(new VoiceNotifier(this));
	}

	/**
	 * Broadcasts STATE_CHANGED with the new ordinal in "state". It runs on whichever thread calls
	 * it: the decoder thread, a Timer thread, or the main-thread handler. Asking for the current
	 * state again does nothing, so a second TEST_FINISH is dropped until another state comes in
	 * between.
	 */
	final void setState(final DeviceState newState) {
		if (newState == state) {
			return;
		}		

		// Tell the activity about it
		final Intent intent = new Intent(STATE_CHANGED);
		intent.putExtra("state", newState.ordinal());
		Log.i(TAG, "notifyChange,state=" + newState);

		switch (newState) {
		// Unplugging forgets everything learned about the meter. deviceVer and protocolVer go back
		// to -1, which decodeFrame and the TEST_FINISH check read as unknown.
		case NOT_INSERTED:
			vibrator.cancel();
			if( !testMode )
				chosenType = 0;
			deviceVer=-1;
			protocolVer=-1;
			swVersion=0;
			serialNumber="";
			voltage=0;
			temperature=0;
			break;
		case COMMUNICATING:
			break;
		case MIRELOR_INSERTED:
			// MIRELOR_INSERTED is accepted only while COMMUNICATING. In any other state the call
			// returns here, with no broadcast and no state change.
			if (this.state != DeviceState.COMMUNICATING)
				return;

			if( testMode )
			{
			   this.lastRecogCost = Calendar.getInstance().getTimeInMillis() - startTime;
			   Log.i(TAG, "Recog cost=" + this.lastRecogCost + "ms");
			}
			
			// Answers the header with toneB for ranges 0 and 1 and toneA for range 2, then
			// restarts the recognition timeout, which only DEVICE_CHECK_FINISH cancels.
			if( this.rangeIndex <= 1 )
				player.playPattern(true);
			else 
				player.playPattern(false);

			handler.removeCallbacks(recogTimeoutTask);
			handler.postDelayed(recogTimeoutTask, recogTimeoutMs);
			lastReported = -1;
			break;
        //检测完成
		case DEVICE_CHECK_FINISH:
			// The meter is recognised: its recognition timeout no longer applies.
			handler.removeCallbacks(recogTimeoutTask);
			startLongTimeout();
			
			if( testMode )
			{
			   this.finalRecogCost = Calendar.getInstance().getTimeInMillis()- startTime;
			   Log.i(TAG, "Recog cost=" + this.finalRecogCost + "ms");
			}
			
			// inTest is set after startLongTimeout, which still works because that timer's first
			// tick comes 80 s later, and each tick checks inTest.
			inTest=true;
			testCount++;
			stepCount=0;
			break;

		case INSERT_CHECK_ERROR:
			// Every failure state below stops all audio, timers and recording, then gives one
			// vibration.
			insertCheckCount++;
			// fall through
		case CREATE_PLAYER_FAIL:
		case CREATE_RECORDER_FAIL:
		case VOLTAGE_LOW:
		case NEED_CALIBRATE:
		case TEST_TIME_OUT:
		case UNKNOW_CAUSE_ERROR:
		case TIME_OUT_DEVICE_SLEEP:
		case TEMPERATURE_LOW_ERROR:
		case TEMPERATURE_HIGH_ERROR:
			stopAll();

			vibrator.vibrate(vibratePattern, -1);
			break;
		case TEST_PAPER_INSERTED:
		case TEST_PAPER_REMOVED:
			startLongTimeout();
			vibrator.cancel();
			break;
        //接入旧试纸
		case OLD_TEST_PAPER_INSERTED:
			startLongTimeout();
			vibrator.vibrate(vibratePattern, -1);
			break;
		case START_TEST:
			startPolling();
			break;
		case TEST_FINISH:
			startLongTimeout();

			player.playStartTone();
			// A result is reported only when the device version is unknown or decimalFlags differs
			// from the last one reported. Otherwise the method returns before the state is stored
			// and before any broadcast. An unflagged result vibrates and counts in vibrateCount,
			// while a flagged one counts in extraCount.
			if ((this.deviceVer == -1 || lastReported != decimalFlags) && newState == DeviceState.TEST_FINISH) {
				lastReported = decimalFlags;
				if( !flagSet )
				{
					vibrator.vibrate(vibratePattern, -1);
					vibrateCount++;
				}
				else
					extraCount++;

				
				intent.putExtra("value", this.glucose);
				intent.putExtra("date", Calendar.getInstance());
				
				if( flagSet )
					intent.putExtra("flag", 1);
				else
					intent.putExtra("flag", 0);
				
				intent.putExtra("type", this.chosenType);
				intent.putExtra("dev_hwver", this.getDeviceVer());
				intent.putExtra("dev_sn", this.serialNumber);
				intent.putExtra("dev_swver", this.swVersion);
				intent.putExtra("dev_vol", this.voltage);
				intent.putExtra("dev_temp", this.temperature);
			} else
				return;

			break;
		default:
			break;
		}

		// These informational values are broadcast without replacing state. sendStateMessage then
		// sends the stored state, not newState.
		if (newState != DeviceState.VOLTAGE_INFO
				&& newState != DeviceState.TEMPERATURE_INFO
				&& newState != DeviceState.SN_INFO
				&& newState != DeviceState.SWVER_INFO
				&& newState != DeviceState.TIMEOUT_UPDATE) {
			state = newState;
		}
		
		this.sendBroadcast(intent);

		sendStateMessage(state, glucose);
	}

	/**
	 * Only the newest pending what = 0 message survives, delivered 400 ms later. arg2 is the value
	 * times 10, truncated, so 5.63 becomes 56.
	 */
	private void sendStateMessage(DeviceState state, float value) {
		if (!this.notifyEnabled)
			return;

		if (DeviceService.messageHandler != null) {
			if (this.audioTrack != null
					&& this.audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
				this.audioTrack.pause();
			}

			// 只保留最新的一条状态消息
			messageHandler.removeMessages(0);
			Message msg = DeviceService.messageHandler.obtainMessage();
			msg.what = 0;
			msg.arg1 = state.ordinal();
			msg.arg2 = (int) (value * 10f);
			DeviceService.messageHandler.sendMessageDelayed(msg, 400);
		}
	}

	/**
	 * Replaces any timer with a daemon Timer that starts 1 s from now and every second adds to
	 * pollCount and broadcasts TIMEOUT_UPDATE. It cancels itself on the first tick after inTest
	 * goes false.
	 */
	private void startPolling() {
		Date date = new Date(System.currentTimeMillis() + 1000);
		timeoutMode=-1;
		pollCount=0;
		
		handler.removeCallbacks(resetTask);
		if (timer != null)
		{
			timer.cancel();
		    timer.purge();
		}
		
		timer = new Timer(true);
		timer.scheduleAtFixedRate(new TimerTask() {
			public void run() {
				if (!inTest) {
					timer.cancel();
					return;
				}
				
				pollCount++;
				setState(DeviceState.TIMEOUT_UPDATE);
			}

		}, date, 1 * 1000);

	}

	/**
	 * Replaces any timer with one that reports TEST_TIME_OUT once a second starting 80 s from now.
	 * The first report runs stopAll, which clears inTest, so the next tick cancels the timer. In
	 * testMode the old timer is cancelled and no new one starts.
	 */
	private void startLongTimeout() {
		Date date = new Date(System.currentTimeMillis() + 80*1000);
		timeoutMode = -2;
		
		handler.removeCallbacks(resetTask);
		if (timer != null)
		{
			timer.cancel();
		    timer.purge();
		}
		
		if( this.testMode )
			return;
		
		timer = new Timer(true);
		timer.scheduleAtFixedRate(new TimerTask() {
			public void run() {
				if (!inTest) {
					timer.cancel();
					return;
				}
				
				setState(DeviceState.TEST_TIME_OUT);
			}

		}, date, 1 * 1000);

	}

	Runnable recogTimeoutTask = new Runnable() {
		public void run() {
			// Silence means no nonzero sample since the recorder was created. Any other state at
			// timeout, MIRELOR_INSERTED included, is reported as CREATE_PLAYER_FAIL.
			if( state == DeviceState.COMMUNICATING && recorder.isSilent() )
				setState(DeviceState.INSERT_CHECK_ERROR);
			else
				setState(DeviceState.CREATE_PLAYER_FAIL);
		}
	};

	/**
	 * 唤醒设备
	 */
	public void wakeupDevice() {
		// Does nothing until a plug broadcast has set restoreVolume. The wakeup runs after
		// wakeupDelayMs, on the thread that owns handler.
		if (restoreVolume) {
			if (state == DeviceState.NOT_INSERTED
					|| state == DeviceState.INSERT_CHECK_ERROR
					|| state == DeviceState.CREATE_PLAYER_FAIL
					|| state == DeviceState.CREATE_RECORDER_FAIL
					|| state == DeviceState.TIME_OUT_DEVICE_SLEEP
					|| state == DeviceState.NEED_CALIBRATE
					|| state == DeviceState.TEMPERATURE_HIGH_ERROR
					|| state == DeviceState.TEMPERATURE_LOW_ERROR
					|| state == DeviceState.UNKNOW_CAUSE_ERROR
					|| state == DeviceState.VOLTAGE_LOW) {
				vibrator.cancel();
				handler.postDelayed(wakeupTask, wakeupDelayMs);
			}
		}
	}

	Runnable wakeupTask = new Runnable() {
		public void run() {
			
			// testMode measures both recognition costs from this moment.
			if( testMode )
			   startTime = Calendar.getInstance().getTimeInMillis();
			
			startTest();
		}
	};

	Runnable idleTask = new Runnable() {
		public void run() {
			player.playStartTone();
		}
	};

	/**
	 * 测试通道
	 */
	Runnable recordTask = new Runnable() {
		public void run() {
			player.playFollowUp();
		}
	};

	/**
	 * Sets state directly, not through setState, so nothing is broadcast and no side effects run.
	 * It then stops the recorder, whose thread releases it.
	 */
	Runnable resetTask = new Runnable() {

		@Override
		public void run() {
			state = DeviceState.START_TEST;

			recorder.stopRecording();
			
			lastReported = -1;
		}
	};

	public long startTime;
	public long lastRecogCost;
	public long finalRecogCost;
	/**
	 * 设备版本
	 */
	public byte deviceVer;
	public byte protocolVer;
	/**软件版本**/
	public int swVersion;
	/**电压**/
	public float voltage;
	/**温度**/
	public float temperature;
	public float glucose;
	public boolean flagSet;
	
	/**
	 * 2 when the result came with a protocol version above 0, otherwise 0.
	 */
	public byte glucoseDecimals;
	
	/**
	 * Holds byte 6 of the last glucose frame, sign-extended. setState compares it with
	 * lastReported to skip a result that was already reported.
	 */
	private int decimalFlags;
	/**
	 * Holds the decimalFlags last broadcast with a result. It is reset to -1 on MIRELOR_INSERTED
	 * and by resetTask, and to 4096 on a new test strip or test start.
	 */
	private int lastReported;
	
	/**
	 * The sample rate of the stereo tone track. recordRate is the microphone rate and also the
	 * rate written into the WAV header.
	 */
	private final int toneRate = 4000;
    private final int recordRate = 44100;
    private final int pcmBits = 16;

	/**
	 * modelMode selects the decoder range and the follow-up tone: 0 runs the automatic range
	 * search starting at range 1, 1 uses range 0 with toneB, 2 uses range 1 and 3 uses range 2.
	 * For signalMode, 0 lets decodeHeader choose polarity, 1 starts high-first and 2 starts
	 * low-first.
	 */
	public final byte modelModeDefault = 0;
	public final byte modelModeToneB = 1;
	public final byte modelModeAlt = 2;
	public final byte modelModeWide = 3;
	public final byte signalAuto = 0;
	public final byte signalHighFirst = 1;
	public final byte signalLowFirst = 2;

	public DeviceState state = DeviceState.NOT_INSERTED;
	public int pollCount = 0;
	public int timeoutMode = -1;

	/** 各波形档位的码元宽度阈值 **/
	public int[][] thresholds = new int[][] { { 4, 7, 11, 16, 11, 20, 1 }, { 7, 12, 17, 22, 19, 20, 2 }, { 10, 16, 23, 30, 19, 20, 3 } };
	public int rangeIndex = 0;
	public int stepCount = 0;
	public int warmupCount = 20;
	
	public static final float MAX_VALUE = 33.3F;
	public static final float MIN_VALUE = 1.1F;

	/**
	 * Exactly 0 gives an empty string, values below 1.1 give LOW and values above 33.3 give HIGH.
	 * Anything else gets one decimal with a dot separator: 5.63 becomes "5.6" and 1.1 stays "1.1".
	 */
	public static String formatValue(float glucose)
	{
		if( Float.compare(glucose, 0.0F) == 0 )
			return "";
		if( isLowValue(glucose) )
			return "LOW";
		if( isHighValue(glucose) )
			return "HIGH";
		return String.format(Locale.US, "%.1f", glucose);
	}
	
	public static boolean isHighValue(float glucose)
	{
		return Float.compare(glucose, MAX_VALUE) > 0;
	}

	public static boolean isLowValue(float glucose)
	{
		return Float.compare(glucose, MIN_VALUE) < 0;
	}
	
	/**
	 * Set at the end of onCreate and cleared in onDestroy, so startService and stopService act
	 * only while that matches.
	 */
	public static DeviceService getInstance() {
		return instance;
	}

	public static void startService(Context context, boolean autoSubmit, String mainFolder) {
		if( getInstance() == null )
		{
	        Intent intent = new Intent(context, DeviceService.class);
	        intent.putExtra("direct_test", autoSubmit);
	        intent.putExtra("main_folder", mainFolder);
			context.startService(intent);
		}
	}
	
	/***
	 * 停止服务
	 * @param context
	 */
	public static void stopService(Context context)
	{
		if( getInstance() != null )
		     context.stopService(new Intent(context, DeviceService.class));
	}
	

	/**
	 * Codes not listed, including -1 after an unplug, give an empty string.
	 */
	public String getDeviceVer()
	{
		if( deviceVer == 3 )
			return "GlucoraP3";
		else if( deviceVer == 4 )
			return "GlucoraP4";
		else if( deviceVer == 5 )
			return "GlucoraP5";
		else if( deviceVer == 6 )
			return "GlucoraP5.1";
		else if( deviceVer == 255 )
			return "GlucoraPre P3";
		else
			return "";
	}
	
    /***
     * 绑定返回
     */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/*
	 * 服务创建
	 * @see android.app.Service#onCreate()
	 */
	@Override
	public void onCreate() {
		// Registering for the sticky ACTION_HEADSET_PLUG delivers the current plug state right
		// away. The receiver runs on the main thread after onCreate returns, by the time handler
		// and vibrator are set.
		super.onCreate();
		insertCheckCount = 0;
		testCount = 0;
		vibrateCount = 0;
		extraCount = 0;
		
		
		this.serviceThread.start();

		if (player == null)
		{
			player = new AudioPlayer();
		}

		if (recorder == null)
			recorder = new AudioRecorder();
		
		// 注册耳机插入广播监听者
		IntentFilter headsetFilter = new IntentFilter();
		headsetFilter.addAction(Intent.ACTION_HEADSET_PLUG);
		registerReceiver(this.headsetReceiver, headsetFilter);
		
		handler = new Handler();
		
		// Per-model tuning goes through an else-if chain, so only the first matching model name
		// applies. Most compare the whole name ignoring case, and a few match a prefix or a
		// suffix.
		if (Build.MODEL.equalsIgnoreCase("K-Touch T91")
				|| Build.MODEL.equalsIgnoreCase("K-Touch C980t")
				|| Build.MODEL.equalsIgnoreCase("K-Touch T789")
				|| Build.MODEL.equalsIgnoreCase("K-Touch S5t")
				|| Build.MODEL.equalsIgnoreCase("Lenovo A658t")
				|| Build.MODEL.equalsIgnoreCase("Lenovo S868t")
				|| Build.MODEL.equalsIgnoreCase("8295")
				|| Build.MODEL.equalsIgnoreCase("ZTE U930HD")
				|| Build.MODEL.equalsIgnoreCase("HUAWEI G606-T00")
				|| Build.MODEL.equalsIgnoreCase("K-Touch T6")) {
			this.offsetDown=true;
		} else if (Build.MODEL.equalsIgnoreCase("8085")
				|| Build.MODEL.equalsIgnoreCase("8085N")
				|| Build.MODEL.equalsIgnoreCase("8190")
				|| Build.MODEL.equalsIgnoreCase("8720")) {
			this.warmupCount = 200;
			this.offsetDown=true;
		} else if (Build.MODEL.equalsIgnoreCase("Coolpad 8703")) {
			this.leadCount = 800;
		} else if (Build.MODEL.equalsIgnoreCase("Lenovo A330t")) {
			this.leadCount = 500;
			this.recogTimeoutMs = 3000;
		} else if (Build.MODEL.equalsIgnoreCase("GT-I9200")
				|| Build.MODEL.equalsIgnoreCase("SM-G3508I")) {
			this.startDelayMs = 300;
		} else if (Build.MODEL.equalsIgnoreCase("MX4 Pro")) {
			this.startDelayMs = 500;
			this.recogTimeoutMs = 2000;
		} else if (Build.MODEL.equalsIgnoreCase("R801")) {
			this.leadCount = 50;
		} else if (Build.MODEL.equalsIgnoreCase("HTC One X")
				|| Build.MODEL.equalsIgnoreCase("HUAWEI U8825-1")) {
			this.warmupCount = 200;
		} else if (Build.MODEL.equalsIgnoreCase("8150")) {
			this.adjustVolume = false;
		} else if (Build.MODEL.equalsIgnoreCase("C1505")) {
			this.idleDelayMs = 1800;
		} else if (Build.MODEL.equalsIgnoreCase("GT-I9103")) {
			idleDelayMs = 200;
		} else if (Build.MODEL.equalsIgnoreCase("M040")) {
			// A run length of 0 makes classifyBit count every nonzero run in ranges 0 and 1.
			this.thresholds[0][6] = this.thresholds[1][6] = 0;
		}  else if (Build.MODEL.startsWith("HTC T528")
				|| Build.MODEL.equalsIgnoreCase("Coolpad8750")) {
			this.modelMode = 1;
		} else if (Build.MODEL.equalsIgnoreCase("SCH-P709")) {
			this.modelMode = 2;
			this.signalMode = 1;
		} else if (Build.MODEL.equalsIgnoreCase("GT-S6352")
				|| Build.MODEL.equalsIgnoreCase("GT-I9070")) {
			this.wakeupDelayMs = 500;
		} else if (Build.MODEL.equalsIgnoreCase("N5207")) {
			this.wakeupDelayMs = 1500;
			this.keepPlaying = false;
		}  else if (Build.MODEL.equalsIgnoreCase("8195")
				|| Build.MODEL.equalsIgnoreCase("8150D")) {
			this.startDelayMs = 300;
			this.offsetDown=true;
		}  else if (Build.MODEL.endsWith("Lenovo A780e") 
				|| Build.MODEL.endsWith("Lenovo A385e")
				|| Build.MODEL.endsWith("HTC T320e")) {
			this.wakeupDelayMs = 100;
		} else if (Build.MODEL.equalsIgnoreCase("ST25i")
				|| Build.MODEL.equalsIgnoreCase("LT22i")
				|| Build.MODEL.equalsIgnoreCase("HTC T329t")) {
			this.signalMode = 1;
		}

		

		vibrator = ((Vibrator) getSystemService(VIBRATOR_SERVICE));
		
		DeviceService.instance = this;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(this.headsetReceiver);
		
		stopAll();

		if (vibrator != null)
		{
			vibrator.cancel();
		}
		
		if (player != null)
		{
			player.stopPlayback();
		}
		
		if (messageHandler != null) {
            // Stops the message handler's looper, so no queued state messages are delivered after
            // this.
            messageHandler.getLooper().quit();
		}

		Log.i(TAG, "service destroy");
		
		LogRecorder.getInstance(this, this.mainFolder).stopLogcat();
		
		DeviceService.instance = null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_REDELIVER_INTENT hands the last intent back after a restart, so the direct_test
		// and main_folder extras are read again.
		if (intent != null && intent.hasExtra("direct_test")) {
			directTest = intent.getBooleanExtra("direct_test", false);
			mainFolder = intent.getStringExtra("main_folder");
		}
		super.onStartCommand(intent, flags, startId);
		return START_REDELIVER_INTENT;
	}

	final void startTest() {
		// COMMUNICATING must be set first, since MIRELOR_INSERTED is accepted only from it.
		setState(DeviceState.COMMUNICATING);

		// setMaxVolume fails only when the tone track could not be created. The recognition
		// timeout and the follow-up tone are posted only once recording has started.
		if (!player.setMaxVolume()) {
			Log.i(TAG, "AudPly: start failed!");
			setState(DeviceState.CREATE_PLAYER_FAIL);
		} else {
			if (recorder.startRecording()) {
				handler.removeCallbacks(recogTimeoutTask);
				handler.postDelayed(recogTimeoutTask, recogTimeoutMs);
				handler.postDelayed(recordTask, startDelayMs);
			} else {
				Log.i(TAG, "AudRec: start failed!");
				setState(DeviceState.CREATE_RECORDER_FAIL);
			}
		}
	}

	/**
	 * Cancels every pending handler task and timer, stops tone playback and recording, and clears
	 * inTest. The saved volume comes back only when restoreVolume is set. The state field is left
	 * unchanged.
	 */
	final void stopAll() {
		
		handler.removeCallbacks(wakeupTask);
		handler.removeCallbacks(recordTask);
		handler.removeCallbacks(recogTimeoutTask);

		handler.removeCallbacks(resetTask);
		
		if( player != null )
			player.stopPlayback();
		
		if (restoreVolume && player != null) {
			player.restoreVolume();
		}
		
		if( recorder != null )
		    recorder.stopRecording();
		
		inTest = false;
		
		timeoutMode = -1;
		if (timer != null)
			timer.cancel();
	} 

	Handler handler;

	/**
	 * Delays in milliseconds: before the follow-up tone, for the idle tone, and between a plug and
	 * startTest.
	 */
	public int startDelayMs = 10;
	public int idleDelayMs = 10;
	public int wakeupDelayMs = 20;
	/**
	 * Becomes true on a plug broadcast and false on an unplug. It gates both wakeupDevice and the
	 * volume restore in stopAll.
	 */
	boolean restoreVolume = false;

	public short chosenType = 0;
	public int defaultLevel = 1;
	public int recogTimeoutMs = 1800;
	/**
	 * leadCount is the number of silence blocks played before a tone, and dataCount the base
	 * number of tone copies.
	 */
	public int leadCount=0;
	public int dataCount=10;

	// 插入检测失败的次数
	public int insertCheckCount = 0; 
	// 是否发送状态消息
	public boolean notifyEnabled=false;
	// 为真时无需选择测试类型即可唤醒设备
	boolean directTest=false;
	// 设备检测完成的次数
	public int testCount = 0;
	public int vibrateCount = 0;
	public int extraCount = 0;
	// 测试模式
	public boolean testMode = false;
	/**序列号**/
	public String serialNumber = "";
	
	public byte modelMode=0;
	
	private boolean recordingRaw=false;
	public boolean saveWav=false;
	public boolean adjustVolume = true;
	public boolean keepPlaying = true;
	public boolean offsetDown = false;
	public boolean offsetUp = false;
	
	public byte signalMode=0;
	public boolean highFirst=true;
	
	private boolean inTest = false;
	String mainFolder = "Glucora";

	Timer timer;

	/**
	 * With saveWav set, startRecording opens the WAV file, and with recordingRaw set, the decode
	 * thread writes unaveraged samples instead of decoding. This replaces any test in progress.
	 */
	public boolean startRecord() {
		
		stopAll();
		
		if (this.recorder == null) {
			return false;
		}

		saveWav = true;
		
		this.recordingRaw = true;

		return recorder.startRecording();
	}

	/**
	 * Returns the path right away, but the file gets its final sizes only when the decode thread
	 * leaves its loop and closes it.
	 */
	public String stopRecord() {
		saveWav = false;

		if (this.recorder != null) {
			recorder.stopRecording();
			recordingRaw = false;
			return this.recorder.getWavPath();
		}

		recordingRaw = false;
		return null;
	}

	/**
	 * Raising the volume also saves the user's level, which stopAll restores only when
	 * restoreVolume is set.
	 */
	public boolean playTestTone(boolean oneHalf){
		if (player != null) {
			player.setMaxVolume();
			return player.playHalfTone(oneHalf);
		}

		return false;
	}
	
	public boolean playWavFile(String fileName) {
		if (player != null) {
			player.setMaxVolume();
			return player.playWav(fileName);
		}

		return false;
	}

	/**
	 * Choosing a nonzero type, or having directTest set, wakes a meter that is plugged in but
	 * still NOT_INSERTED.
	 */
	public void setChoicedType(short type) {
		recordingRaw = false;

		chosenType = type;
		if ((directTest || chosenType != 0) && restoreVolume && state == DeviceState.NOT_INSERTED) {
			wakeupDevice();
		}
	}
}
