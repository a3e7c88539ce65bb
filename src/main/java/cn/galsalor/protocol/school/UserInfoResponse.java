/*
 * Decodes a response code and, only when it equals the success code, a SchoolInfo user. Otherwise
 * user stays null and the body is left unread.
 */
package cn.galsalor.protocol.school;

import cn.galsalor.medusa.codec.ReceivedMessage;

import java.nio.ByteBuffer;

public final class UserInfoResponse extends ReceivedMessage {
    private int rspCode;
    private SchoolInfo user;

    public final SchoolInfo getUser() {
        return this.user;
    }

    public final int getRspCode() {
        return this.rspCode;
    }

    @Override
    public void decode(ByteBuffer b) {
        this.rspCode = b.getInt();
        if (this.rspCode == getSUCCESS_CODE()) {
            this.user = SchoolInfo.Companion.parse(b);
            return;
        }
    }
}
