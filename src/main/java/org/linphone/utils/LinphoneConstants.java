/*
 * Holds the SIP server host and port, one shared store instance, and integer codes for call,
 * registration, message, unlock and player events. The codes run from 0 to 27 without gaps or
 * repeats, so one int can name any of these events.
 */
package org.linphone.utils;

import org.linphone.observer.store.impl.testEchoValuesStoreImpl;

public class LinphoneConstants {

	// 服务器地址
	public static final String PROXY = ".sipserver.example";
	// 端口
	public static final int PORT = 7887;
	
	/**
	 * Created once when the class loads; every class that reads this static field gets the same
	 * instance.
	 */
	public static testEchoValuesStoreImpl testEchoValuesStoreImpl = new testEchoValuesStoreImpl();
	
	/**
	 * 注册成功
	 * */
	public static final int squirrelRegistrationOk = 20;
	/**
	 * 注册取消
	 * */
	public static final int squirrelRegistrationCleared = 21;
	/**
	 * 注册失败
	 * */
	public static final int squirrelRegistrationFailed = 22;
	
	// 注册中
	public static final int squirrelRegistrationProgress = 19;
	/**
	 * Codes 23 to 27 follow the registration codes 19 to 22, so they never match a call or
	 * registration code.
	 */
	public static final int squirrelMessageNotDelivered = 26;
	public static final int squirrelHasUnlock = 23;
	public static final int squirrelMessageArrived = 24;
	public static final int squirrelMessageDelivered = 25;
	public static final int squirrelPlayerEof = 27;
	/**
	 * 接来来电
	 * */
	public static final int squirrelCallIncomingReceived = 1;
	
	/**
	 * 呼叫开始
	 * */
	public static final int squirrelCallOutgoingInit = 2;
	/**
	 * 呼叫出错
	 * */
	public static final int squirrelCallError = 12;
	public static final int squirrelCallOutgoingRinging = 4;
	/**
	 * 通话建立成功
	 * */
	public static final int squirrelCallConnected = 6;

	
	public static final int squirrelCallStreamsRunning = 7;
	public static final int squirrelCallPausing = 8;
	public static final int squirrelCallPaused = 9;
	public static final int squirrelCallResuming = 10;
	public static final int squirrelCallRefered = 11;
	
	/**
	 * 挂机
	 * */
	public static final int squirrelCallEnd = 13;
	/**
	 * Together with 5, 0 and 3 below, these fill the call range 0 to 18.
	 */
	public static final int squirrelCallPausedByRemote = 14;
	public static final int squirrelCallUpdatedByRemote = 15;
	public static final int squirrelCallIncomingEarlyMedia = 16;
	public static final int squirrelCallUpdating = 17;
	public static final int squirrelCallReleased = 18;
	public static final int squirrelCallOutgoingEarlyMedia = 5;
	public static final int squirrelCallIdle = 0;
	public static final int squirrelCallOutgoingProgress = 3;
	/**
	 * Starts at 0, the same value as squirrelCallIdle, and any class may change it.
	 */
	public static int callState = 0;
}
