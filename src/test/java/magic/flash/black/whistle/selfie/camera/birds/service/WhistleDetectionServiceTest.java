/*
 * Tests the whistle detector two ways: end to end, by feeding ShadowAudioRecord synthetic samples
 * and looking for the service's broadcast, and directly, by passing single frames to the static
 * isWhistle. A sound is an IntUnaryOperator from sample index to amplitude at SAMPLE_RATE, so tone
 * and frame build signals without buffers, and frame fixes the length at FRAME.
 */
package magic.flash.black.whistle.selfie.camera.birds.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.IntUnaryOperator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class WhistleDetectionServiceTest {
	static final int RATE = WhistleDetectionService.SAMPLE_RATE;

	/**
	 * Sample i lies at time i / RATE; amplitudes must stay within ±32767, because frame and the
	 * audio source cast to short, which wraps instead of clipping.
	 */
	static IntUnaryOperator tone(double hz, double amplitude) {
		return i -> (int) (amplitude * Math.sin(2 * Math.PI * hz * i / RATE));
	}

	static short[] frame(IntUnaryOperator sound) {
		short[] frame = new short[WhistleDetectionService.FRAME];
		for (int i = 0; i < frame.length; i++) {
			frame[i] = (short) sound.applyAsInt(i);
		}
		return frame;
	}

	// Feeds the microphone one second of the sound, then silence, and tells whether the
	// service broadcast a whistle; stopping the service must stop the reads.
	static boolean hears(IntUnaryOperator sound) throws InterruptedException {
		// Counts samples handed out over all reads; the service reads while this thread sleeps, so
		// the count is shared across threads.
		final AtomicInteger fed = new AtomicInteger();
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
				for (int i = 0; i < size; i++) {
					int n = fed.getAndIncrement();
					// The first RATE samples, one second, are the sound; every later one is
					// silence.
					buffer[offset + i] = (short) (n < RATE ? sound.applyAsInt(n) : 0);
				}
				// Every read is filled completely and reports the full size asked for.
				return size;
			}
		});
		ServiceController<WhistleDetectionService> service = Robolectric.buildService(WhistleDetectionService.class);
		service.create().startCommand(0, 1);
		// Waits for two seconds of samples, the sound and one second of silence, or about ten
		// seconds at most, without failing on timeout.
		for (int wait = 0; wait < 1000 && fed.get() < 2 * RATE; wait++) {
			Thread.sleep(10);
		}
		// destroy must end the reading loop: the count read just after it must not grow during the
		// next 50 ms.
		service.destroy();
		int afterStop = fed.get();
		Thread.sleep(50);
		assertEquals(afterStop, fed.get());
		// Runs tasks still queued on the main looper before the sent intents are read.
		shadowOf(Looper.getMainLooper()).idle();
		// Any one intent with the whistle action is enough.
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("whistledetectionservice.whistle_detected".equals(sent.getAction())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void broadcastsAWhistledToneButNotSilence() throws Exception {
		assertTrue(hears(tone(2000, 10000)));
		// Without clearing, the first run's whistle broadcast would still be listed and make the
		// silent run report true.
		shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
		assertFalse(hears(i -> 0));
	}

	@Test
	public void noiseHumSpeechQuietAndHighTonesAreNoWhistle() {
		// A fixed seed makes the noise frame the same on every run.
		Random random = new Random(7);
		assertFalse(WhistleDetectionService.isWhistle(frame(i -> (int) (random.nextGaussian() * 8000))));
		assertFalse(WhistleDetectionService.isWhistle(frame(tone(200, 10000))));
		// A 150 Hz voice with 20 harmonics up to 3000 Hz, each weaker by 1/sqrt(h); the weights
		// sum to about 7.6, so the peak stays under 3000 × 7.6 ≈ 22800 and never wraps in the
		// short cast.
		assertFalse(WhistleDetectionService.isWhistle(frame(i -> {
			double voice = 0;
			for (int h = 1; h <= 20; h++) {
				voice += Math.sin(2 * Math.PI * 150 * h * i / RATE) / Math.sqrt(h);
			}
			return (int) (3000 * voice);
		})));
		// The same 2000 Hz pitch the service hears at 10000 is rejected at 500, and 6000 Hz is
		// rejected even at full amplitude.
		assertFalse(WhistleDetectionService.isWhistle(frame(tone(2000, 500))));
		assertFalse(WhistleDetectionService.isWhistle(frame(tone(6000, 10000))));
		assertTrue(WhistleDetectionService.isWhistle(frame(tone(3100, 10000))));
	}
}
