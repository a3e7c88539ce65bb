/*
 * Holds a mutable pair of double x and y coordinates.
 */
package cn.galsalor.protocol.liveroom

data class PointData(
    var x: Double,                  //x坐标点
    var y: Double) {
}
