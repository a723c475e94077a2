package app.ble

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 * Cookie jar keeping cookies in memory, keyed by host.
 */
class InMemoryCookieJar : CookieJar {
    private val cookieStore: HashMap<String, List<Cookie>> = HashMap()

    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        val cookies: List<Cookie>? = cookieStore[url.host()]
        return cookies ?: ArrayList()
    }

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        // A cookie replaces the stored one of its name, domain and path; the others stay.
        cookieStore[url.host()] = cookieStore[url.host()].orEmpty().filter { old ->
            cookies.none { it.name() == old.name() && it.domain() == old.domain() && it.path() == old.path() }
        } + cookies
    }
}
