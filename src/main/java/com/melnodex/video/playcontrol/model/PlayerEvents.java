/*
 * Groups the player's shared constants and callback types in one holder class. It has string
 * action names for notifications and commands, int codes for errors and notify states, and
 * listener interfaces for playback, results, switching, list items, play/pause controls and
 * enter/exit. The nested types share no state; the outer class only namespaces them.
 */
package com.melnodex.video.playcontrol.model;

import com.melnodex.video.data.CommonBean;

public class PlayerEvents {

    /**
     * Action strings for player notifications; each value differs, so a receiver can tell them
     * apart by string equality.
     */
    public static class NotifyAction {
        public static final String NOTIFY = "melnodex.child.story.notify";
        public static final String PROGRESS = "melnodex.child.story.progress";
        public static final String ERROR = "melnodex.child.story.error";
        public static final String BUFFERRING = "melnodex.child.story.bufferring";
    }

    /**
     * Action strings for playback commands: play, pause, stop, next, a forced next, previous, exit
     * and seek.
     */
    public static class ControlAction {
        public static final String PLAY = "melnodex.child.story.play";
        public static final String PAUSE = "melnodex.child.story.pause";
        public static final String STOP = "melnodex.child.story.stop";
        public static final String NEXT = "melnodex.child.story.next";
        public static final String FORCE_NEXT = "melnodex.child.story.forcenext";
        public static final String PREV = "melnodex.child.story.prev";
        public static final String EXIT = "melnodex.child.story.exit";
        public static final String SEEK = "melnodex.child.story.seek";
    }

    /**
     * Error values run 1 to 9, error types 0 to 5 and notify codes 0 to 2. The ranges overlap, so
     * an int alone does not show which group it belongs to.
     */
    public static class PlayerConstants {
        public final static int ERROR_VALUE_UNKNOWN = 1;
        public final static int ERROR_VALUE_FILE_DELETED = 2;
        public final static int ERROR_VALUE_CANNOT_DECODE = 3;
        public final static int ERROR_VALUE_NO_RESOURCE = 4;
        public final static int ERROR_VALUE_NO_MUSIC = 5;
        public final static int ERROR_VALUE_NO_LOAD = 6;
        public final static int ERROR_VALUE_NO_SPACE = 7;
        public final static int ERROR_VALUE_ASL = 8;
        public final static int ERROR_VALUE_LOADER = 9;


        public final static int ERROR_TYPE_MUSIC = 0;
        public final static int ERROR_TYPE_ASL = 1;
        public final static int ERROR_TYPE_NETWORK = 2;
        public final static int ERROR_TYPE_IO = 3;
        public final static int ERROR_TYPE_UNKNOWN = 4;
        public final static int ERROR_TYPE_EXIT_UNKNOWN = 5;


        public final static String EXIT_KILL = "kill_process";
        public final static int NOTIFY_PREPARING = 0;
        public final static int NOTIFY_PREPARED = 1;
        public final static int NOTIFY_STATUS_CHANGED = 2;

    }


    /**
     * Every callback except onReady and onPlayerInfo takes an isTv flag first. onPlayerInfo packs
     * the current bean, the times dur, pre, pos and buffer, and the playing and pausing flags into
     * one call.
     */
    public interface PlayerListener {
        public void onReady();

        public void onPlayerInfo(CommonBean current, long dur, long pre, long pos, long buffer, boolean isPlaying, boolean isPausing);

        public void onLoading(boolean isTv);

        public void onErrorInfo(boolean isTv, int errCode, int errType, int errSubType);

        public void onBufferProgress(boolean isTv, long progress);

        public void onBeanChanged(boolean isTv, CommonBean next);

        public void onFinish(boolean isTv);

        public void onSeekDone(boolean isTv, long pos);

        public void onPrepared(boolean isTv, CommonBean old);

        public void onCompleted(boolean isTv, long dur);

        public void onPlayed(boolean isTv, long pos);
    }


    /**
     * Empty implementations of every PlayerListener callback. Because it is declared without
     * static it is an inner class, so each new instance needs an enclosing PlayerEvents instance.
     */
    public class PlayerListenerAdapter implements PlayerListener {
        @Override
        public void onReady() {

        }

        @Override
        public void onPlayerInfo(CommonBean current, long dur, long pre, long pos, long buffer, boolean isPlaying, boolean isPausing) {

        }

        @Override
        public void onLoading(boolean isTv) {

        }

        @Override
        public void onErrorInfo(boolean isTv, int errCode, int errType, int errSubType) {

        }

        @Override
        public void onBufferProgress(boolean isTv, long progress) {

        }

        @Override
        public void onBeanChanged(boolean isTv, CommonBean next) {

        }

        @Override
        public void onFinish(boolean isTv) {

        }

        @Override
        public void onSeekDone(boolean isTv, long pos) {

        }

        @Override
        public void onPrepared(boolean isTv, CommonBean old) {

        }

        @Override
        public void onCompleted(boolean isTv, long dur) {

        }

        @Override
        public void onPlayed(boolean isTv, long pos) {

        }
    }

    /**
     * Nested interfaces are implicitly static, so these can be implemented without a PlayerEvents
     * instance.
     */
    public interface ResultListener {
        public void onResult(boolean isTv, CommonBean retBean);
    }

    public interface SwitchListener {
        public void onSwitch(boolean isTv);
    }

    /**
     * onItemUpdate reports a position and a count together with the current item; selection and
     * removal each pass the bean concerned.
     */
    public interface ItemListener {
        public void onItemUpdate(int pos, int count, CommonBean curItem);

        public void onItemSelected(CommonBean bean);

        public void onItemRemoved(CommonBean bean);

    }

    public interface ControlListener {
        public void onPlay();

        public void onPause();
    }

    public interface StateListener {
        public void onEnter();

        public void onExit();
    }


}
