/*
 * Fetches HTTPS resources as deferred values on the IO dispatcher and turns them into bitmaps.
 * requestBytes opens the connection and hands its input stream to a caller-supplied transform.
 * bitmapCache reads the bytes with caching enabled and chains BitmapFactory decoding through then,
 * and loadBitmap delegates to it by URL.
 */
package app.account

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.TrafficStats
import app.then
import java.io.InputStream
import java.net.URL
import javax.net.ssl.HttpsURLConnection
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

object NetworkUtil {
    @JvmField val bitmapCache = PromiseCache<Bitmap>({ url ->
        requestBytes(url, true) { input -> input.readBytes() }.then { bytes -> BitmapFactory.decodeByteArray(bytes, 0, bytes.size) }
    })

    fun loadBitmap(url: String): Deferred<Bitmap> = bitmapCache(url)

    fun <T> requestBytes(url: String, useCaches: Boolean, transform: (InputStream) -> T): Deferred<T> = GlobalScope.async(Dispatchers.IO) {
        TrafficStats.setThreadStatsTag(10000)
        val connection = URL(url).openConnection() as HttpsURLConnection
        connection.useCaches = useCaches
        // use closes the stream once transform returns or throws, so transform must read
        // everything it needs before it returns.
        connection.inputStream.use(transform)
    }
}
