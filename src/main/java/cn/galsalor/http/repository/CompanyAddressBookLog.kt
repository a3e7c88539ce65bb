/*
 * Supplies the fixed log message for fetching the company address book.
 */
package cn.galsalor.http.repository

/**
 * CompanyAddressBookLog.kt — 获取公司通讯录
 */
object CompanyAddressBookLog : () -> String {
    override fun invoke(): String {
        return "获取公司通讯录"
    }
}
