package com.sellerex.example

import java.io.File
import java.net.URL
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/**
 * Starts the stand-in server (stubs/server) in its own JVM on a free port of 127.0.0.1 and keeps
 * its log, where it prints the PINs it sends.
 */
class StandInServer private constructor(private val process: Process, val url: String, val log: MutableList<String>) {
    /** The last PIN the server printed for that email or phone. */
    fun pin(address: String): String = log.last { it.contains("PIN") && it.contains(address) }.substringAfterLast(": ").trim()

    fun stop() {
        process.destroy()
        process.waitFor(5, TimeUnit.SECONDS)
    }

    companion object {
        fun start(): StandInServer {
            val java = File(System.getProperty("java.home"), "bin/java").path
            val process = ProcessBuilder(
                java, "-cp", System.getProperty("stub.classes"), "stubserver.StubServer",
                "0", System.getProperty("stub.keystore"), "changeit", System.getProperty("stub.root"),
            ).redirectErrorStream(true).start()
            val reader = process.inputStream.bufferedReader()
            val log = CopyOnWriteArrayList<String>()
            var first = reader.readLine()
            while (first != null && !first.contains("stand-in server on")) first = reader.readLine()
            val url = Regex("https://127\\.0\\.0\\.1:\\d+").find(first ?: error("the stand-in server did not start"))!!.value
            Thread {
                reader.forEachLine {
                    log.add(it)
                    println(it)
                }
            }.apply { isDaemon = true }.start()
            // A first HTTPS call warms the new server up (its first TLS handshake can be slow on a
            // busy machine); the SDK's own calls come after it.
            for (attempt in 1..5) {
                if (runCatching { URL("$url/assets/AssetManifest.json").openStream().use { it.readBytes() } }.isSuccess) break
                Thread.sleep(500)
            }
            return StandInServer(process, url, log)
        }
    }
}
