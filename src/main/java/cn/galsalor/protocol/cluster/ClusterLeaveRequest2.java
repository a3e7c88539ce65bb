package cn.galsalor.protocol.cluster;

import cn.galsalor.medusa.codec.EncodablePacket;

/**
 * Declares no fields or encoding of its own beyond EncodablePacket.
 */
public final class ClusterLeaveRequest2 extends EncodablePacket {
}
