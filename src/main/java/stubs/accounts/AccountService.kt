// Stand-in for the account server (an outside service): it holds the ids of the accounts it knows, and deleting
// an account it does not know fails as the server would.
package stubs.accounts

class AccountService(private val accounts: MutableSet<String> = mutableSetOf()) {
    suspend fun deleteAccount(userId: String) {
        // remove returns false for an unknown id, so check throws IllegalStateException with "No
        // account <id>", and deleting the same id twice fails the second time.
        check(accounts.remove(userId)) { "No account $userId" }
    }
}
