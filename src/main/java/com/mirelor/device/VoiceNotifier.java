/*
 * Speaks voice prompts through one shared AudioTrack on its own thread. run creates the track if
 * the service has none, prepares a Looper, installs a VoiceNotifyHandler built on this object as
 * DeviceService.messageHandler and blocks in the loop; the track is released only once the loop
 * exits. playPrompt chooses clips by the state field and writes them in order to the track. For
 * TEST_FINISH it spells value out as a chain of digit, "ten", "hundred" and point clips between an
 * intro and a unit phrase.
 */
package com.mirelor.device;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Looper;
import android.util.Log;

import com.mirelor.voice.CheckFinishVoiceEnd;
import com.mirelor.voice.CheckFinishVoiceMiddle;
import com.mirelor.voice.CheckFinishVoiceStart;
import com.mirelor.voice.DefaultUnitVoiceEnd;
import com.mirelor.voice.DefaultUnitVoiceMiddle;
import com.mirelor.voice.DefaultUnitVoiceStart;
import com.mirelor.voice.OldPaperInsertedVoiceEnd;
import com.mirelor.voice.OldPaperInsertedVoiceMiddle;
import com.mirelor.voice.OldPaperInsertedVoiceStart;
import com.mirelor.voice.OutOfRangeVoiceEnd;
import com.mirelor.voice.OutOfRangeVoiceMiddle;
import com.mirelor.voice.OutOfRangeVoiceStart;
import com.mirelor.voice.PaperInsertedVoiceEnd;
import com.mirelor.voice.PaperInsertedVoiceMiddle;
import com.mirelor.voice.PaperInsertedVoiceStart;
import com.mirelor.voice.ResultIntroEnd;
import com.mirelor.voice.ResultIntroStart;
import com.mirelor.voice.ScaledUnitVoiceEnd;
import com.mirelor.voice.ScaledUnitVoiceStart;
import com.mirelor.voice.StartTestVoiceEnd;
import com.mirelor.voice.StartTestVoiceStart;
import com.mirelor.voice.VoiceEight;
import com.mirelor.voice.VoiceFive;
import com.mirelor.voice.VoiceFour;
import com.mirelor.voice.VoiceHundred;
import com.mirelor.voice.VoiceNine;
import com.mirelor.voice.VoiceOne;
import com.mirelor.voice.VoicePoint;
import com.mirelor.voice.VoiceSeven;
import com.mirelor.voice.VoiceSix;
import com.mirelor.voice.VoiceTen;
import com.mirelor.voice.VoiceThree;
import com.mirelor.voice.VoiceTwo;
import com.mirelor.voice.VoiceZero;

class VoiceNotifier implements Runnable {
    /**
     * Reading spoken for TEST_FINISH; when defaultLevel is not 1, playPrompt replaces it with the
     * scaled value rounded to a whole number, so the field holds that result afterwards.
     */
    float value;
    /**
     * Prompt selector read by playPrompt; nothing in this class assigns it, and it must be
     * non-null when playPrompt runs, since switching on a null enum throws.
     */
    DeviceService.DeviceState state;
    final DeviceService service;

    VoiceNotifier(DeviceService deviceService) {
        this.service = deviceService;
    }

    /**
     * Flushes audio still queued so the new prompt starts fresh, then calls play and writes the
     * state's clips in sequence. Each write is guarded by a play-state check, so once the track
     * leaves the playing state the rest of the prompt is skipped. TEST_PAPER_REMOVED and states
     * without a case only flush.
     */
    public void playPrompt() {
        this.service.audioTrack.flush();
        switch(this.state) {
        case TEST_PAPER_INSERTED:
            this.service.audioTrack.play();
            if(this.service.audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                this.service.audioTrack.write(PaperInsertedVoiceStart.samples, 0, PaperInsertedVoiceStart.samples.length);
            }

            if(this.service.audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                this.service.audioTrack.write(PaperInsertedVoiceMiddle.samples, 0, PaperInsertedVoiceMiddle.samples.length);
            }

            if(this.service.audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                this.service.audioTrack.write(PaperInsertedVoiceEnd.samples, 0, PaperInsertedVoiceEnd.samples.length);
            }
            break;
        case DEVICE_CHECK_FINISH:
            this.service.audioTrack.play();
            if(this.service.audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                this.service.audioTrack.write(CheckFinishVoiceStart.samples, 0, CheckFinishVoiceStart.samples.length);
            }

            if(this.service.audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                this.service.audioTrack.write(CheckFinishVoiceMiddle.samples, 0, CheckFinishVoiceMiddle.samples.length);
            }

            if(this.service.audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                this.service.audioTrack.write(CheckFinishVoiceEnd.samples, 0, CheckFinishVoiceEnd.samples.length);
            }
            break;
        case START_TEST:
            this.service.audioTrack.play();
            if(this.service.audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                this.service.audioTrack.write(StartTestVoiceStart.samples, 0, StartTestVoiceStart.samples.length);
            }

            if(this.service.audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                this.service.audioTrack.write(StartTestVoiceEnd.samples, 0, StartTestVoiceEnd.samples.length);
            }
            break;
        case TEST_PAPER_REMOVED:
            break;
        case TEST_FINISH:
            // Readings DeviceService flags as low or high get the three-part out-of-range prompt
            // instead of a number.
            if(!DeviceService.isLowValue(this.value) && !DeviceService.isHighValue(this.value)) {
                // indices 0-9 are digits, 10 is "ten", 11 is "hundred", 12 is the decimal point
                short[][] clips = new short[][]{VoiceZero.samples, VoiceOne.samples, VoiceTwo.samples, VoiceThree.samples, VoiceFour.samples, VoiceFive.samples, VoiceSix.samples, VoiceSeven.samples, VoiceEight.samples, VoiceNine.samples, VoiceTen.samples, VoiceHundred.samples, VoicePoint.samples};
                // Clip indices into clips in speaking order, with count as the number used; at
                // most seven are filled: hundreds digit and "hundred", tens digit and "ten",
                // units, point and tenths.
                byte[] index = new byte[10];
                // Starts at 2 on the assumption that the hundreds pair fills slots 0 and 1; it is
                // reset to 0 below when there is no hundreds digit.
                int count = 2;
                if(this.service.defaultLevel != 1) {
                    // Math.rint rounds to the nearest whole number, ties to even, so a scaled
                    // reading never has a tenths digit to speak; 3.46 with defaultLevel 18 gives
                    // 62.28, stored as 62.0.
                    this.value = (int)Math.rint(this.value * this.service.defaultLevel);
                }

                // Works in tenths: value times ten, truncated and taken modulo 10000, so only
                // readings below 1000 are spoken in full; for 112.5, rest is 1125, whose digits
                // give hundreds, tens, units and tenths in turn.
                int rest = (int)(this.value * 10.0F) % 10000;
                int digit = rest / 1000;
                // Hundreds place: the digit then "hundred"; for 1125 that is index 1 then 11,
                // leaving rest 125.
                if(digit > 0) {
                    index[0] = (byte)digit;
                    index[1] = 11;
                    rest %= 1000;
                } else {
                    count = 0;
                }

                // Tens place: with no hundreds and a tens digit of 1, only "ten" is spoken, so
                // 15.0 gives ten, five; otherwise the digit then "ten", so 125 gives 1 then 10,
                // leaving rest 25.
                digit = rest / 100;
                if(digit > 0) {
                    if(count == 0 && digit == 1) {
                        index[count] = 10;
                        ++count;
                    } else {
                        index[count] = (byte)digit;
                        ++count;
                        index[count] = 10;
                        ++count;
                    }
                    rest %= 100;
                } else if(count > 0 && rest / 10 > 0) {
                    index[count] = 0;
                    ++count;
                }

                // Nothing spoken yet and no units digit: says "zero", so 0.5 becomes zero, point,
                // five and 0.0 just zero; in any other case a units digit of 0 stays silent, as in
                // 100.0.
                if(count == 0 && rest / 10 == 0) {
                    index[count] = 0;
                    ++count;
                } else {
                    digit = rest / 10;
                    if(digit > 0) {
                        index[count] = (byte)digit;
                        ++count;
                    }
                }

                // Tenths: a non-zero digit adds point and the digit; for 25 that is 12 then 5,
                // completing 112.5 as seven clips.
                digit = rest % 10;
                if(digit > 0) {
                    index[count] = 12;
                    ++count;
                    index[count] = (byte)digit;
                    ++count;
                }

                // Intro clips come first, then the number clips, then the unit phrase; the loop
                // stops at the first clip found while the track is not playing.
                this.service.audioTrack.play();
                if(this.service.audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                    this.service.audioTrack.write(ResultIntroStart.samples, 0, ResultIntroStart.samples.length);
                }

                if(this.service.audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                    this.service.audioTrack.write(ResultIntroEnd.samples, 0, ResultIntroEnd.samples.length);
                }

                for(int i = 0; i < count; ++i) {
                    if(this.service.audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
                        break;
                    }

                    this.service.audioTrack.write(clips[index[i]], 0, clips[index[i]].length);
                }

                // The unit phrase depends on defaultLevel: three clips when it is 1, two when the
                // reading was scaled.
                if(this.service.defaultLevel == 1) {
                    if(this.service.audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                        this.service.audioTrack.write(DefaultUnitVoiceStart.samples, 0, DefaultUnitVoiceStart.samples.length);
                    }

                    if(this.service.audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                        this.service.audioTrack.write(DefaultUnitVoiceMiddle.samples, 0, DefaultUnitVoiceMiddle.samples.length);
                    }

                    if(this.service.audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
                        return;
                    }

                    this.service.audioTrack.write(DefaultUnitVoiceEnd.samples, 0, DefaultUnitVoiceEnd.samples.length);
                } else {
                    if(this.service.audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                        this.service.audioTrack.write(ScaledUnitVoiceStart.samples, 0, ScaledUnitVoiceStart.samples.length);
                    }

                    if(this.service.audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
                        return;
                    }

                    this.service.audioTrack.write(ScaledUnitVoiceEnd.samples, 0, ScaledUnitVoiceEnd.samples.length);
                }
            } else {
                this.service.audioTrack.play();
                if(this.service.audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                    this.service.audioTrack.write(OutOfRangeVoiceStart.samples, 0, OutOfRangeVoiceStart.samples.length);
                }

                if(this.service.audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                    this.service.audioTrack.write(OutOfRangeVoiceMiddle.samples, 0, OutOfRangeVoiceMiddle.samples.length);
                }

                if(this.service.audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
                    return;
                }

                this.service.audioTrack.write(OutOfRangeVoiceEnd.samples, 0, OutOfRangeVoiceEnd.samples.length);
            }
            break;
        case OLD_TEST_PAPER_INSERTED:
            this.service.audioTrack.play();
            if(this.service.audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                this.service.audioTrack.write(OldPaperInsertedVoiceStart.samples, 0, OldPaperInsertedVoiceStart.samples.length);
            }

            if(this.service.audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                this.service.audioTrack.write(OldPaperInsertedVoiceMiddle.samples, 0, OldPaperInsertedVoiceMiddle.samples.length);
            }

            if(this.service.audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                this.service.audioTrack.write(OldPaperInsertedVoiceEnd.samples, 0, OldPaperInsertedVoiceEnd.samples.length);
            }
        }

    }

    public void run() {
        if(this.service.audioTrack == null) {
            // Only when the service has no track yet: the buffer is the platform's minimum for 16
            // kHz mono 16-bit output, and STREAM_RING ties playback volume to the ringer volume.
            int minBufferSize = AudioTrack.getMinBufferSize(16000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
            this.service.audioTrack = new AudioTrack(AudioManager.STREAM_RING, 16000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize, AudioTrack.MODE_STREAM);
            if(this.service.audioTrack == null) {
                Log.i("DeviceService", "can\'t create audio track");
                return;
            }
        }

        Log.i("DeviceService", "start voice notify loop");
        // prepare must come before the handler is built so the handler binds to this thread's
        // Looper; calling it a second time on the same thread throws.
        Looper.prepare();
        // Static field, so each new run replaces the handler any earlier notifier installed.
        DeviceService.messageHandler = new VoiceNotifyHandler(this);
        // Blocks here handling messages until the Looper is quit; only then is the track released,
        // so it stays usable for every prompt handled in the loop.
        Looper.loop();
        Log.i("DeviceService", "exit voice notify loop");
        this.service.audioTrack.release();
    }
}
