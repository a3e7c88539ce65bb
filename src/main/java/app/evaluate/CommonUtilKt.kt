/*
 * Collects standalone helpers for the evaluation screens. They cover float scaling and even
 * rounding for sizes, a JSON config string for a WebView, and a table from server error codes to
 * localized messages. They also convert between UUIDs and bytes, join byte arrays, check which
 * cameras exist, snapshot a view as JPEG and split epoch milliseconds into date fields. No
 * function keeps state of its own. The WebView config and the error lookup read app-wide values
 * from EOContextHolder, AppUtil and BaseActivity on every call. JvmName makes Java callers reach
 * these functions through the class CommonUtilKt.
 */
@file:JvmName("CommonUtilKt")

package app.evaluate

import android.content.Context
import android.graphics.Bitmap
import android.hardware.Camera
import android.net.Uri
import android.os.Build
import android.view.View

import cn.galsalor.classin.contextholder.EOContextHolder
import cn.galsalor.classin.logger.EOLogger
import cn.galsalor.common.util.AppUtil
import cn.galsalor.common.util.LanguageUtils
import cn.galsalor.common.wrapper.EOPref
import cn.galsalor.liveroom.R
import cn.galsalor.liveroom.base.BaseActivity

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.IOException
import java.util.Calendar
import java.util.Locale
import java.util.UUID

import kotlin.math.ceil

/**
 * Returns 0.2 when Build.MANUFACTURER contains the lowercase substring "samsung", and 0 otherwise;
 * contains is case-sensitive here, so a value spelled "Samsung" gets 0.
 */
fun getSamsungOffset(): Float {
	val manu = Build.MANUFACTURER
	return if (manu.contains("samsung")) 0.2f else 0f
}

/**
 * Multiplies in double precision and narrows only the product to Float, so factor 1.5 and value 3
 * give 4.5f; scaleByFactor below computes the same result.
 */
fun multiplyToFloat(factor: Double, originalValue: Int): Float {
	val multiple = factor * originalValue
	return multiple.toFloat()
}

/**
 * Same computation as multiplyToFloat in one expression; the Int is widened to Double before
 * multiplying, so large values cannot overflow Int.
 */
fun scaleByFactor(factor: Double, originalValue: Int): Float {
	return (factor * originalValue).toFloat()
}

/**
 * Rounds up, then steps down by one if that integer is odd, so the result is always even and at
 * most one below the ceiling: 4.2 → 5 → 4, 3.5 → 4 → 4, 5.0 → 5 → 4. Kotlin's % keeps the sign, so
 * -1.5 → -1, and -1 % 2 is -1, giving -2.
 */
fun ceilToEven(value: Double): Int {
	val ceil = ceil(value).toInt()
	return if (ceil % 2 == 0) {
		ceil
	} else {
		ceil - 1
	}
}

/**
 * Builds the JSON string handed to the WebView from the app version, fixed OS and device types, a
 * web language tag and the two host names. Hosts are read again on every call, so a changed host
 * shows up in the next string.
 */
fun buildWebViewConfig(): String {
	val appVersion = AppUtil.getVersionName()
	val staticHostString = EOContextHolder.getStaticHost()
	val dynamicHostString = EOContextHolder.getDynamicHost()
	val staticUrl = Uri.parse(staticHostString)
	val dynamicUrl = Uri.parse(dynamicHostString)
	val language = LanguageUtils.getDefaultLang(EOContextHolder.app())
	// Maps the app's language setting to the tag the web page expects: most codes pass through,
	// "zh-hant" becomes "zh-TW", Java's legacy Indonesian code "in" becomes "id", and any value
	// not listed falls back to "zh-CN".
	val lang = when {
		language == "en" -> "en"
		language == "zh-hant" -> "zh-TW"
		language == "es" -> "es"
		language == "ja" -> "ja"
		language == "ko" -> "ko"
		language == "vi" -> "vi"
		language == "in" -> "id"
		language == "hu" -> "hu"
		language == "ar" -> "ar"
		else -> "zh-CN"
	}
	// The first argument is the Locale used for formatting, not a value; the next four fill the %s
	// slots in order: version, language, static host, dynamic host. Only Uri.host is inserted, so
	// scheme, port and path of each base URL are dropped; e.g. version 2.1 and language ko give
	// "version": "2.1" and "language": "ko".
	val string = "{\"version\": \"%s\", \"OSType\": \"android\",\"language\": \"%s\",\"deviceType\": \"phone\",\"hosts\": {\"static\": \"%s\",\"dynamic\": \"%s\"}}".format(
		Locale.CHINA, appVersion, lang, staticUrl.host, dynamicUrl.host
	)
	// The whole string, host names included, goes to the debug log before it is returned.
	EOLogger.d("WebView-->$string")
	return string
}

//根据错误码 获取错误提示
fun getErrorMessage(context: Context, code: Int) =
	when (code) {
		-1 -> context.getString(R.string.net_work_error)
		// Codes 10430 and 1 share this branch and its message. Each code is matched exactly; any
		// code not listed, including 0 and negatives other than -1, falls to the
		// serverReturnedErrorCode_104 text, so every call returns a non-null String.
		10430,
		1 -> context.getString(R.string.serverReturnedErrorCode_1)
		100 -> context.getString(R.string.serverReturnedErrorCode_100)
		102 -> context.getString(R.string.serverReturnedErrorCode_102)
		103 -> context.getString(R.string.serverReturnedErrorCode_103)
		106 -> context.getString(R.string.serverReturnedErrorCode_106)
		108 -> context.getString(R.string.serverReturnedErrorCode_108)
		109 -> context.getString(R.string.serverReturnedErrorCode_109)
		111 -> context.getString(R.string.serverReturnedErrorCode_111)
		113 -> context.getString(R.string.serverReturnedErrorCode_113)
		114 -> context.getString(R.string.serverReturnedErrorCode_114)
		116 -> context.getString(R.string.serverReturnedErrorCode_116)
		115 -> context.getString(R.string.serverReturnedErrorCode_115).let { context.getString(R.string.serverReturnedErrorCode_116) }
		117 -> context.getString(R.string.serverReturnedErrorCode_117)
		119 -> context.getString(R.string.serverReturnedErrorCode_119)
		120 -> context.getString(R.string.serverReturnedErrorCode_120)
		121 -> context.getString(R.string.serverReturnedErrorCode_121)
		124 -> context.getString(R.string.serverReturnedErrorCode_124)
		125 -> context.getString(R.string.serverReturnedErrorCode_125)
		128 -> context.getString(R.string.serverReturnedErrorCode_128)
		129 -> context.getString(R.string.serverReturnedErrorCode_129)
		130 -> context.getString(R.string.serverReturnedErrorCode_130)
		134 -> context.getString(R.string.serverReturnedErrorCode_134)
		139 -> context.getString(R.string.serverReturnedErrorCode_139)
		140 -> context.getString(R.string.serverReturnedErrorCode_140)
		142 -> context.getString(R.string.serverReturnedErrorCode_142)
		143 -> context.getString(R.string.serverReturnedErrorCode_143)
		144 -> context.getString(R.string.serverReturnedErrorCode_144)
		145 -> context.getString(R.string.serverReturnedErrorCode_145)
		147 -> context.getString(R.string.serverReturnedErrorCode_147)
		149 -> context.getString(R.string.serverReturnedErrorCode_149)
		151 -> context.getString(R.string.serverReturnedErrorCode_151)
		152 -> context.getString(R.string.serverReturnedErrorCode_152)
		153 -> context.getString(R.string.serverReturnedErrorCode_153)
		154 -> context.getString(R.string.serverReturnedErrorCode_154)
		157 -> context.getString(R.string.serverReturnedErrorCode_157)
		158 -> context.getString(R.string.serverReturnedErrorCode_158)
		160 -> context.getString(R.string.serverReturnedErrorCode_160)
		161 -> context.getString(R.string.serverReturnedErrorCode_161)
		162 -> context.getString(R.string.serverReturnedErrorCode_162)
		163 -> context.getString(R.string.serverReturnedErrorCode_163)
		164 -> context.getString(R.string.serverReturnedErrorCode_164)
		165 -> context.getString(R.string.serverReturnedErrorCode_165)
		166 -> context.getString(R.string.serverReturnedErrorCode_166)
		168 -> context.getString(R.string.serverReturnedErrorCode_168)
		172 -> context.getString(R.string.serverReturnedErrorCode_172)
		173 -> context.getString(R.string.serverReturnedErrorCode_173)
		193 -> context.getString(R.string.serverReturnedErrorCode_193)
		194 -> context.getString(R.string.serverReturnedErrorCode_194)
		195 -> context.getString(R.string.serverReturnedErrorCode_195)
		196 -> context.getString(R.string.serverReturnedErrorCode_196)
		197 -> context.getString(R.string.serverReturnedErrorCode_197)
		198 -> context.getString(R.string.serverReturnedErrorCode_198)
		199 -> context.getString(R.string.serverReturnedErrorCode_199)
		200 -> context.getString(R.string.serverReturnedErrorCode_200)
		201 -> context.getString(R.string.serverReturnedErrorCode_201)
		202 -> context.getString(R.string.serverReturnedErrorCode_202)
		203 -> context.getString(R.string.serverReturnedErrorCode_203)
		204 -> context.getString(R.string.serverReturnedErrorCode_204)
		205 -> context.getString(R.string.serverReturnedErrorCode_205)
		206 -> context.getString(R.string.serverReturnedErrorCode_206)
		207 -> context.getString(R.string.serverReturnedErrorCode_207)
		208 -> context.getString(R.string.serverReturnedErrorCode_208)
		209 -> context.getString(R.string.serverReturnedErrorCode_209)
		210 -> context.getString(R.string.serverReturnedErrorCode_210)
		211 -> context.getString(R.string.serverReturnedErrorCode_211)
		212 -> context.getString(R.string.serverReturnedErrorCode_212)
		215 -> context.getString(R.string.serverReturnedErrorCode_215)
		216 -> context.getString(R.string.serverReturnedErrorCode_216)
		217 -> context.getString(R.string.serverReturnedErrorCode_217)
		218 -> context.getString(R.string.serverReturnedErrorCode_218)
		219 -> context.getString(R.string.serverReturnedErrorCode_219)
		220 -> context.getString(R.string.serverReturnedErrorCode_220)
		221 -> context.getString(R.string.serverReturnedErrorCode_221)
		222 -> context.getString(R.string.serverReturnedErrorCode_222)
		223 -> context.getString(R.string.serverReturnedErrorCode_223)
		233 -> context.getString(R.string.serverReturnedErrorCode_233)
		268 -> context.getString(R.string.serverReturnedErrorCode_268)
		285 -> context.getString(R.string.serverReturnedErrorCode_285)
		286 -> context.getString(R.string.serverReturnedErrorCode_286)
		287 -> context.getString(R.string.serverReturnedErrorCode_287)
		289 -> context.getString(R.string.serverReturnedErrorCode_289)
		290 -> context.getString(R.string.serverReturnedErrorCode_290)
		291 -> context.getString(R.string.serverReturnedErrorCode_291)
		292 -> context.getString(R.string.serverReturnedErrorCode_292)
		293 -> context.getString(R.string.serverReturnedErrorCode_293)
		294 -> context.getString(R.string.serverReturnedErrorCode_294)
		295 -> context.getString(R.string.serverReturnedErrorCode_295)
		296 -> context.getString(R.string.serverReturnedErrorCode_296)
		297 -> context.getString(R.string.serverReturnedErrorCode_297)
		298 -> context.getString(R.string.serverReturnedErrorCode_298)
		299 -> context.getString(R.string.serverReturnedErrorCode_299)
		300 -> context.getString(R.string.serverReturnedErrorCode_300)
		301 -> context.getString(R.string.serverReturnedErrorCode_301)
		302 -> context.getString(R.string.serverReturnedErrorCode_302)
		303 -> context.getString(R.string.serverReturnedErrorCode_303)
		304 -> context.getString(R.string.serverReturnedErrorCode_304)
		305 -> context.getString(R.string.serverReturnedErrorCode_305)
		306 -> context.getString(R.string.serverReturnedErrorCode_306)
		307 -> context.getString(R.string.serverReturnedErrorCode_307)
		308 -> context.getString(R.string.serverReturnedErrorCode_308)
		309 -> context.getString(R.string.serverReturnedErrorCode_309)
		315 -> context.getString(R.string.serverReturnedErrorCode_315)
		316 -> context.getString(R.string.serverReturnedErrorCode_316)
		317 -> context.getString(R.string.serverReturnedErrorCode_317)
		329 -> context.getString(R.string.serverReturnedErrorCode_329)
		345 -> context.getString(R.string.serverReturnedErrorCode_345)
		347 -> context.getString(R.string.serverReturnedErrorCode_347)
		348 -> context.getString(R.string.serverReturnedErrorCode_348)
		349 -> context.getString(R.string.serverReturnedErrorCode_349)
		360 -> context.getString(R.string.serverReturnedErrorCode_360)
		361 -> context.getString(R.string.serverReturnedErrorCode_361)
		// Codes 370 and 801 read their text through the application context from EOContextHolder
		// instead of the passed context, so these two come from the application's resources even
		// when a differently configured context is passed.
		370 -> EOContextHolder.app().getString(R.string.meeting_create_frequently)
		383 -> context.getString(R.string.serverReturnedErrorCode_383)
		390 -> context.getString(R.string.serverReturnedErrorCode_390)
		392 -> context.getString(R.string.serverUserReturnedErrorCode_392)
		601 -> context.getString(R.string.serverReturnedErrorCode_601)
		611 -> context.getString(R.string.serverReturnedErrorCode_611)
		613 -> context.getString(R.string.serverReturnedErrorCode_613)
		// Code 620 has two texts, and BaseActivity.launchChecker.isSdk2() at the moment of the
		// call picks one, so the same code can give different messages as that check changes.
		620 -> when {
			BaseActivity.launchChecker.isSdk2() -> context.getString(R.string.serverReturnedErrorCode_620_sdk)
			else -> context.getString(R.string.serverReturnedErrorCode_620)
		}
		621 -> context.getString(R.string.serverReturnedErrorCode_621)
		622 -> context.getString(R.string.serverReturnedErrorCode_622)
		623 -> context.getString(R.string.serverReturnedErrorCode_623)
		801 -> EOContextHolder.app().getString(R.string.meeting_more_than_monthly_usage)
		1021 -> context.getString(R.string.serverReturnedErrorCode_1021)
		1022 -> context.getString(R.string.serverReturnedErrorCode_1022)
		1023 -> context.getString(R.string.serverReturnedErrorCode_1023)
		1024 -> context.getString(R.string.serverReturnedErrorCode_1024)
		1025 -> context.getString(R.string.serverReturnedErrorCode_1025)
		1026 -> context.getString(R.string.serverReturnedErrorCode_1026)
		1027 -> context.getString(R.string.serverReturnedErrorCode_1027)
		1028 -> context.getString(R.string.serverReturnedErrorCode_1028)
		1029 -> context.getString(R.string.serverReturnedErrorCode_1029)
		1041 -> context.getString(R.string.serverReturnedErrorCode_1041)
		1042 -> context.getString(R.string.serverReturnedErrorCode_1042)
		1043 -> context.getString(R.string.serverReturnedErrorCode_1043)
		1044 -> context.getString(R.string.serverReturnedErrorCode_1044)
		1045 -> context.getString(R.string.serverReturnedErrorCode_1045)
		1046 -> context.getString(R.string.serverReturnedErrorCode_1046)
		1047 -> context.getString(R.string.serverReturnedErrorCode_1047)
		1048 -> context.getString(R.string.serverReturnedErrorCode_1048)
		1049 -> context.getString(R.string.serverReturnedErrorCode_1049)
		2001 -> context.getString(R.string.serverReturnedErrorCode_2001)
		2004 -> context.getString(R.string.serverReturnedErrorCode_2004)
		2005 -> context.getString(R.string.serverReturnedErrorCode_2005)
		2006 -> context.getString(R.string.serverReturnedErrorCode_2006)
		2007 -> context.getString(R.string.serverReturnedErrorCode_2007)
		2011 -> context.getString(R.string.serverReturnedErrorCode_2011)
		2012 -> context.getString(R.string.serverReturnedErrorCode_2012)
		2014 -> context.getString(R.string.serverReturnedErrorCode_2014)
		2015 -> context.getString(R.string.serverReturnedErrorCode_2015)
		2016 -> context.getString(R.string.serverReturnedErrorCode_2016)
		2017 -> context.getString(R.string.serverReturnedErrorCode_2017)
		10001 -> context.getString(R.string.serverReturnedErrorCode_10001)
		10005 -> context.getString(R.string.serverReturnedErrorCode_10005)
		10006 -> context.getString(R.string.serverReturnedErrorCode_10006)
		10410 -> context.getString(R.string.serverReturnedErrorCode_10410)
		10411 -> context.getString(R.string.serverReturnedErrorCode_10411)
		10412 -> context.getString(R.string.serverReturnedErrorCode_10412)
		10413 -> context.getString(R.string.serverReturnedErrorCode_10413)
		10414 -> context.getString(R.string.serverReturnedErrorCode_10414)
		10415 -> context.getString(R.string.serverReturnedErrorCode_10415)
		10416 -> context.getString(R.string.serverReturnedErrorCode_10416)
		10417 -> context.getString(R.string.serverReturnedErrorCode_10417)
		10418 -> context.getString(R.string.serverReturnedErrorCode_10418)
		10419 -> context.getString(R.string.serverReturnedErrorCode_10419)
		10420 -> context.getString(R.string.serverReturnedErrorCode_10420)
		10421 -> context.getString(R.string.serverReturnedErrorCode_10421)
		10422 -> context.getString(R.string.serverReturnedErrorCode_10422)
		10423 -> context.getString(R.string.serverReturnedErrorCode_10423)
		10424 -> context.getString(R.string.serverReturnedErrorCode_10424)
		10425 -> context.getString(R.string.serverReturnedErrorCode_10425)
		10426 -> context.getString(R.string.serverReturnedErrorCode_10426)
		10427 -> context.getString(R.string.serverReturnedErrorCode_10427)
		10428 -> context.getString(R.string.serverReturnedErrorCode_10428)
		10429 -> context.getString(R.string.serverReturnedErrorCode_10429)
		10431 -> context.getString(R.string.serverReturnedErrorCode_10431)
		10432 -> context.getString(R.string.serverReturnedErrorCode_10432)
		10433 -> context.getString(R.string.serverReturnedErrorCode_10433)
		10434 -> context.getString(R.string.serverReturnedErrorCode_10434)
		10435 -> context.getString(R.string.serverReturnedErrorCode_10435)
		10436 -> context.getString(R.string.serverReturnedErrorCode_10436)
		10437 -> context.getString(R.string.serverReturnedErrorCode_10437)
		10438 -> context.getString(R.string.serverReturnedErrorCode_10438)
		104131 -> context.getString(R.string.serverReturnedErrorCode_104131)
		else -> context.getString(R.string.serverReturnedErrorCode_104)
	}

/**
 * Writes the high 64 bits and then the low 64 bits, each big-endian as DataOutputStream defines,
 * giving 16 bytes in the layout bytesToUuid reads back. If a write fails, the catch only prints
 * the trace and whatever bytes were written so far are returned.
 */
fun uuidToBytes(uuid: UUID): ByteArray {
	val baos = ByteArrayOutputStream()
	val daos = DataOutputStream(baos)
	try {
		daos.writeLong(uuid.mostSignificantBits)
		daos.writeLong(uuid.leastSignificantBits)
		daos.flush()
	} catch (e: IOException) {
		e.printStackTrace()
	}
	return baos.toByteArray()
}

fun bytesToUuid(array: ByteArray): UUID {
	// Only arrays of exactly 16 bytes are accepted; any other length, including an empty array,
	// throws IllegalArgumentException.
	if (array.size != 16) throw IllegalArgumentException("Invalid UUID byte[]")
	var mostSigBits: Long = 0
	// Each step shifts the running value left 8 bits and ORs in the next byte; infix shl and or
	// evaluate left to right. The mask is needed because Kotlin bytes are signed: byte 0x80 widens
	// to -128 with all high bits set, which would overwrite earlier bytes, while masking makes it
	// 128.
	for (i in 0..7) mostSigBits = mostSigBits shl 8 or
			(array[i].toLong() and 0xff)
	var leastSigBits: Long = 0
	// Bytes 8 to 15 form the low 64 bits the same way, matching the order uuidToBytes writes.
	for (i in 8..15) leastSigBits = leastSigBits shl 8 or
			(array[i].toLong() and 0xff)
	return UUID(mostSigBits, leastSigBits)
}

/**
 * Joins the arrays in list order. It first sums all lengths so the result is allocated once, then
 * copies each array at the running offset. An empty list gives an empty array; [1,2] and [3] give
 * [1,2,3].
 */
fun List<ByteArray>.concatBytes(): ByteArray {
	var destLen = 0
	this.forEach { destLen += it.size }
	val dest = ByteArray(destLen)
	var destPos = 0
	this.forEach {
		System.arraycopy(it, 0, dest, destPos, it.size)
		destPos += it.size
	}
	return dest
}

//判断是否有对应摄像头
fun hasCameraFacing(facing: Int): Boolean {
	// Uses the legacy android.hardware.Camera API; facing is compared with CameraInfo.facing, i.e.
	// the CAMERA_FACING_* values. One CameraInfo is reused and refilled for each index, the loop
	// returns true at the first match, and zero cameras gives false.
	val numberOfCameras = Camera.getNumberOfCameras()
	val givenCameraInfo = Camera.CameraInfo()
	for (j in 0 until numberOfCameras) {
		Camera.getCameraInfo(j, givenCameraInfo)
		if (facing == givenCameraInfo.facing) {
			return true
		}
	}
	return false
}

/**
 * Snapshots the view from its drawing cache, scales it to width by height with filtering, and
 * encodes it as JPEG at quality 100. Returns null when no drawing cache is produced, as happens
 * for a view with zero size.
 */
fun View.viewToJPEG(
	width: Int,
	height: Int
): ByteArray? {
	isDrawingCacheEnabled = true
	val originCache = drawingCache
	// The scaled copy must be made before the next line disables the cache, because turning the
	// drawing cache off discards the cached bitmap. The call always leaves isDrawingCacheEnabled
	// false, whatever it was before.
	val bitmap = if (originCache != null) Bitmap.createScaledBitmap(originCache, width, height, true) else null
	isDrawingCacheEnabled = false
	var bytes: ByteArray? = null
	bitmap?.let {
		val baos = ByteArrayOutputStream()
		//将Bitmap压缩成JPEG编码，最高质量压缩
		it.compress(Bitmap.CompressFormat.JPEG, 100, baos)
		bytes = baos.toByteArray()
		try {
			baos.close()
		} catch (e: IOException) {
			e.printStackTrace()
		}
		// Recycling frees the scaled bitmap's pixels once its bytes are copied out, so the bitmap
		// must not be touched afterwards.
		it.recycle()
	}
	return bytes
}

/*
* Calendar 定义的月，实际月份比定义小1.
* 1月 值为 0
* */
fun Long.toDateFields(): IntArray {
	// Uses the device's default time zone, so the same epoch milliseconds give different fields in
	// other zones. The array holds year, month 1 to 12, day of month, hour 0 to 23, minute and
	// second; 3 PM on a March day yields month 3 and hour 15.
	val calendar = Calendar.getInstance()
	calendar.timeInMillis = this
	val component1 = calendar.get(Calendar.YEAR)
	val component2 = calendar.get(Calendar.MONTH) + 1
	val component3 = calendar.get(Calendar.DATE)
	val component4 = calendar.get(Calendar.HOUR_OF_DAY)
	val component5 = calendar.get(Calendar.MINUTE)
	val component6 = calendar.get(Calendar.SECOND)
	return intArrayOf(component1, component2, component3, component4, component5, component6)
}

fun getLanguageCode(): String {
	// Returns "en" only when the stored setting equals Locale.ENGLISH.language, which is "en"; any
	// other value yields "zh".
	return if (EOPref.getKeySetLanguage() == Locale.ENGLISH.language) "en" else "zh"
}
