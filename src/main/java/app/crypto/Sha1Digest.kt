/*
 * Keeps a SHA-1 chaining state and compresses blocks of sixteen 32-bit words into it. Bytes come
 * in through updateByte, which gathers them in block; when block is full, loadWord packs its first
 * four bytes into the next word of w. The sixteenth loaded word triggers processBlock, which folds
 * w into h0 to h4 and clears the word count. reset must run after w and block are assigned and
 * before any byte is fed.
 */
package app.crypto

class Sha1Digest {
    /**
     * h0 to h4 hold the running five-word state, set by reset and advanced by each processBlock.
     */
    var h0 = 0
    var h1 = 0
    var h2 = 0
    var h3 = 0
    var h4 = 0
    /**
     * processBlock indexes this up to 79, so it needs at least 80 entries.
     */
    lateinit var w: IntArray
    /**
     * Words loaded for the current block, 0 to 16.
     */
    var wordOffset = 0
    /**
     * Bytes held in block since the last word was loaded.
     */
    var n = 0
    /**
     * Total bytes passed to updateByte since reset.
     */
    var l = 0L
    lateinit var block: ByteArray

    // Expands the 16 loaded words to 80 and runs the four SHA-1 rounds.
    fun processBlock() {
        // Each new word is the xor of four earlier words, rotated left by one; for example, w[16]
        // mixes w[13], w[8], w[2] and w[0].
        for (t in 16..79) {
            val v = w[t - 3] xor w[t - 8] xor w[t - 14] xor w[t - 16]
            w[t] = (v ushr 31) or (v shl 1)
        }

        var a = h0
        var b = h1
        var c = h2
        var d = h3
        var e = h4
        var tt: Int
        var tm: Int

        var j = 0
        // Each repeat runs five steps, so four repeats give the 20 steps of a round, and j runs
        // from 0 to 79 over all four rounds. a shl 5 or a ushr 27 rotates left by 5, and the c
        // update rotates b left by 30. Int addition wraps modulo 2 to the 32. This round uses b to
        // choose each bit from c or d.
        repeat(4) {
            tm = (b and c) or (b.inv() and d)
            tt = ((a shl 5) or (a ushr 27)) + tm + e + K[0] + w[j++]
            e = d
            d = c
            c = b shl 30 or (b ushr 2)
            b = a
            a = tt

            tm = (b and c) or (b.inv() and d)
            tt = ((a shl 5) or (a ushr 27)) + tm + e + K[0] + w[j++]
            e = d
            d = c
            c = b shl 30 or (b ushr 2)
            b = a
            a = tt

            tm = (b and c) or (b.inv() and d)
            tt = ((a shl 5) or (a ushr 27)) + tm + e + K[0] + w[j++]
            e = d
            d = c
            c = b shl 30 or (b ushr 2)
            b = a
            a = tt

            tm = (b and c) or (b.inv() and d)
            tt = ((a shl 5) or (a ushr 27)) + tm + e + K[0] + w[j++]
            e = d
            d = c
            c = b shl 30 or (b ushr 2)
            b = a
            a = tt

            tm = (b and c) or (b.inv() and d)
            tt = ((a shl 5) or (a ushr 27)) + tm + e + K[0] + w[j++]
            e = d
            d = c
            c = b shl 30 or (b ushr 2)
            b = a
            a = tt
        }
        // The second and fourth rounds use the parity b xor c xor d.
        repeat(4) {
            tm = b xor c xor d
            tt = ((a shl 5) or (a ushr 27)) + tm + e + K[1] + w[j++]
            e = d
            d = c
            c = b shl 30 or (b ushr 2)
            b = a
            a = tt

            tm = b xor c xor d
            tt = ((a shl 5) or (a ushr 27)) + tm + e + K[1] + w[j++]
            e = d
            d = c
            c = b shl 30 or (b ushr 2)
            b = a
            a = tt

            tm = b xor c xor d
            tt = ((a shl 5) or (a ushr 27)) + tm + e + K[1] + w[j++]
            e = d
            d = c
            c = b shl 30 or (b ushr 2)
            b = a
            a = tt

            tm = b xor c xor d
            tt = ((a shl 5) or (a ushr 27)) + tm + e + K[1] + w[j++]
            e = d
            d = c
            c = b shl 30 or (b ushr 2)
            b = a
            a = tt

            tm = b xor c xor d
            tt = ((a shl 5) or (a ushr 27)) + tm + e + K[1] + w[j++]
            e = d
            d = c
            c = b shl 30 or (b ushr 2)
            b = a
            a = tt
        }
        // The third round takes the majority of b, c and d in each bit.
        repeat(4) {
            tm = (b and c) or (b and d) or (c and d)
            tt = ((a shl 5) or (a ushr 27)) + tm + e + K[2] + w[j++]
            e = d
            d = c
            c = b shl 30 or (b ushr 2)
            b = a
            a = tt

            tm = (b and c) or (b and d) or (c and d)
            tt = ((a shl 5) or (a ushr 27)) + tm + e + K[2] + w[j++]
            e = d
            d = c
            c = b shl 30 or (b ushr 2)
            b = a
            a = tt

            tm = (b and c) or (b and d) or (c and d)
            tt = ((a shl 5) or (a ushr 27)) + tm + e + K[2] + w[j++]
            e = d
            d = c
            c = b shl 30 or (b ushr 2)
            b = a
            a = tt

            tm = (b and c) or (b and d) or (c and d)
            tt = ((a shl 5) or (a ushr 27)) + tm + e + K[2] + w[j++]
            e = d
            d = c
            c = b shl 30 or (b ushr 2)
            b = a
            a = tt

            tm = (b and c) or (b and d) or (c and d)
            tt = ((a shl 5) or (a ushr 27)) + tm + e + K[2] + w[j++]
            e = d
            d = c
            c = b shl 30 or (b ushr 2)
            b = a
            a = tt
        }
        repeat(4) {
            tm = b xor c xor d
            tt = ((a shl 5) or (a ushr 27)) + tm + e + K[3] + w[j++]
            e = d
            d = c
            c = b shl 30 or (b ushr 2)
            b = a
            a = tt

            tm = b xor c xor d
            tt = ((a shl 5) or (a ushr 27)) + tm + e + K[3] + w[j++]
            e = d
            d = c
            c = b shl 30 or (b ushr 2)
            b = a
            a = tt

            tm = b xor c xor d
            tt = ((a shl 5) or (a ushr 27)) + tm + e + K[3] + w[j++]
            e = d
            d = c
            c = b shl 30 or (b ushr 2)
            b = a
            a = tt

            tm = b xor c xor d
            tt = ((a shl 5) or (a ushr 27)) + tm + e + K[3] + w[j++]
            e = d
            d = c
            c = b shl 30 or (b ushr 2)
            b = a
            a = tt

            tm = b xor c xor d
            tt = ((a shl 5) or (a ushr 27)) + tm + e + K[3] + w[j++]
            e = d
            d = c
            c = b shl 30 or (b ushr 2)
            b = a
            a = tt
        }
        h0 += a
        h1 += b
        h2 += c
        h3 += d
        h4 += e
        // Words 16 to 79 need no clearing because the expansion loop rewrites them before they are
        // read.
        wordOffset = 0
        repeat(16) { i: Int -> w[i] = 0 }
    }

    fun loadWord(
        b: ByteArray,
        o: Int,
    ) {
        // Words are big-endian. The top byte needs no mask because shl 24 pushes its sign bits
        // out. Infix and and shl apply left to right, so each mask comes before its shift. Bytes
        // 01 80 00 FF give 0x018000FF.
        w[wordOffset++] =
            b[o].toInt() shl 24 or (b[o + 1].toInt() and 0xff shl 16) or (b[o + 2].toInt() and 0xff shl 8) or
                (b[o + 3].toInt() and 0xff)
        if (wordOffset == 16) processBlock()
    }

    /**
     * w and block must be assigned first, or this lateinit access throws.
     */
    fun reset() {
        l = 0
        n = 0
        block.fill(0)
        // These are the SHA-1 initial values, written as signed Ints.
        h0 = 1732584193
        h1 = -271733879
        h2 = -1732584194
        h3 = 271733878
        h4 = -1009589776
        wordOffset = 0
        w.fill(0)
    }

    /**
     * loadWord always reads four bytes from index 0, so block must hold at least four. With
     * exactly four, every 64 calls fill 16 words and run processBlock.
     */
    fun updateByte(b: Byte) {
        block[n++] = b
        if (n == block.size) {
            loadWord(block, 0)
            n = 0
        }
        l++
    }

    companion object {
        /**
         * One constant per round of 20 steps. The negative ones are values above 2 to the 31,
         * written as signed Ints.
         */
        private val K = intArrayOf(0x5a827999, 0x6ed9eba1, -0x70e44324, -0x359d3e2a)
    }
}
