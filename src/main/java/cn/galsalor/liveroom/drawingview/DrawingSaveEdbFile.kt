/*
 * Turns a drawing's steps into an edb file in two passes. The first pass builds one
 * EeoEdbItemHeader per drawable step, sets aside deleted layer ids and live bitmaps, and then
 * removes the items of the deleted layers. The second pass compresses the set-aside bitmaps into
 * their DrawPixmap objects. It then sizes a single ByteBuffer from every item's getSize, writes a
 * fixed header and each item's bytes in list order, and hands the array to FileUtils.writeFile.
 */
package cn.galsalor.liveroom.drawingview

import android.graphics.Bitmap

import cn.galsalor.classin.logger.EOLogger
import cn.galsalor.common.util.StringUtil
import cn.galsalor.liveroom.entity.blackboards.DrawLine
import cn.galsalor.liveroom.entity.blackboards.DrawPixmap
import cn.galsalor.liveroom.entity.blackboards.DrawText
import cn.galsalor.liveroom.drawingview.model.DrawingStep
import cn.galsalor.utils.FileUtils

import app.drawing.DrawingSaver
import app.drawing.UuidPredicate
import app.drawing.model.DrawingPoint
import app.evaluate.uuidToBytes
import app.question.excel.EeoEdbItemHeader
import app.screenshare.draw.PointCoordinate
import selrevio.brush.CircleBrush
import selrevio.brush.DefaultShapeBrush
import selrevio.brush.LineBrush
import selrevio.brush.OvalBrush
import selrevio.brush.SmoothPenBrush
import selrevio.brush.StrokeBrush
import board.sdk.core.canvas.brush.text.TextBrush
import board.sdk.core.canvas.brush.shape.RectangleBrush


import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer
import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Encodes the drawing steps into an edb file and passes it to callback, or null when the write
 * fails. The steps are read on main, where the board changes them; the PNG compression, the
 * encoding and the write run on the IO dispatcher. The returned job can cancel it.
 */
fun DrawingSaver.saveEdbFile(fileName:String, callback:(file:File?) -> Unit): Job = GlobalScope.launch(Dispatchers.Main) {
    // async inherits the Main dispatcher, so the step loop below runs on main; await suspends
    // until the IO block returns, and a cancelled job stops there, so callback is never reached.
    val file = coroutineScope {
        async {
            // Layer ids from DeleteLayer steps; they are applied only after every step has been
            // turned into an item.
            var clearLayerId: MutableList<UUID> = mutableListOf()

            // 所有绘画内容
            val list = mutableListOf<EeoEdbItemHeader>()
            // Pixmaps whose bitmap is compressed later, off the main thread.
            val pixmaps = mutableListOf<Pair<DrawPixmap, Bitmap>>()
            // Items are appended in step order, and that is the order in which they are written to
            // the file.
            drawing.steps.forEach { step ->
                if (step.stepType == DrawingStep.StepType.Clear) {
                    // 清楚所有内容, 不处理
                    return@forEach
                }

                // 如果是删除 step, 做特殊处理
                if (step.stepType == DrawingStep.StepType.DeleteLayer) {
                    val layer = step.drawingLayer
                    clearLayerId.add(layer.uuid)
                    return@forEach
                }

                // 绘制类型
                var type = 0 // 0: undefined 1:pen, 2: circle, 3: text, 4: pixMap

                // 创建 edb 信息的 item
                val item = EeoEdbItemHeader()
                val brush = step.brush
                // The order of the is-checks decides the code when a brush matches several types;
                // a SmoothPenBrush and any brush not listed both get 0.
                type = when (brush) {
                    is SmoothPenBrush -> 0 // a pen line is type 0, as the board's loader and messages read it
                    is RectangleBrush -> 1 // a rectangle, as the loader's type table reads it
                    is CircleBrush -> 2
                    is TextBrush -> 3
                    is DefaultShapeBrush -> 4
                    is OvalBrush -> 6
                    is LineBrush -> 7
                    else -> 0
                }
                item.type = type.toShort()
                item.zValue = step.zValue
                val layer = step.drawingLayer
                item.status = layer.lockStatus
                item.rotate = layer.rotation.toDouble()
                item.scale = layer.scale.toDouble()
                val itemId = uuidToBytes(layer.uuid)
                item.itemIdLength = itemId.size
                item.itemId = itemId
                when (type) {
                    // Every code the when above produces other than 3 and 4 lands here, and each
                    // such brush must be a StrokeBrush or the cast below throws
                    // ClassCastException.
                    0, 1, 2, 6, 7, 8 -> { // line
                        val draw = DrawLine()
                        val shape = step.brush as StrokeBrush
                        draw.color = shape.color
                        draw.lineWidth = shape.spacing.toInt()

                        draw.pointEdbs = mutableListOf()
                        val points: List<DrawingPoint> = step.path.points
                        points.forEach {
                            val cp = PointCoordinate()
                            // x is divided by pageNumber and y by pageCount, the same scaling used
                            // below for pixmap and text positions.
                            cp.pointX = (it.pointX / pageNumber).toDouble()
                            cp.pointY = (it.pointY / pageCount).toDouble()
                            draw.pointEdbs.add(cp)
                        }
                        draw.pointNum = draw.pointEdbs.size
                        item.drawLine = draw
                    }
                    4 -> {
                        // pixMap
                        val draw = DrawPixmap()
                        val screenWidth: Float = layer.width
                        val screenHeight: Float = layer.height
                        draw.positionX = (layer.left / pageNumber).toDouble()
                        draw.positionY = (layer.top / pageCount).toDouble()
                        draw.xscale = 1.0
                        draw.yscale = 1.0
                        draw.scaledWidth = (screenWidth / pageNumber).toDouble()
                        draw.scaledHeight = (screenHeight / pageCount).toDouble()
                        // A recycled bitmap is skipped, but its item is still written, with no
                        // pixel data set on draw.
                        if (!layer.bitmap.isRecycled) {
                            // Only the pair is kept here, so the PNG compression can run later on
                            // the IO dispatcher.
                            pixmaps.add(draw to layer.bitmap)
                        }
                        item.drawPixmap = draw
                    }
                    3 -> {
                        val draw = DrawText()
                        val points: List<DrawingPoint> = step.path.points
                        // 需要最后一个点
                        val position = points[points.size - 1]
                        val shape = step.brush as TextBrush
                        draw.positionX = (position.pointX / pageNumber).toDouble()
                        draw.positionY = (position.pointY / pageCount).toDouble()
                        draw.textColor = shape.color
                        draw.fontSize = shape.baseSize.toInt()
                        draw.textData = layer.text
                        item.eeoText = draw
                    }
                    else -> {
                    }
                }
                list.add(item)

                EOLogger.d(simpleName, item.toString())
            }

            // 删除层
            for (uuid in clearLayerId) {
                // Runs after the loop, so items of a deleted layer are dropped whether they came
                // before or after its DeleteLayer step.
                list.removeIf(UuidPredicate<EeoEdbItemHeader>(uuid))
            }

            // Counted after the removal, so the header count matches the number of items written
            // below.
            val itemCount = list.size

            // The value of this block (the file, or null) becomes the async result.
            withContext(Dispatchers.IO) {
                for ((draw, bitmap) in pixmaps) {
                    val byteArrayOutputStream = ByteArrayOutputStream()
                    val byteArray: ByteArray

                    // PNG is lossless, so Android ignores the quality argument 0.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 0, byteArrayOutputStream)
                    byteArray = byteArrayOutputStream.toByteArray()
                    draw.pixMapLen = byteArray.size
                    draw.pixMapData = byteArray
                }

                // Falls back to the app cache directory when FileUtils gives no external temp
                // directory.
                val path: String = FileUtils.getExternalTempsDir()?.absolutePath
                    ?: (context.cacheDir.absolutePath)
                File(path).mkdirs()

                val result = File(path, fileName)

                val filePath = result.absolutePath
                var saved = false

                // Each item's getSize must equal the bytes actually put for it, or the per-item
                // buffer overflows with BufferOverflowException.
                var dataLen = 0
                // 计算完整buffer
                list.forEach {
                    dataLen += it.getSize()
                }
                val instance =
                    ByteBuffer.allocate(4 + 9 + (StringUtil.getStringToByteLength("edb") + dataLen))
                // ByteBuffer writes big-endian by default, so every multi-byte field in the file
                // is big-endian.
                instance.putInt(4)
                    .put(StringUtil.getStringToBytes("edb"))
                    .put(0.toByte())
                    .putShort(30.toShort())
                    .putShort(50.toShort())
                    .putInt(itemCount)
                for (it in list) {
                    // The buffer is zero-filled, so any bytes getSize counts that are not put
                    // below stay 0 in the file.
                    val buffer = ByteBuffer.allocate(it.getSize())

                    buffer.putShort(it.type)
                        .putInt(it.zValue)
                        .putInt(it.status)
                        .putDouble(it.rotate)
                        .putDouble(it.scale)
                        .putInt(it.itemIdLength)
                        .put(it.itemId)

                    val type = it.type.toInt()
                    val drawLine = it.drawLine
                    val eeoText = it.eeoText

                    // An item whose type matches a branch but whose matching draw object is null
                    // writes only the common fields.
                    if (type in listOf(0, 1, 2, 6, 7, 8) && drawLine != null) {
                        buffer.put(drawLine.encodeEdb())
                    } else if (type == 3 && eeoText != null) {
                        buffer.put(eeoText.encodeEdb())
                    }else if (type == 4) {
                        // pixMap
                        val pixMap = it.drawPixmap
                        if (pixMap != null) {
                            buffer.put(pixMap.encodeEdb())
                        }
                    }

                    // array() copies the whole backing array, including any unwritten zero tail.
                    instance.put(buffer.array())
                }

                val fileBytes = instance.array()
                if (FileUtils.writeFile(filePath, fileBytes)) {
                    saved = true
                }

                EOLogger.d(simpleName, "file${result.absolutePath} writeFile $saved")
                // A failed write returns null, so callback receives null rather than a partially
                // written file.
                if (!saved) {
                    return@withContext null
                }
                result
            }
        }.await()
    }
    // Runs on main after await returns, with the saved File or null.
    callback(file)
}
