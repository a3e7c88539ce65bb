/*
 * Coroutine entry point that fetches a user's company address book through the injected
 * AddressBookApi.
 */
package cn.galsalor.http.repository;

import cn.galsalor.entity.CallbackResult;
import cn.galsalor.entity.CompanyAddressBookInfo;
import cn.galsalor.http.api.AddressBookApi;

import kotlin.coroutines.Continuation;

public final class AddressBookRepository extends BaseRepository {
    private final AddressBookApi addressBookApi;

    public AddressBookRepository(AddressBookApi addressBookApi) {
        this.addressBookApi = addressBookApi;
    }

    // suspend 方法（协程版）
    public Object getCompanyAddressBook(long uid, Continuation<? super CallbackResult<CompanyAddressBookInfo>> $completion) {
        // awaitResult runs the Call under the caller's Continuation, and its return value, either
        // the result or Kotlin's suspension marker, goes back unchanged.
        return BaseRepoKt.awaitResult(addressBookApi.getCompanyAddressBook(uid), $completion);
    }
}
