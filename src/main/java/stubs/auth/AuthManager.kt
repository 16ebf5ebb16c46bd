// Stand-in for the sign-in service (an outside server): it keeps the signed-in user in memory.
package stubs.auth

class AuthManager(private var user: User? = null) {
    class User(val userId: String)

    suspend fun currentUser(): User? = user

    suspend fun signOut() {
        // From now on, currentUser returns null, since nothing else here sets user again.
        user = null
    }
}
