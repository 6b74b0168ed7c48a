/*
 * Constants for a framed host/device command protocol: four ASCII header tags, a two-bit
 * command-type field in the top of a command byte, host and device command codes, channel and
 * status numbers, and small byte enums. The nested classes hold only constants, and nothing here
 * encodes or decodes frames.
 */
package com.yf.gattlib.client;

public class YFProtocol {
    public static final int VERIFY_CODE = 0x00;

    /**
     * Four tags, each of four ASCII characters.
     */
    public static class Head {
        public static final String H2DP = "H2DP";
        public static final String H2DR = "H2DR";
        public static final String D2HP = "D2HP";
        public static final String D2HR = "D2HR";
    }

    /**
     * Bits 6 and 7 of a command byte select the type. For example, for 0x91, (0x91 & MASK) >>
     * OFFSET = 2, which is HOST, and 0x91 & 0x3F = 17, which is the command index.
     */
    public static class CmdType {
        public static final int SYSTEM = 0;
        public static final int DEVICE = 1 << 6;
        public static final int HOST = 2 << 6;
        public static final int RESERVED = 3 << 6;
        public static final int MASK = 0X3 << 6;
        public static final int OFFSET = 6;

    }

    /**
     * Codes are 0x80 plus a six-bit index, so their type bits equal CmdType.HOST and MASK recovers
     * the index. For example, UPDATE_TIME = 0x80 + 16 = 0x90, and 0x90 & 0x3F = 16.
     */
    public static class HostCmd {
        public static final int MASK = 0X3F;
        public static final int SYNC_PROTOCOL_VERSION = 0X80 + 0;
        public static final int START_SCAN = 0X80 + 1;
        public static final int STOP_SCAN = 0X80 + 2;
        public static final int VERIFY_ERROR = 0X80 + 0X3E;
        public static final int FLICKER = 0X80 + 4;
        public static final int ADD_FRIEND = 0X80 + 3;
        public static final int GET_DEVICE_ID = 0X80 + 7;

        public static final int RESTART_WATCH = 0X80 + 9;
        public static final int UPDATE_ACCOUNT_INFO = 0X80 + 6;

        /**
         * Constants are not listed in index order; only the numeric value identifies a command.
         */
        public static final int UPDATE_TIME = 0X80 + 16;

        public static final int UPGRADE = 0X80 + 17;

        public static final int UPDATE_PHONE_NAME = 0X80 + 18;

        public static final int UPDATE_MUSIC_INFO = 0X80 + 19;

        public static final int TRANSFER_FIRMWARE = 0X80 + 20;
        public static final int TRANSFER_FIRMWARE_FAME = 0X80 + 21;

        public static final int TRANSFER_FIRMWARE_EX = 0X80 + 22;
        public static final int TRANSFER_FIRMWARE_FAME_EX = 0X80 + 23;
        public static final int GET_WATCH_PANEL_META = 0X80 + 26;
        public static final int UPDATE_WATCH_PANEL_DATA = 0X80 + 25;
        public static final int SEND_WATCH_START = 0X80 + 24;
        public static final int SWITCH_THEME = 0X80 + 28;
        public static final int UPDATE_ANCS_FILTER_CONFIG = 0X80 + 27;
        public static final int GET_TOTAL_EXERCISE_DATA = 0X80 + 31;
        public static final int GET_EXERCISE_DATA = 0X80 + 32;
        public static final int SET_ALARM_DATA = 0X80 + 30;
        public static final int GET_SLEEP_DATA = 0X80 + 34;
        public static final int SWITCH_LANGUAGE = 0X80 + 35;
        public static final int GET_ONE_DAY_EXERCISE_DATA = 0X80 + 36;
        public static final int START_RUNNING = 0X80 + 36;
        public static final int PAUSE_RUNNING = 0X80 + 37;
        public static final int SET_BLE_SPEED = 0X80 + 37;
        /**
         * 0x80 + 93 = 0xDD, whose top two bits read as 3 (RESERVED) under CmdType, and MASK yields
         * 29.
         */
        public static final int GET_WATCH_INFO_OVER = 0X80 + 93;
        public static final int STOP_RUNNING = 0X80 + 38;
        public static final int GET_BLE_SPEED = 0X80 + 38;
        public static final int GET_DEVICE_STATE = 0X80 + 39;
        public static final int UPDATE_RUNNING_DISTANCE = 0X80 + 39;
        public static final int SET_SYNC_VIEW = 0X80 + 40;
        public static final int SEND_PHONE_TYPE = 0X80 + 47;
        public static final int SET_ANTI_DISTURB = 0X80 + 45;
        public static final int SET_WAKE_UP_PATTERN = 0X80 + 44;

        public static final int START_SLEEP = 0X80 + 48;
        public static final int END_SLEEP = 0X80 + 49;
        public static final int CHECK_SLEEP_STATE = 0X80 + 50;
        public static final int CHECK_DEVICE = 0X80 + 54;
        public static final int SET_STEP = 0X80 + 53;
        public static final int SET_USER_INFO = 0X80 + 52;
        public static final int SET_STEP_GOAL = 0X80 + 62;

    }

    /**
     * Codes are 0x40 plus an index, which matches CmdType.DEVICE. For example, FIND_PHONE = 0x45,
     * and 0x45 & 0x3F = 5.
     */
    public static class DeviceCmd {
        public static final int MASK = 0X3F;
        public static final int SEND_PROTOCOL_VERSION = 0X40 + 0;
        public static final int RETURN_DEVICE_LIST = 0X40 + 1;
        public static final int CANCEL_CALL = 0X40 + 4;
        public static final int FIND_PHONE = 0X40 + 5;
        public static final int FORGET_PHONE = 0X40 + 6;

        public static final int MUSIC_PLAY_STOP = 0X40 + 16;
        public static final int MUSIC_NEXT = 0X40 + 17;
        public static final int MUSIC_PREVIOUS = 0X40 + 18;
        public static final int MUSIC_SYNC_INFO = 0X40 + 19;

        /**
         * Written as plain hex, but they follow the same scheme: 0x58 through 0x5B are 0x40 plus
         * the indices 24 to 27.
         */
        public static final int VOICE_RECORD_START_STOP = 0X58;
        public static final int CAMERA_START_STOP = 0X59;
        public static final int VIDEO_RECORD_START = 0X5A;
        public static final int VIDEO_RECORD_STOP = 0X5B;

        public static final int SWITCH_VIEW = 0X40 + 28;

        public static final int SEND_WATCH_PANEL_META = 0X40 + 29;
        public static final int SEND_EXERCISE_META = 0X40 + 34;
        public static final int SEND_EXERCISE_DATA = 0X40 + 35;
        public static final int SEND_EXERCISE_DATA_CHUNK = 0X40 + 36;
        public static final int START_HIGH_ACCURACY_LOCATION = 0X40 + 32;
        public static final int STOP_HIGH_ACCURACY_LOCATION = 0X40 + 33;
        public static final int SEND_TOTAL_EXERCISE_DATA = 0X40 + 31;
        public static final int SEND_ONE_DAY_EXERCISE_DATA = 0X40 + 36;
        public static final int SEND_SLEEP_DATA = 0X40 + 37;
        public static final int GET_BLE_SPEED = 0X40 + 38;
        public static final int GET_DEVICE_STATE = 0X40 + 39;
        public static final int SEND_START_SLEEP = 0X40 + 48;
        public static final int SEND_CHECK_SLEEP_STATE = 0X40 + 50;
        public static final int SEND_END_SLEEP = 0X40 + 49;
        public static final int SET_ANTI_DISTURB = 0X40 + 45;
        public static final int SET_USER_INFO = 0X40 + 52;
        public static final int SET_STEP = 0X40 + 53;

    }

    /**
     * Channel numbers used in frames; no constant here takes the value 2.
     */
    public static class Channel {
        public static final int CMD = 0;
        public static final int DATA = 1;
        public static final int RESPONSE = 3;
    }

    /**
     * Result codes from 0 to 2.
     */
    public static class Status {
        public static final int OK = 0;
        public static final int BUSY = 1;
        public static final int ERROR = 2;
    }

    /**
     * View identifiers are byte-sized, so they fit one payload byte.
     */
    public static class ViewId {
        public static final byte DAIL = 4;
        public static final byte CAMERA = 24;
        public static final byte VIDEO = 26;
    }

    public static class LanguageId {
        public static final byte ENGLISH = 0;
        public static final byte CHINESE = 1;
    }

    public static class PhoneType {
        public static final byte IPHONE = 0;
        public static final byte ANDROID = 1;
    }

    /**
     * Two distinct byte markers; any other value matches neither.
     */
    public static class CheckGenuine {
        public static final byte IS_GENUINE = 0x5D;
        public static final byte IS_FAKE = 0x6C;
    }

    /**
     * 唤醒模式: 1, 双击亮屏; 0, 长摁亮屏;
     */
    public static class WakeUpPattern {
        public static final byte LONG_CLICK = 0x00;
        public static final byte DOUBLE_CLICK = 0x01;
        /**
         * A third value beyond the two modes described in the class comment.
         */
        public static final byte ALL = 0x02;
    }
}
