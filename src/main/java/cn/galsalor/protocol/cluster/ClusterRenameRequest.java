package cn.galsalor.protocol.cluster;

import cn.galsalor.medusa.codec.EncodablePacket;

/**
 * Empty request packet whose behaviour is entirely that of EncodablePacket.
 */
public final class ClusterRenameRequest extends EncodablePacket {}
