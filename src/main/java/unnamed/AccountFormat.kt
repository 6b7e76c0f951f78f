package unnamed

/**
 * An account for showing: the middle of a phone number, or of an e-mail's name, is masked
 * (13812345678 -> 138****5678, someone@mail.com -> so****@mail.com).
 */
fun formatAccount(account: String): String {
    val at = account.indexOf('@')
    if (at > 0) {
        return account.take(minOf(2, at)) + "****" + account.substring(at)
    }
    return if (account.length >= 8) account.take(3) + "****" + account.takeLast(4) else account
}
