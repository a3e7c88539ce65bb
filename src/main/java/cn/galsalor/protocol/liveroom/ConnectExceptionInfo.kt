package cn.galsalor.protocol.liveroom

/**
 * description ： 连接过程中的异常
 */
data class ConnectExceptionInfo(val socketType:Byte,val exceptionType:Byte)
