/*
 * Round-trips 20 ms of PCM through G711Encoder and G711Decoder, the way a call does. Each encoded
 * frame is wrapped in an AV.AvPacket protobuf and parsed back. The encoder and decoder deliver
 * output through listeners that have already been called by the time codec returns, so the lists
 * can be read right after each call. Both coders are started before use. Every decoded sample must
 * lie within the A-law tolerance of its input.
 */
package com.jaldano.adulttoy.av;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.ByteString;
import com.jaldano.adulttoy.proto.AV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioPacketTest {
    @Test
    public void pcmGoesThroughEncoderPacketAndDecoderBackToPcm() throws Exception {
        // 20 ms of a 440 Hz tone at 8 kHz, 16-bit little-endian, with both extremes at the end.
        short[] samples = new short[160];
        // Only 158 tone samples are written, so the last two slots can hold the extreme values
        // that test clipping.
        for (int i = 0; i < 158; i++) {
            samples[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000));
        }
        samples[158] = Short.MAX_VALUE;
        samples[159] = Short.MIN_VALUE;
        byte[] pcm = new byte[samples.length * 2];
        for (int i = 0; i < samples.length; i++) {
            // Writes the low byte first, then the high byte, so 0x1234 is stored as 0x34, 0x12.
            pcm[2 * i] = (byte) samples[i];
            pcm[2 * i + 1] = (byte) (samples[i] >> 8);
        }

        final List<byte[]> wire = new ArrayList<>();
        G711Encoder encoder = new G711Encoder();
        encoder.setOnAudioEncodedListener(new OnAudioEncodedListener() {
            @Override
            public void onAudioEncoded(byte[] data, long seq) {
                // Built as the call screens build it.
                wire.add(AV.AvPacket.newBuilder().setType(AV.MIMC_RTS_TYPE.AUDIO)
                        .setCodecType(AV.MIMC_RTS_CODEC_TYPE.FFMPEG).setPayload(ByteString.copyFrom(data))
                        .setSequence(seq).build().toByteArray());
            }
        });
        final List<byte[]> played = new ArrayList<>();
        G711Decoder decoder = new G711Decoder();
        decoder.setOnAudioDecodedListener(new OnAudioDecodedListener() {
            @Override
            public void onAudioDecoded(byte[] data) {
                played.add(data);
            }
        });
        encoder.start();
        decoder.start();
        // codec must return true, and the listener must already have added the packet to wire.
        assertTrue(encoder.codec(pcm));

        AV.AvPacket packet = AV.AvPacket.parseFrom(wire.get(0));
        // The first frame carries sequence 1, and its 320 PCM bytes shrink to 160 payload bytes,
        // one per sample.
        assertEquals(1, packet.getSequence());
        assertEquals(160, packet.getPayload().size());
        assertTrue(decoder.codec(packet.getPayload().toByteArray()));

        byte[] out = played.get(0);
        assertEquals(pcm.length, out.length);
        for (int i = 0; i < samples.length; i++) {
            // The low byte is masked with 0xFF to stop sign extension, while the high byte keeps
            // the sign; the cast to short restores negative values.
            int back = (short) ((out[2 * i] & 0xFF) | (out[2 * i + 1] << 8));
            // A-law keeps the sign and about 4 significant bits of the magnitude.
            assertTrue("sample " + i + ": " + samples[i] + " -> " + back,
                    Math.abs(back - samples[i]) <= Math.max(16, Math.abs(samples[i]) / 16));
        }
    }
}
