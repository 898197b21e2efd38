/*
 * Declares the states a gesture entry can end in, each tied to a string resource for the prompt.
 * It also declares the callback through which the gesture view reports a finished gesture with its
 * state and the ordered ids of the items drawn.
 */
package com.mirelor.doctor.account.main.views;

import com.mirelor.R;

import java.util.ArrayList;

/** 
 * 手势密码定制接口
 *  
 */
public interface GesturePassCallBack {
    public enum GesturePasswordStateCode {

        /**
         * 输入密码
         */
        PASSWORD_INPUTPASSWORD(R.string.input_password),
        /**
         * 解锁成功
         */
        PASSWORD_UNLOCK_SUCCESSFULLY(R.string.gesture_unlockSuccessfully),
        /**
         * 解锁失败
         */
        PASSWORD_UNLOCK_ERROR(R.string.gesture_unlockError),
        /**
         * 密码太短
         */
        PASSWORD_GESTURE_SHORT(R.string.gesture_short),
        /**
         * 密码验证
         */
        PASSWORD_GESTURE_VERIFY(R.string.gesture_verify),
        /**
         * 密码不一致
         */
        PASSWORD_GESTURE_DISACCORDED(R.string.gesture_disaccorded),
        /**
         * 手势设置成功
         */
        PASSWORD_GESTURE_SETSUCCESS(R.string.gesture_setsuccess),
        /**
         * 忘记手势密码
         */
        PASSWORD_GESTURE_FORGET(R.string.gesture_forget),
        /**
         * 剩余解锁次数
         */
        PASSWORD_ERROR_LEFT_TIMES(R.string.doctor_account_gesture_guide_error_left_times);
        // 提示文字定义
        private int stringId;

        private GesturePasswordStateCode(int sId) {
            stringId = sId;
        }

        /**
         * Returns the string resource id, not the text; the view group passes it to setText, or
         * for PASSWORD_ERROR_LEFT_TIMES to getString with the remaining try count as a format
         * argument.
         */
        public int getString() {
            return stringId;
        }
    }
    /**
     * 供外部Activity继承实现
     * 
     * @param result
     * @param passWordArr
     */
    public void gestureTouchEnd(GesturePasswordStateCode result,ArrayList<String> passWordArr);

}
