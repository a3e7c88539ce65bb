package cn.galsalor.liveroom.interfaces;

/**
 * Receives the text typed in a chat/question input window.
 */
public interface PopWindowTextValue {
    /**
     * @param flag 0: the window closed, value is the draft to keep; 1: value is to be sent
     */
    void sendTextValue(int flag, String value);

    /**
     * @param empty true when the text is empty
     */
    void sendTextValue(String value, boolean empty);
}
