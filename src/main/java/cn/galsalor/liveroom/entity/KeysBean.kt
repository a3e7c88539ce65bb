/*
 * Holds two string lists, word and regular, with data-class equality and copying.
 */
package cn.galsalor.liveroom.entity

data class KeysBean(val word: List<String>, val regular: List<String>)
