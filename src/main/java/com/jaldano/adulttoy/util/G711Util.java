/*
 * Converts between 16-bit little-endian PCM and 8-bit A-law, one byte per sample, by the G.711
 * segment scheme. encode reads each sample pair and calls linearToALaw, and decode expands each
 * byte through aLawToLinear and writes it back as two bytes.
 */
package com.jaldano.adulttoy.util;

/**
 * G.711 A-law 编解码：16位小端 PCM 与每个采样一个字节的 A-law 互转
 */
public class G711Util {
    private static final int SIGN_BIT = 0x80;
    private static final int QUANT_MASK = 0x0F;
    private static final int SEG_SHIFT = 4;
    private static final int SEG_MASK = 0x70;
    // 各段的上界（13位幅度）
    private static final int[] SEG_END = {0x1F, 0x3F, 0x7F, 0xFF, 0x1FF, 0x3FF, 0x7FF, 0xFFF};

    /**
     * @param pcm16 16位小端 PCM，两个字节一个采样
     * @return A-law 数据，长度为采样数
     */
    public static byte[] encode(byte[] pcm16) {
        // An odd trailing byte is dropped.
        byte[] out = new byte[pcm16.length / 2];
        for (int i = 0; i < out.length; i++) {
            short sample = (short) ((pcm16[2 * i] & 0xFF) | (pcm16[2 * i + 1] << 8));
            out[i] = linearToALaw(sample);
        }
        return out;
    }

    /**
     * @param alaw A-law 数据
     * @return 16位小端 PCM，长度为输入的两倍
     */
    public static byte[] decode(byte[] alaw) {
        byte[] out = new byte[alaw.length * 2];
        for (int i = 0; i < alaw.length; i++) {
            int sample = aLawToLinear(alaw[i]);
            out[2 * i] = (byte) sample;
            out[2 * i + 1] = (byte) (sample >> 8);
        }
        return out;
    }

    private static byte linearToALaw(int pcm) {
        int mask;
        // Keeps 13 bits of magnitude; XOR with 0x55 toggles the even bits as G.711 does, and 0xD5
        // also sets the sign bit for non-negative input.
        pcm >>= 3;
        if (pcm >= 0) {
            mask = 0xD5;
        } else {
            mask = 0x55;
            pcm = -pcm - 1;
        }
        int seg = 0;
        // Example: 1000 >> 3 = 125 passes 0x1F and 0x3F but not 0x7F, so seg = 2 and the low bits
        // are (125 >> 2) & 0x0F = 15, giving 0x2F ^ 0xD5 = 0xFA.
        while (seg < SEG_END.length && pcm > SEG_END[seg]) {
            seg++;
        }
        if (seg >= SEG_END.length) {
            return (byte) (0x7F ^ mask);
        }
        int aval = seg << SEG_SHIFT;
        aval |= (seg < 2 ? pcm >> 1 : pcm >> seg) & QUANT_MASK;
        return (byte) (aval ^ mask);
    }

    private static int aLawToLinear(byte value) {
        int a = (value & 0xFF) ^ 0x55;
        int t = (a & QUANT_MASK) << 4;
        int seg = (a & SEG_MASK) >> SEG_SHIFT;
        if (seg == 0) {
            t += 8;
        } else {
            t += 0x108;
            t <<= seg - 1;
        }
        // Decoding 0xFA gives t = 240 + 0x108 = 504, shifted once to 1008, positive: close to the
        // 1000 encoded.
        return (a & SIGN_BIT) != 0 ? t : -t;
    }
}
