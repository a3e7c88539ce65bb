/*
 * Builds one log line from a file's id, name and content each time it is invoked.
 */
package cn.galsalor.liveroom.controllers

class AddEdvWindowLog(
	val fileId: String,
	val fileName: String,
	val fileContent: String
) : Function0<String> {
	override fun invoke(): String {
		return "addEdvWindow-> fileId = ${fileId} fileName = ${fileName} fileContent = ${fileContent}"
	}
}
