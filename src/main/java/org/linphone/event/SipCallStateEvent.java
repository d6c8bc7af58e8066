package org.linphone.event;

/**
 * A call state change reported by the SIP library (states in LinphoneConstants). userName is the
 * caller's SIP user name (a door station's serial number), nickName its display name.
 */
public class SipCallStateEvent {

    public int state;
    public long callId;
    public String userName;
    public String nickName;
    public int onlyAudio;

    public SipCallStateEvent(int state, long callId, String userName, String nickName, int onlyAudio) {
        this.state = state;
        this.callId = callId;
        this.userName = userName;
        this.nickName = nickName;
        this.onlyAudio = onlyAudio;
    }

    @Override
    public String toString() {
        return "SipCallStateEvent{state=" + state + ", callId=" + callId + ", userName=" + userName
                + ", nickName=" + nickName + ", onlyAudio=" + onlyAudio + "}";
    }
}
