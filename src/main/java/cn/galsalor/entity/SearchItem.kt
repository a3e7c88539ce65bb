/*
 * Pairs a search item's type with an untyped payload; both may be null.
 */
package cn.galsalor.entity

data class SearchItem(val type:SearchItemType?, val data:Any?)
